/*
 * Shows a health screen: an expandable list of six headings, each expanding to one text, all read
 * from string resources, plus a back button that finishes the activity. onCreate shows the base
 * class's progress dialog and starts a background thread that closes it after a fixed two-second
 * sleep. Meanwhile the list is set up on the main thread. HealthAdapter receives the parallel
 * groups and children arrays, and the activity passes itself to
 * ExitAppliation.getInstance().addActivity.
 */
package com.tallevo.zsdy.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.tallevo.zsdy.activity.base.BaseActivity;
import com.tallevo.zsdy.adapter.HealthAdapter;

public class HealthActivity extends BaseActivity
{
    ExpandableListView expandable_01;
    Button health_back;
    private String[] groups = null;
    private String[][] children = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_health );
        startProgressDialog();
        // The dialog's lifetime is set by a timer, not tied to any loading; the resource reads
        // below are synchronous.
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
        expandable_01=(ExpandableListView)findViewById( R.id.expandable_01 );
        health_back=(Button)findViewById( R.id.health_back );

        Resources res=getResources();
        String sire01text=res.getString( R.string.health_sire01 );
        String sire02text=res.getString( R.string.health_sire02 );
        String sire03text=res.getString( R.string.health_sire03 );
        String sire04text=res.getString( R.string.health_sire04 );
        String sire05text=res.getString( R.string.health_sire05 );
        String sire06text=res.getString( R.string.health_sire06 );

        // Group i shows groups[i] and expands to children[i]; keep both arrays at six entries in
        // matching order.
        groups=new String[]{sire01text,sire02text,sire03text,sire04text,sire05text,sire06text};

        String text01=res.getString( R.string.health_01 );
        String text02=res.getString( R.string.health_02 );
        String text03=res.getString( R.string.health_03 );
        String text04=res.getString( R.string.health_04 );
        String text05=res.getString( R.string.health_05 );
        String text06=res.getString( R.string.health_06 );
        // One single-element array per group, so every group expands to exactly one row.
        children=new String[][]{{text01},{text02},{text03},{text04},{text05},{text06}};

        expandable_01.setAdapter( new HealthAdapter( groups,children,this ) );
        // Null hides the default expand indicator arrow on the group rows.
        expandable_01.setGroupIndicator(null);

        // Must follow the findViewById for health_back, which OnClick dereferences.
        OnClick();
        ExitAppliation.getInstance().addActivity( this );
    }
    public void OnClick(){
        health_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }
}
