/*
 * Collects the patient's name, mobile number and visit date for the hospital, department and
 * doctor chosen on earlier screens, checks them, and posts an appointment order as XML. The chosen
 * names arrive through static CommonFields and are shown in the form; the phone number read from
 * the SIM is sent as well. Tapping the date field posts SHOW_DATAPICK to submitHandler, which
 * opens a DatePickerDialog; updateDisplay formats the chosen date into the field. Post validates
 * the input, shows a progress dialog and starts requestThread. Its requesthttp stores the parsed
 * reply in result_order, then myHandler dismisses the dialog and reports the outcome.
 */
package com.jaltevex.mfyh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;
import com.jaltevex.util.SIMCardInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择号源后 立即预约界面
 * */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class SubmitActivity extends Activity implements OnClickListener{
	private EditText the_name;
	private EditText the_mobile;
	private EditText the_hos;
	private EditText the_dep;//部门
	private EditText the_doc;//专家
	private EditText the_date;//日期
	private EditText showDate = null;
	private ProgressDialog pd;
	private String request_result;
	private String result_order;
	private Button button_ok = null;
	private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
	/**
	 * Date shown by the picker. mMonth is 0-based, as Calendar and DatePicker use it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Message id that requestThread sends to myHandler once the POST has finished.
	 */
	protected static final int GUIORDERRESULTIDENTIFIER1 = 0X103;
	/**
	 * Post sets name and tel on the main thread, and requesthttp reads them on the worker thread,
	 * so Post must fill them before starting the thread.
	 */
	String name;
	String tel;
	String dep;
	String hos;
	String doc;
	String machineTel;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFields.activity = this;
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_submit);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title2);//设置自定义标题
        RelativeLayout mfyhSubmitRoot = (RelativeLayout)findViewById(R.id.mfyhSubmitRoot);
		TextView tvTitle = (TextView) findViewById(R.id.textView1);
		tvTitle.setText("免费约号-提交信息");
		Android_Method.AutoBackground(this, mfyhSubmitRoot, R.drawable.bkcolor, R.drawable.bkcolor);
		//日期
		the_date = (EditText) findViewById(R.id.the_date);
		the_date.setCursorVisible(false);//不显示光标
        // TYPE_NULL keeps the soft keyboard closed, so the date can only be set through the
        // picker.
        the_date.setInputType(InputType.TYPE_NULL);
        the_date.setOnClickListener(this);
        
        //医院
        the_hos = (EditText) findViewById(R.id.the_hos);
        the_hos.setText(CommonFields.hos_name);
        //学科
        the_dep = (EditText) findViewById(R.id.the_dep);
        the_dep.setText(CommonFields.dep_name);
        //专家
        the_doc = (EditText) findViewById(R.id.the_doc);
        the_doc.setText(CommonFields.doc_name);
        
        final Calendar c = Calendar.getInstance();
        // The picker opens on tomorrow, the earliest date Post accepts.
        c.add(Calendar.DATE,1);
        mYear = c.get(Calendar.YEAR); 
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        //姓名
        the_name = (EditText) findViewById(R.id.the_name);
        //手机号
        the_mobile = (EditText) findViewById(R.id.the_mobile);
        //手机SIM卡号
        SIMCardInfo siminfo = new SIMCardInfo(this);
        // Sent with the order as machineTel.
        machineTel = siminfo.getNativePhoneNumber();
		button_ok = (Button) findViewById(R.id.button_ok);
		button_ok.setOnClickListener(this);
		
		ExitAppliation.getInstance().addActivity(this);
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
        return true;
    }
    
    public void title_back(View v){
    	this.finish();
    }
    
  //日期选择
    private void setDateTime() { 
        final Calendar c = Calendar.getInstance(); 
        mYear = c.get(Calendar.YEAR); 
        mMonth = c.get(Calendar.MONTH); 
        mDay = c.get(Calendar.DAY_OF_MONTH); 
        
        updateDisplay(); 
    }
    
    private DatePickerDialog.OnDateSetListener mDateSetListener = 
        new DatePickerDialog.OnDateSetListener() {
 
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year; 
                    mMonth = monthOfYear; 
                    mDay = dayOfMonth; 
                    updateDisplay(); 
                } 
            }; 
 
     
    private void updateDisplay() { 
    	// Months are shifted from 0-based and zero-padded; for example, mMonth 2 and mDay 5 give a
    	// date ending in -03-05.
    	String theDateString = 
            new StringBuilder().append(mYear).append("-") 
            .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-") 
            .append((mDay < 10) ? "0" + mDay : mDay).toString();
    	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    	Date date = new Date();
    	Calendar c = Calendar.getInstance();  
    	try {  
    		c.setTime(date);
			// If parsing fails, date keeps the current time and the field shows today.
			date = dateFormat.parse(theDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	the_date.setText(dateFormat.format(date));
    }
 
    @Override 
    protected Dialog onCreateDialog(int id) { 
    	Dialog dialog = null;
    	switch(id) { 
                case DATE_DIALOG_ID:
                    dialog = new DatePickerDialog(this, 
                    		mDateSetListener, 
                            mYear, mMonth, mDay);
                    break;
        }
			return dialog;
    } 
 
    @Override 
    protected void onPrepareDialog(int id, Dialog dialog) {
	    switch(id) { 
			case DATE_DIALOG_ID: 
				((DatePickerDialog)dialog).updateDate(mYear, mMonth, mDay); 
			break; 
	    } 
    }
              
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler()  {  
        public void handleMessage(Message msg) {
			 switch (msg.what) {  
		        case GUIORDERRESULTIDENTIFIER1:
		                pd.dismiss();
		                // No result dialog is shown when request_result is "timeout" or when the
		                // activity is already closing.
		                if(!"timeout".equals(request_result) && !isFinishing()){//已离开本页时不再显示
		                	showOrderResultDialog();
		                }
		                break;
		        case 1:
		        	// Message id 1 shows a signature-check failure toast.
		        	Toast.makeText(SubmitActivity.this, "验签校验失败", Toast.LENGTH_LONG).show();
		        	break;
	            default:
	            	break;
			 }
	            super.handleMessage(msg); 
            }
    };  
	/**
	 * Opening the date picker through a message lets the current click finish before the dialog is
	 * shown.
	 */
	Handler submitHandler = new Handler()  {  
        public void handleMessage(Message msg) {
			 switch (msg.what) {  
		        case SHOW_DATAPICK:
		        	showDialog(DATE_DIALOG_ID);
		        	break;
	            default:
	            	break;
			 }
            }
    };

	@Override
	public void onClick(View v) {
		switch(v.getId()) { 
		case R.id.button_ok:
			Post();
		break;
		case R.id.the_date:
			Message msg = new Message();//设置Tag并回调
            msg.what = SHOW_DATAPICK;
	        submitHandler.sendMessage(msg);
		break;
		}
	}
    
    public void Post(){
    	name = the_name.getText().toString().trim();
    	tel = the_mobile.getText().toString().trim();
    	String tempDate = the_date.getText().toString().trim();
    	// All three fields must be non-empty and the number must pass isMobileNO; otherwise
    	// toastInvalid explains which check failed.
    	if("".equals(name) || "".equals(tel) || "".equals(tempDate) || !Android_Method.isMobileNO(tel)){
    		toastInvalid();
    	}else{
    		//判断所预约的日期是否是当天以及之前的
    		String nowDate = Android_Method.GetSysDate(0,0);
    		if (the_date.getText().toString().length() != 0){
                // String comparison matches date order only for equal-length, zero-padded
                // yyyy-MM-dd text such as updateDisplay writes. Today and earlier dates are
                // rejected.
                if(the_date.getText().toString().equals(nowDate) || the_date.getText().toString().compareTo(nowDate) < 0) {
                	Android_Method.showOneBtnDialog(this, "只可预约今天以后出诊的专家！");
                }else {
                	//开始启动队列线程
                	pd = ProgressDialog.show(this, "预约挂号","信息提交中,请稍候....");
        			// A cancelled dialog does not stop the thread; the handler still dismisses it
        			// and shows the result.
        			pd.setCancelable(true);
        			new Thread(new requestThread()).start();
                }
    		}
    	}
    }
    
    private void toastInvalid(){
    	SpannableStringBuilder ssbuil;
    	// Messages are chosen in order: empty phone and empty name, which may both appear, then a
    	// bad phone format, and finally a missing date.
    	if("".equals(the_mobile.getText().toString()) || "".equals(the_name.getText().toString())){
    		if("".equals(the_mobile.getText().toString())){
    			ssbuil= Android_Method.GetStringBuilder(Color.RED, "请填写预约人手机号！");
    			the_mobile.setError(ssbuil);
    			Toast.makeText(SubmitActivity.this, "请填写手机号！", Toast.LENGTH_LONG).show();
    		}
    		if("".equals(the_name.getText().toString())){
    			ssbuil= Android_Method.GetStringBuilder(Color.RED, "请填写预约人姓名！");
    			the_name.setError(ssbuil);
    			Toast.makeText(SubmitActivity.this, "请填写姓名！", Toast.LENGTH_LONG).show();
    		}
    	}else{
    		if(!Android_Method.isMobileNO(the_mobile.getText().toString())){
    			ssbuil= Android_Method.GetStringBuilder(Color.RED, "请填写正确的手机号码！");
    			the_mobile.setError(ssbuil);
    			Toast.makeText(SubmitActivity.this, "请填写正确的手机号码！", Toast.LENGTH_LONG).show();
    		}else{
    			Toast.makeText(SubmitActivity.this, "请选择就诊日期！", Toast.LENGTH_LONG).show();
    		}
    	}
    }
    
    public void requesthttp(){ 
    	// Every value is HTML-escaped before being placed in the XML. xmlText sends a null value
    	// as the text "null".
    	String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
    			"<request><name>"+TextUtils.htmlEncode(name)+"</name><tel>"+xmlText(tel)+"</tel>" +
    			"<hospital>"+xmlText(CommonFields.hos_name)+"</hospital><doctor>"+xmlText(CommonFields.doc_name)+"</doctor>" +
    			"<machineTel>"+xmlText(machineTel)+"</machineTel>" +
    			"<department>"+xmlText(CommonFields.dep_name)+"</department>" +
    			"<orderDate>"+xmlText(the_date.getText().toString())+"</orderDate><tag>0</tag></request>";
    	Log.d("pjs",xml_str);
    	String url_str = "http://api.example/interface/Mobile_order_new.aspx";
    	request_result = Android_Method.httpClientPost(this, url_str, xml_str, "utf-8");
        try{
        	// Takes the text of response/back as the order result; if parsing fails, result_order
        	// keeps its previous value.
        	result_order = Android_Method.parseXML(Android_Method.getStringStream(request_result),"response/back");
        }catch(Exception e){
        	return;
        }
    }

    private static String xmlText(Object value){
    	return TextUtils.htmlEncode(String.valueOf(value));
    }

    protected void showOrderResultDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this) ; 
		builder.setTitle("提示") ; 
		String result;
		// Only "1" counts as success; any other value, null included, is reported as a failure.
		if("1".equals(result_order)){
			result = "预约信息提交成功！";
		}else{
			result = "预约提交失败，请重试！";
		}
		builder.setMessage(result);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming the dialog closes the form whether the order succeeded or failed.
				finish();
			}
		}) ;
	    AlertDialog dialog = builder.create() ; 
	    dialog.show() ;
	}
    
    @SuppressLint("HandlerLeak")
	class requestThread implements Runnable{
    	@Override
    	public void run(){
    		// Runs the POST on this worker thread, then hands control back to the main thread
    		// through myHandler.
    		requesthttp();
    		Message message=new Message();
    		message.what=GUIORDERRESULTIDENTIFIER1;
            myHandler.sendMessage(message);
        }
    }
}
