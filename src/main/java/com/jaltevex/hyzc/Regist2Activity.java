/*
 * Runs the second registration screen, which checks the entered verification code and then
 * registers the member. The user's code is compared with CommonFields.code, which the first screen
 * set along with the phone, password and hospital ID. On a match, a worker thread posts an escaped
 * XML registration request and parses result, errorstr and maxid into fields, then sends
 * GUIREGIST. myHandler uses the result on the main thread: "2" stores the new ID, sets it as the
 * push alias and opens Regist3Activity, "0" reports an earlier registration, and any other value
 * sends the user back to Regist1Activity.
 */
package com.jaltevex.hyzc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;

import java.util.Set;

public class Regist2Activity extends Activity implements View.OnClickListener {

    Button button_ok;
    EditText editText_code;
    TextView textView_tip;
    /**
     * Value of Message.what that requestThread_regist sends once the request has finished.
     */
    protected static final int GUIREGIST = 0;

    /**
     * Written by requesthttp_regist on the worker thread and read by myHandler after the message
     * arrives.
     */
    private String request_result, result_login, result_msg, result_success,
            max_id;
    private int jpush_setAliasTag;

    Handler myHandler = new Handler() {
        @SuppressLint("HandlerLeak")// 覆写这个handleMessage()方法
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GUIREGIST:
                    // An exception during parsing sets result_success to "", which falls through
                    // to the failure branch and returns the user to Regist1Activity.
                    if (result_success.equals("2")) {
                        CommonFields.member_mobileID = max_id;

                        // The push alias is set only when the server returned a non-empty maxid.
                        if (max_id != null && !max_id.equals("")) {
                            JPushInterface.setAlias(Regist2Activity.this, max_id,
                                    tagAliasCallback);
                        }

                        Intent intent = new Intent();
                        intent.setClass(Regist2Activity.this, Regist3Activity.class);
                        startActivity(intent);
                    } else if (result_success.equals("0")) {
                        Toast.makeText(Regist2Activity.this, "此手机号此前已注册",
                                Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(Regist2Activity.this, "注册失败,请重试",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(Regist2Activity.this, Regist1Activity.class);
                        startActivity(intent);

                    }
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Whenever setAlias reports code 6002, this calls it again with the same alias and this same
     * callback.
     */
    TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            jpush_setAliasTag = code;
            if (jpush_setAliasTag == 6002) {
                JPushInterface.setAlias(Regist2Activity.this, alias,
                        Regist2Activity.this.tagAliasCallback);
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFields.activity = this;
        // The title feature has to be requested before setContentView, and setFeatureInt has to
        // come after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_hyzc_regist2);
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.bkcolor);
        getWindow().setBackgroundDrawable(drawable);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title2);
        LinearLayout layout = (LinearLayout) findViewById(R.id.regist2Root);
        Android_Method.AutoBackground(this, layout, R.drawable.bkcolor, R.drawable.bkcolor);
        TextView title = (TextView) findViewById(R.id.textView1);
        title.setText("会员注册");

        textView_tip = (TextView) findViewById(R.id.textView_tip);
        // Shows the phone number that Regist1Activity's confirm button saved in CommonFields.
        textView_tip.setText("验证码已发送到："+CommonFields.member_mobile);
        editText_code = (EditText) findViewById(R.id.editText_code);
        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);

        ExitAppliation.getInstance().addActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_hyzc_regist2, menu);
        return true;
    }

    public void title_back(View v) {
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // Registration starts only when doCheckCode returns true.
                if (doCheckCode()) {
                    this.doRegist();
                }
                break;
            default:
                break;
        }

    }

    private void doRegist() {
        new Thread(new requestThread_regist()).start();

    }

    // 转义XML特殊字符，null保持原样
    private static String escapeXml(String value) {
        // For example, "a<b&c" becomes "a&lt;b&amp;c", so a value cannot end its element or add
        // tags to the request.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Every value comes from CommonFields, as set by Regist1Activity's confirm button. The same
     * response string is parsed three times, once per path, each time through a new stream.
     */
    public void requesthttp_regist() {
        String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<request><mobile>" + escapeXml(CommonFields.member_mobile) + "</mobile><pwd>"
                + escapeXml(CommonFields.member_pwd) + "</pwd><hosid>" + escapeXml(CommonFields.hos_id)
                + "</hosid><tag>0</tag></request>";

        String url_str = "http://crm.example/interface/Mobile_Regist_Test.aspx";
        request_result = Android_Method.httpClientPost(this, url_str, xml_str,
                "utf-8");
        try {
            result_success = Android_Method.parseXML(
                    Android_Method.getStringStream(request_result),
                    "response/result");

            result_msg = Android_Method.parseXML(
                    Android_Method.getStringStream(request_result),
                    "response/errorstr");
            max_id = Android_Method.parseXML(
                    Android_Method.getStringStream(request_result),
                    "response/maxid");
        } catch (Exception e) {
            // After a failure the handler sees an empty result, which counts as failure.
            result_success = "";
            result_login = "";
            result_msg = "";
        }
    }

    class requestThread_regist implements Runnable {

        @Override
        public void run() {
            // The request completes before the message is sent, so myHandler always reads the
            // results of this request.
            Regist2Activity.this.requesthttp_regist();
            // 向handler发出消息
            Message message = new Message();
            message.what = GUIREGIST;
            myHandler.sendMessage(message);
        }

    }

    /**
     * Trims the input and compares it exactly with CommonFields.code. Empty input marks the field
     * with an error, and the comparison still runs, so the invalid-code toast follows unless the
     * stored code is also empty.
     */
    private Boolean doCheckCode() {
        String inputCode = editText_code.getText().toString().trim();
        Boolean rs = false;
        if (inputCode == null || inputCode.equals("")) {
            SpannableStringBuilder ssbuilder = Android_Method.GetStringBuilder(
                    Color.RED, "请填写验证码！");
            editText_code.setError(ssbuilder);
        }
        if (inputCode.equals(CommonFields.code)) {
            rs = true;
        }
        else {
            Toast.makeText(this, "验证码无效", Toast.LENGTH_LONG).show();
        }
        return rs;
    }

}
