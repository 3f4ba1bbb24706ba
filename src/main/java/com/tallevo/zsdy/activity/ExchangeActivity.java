/*
 * Shows the exchange screen, whose only behavior is an exit button that finishes the activity.
 * onCreate finds the button, attaches its listener and passes the activity to
 * ExitAppliation.getInstance().addActivity.
 */
package com.tallevo.zsdy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;

public class ExchangeActivity extends BaseActivity
{
    Button exchange_exit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_exchange );
        exchange_exit=(Button)findViewById( R.id.exchange_exit );
        OnClick();
        ExitAppliation.getInstance().addActivity(this);
    }
    public void OnClick(){
        exchange_exit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }
}
