/*
 * Runs the first member-registration screen, where the user accepts the service terms, picks a
 * hospital, enters a phone number and password, and receives a verification code. On creation, a
 * background thread posts an XML request for the hospital list into hosItems, which
 * showSelectHosDialog later reads to fill a bottom dialog. The get-code button checks the
 * agreement box and then the inputs, throttles repeat requests through CommonFields.preTime, and
 * makes a random code locally. A worker thread then posts GUIGETCODE to myHandler, whose dialog
 * shows the code. Confirming that dialog copies code, hospital ID, phone and password into
 * CommonFields and opens Regist2Activity.
 */
package com.jaltevex.hyzc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jaltevex.AgreementActivity;
import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.AskDialogAdapter;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.util.Android_Method;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * The HandlerLeak suppression covers myHandler, an anonymous Handler subclass that holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Regist1Activity extends Activity implements View.OnClickListener {
    private EditText editText_phoneNumber;
    private EditText editText_password;

    private Button button_get_code;
    private Button button_login;
    private Button the_hos;


    private ImageView imageView_logo;
    private CheckBox checkBox;

    /**
     * Value of Message.what that requestThread_getCode posts and myHandler's first case matches to
     * show the code dialog.
     */
    protected static final int GUIGETCODE = 0;

    private String request_result, result_login, result_msg, max_id, result_success;
    /**
     * Verification code as decimal text, written by doGetCode and read by myHandler's dialog and
     * its confirm button.
     */
    private String code;
    /**
     * ID of the hospital picked in showSelectHosDialog; it goes into CommonFields.hos_id only when
     * the code dialog is confirmed.
     */
    private String hosid;
    private String hosName;

    private Dialog dialog;

    ListView dialog_listView;

    private ProgressDialog pd;

    private TextView textView_agree;
    private int jpush_setAliasTag;
    /**
     * Sent as page_rows in the hospital request, so a single page of up to 1000 rows is asked for.
     */
    private int page_rows = 1000;

    /**
     * Stays null until requesthttp_getHos parses a response on its background thread;
     * showSelectHosDialog reads it on the UI thread.
     */
    private ItemM_Entity hosItems;

    AskDialogAdapter dialogAdapter;


    /**
     * This Handler is built during field initialisation, on the thread that creates the activity,
     * so handleMessage runs on the main thread and can safely show dialogs.
     */
    Handler myHandler = new Handler() {
        @SuppressLint("HandlerLeak")// 覆写这个handleMessage()方法
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GUIGETCODE:
                    try {
                        String str = "您的验证码为：" + code;
                        // 产生个Dialog

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                Regist1Activity.this);
                        builder.setMessage(str);
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The confirm button publishes the trimmed form values
                                        // into static CommonFields, which Regist2Activity later
                                        // reads to build its registration request and check the
                                        // code.
                                        CommonFields.code = code;
                                        CommonFields.hos_id = hosid;
                                        CommonFields.member_mobile = editText_phoneNumber
                                                .getText().toString().trim();
                                        CommonFields.member_pwd = editText_password
                                                .getText().toString().trim();
                                        Intent intent = new Intent();
                                        intent.setClass(Regist1Activity.this,
                                                Regist2Activity.class);
                                        startActivity(intent);

                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();

                    } catch (Exception e) {

                    }
                    // show() does not block, so this line runs before the user can confirm; the
                    // confirm listener then writes CommonFields.code again from the code field.
                    CommonFields.code = "";
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores each alias result code, and whenever that code is 6002, calls setAlias again with the
     * same alias and this same callback.
     */
    TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            jpush_setAliasTag = code;
            if (jpush_setAliasTag == 6002) {
                JPushInterface.setAlias(Regist1Activity.this, alias,
                        Regist1Activity.this.tagAliasCallback);
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records this screen as the current activity in shared state.
        CommonFields.activity = this;

        // A window feature has to be requested before setContentView, and setFeatureInt then has
        // to follow it, so these three calls must keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_hyzc_regist1);
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.bkcolor);
        getWindow().setBackgroundDrawable(drawable);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title2);
        LinearLayout layout = (LinearLayout) findViewById(R.id.regist1Root);
        Android_Method.AutoBackground(this, layout, R.drawable.bkcolor, R.drawable.bkcolor);
        TextView title = (TextView) findViewById(R.id.textView1);
        title.setText("会员注册");

        setLinkTextView();

        editText_phoneNumber = (EditText) findViewById(R.id.editText_phoneNumber);
        editText_password = (EditText) findViewById(R.id.editText_password);

        button_get_code = (Button) findViewById(R.id.button_get_code);
        button_get_code.setOnClickListener(this);

        the_hos = (Button) findViewById(R.id.the_hos);
        the_hos.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(R.id.checkBox_agree);

        // The hospital list is fetched off the main thread. If the user opens the picker before it
        // arrives, hosItems is still null and showSelectHosDialog does nothing.
        new Thread(new requestThread_getHos()).start();

        // Registers this activity with ExitAppliation's shared instance.
        ExitAppliation.getInstance().addActivity(this);

    }

    /**
     * Makes no network call; it only posts GUIGETCODE, so the code it shows is the one doGetCode
     * has just made.
     */
    class requestThread_getCode implements Runnable {

        @Override
        public void run() {
            // 向handler发出消息
            Message message = new Message();
            message.what = GUIGETCODE;
            myHandler.sendMessage(message);
        }

    }

    /**
     * 设置关于协议的textview可点击
     */
    private void setLinkTextView() {
        // The link is built from HTML and then rewritten below, so that a tap opens
        // AgreementActivity instead of following the href text.
        textView_agree = (TextView) this.findViewById(R.id.textView_agree);
        textView_agree.setClickable(false);
        String htmlLinkText = "我同意<font color='#6b6b6b'> <a href=\"跳转到服务条款页\"> 服务条款 </a></font> 中所有内容";
        textView_agree.setText(Html.fromHtml(htmlLinkText));
        textView_agree.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView_agree.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView_agree.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every span from the copy, including the colour from the font tag,
            // so the link's look comes only from MyURLSpan.updateDrawState.
            style.clearSpans();
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                // Each MyURLSpan covers the same range as the URLSpan it replaces;
                // EXCLUSIVE_INCLUSIVE lets text typed at the end edge join the span.
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView_agree.setText(style);
        }
    }

    /**
     * Draws the terms link in a fixed dark blue with no underline and opens AgreementActivity when
     * tapped.
     */
    private class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.argb(255, 43, 75, 114));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Sets a fully transparent background on the tapped TextView.
            widget.setBackgroundColor(Color.parseColor("#00000000"));
            Intent intent = new Intent(Regist1Activity.this,
                    AgreementActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The agreement checkbox gates both buttons: if it is unchecked, neither the hospital picker
     * nor the code request runs.
     */
    @Override
    public void onClick(View v) {
        if (!(checkBox.isChecked())) {
            Toast.makeText(this, "请您阅读并接受服务条款中的内容！", Toast.LENGTH_LONG).show();
        } else {
            switch (v.getId()) {
                case R.id.the_hos:
                    showSelectHosDialog();
                    break;
                case R.id.button_get_code:
                    String phoneNumber = editText_phoneNumber.getText()
                            .toString().trim();
                    String password = editText_password.getText().toString()
                            .trim();
                    // When both fields are empty, both error markers and both toasts are shown;
                    // the later checks run only once both are filled.
                    if ("".equals(phoneNumber) || "".equals(password)) {
                        if ("".equals(phoneNumber)) {
                            SpannableStringBuilder ssbuilder = Android_Method
                                    .GetStringBuilder(Color.RED, "请填写手机号！");
                            editText_phoneNumber.setError(ssbuilder);
                            Toast.makeText(this, "请填写手机号！",
                                    Toast.LENGTH_LONG).show();
                        }
                        if ("".equals(password)) {
                            SpannableStringBuilder ssbuilder = Android_Method
                                    .GetStringBuilder(Color.RED, "请填写密码！");
                            editText_password.setError(ssbuilder);
                            Toast.makeText(this, "请填写密码！", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    else if (!Android_Method.isMobileNO(phoneNumber)) {
                        // Checks run in order (empty fields, then phone format, then hospital),
                        // and only the first failing check reports; doGetCode runs only when all
                        // of them pass.
                        SpannableStringBuilder ssbuilder = Android_Method
                                .GetStringBuilder(Color.RED, "请填写正确的手机号码！");
                        editText_phoneNumber.setError(ssbuilder);
                        Toast.makeText(this, "请填写正确的手机号码！",
                                Toast.LENGTH_LONG).show();
                    }
                    else if (the_hos.getText().toString().trim().equals("")) {
                        // The hospital button's text is filled in by the item click in
                        // showSelectHosDialog, so this check needs a picked hospital.
                        SpannableStringBuilder ssbuilder = Android_Method
                                .GetStringBuilder(Color.RED, "请选择关注的医院！");
                        the_hos.setError(ssbuilder);
                        Toast.makeText(this, "请选择关注的医院！",
                                Toast.LENGTH_LONG).show();
                    }
                    else {
                        doGetCode();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Makes the code locally, then either refuses with a toast or starts the thread that shows it,
     * depending on how long it has been since the last accepted request.
     */
    public void doGetCode() {

        int code = Android_Method.getRandomNumber(6);

        this.code = Integer.toString(code);

        String preTimeStr = "";
        // An empty preTime means no code has been requested yet, so the throttle check below is
        // skipped.
        if (!CommonFields.preTime.equals(""))
            preTimeStr = CommonFields.preTime;
        // 当前时间
        Date currentTime = new Date();
        // 格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Timestamps use the pattern yyyy-MM-dd HH:mm:ss, the same text that is stored in
        // CommonFields.preTime and passed back to inTimeRange.
        String curTimeStr = formatter.format(currentTime);

        System.out.println("TIME:::" + curTimeStr);
        // 比较间隔时间
        if (!preTimeStr.equals("")
                && Android_Method.inTimeRange(preTimeStr, curTimeStr, 1, 1, 2)) {
            Toast.makeText(this, "操作过于频繁,请稍候在试", Toast.LENGTH_LONG).show();
        } else {
            // The timestamp moves forward only on an accepted request, so refused attempts do not
            // push back the next allowed time.
            CommonFields.preTime = curTimeStr;
            new Thread(new requestThread_getCode()).start();
        }

    }

    /**
     * Handles three cases: a non-empty list opens the picker; a parsed but empty list shows
     * Android_Method.timeOutStr; a null list, because loading or parsing has not finished or has
     * failed, does nothing.
     */
    public void showSelectHosDialog() {
        if (hosItems != null && hosItems.getItems().size() != 0) {
            dialog = new Dialog(this, R.style.CustomDialog);

            dialog.setTitle("选择关注医院");

            WindowManager wm = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // params.width is set to the screen width in pixels and copied into the dialog's
            // attributes further down, so the dialog spans the full width.
            ViewGroup.LayoutParams params = getWindow().getAttributes();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 宽度
            params.width = dm.widthPixels;

            // 高度
            int height = wm.getDefaultDisplay().getHeight();
            View viewDialog = LayoutInflater.from(this).inflate(
                    R.layout.quiz_dialog, null);// 布局转view
            dialog.setContentView(viewDialog);

            dialog_listView = (ListView) viewDialog
                    .findViewById(R.id.dialog_listView);
            // A zero cache colour hint keeps the list from drawing an opaque background while it
            // scrolls over the dialog.
            dialog_listView.setCacheColorHint(0);

            dialogAdapter = new AskDialogAdapter(this, hosItems, "hos");

            // The dialog is anchored to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            lp.width = params.width;
            dialog.getWindow().setAttributes(lp);
            dialog.show();

            dialog_listView.setAdapter(dialogAdapter);
            dialog_listView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // position indexes hosItems.getItems() directly, so the adapter has to
                            // list the items in the same order.
                            the_hos.setText(hosItems.getItems()
                                    .get(position).getHospitalName());
                            hosid = hosItems.getItems().get(position)
                                    .getHospitalID();
                            hosName = hosItems.getItems().get(position)
                                    .getHospitalName();
                            dialog.dismiss();
                        }
                    });

        } else if (hosItems != null) {
            // Android_Method.timeOutStr is the message shown when the list has no hospitals.
            Toast.makeText(this, Android_Method.timeOutStr, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs requesthttp_getHos on the thread started in onCreate.
     */
    class requestThread_getHos implements Runnable {

        @Override
        public void run() {
            Regist1Activity.this.requesthttp_getHos();

        }

    }

    /**
     * Builds the request from fixed values plus page_rows, for example page 1 with page_rows 1000,
     * and posts it as UTF-8. If parsing throws, the exception is dropped and hosItems keeps its
     * earlier value.
     */
    public void requesthttp_getHos() {
        String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<request><page>1</page>" + "<page_rows>" + page_rows
                + "</page_rows>" + "<searchtext></searchtext>"
                + "<versionTag>0</versionTag></request>";

        Log.d("pjs", xml_str);
        String url_str = "http://crm.example/interface/Mobile_hos_Post5.aspx";
        request_result = Android_Method.httpClientPost(this, url_str, xml_str,
                "utf-8");
        try {
            hosItems = ItemM_Entity.parseXML(Android_Method
                    .getStringStream(request_result));
        } catch (Exception e) {
        }

    }

    public void requesthttp_getCode() {
        String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<request><mobile>"
                + editText_phoneNumber.getText().toString().trim()
                + "</mobile><code>" + code + "</code></request>";
        Log.d("pjs", xml_str);
        String url_str = "http://crm.example/interface/Mobile_GetCode_Post.aspx";
        request_result = Android_Method.httpClientPost(this, url_str, xml_str,
                "utf-8");
        try {
            result_success = Android_Method.parseXML(
                    Android_Method.getStringStream(request_result),
                    "response/result");

            String result_phone = Android_Method.parseXML(
                    Android_Method.getStringStream(request_result),
                    "response/mobile");
        } catch (Exception e) {
            result_success = "";
        }

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        return false;
    }

    private static final int MenuItem1 = Menu.FIRST;

    private static final int MenuItem2 = Menu.FIRST + 1;

    private static final int MenuItem3 = Menu.FIRST + 2;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, MenuItem1, 1, "返回");

        return true;
    }

    /**
     * Only MenuItem1 is added in onCreateOptionsMenu; choosing it closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case MenuItem1:
                finish();
                return true;
            case MenuItem2:
                return true;
            case MenuItem3:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Closes this screen. It is public and takes a View, the signature Android needs for a method
     * named in a layout's android:onClick attribute.
     */
    public void title_back(View v) {
        finish();

    }

}
