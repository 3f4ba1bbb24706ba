/*
 * Home menu whose seven buttons all use this activity as their click listener. onClick routes by
 * view id: it starts the personal, health, integral, balance, refer or help screen, or finishes
 * the activity for the back button. onCreate fills the button fields before setListeners runs,
 * because setListeners dereferences each one. The Back key is intercepted so that it finishes the
 * activity directly.
 */
package com.tallevo.zsdy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;

public class HomeActivity extends BaseActivity implements View.OnClickListener{
    Button information;
    Button record;
    Button integral;
    Button balance;
    Button member_refer;
    Button help;
    Button home_back;
    /**
     * Reused by every branch of onClick; it holds only the most recently started Intent.
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_home );
        information=(Button)findViewById( R.id.information );
        record=(Button)findViewById( R.id.record );
        integral=(Button)findViewById( R.id.integral );
        balance=(Button)findViewById( R.id.balance );
        member_refer=(Button)findViewById( R.id.member_refer );
        help=(Button)findViewById( R.id.help );
        home_back=(Button)findViewById( R.id.home_back );
        setListeners();
        ExitAppliation.getInstance().addActivity( this );
    }

    /**
     * All buttons share one listener, so a new button has to be wired here and also given a case
     * in onClick.
     */
    public void setListeners(){
        information.setOnClickListener( this );
        record.setOnClickListener( this );
        integral.setOnClickListener( this );
        balance.setOnClickListener( this );
        member_refer.setOnClickListener( this );
        help.setOnClickListener( this );
        home_back.setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {
        // A button wired in setListeners() but missing from this switch does nothing when clicked.
        // Switching on R.id values relies on them being compile-time constants, which holds in an
        // app module.
        switch (v.getId()){
            case R.id.home_back:
                finish();
                break;
            case R.id.information:
                intent=new Intent(this,PersonalActivity.class);
                startActivity(intent);
                break;
            // The button with id record opens HealthActivity.
            case R.id.record:
                intent=new Intent(this,HealthActivity.class);
                startActivity(intent);
                break;
            case R.id.integral:
                intent=new Intent(this,IntegralActivity.class);
                startActivity(intent);
                break;
            case R.id.balance:
                intent=new Intent(this,BalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.member_refer:
                intent=new Intent(this,ReferActivity.class);
                startActivity(intent);
                break;
            case R.id.help:
                intent=new Intent(this,HelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            this.finish();
            flag=true;
        }
        else
        {
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
