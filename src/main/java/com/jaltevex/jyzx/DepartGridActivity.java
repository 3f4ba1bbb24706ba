/*
 * Shows the departments as an icon grid. Tapping a cell stores dep_id and dep_name in CommonFields
 * and opens DepartQaActivity. The built rows are cached in CommonFields.al_jyzx_depart_grid, and
 * the server is queried only when that cache is empty. In that case requestThread fetches and
 * parses the list off the UI thread, and myHandler then calls initGrid, which turns the parsed
 * items into maps through PutToHash. The back key and the title back button share the same exit
 * path: when the screen was opened from a notification, they first start DYYX_MAIN with the stored
 * login details.
 */
package com.jaltevex.jyzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.DYYX_MAIN;
import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartGridActivity extends Activity {
	private CustomProgressDialog cpd;
	private GridView gridView;
	/**
	 * Row counter. PutToHash increments it for every row and nothing here resets it.
	 */
	int number;
	private String u_name;
	private String func_img;
	private String func_name;
	private ItemM_Entity items;
	private String request_result = "";
	private ProgressDialog pd;
	private static final int GUIGETITEM = 1;
	int page = 1;// 页数,从1开始
	/**
	 * Sent with page 1 in the request, so at most this many departments are requested.
	 */
	int page_rows = 100;
	protected void onDestroy() {
		// Empties the shared areaItems_hos list when this screen is destroyed.
		CommonFields.areaItems_hos.getItems().clear();
		super.onDestroy();
	}
	
	protected void onResume() {
		if(!CommonFields.theHashMap.isEmpty()){
			CommonFields.theHashMap.clear();
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity= this;
		// 使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_jyzx_depart_grid);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
		 
		RelativeLayout layout =(RelativeLayout) findViewById(R.id.departGridRoot);
    	TextView tView=(TextView) findViewById(R.id.textView1);
        String titleString = "就医咨询-科室";
        tView.setText(titleString);
		 
		gridView = (GridView) findViewById(R.id.gridView);
		// A non-empty cache skips the network request and the progress dialog entirely.
		if(CommonFields.al_jyzx_depart_grid .isEmpty()){
		getDepartsFromServer();
		}else{
			initGrid();
		}
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_depart_grid, menu);
		return true;
	}
	
	/**
	 * Reuses the cached list when it has rows. Otherwise it builds new rows from items and stores
	 * that list as the cache, so an empty build leaves the cache empty and the next onCreate
	 * fetches again.
	 */
	private SimpleAdapter initSimpleAdapter() {
		ArrayList<HashMap<String, Object>> saImageItems_loc;
		if(!CommonFields.al_jyzx_depart_grid.isEmpty()){
			 saImageItems_loc = CommonFields.al_jyzx_depart_grid;
		}else{
			 saImageItems_loc = new ArrayList<HashMap<String, Object>>();
		    PutToHash(saImageItems_loc);
		}
		CommonFields.al_jyzx_depart_grid = saImageItems_loc;
		return new SimpleAdapter(this, saImageItems_loc,
				R.layout.jyzx_depart_item, new String[] { "dep_icon", "dep_name" },
				new int[] {R.id.imageView_ItemImage,R.id.textView_ItemText });
	}
	
	 /**
	  * 存数据
	  * @param data
	  */
    private void PutToHash(List<HashMap<String, Object>> data) {
    	// With items null nothing is added. Any exception stops the loop and keeps the rows added
    	// so far.
    	if(items !=null){
    		try {
    		 for (Item_Entity item : items.getItems()) {
    		   HashMap<String, Object> saImageItem = new HashMap<String, Object>();
    		   // Pre-increment, so the first row gets number 1.
    		   saImageItem.put("number", ++number);
    		   saImageItem.put("dep_name", item.getDepartmentName());
    		   saImageItem.put("dep_id", item.getDepartmentID());
    		   String drawableId = item.getDrawableStr();
    		   // Each known drawable string picks a local icon. A string that matches none of them
    		   // leaves the row without dep_icon, and the grid cell image is left unbound.
    		   if (drawableId.equals("R.drawable.pfxb")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_pfxb);
    		   }
    		   if (drawableId.equals("R.drawable.nxmn")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_nxmn);
    		   }
    		   if (drawableId.equals("R.drawable.zxmr")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_zxmr);
    		   }
    		   if (drawableId.equals("R.drawable.g")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_g);
    		   }
    		   if (drawableId.equals("R.drawable.w")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_w);
    		   }
    		   if (drawableId.equals("R.drawable.xl")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_xl);
    		   }
    		   if (drawableId.equals("R.drawable.xxg")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_xxg);
    		   }
    		   if (drawableId.equals("R.drawable.nsj")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_nsj);
    		   }
    		   if (drawableId.equals("R.drawable.yy")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_yy);
    		   }
    		   if (drawableId.equals("R.drawable.kq")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_kq);
    		   }
    		   if (drawableId.equals("R.drawable.y")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_y);
    		   }
    		   if (drawableId.equals("R.drawable.ebh")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_ebh);
    		   }
    		   if (drawableId.equals("R.drawable.zy")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_zy);
    		   }
    		   if (drawableId.equals("R.drawable.zl")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_zl);
    		   }
    		   if (drawableId.equals("R.drawable.n")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_n);
    		   }
    		   if (drawableId.equals("R.drawable.e")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_e);
    		   }
    		   if (drawableId.equals("R.drawable.fc")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_fc);
    		   }
    		   if (drawableId.equals("R.drawable.nfm")) {
    			   saImageItem.put("dep_icon", R.drawable.dep_nfm);
    		   }
    		   
    		   data.add(saImageItem);
    		 }
    		 
    		} catch (Exception ex) {
    		}
    	}
    }

	/**
	 * The dialog is shown first; the GUIGETITEM branch of myHandler dismisses it when the thread
	 * finishes.
	 */
	private void getDepartsFromServer() {
    	cpd = CustomProgressDialog.createDialog(this);
        cpd.show();
        // 打开线程去处理
        new Thread(new requestThread()).start();
	}
	
	@SuppressLint("HandlerLeak")
	class requestThread implements Runnable {
		public void run() {
			requesthttp();
			// message用于传递消息
			Message message = new Message();
			message.what = GUIGETITEM;
			myHandler.sendMessage(message);
			
	}}
	
	public void requesthttp() {
		// Cleared first so the handler never tests a previous response.
		request_result="";
		       String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request><page>" + page
			   	   	 +"</page><page_rows>" + page_rows
			   	   	 +"</page_rows></request>";
		       String url_str="http://service.example/interface/Mobile_dept_Post.aspx";
		       request_result=Android_Method.httpClientPost(this,url_str, xml_str,"utf-8");  
				try {
					// If the parse fails, items keeps its previous value and the grid is built
					// from that.
					items = ItemM_Entity.parseXML(Android_Method
							.getStringStream(request_result));
				} catch (Exception ex) {	
		}
  }
	 /**
	  * Created on the main thread with the activity, so the grid is built on the UI thread.
	  */
	 Handler myHandler = new Handler() {
			// 重写消息处理函数
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GUIGETITEM:
					// 判断请求是不成功，没有网络并没有超时
					if(request_result.contains("HTTP")){
						Toast.makeText(DepartGridActivity.this,"网络请求失败",Toast.LENGTH_LONG).show();
					}
					try{
						// Exceptions from building the grid are only printed, so the dialog below
						// is still dismissed.
						initGrid();
					}catch (Exception e) {
				        e.printStackTrace();
				    }	
					// 取消进度框
					cpd.dismiss();
					// 超时
					if ("timeout".equals(request_result)) {
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
    /**
     * Builds a new adapter on every call, and the click listener is set before the adapter is
     * attached.
     */
    public void initGrid() {
    	
    	SimpleAdapter saImageItems=initSimpleAdapter();
    	gridView.setOnItemClickListener(new gridViewOnClickListener());
		gridView.setAdapter(saImageItems);
		saImageItems.notifyDataSetChanged();
    }
    
	class gridViewOnClickListener implements AdapterView.OnItemClickListener {  
        	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        		Adapter adapter = parent.getAdapter(); 
        		@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) adapter.getItem(pos); 
				String dep_id = map.get("dep_id");
				CommonFields.dep_id=dep_id;
				String dep_name = map.get("dep_name");
				CommonFields.dep_name=dep_name;
        		Intent intent = new Intent(DepartGridActivity.this,DepartQaActivity.class);
        		startActivity(intent);
            }
       }
	public void title_back(View v) {
		// 接收通知跳转
		 if (CommonFields.notificationJump==1){
			 Intent intent = new Intent(this,DYYX_MAIN.class);
	    	    Bundle bundle = new Bundle();  
	    	    bundle.putString("phone_number", CommonFields.member_mobile);  
	    	    bundle.putString("pwd", CommonFields.member_pwd);  
	    	    bundle.putString("name", "");  
	    	    bundle.putString("func_img", "");  
	    	    bundle.putString("func_name", "");  
	    		intent.putExtras(bundle);
	    		startActivity(intent);
		 }
		// 跳转
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 接收通知跳转
			 if (CommonFields.notificationJump==1){
				 Intent intent = new Intent(this,DYYX_MAIN.class);
		    	    Bundle bundle = new Bundle();  
		    	    bundle.putString("phone_number", CommonFields.member_mobile);  
		    	    bundle.putString("pwd", CommonFields.member_pwd);  
		    	    bundle.putString("name", "");  
		    	    bundle.putString("func_img", "");  
		    	    bundle.putString("func_name", "");  
		    		intent.putExtras(bundle);
		    		startActivity(intent);
			 }
			// 跳转
			finish();
		}
		// Returns false for every key, including the handled back key.
		return false;
	}
}
