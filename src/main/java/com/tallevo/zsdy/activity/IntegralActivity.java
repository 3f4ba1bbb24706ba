/*
 * Shows an integral screen: an expandable list of three headings with one text each, read from
 * string resources through IntegralAdapter. It also has a back button and a send button that opens
 * SendintegralActivity. onCreate shows the base class's progress dialog and starts a background
 * thread that closes it after a two-second sleep. It then finds the views, fills the parallel
 * groups and children arrays, sets the adapter and attaches the listeners. The activity is also
 * passed to ExitAppliation.getInstance().addActivity.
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
import com.tallevo.zsdy.adapter.IntegralAdapter;

public class IntegralActivity extends BaseActivity
{
    Intent intent;
    ExpandableListView expandable_01;
    Button integral_back;
    Button integral_send;
    TextView integral_text;
    private String[] groups = null;
    private String[][] children = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_integral);
        startProgressDialog();
        // The dialog closes on a fixed 2000 ms timer, independent of the list setup below.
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
        integral_back=(Button)findViewById( R.id.integral_back );
        integral_text=(TextView)findViewById( R.id.integral_text );
        integral_send=(Button)findViewById( R.id.integral_send );

        Resources res=getResources();
        String sire02text=res.getString(R.string.integral_sire02);
        String sire03text=res.getString(R.string.integral_sire03);
        String sire04text=res.getString(R.string.integral_sire04);

        // Group i shows groups[i] and expands to children[i]; keep both arrays at three entries
        // in matching order.
        groups=new String[]{sire02text,sire03text,sire04text};

        String text02=res.getString(R.string.integral_02);
        String text03=res.getString(R.string.integral_03);
        String text04=res.getString(R.string.integral_04);
        // One child per group, in the same order as groups, so each group expands to a single row.
        children=new String[][]{{text02},{text03},{text04}};

        expandable_01.setAdapter(new IntegralAdapter(groups,children,this));
        // Null removes the default group indicator arrow.
        expandable_01.setGroupIndicator(null);

        OnClick();
        ExitAppliation.getInstance().addActivity( this );
    }
    /**
     * Needs integral_back and integral_send to be found already. Send starts SendintegralActivity
     * on top of this screen, and back finishes this one.
     */
    public void OnClick(){
        integral_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
        integral_send.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent( IntegralActivity.this,SendintegralActivity.class );
                startActivity( intent );
            }
        } );
    }
}
