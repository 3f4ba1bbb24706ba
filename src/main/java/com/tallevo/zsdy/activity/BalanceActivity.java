/*
 * Shows a balance screen with an expandable list and buttons that open RechargeActivity or
 * ExchangeActivity or close the screen. The list has three headings, each with one body text, all
 * read from string resources. onCreate shows the base class's progress dialog and starts a
 * background thread that closes it after two seconds. Meanwhile it looks up the views, builds the
 * adapter from the parallel groups and children arrays and attaches the click listeners. The
 * activity also passes itself to ExitAppliation.getInstance().addActivity.
 */
package com.tallevo.zsdy.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;
import com.tallevo.zsdy.adapter.BalanceAdapter;

public class BalanceActivity extends BaseActivity
{
    Intent intent;
    ExpandableListView expandable_01;
    Button balance_back;
    Button balance_recharge;
    Button balance_convert;
    TextView balance_text;
    private String[] groups = null;
    private String[][] children = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        startProgressDialog();
        // The dialog is closed by a fixed 2000 ms sleep, not by any work finishing; the list setup
        // below runs at once on the main thread.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    stopProgressDialog();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        expandable_01=(ExpandableListView)findViewById(R.id.expandable_01);
        balance_back=(Button)findViewById( R.id.balance_back );
        balance_recharge=(Button)findViewById( R.id.balance_recharge );
        balance_convert=(Button)findViewById( R.id.balance_convert );
        balance_text=(TextView)findViewById( R.id.balance_text );

        Resources res=getResources();
        String sire02text=res.getString( R.string.balance_sire02 );
        String sire03text=res.getString( R.string.balance_sire03 );
        String sire04text=res.getString( R.string.balance_sire04 );

        // Group i shows groups[i] and expands to children[i], so both arrays must keep the same
        // length and order. Here there are three groups with one child each.
        groups=new String[]{sire02text,sire03text,sire04text};

        String text02=res.getString( R.string.balance_02 );
        String text03=res.getString( R.string.balance_03 );
        String text04=res.getString( R.string.balance_04 );
        // Each inner array holds one group's children, so every group here expands to exactly one
        // row.
        children=new String[][]{{text02},{text03},{text04}};

        expandable_01.setAdapter( new BalanceAdapter( groups,children,this ) );
        // Passing null removes the default expand/collapse arrow from the group rows.
        expandable_01.setGroupIndicator(null);

        // Must run after the findViewById calls above, because OnClick dereferences the button
        // fields.
        OnClick();
        ExitAppliation.getInstance().addActivity( this );
    }

    /**
     * Recharge and convert each start a new activity on top of this one, and back finishes this
     * one. The intent field keeps only the most recently built Intent.
     */
    public void OnClick(){
        balance_recharge.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent( BalanceActivity.this, RechargeActivity.class );
                startActivity( intent );
            }
        } );

        balance_convert.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent( BalanceActivity.this,ExchangeActivity.class );
                startActivity( intent );
            }
        } );

        balance_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }
}
