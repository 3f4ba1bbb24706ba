/*
 * Shows a help screen: an expandable list of five headings, each with one answer text from string
 * resources, plus a back button that closes it. It reuses HealthAdapter with its own groups and
 * children arrays. onCreate shows the base class's progress dialog and starts a background thread
 * that closes it after two seconds while the list is built. The activity also registers itself
 * through ExitAppliation.getInstance().addActivity.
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

public class HelpActivity extends BaseActivity {
    ExpandableListView expandable_01;
    Button help_back;
    private String[] groups = null;
    private String[][] children = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_help);
        startProgressDialog();
        // The dialog is closed by a fixed 2000 ms timer; the list below is built at once on the
        // main thread.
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
        help_back=(Button)findViewById( R.id.help_back );

        Resources res=getResources();
        String sire01text=res.getString( R.string.help_sire01 );
        String sire02text=res.getString( R.string.help_sire02 );
        String sire03text=res.getString( R.string.help_sire03 );
        String sire04text=res.getString( R.string.help_sire04 );
        String sire05text=res.getString( R.string.help_sire05 );

        // Group i shows groups[i] and expands to children[i]; both arrays hold five entries in
        // matching order.
        groups=new String[]{sire01text,sire02text,sire03text,sire04text,sire05text};

        String text01=res.getString( R.string.help_01 );
        String text02=res.getString( R.string.help_02 );
        String text03=res.getString( R.string.help_03 );
        String text04=res.getString( R.string.help_04 );
        String text05=res.getString( R.string.help_05 );
        // Five single-string arrays, one per group, in the same order as groups.
        children=new String[][]{{text01},{text02},{text03},{text04},{text05}};

        // HealthAdapter is reused here and gets the same kind of groups/children pair the health
        // screen passes it.
        expandable_01.setAdapter( new HealthAdapter( groups,children,this ) );
        expandable_01.setGroupIndicator(null);

        // Must follow the findViewById for help_back, which OnClick dereferences.
        OnClick();
        ExitAppliation.getInstance().addActivity( this );
    }
    public void OnClick(){
        help_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }
}
