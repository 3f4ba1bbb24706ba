/*
 * Shows a screen whose custom title bar reads a fixed heading and whose body text is read from the
 * bundled asset Shengming.txt. onCreate sets up the title, body and background, then adds the
 * activity to the ExitAppliation group.
 */
package com.jaltevex.hyzx;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

public class SmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonFields.activity=this;
        // Must come before setContentView, because Android accepts window feature requests only
        // before content is set.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_sm);
        //注意使用在setContentView(resId);的后面
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);

        TextView tView=(TextView)findViewById(R.id.textView1);
        String titleString="版权声明";
        tView.setText(titleString);
        
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.shengming);
        sm_text = (TextView) findViewById(R.id.textview_shengming);
        // The whole asset text goes into sm_text in one call; the layout's TextView is what
        // displays or scrolls it.
        String val = Android_Method.getFromAssets(SmActivity.this,"Shengming.txt");
        sm_text.setText(val);

        Android_Method.AutoBackground(this, backLayout, R.drawable.bkcolor, R.drawable.bkcolor);
        
        //加入activity到自定义的组
		ExitAppliation.getInstance().addActivity(this);
    }
	private TextView sm_text;

    /**
     * Public with one View parameter, the shape Android needs for an XML onClick handler; it only
     * finishes, returning to the previous activity on the back stack.
     */
    public void title_back(View v){
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sm, menu);
        return true;
    }
}
