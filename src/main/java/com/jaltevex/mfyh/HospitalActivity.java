/*
 * Lists hospitals for free appointment booking from an XML POST service, one page at a time, with
 * keyword search and load-more on scroll. Each fetch starts requesthttp on a new worker thread,
 * which stores the parsed reply in hosItems. The thread then posts LISTHOS to myHandler, which on
 * the main thread dismisses the spinner and rebuilds the list through initList, PutToHash and
 * setFooterStatus. Search criteria travel through static CommonFields, which the request reads.
 * Tapping a hospital writes its name and id there before opening DepartmentActivity. page, addFlag
 * and firstVisibleItem must be set before a fetch starts, because initList reads them when the
 * reply arrives.
 */
package com.jaltevex.mfyh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 免费约号
 */
 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HospitalActivity extends Activity implements OnScrollListener{
	private ItemM_Entity hosItems;
	private ProgressDialog pd;
	private String request_result;
	private SimpleAdapter adapter;
	private Button button_search;
	/**
	 * Running row number that PutToHash writes into each map; resetIt sets it back to 0 for a new
	 * search.
	 */
	private int number = 0;
	private List<HashMap<String, Object>> data; 
	private ListView listView;
	private View footerView;
	private TextView tvListFooter;
	/**
	 * Footer text height plus 20, captured once in setFooterStatus and used as the base when the
	 * footer is resized during loading and searching.
	 */
	private int tvListFooterHeight;
	private EditText etSearch;
	private TextView tvAreaName;
	private static final int MenuItem1=1;
	private static final int MenuItem2=2;
	private static final int MenuItem3=3;
	/**
	 * Page requested from the server, starting at 1; loadMore increments it and resetIt returns it
	 * to 1.
	 */
	private int page = 1;
	/**
	 * An empty value makes initList start a new list; loadMore sets "add", after which new rows
	 * are appended to data.
	 */
	private String addFlag = "";//点击搜索时不追加
	private int toggleFlag = 0;//点击搜索时
	/**
	 * 0 means the next idle stop at the bottom only arms loading and enlarges the footer; 1 means
	 * that stop calls loadMore. setFooterStatus resets it to 0 whenever the footer is re-added.
	 */
	private int loadMoreToggleFlag = 0;//加载更多开关
	/**
	 * Stays 1 until the first load-more, so the footer height is captured only while the first
	 * page is being shown.
	 */
	private int firstLoadFlag = 1;
	private CustomProgressDialog cpd;
	private String searchType = "hos";
	private String searchText = "";
	private int visibleItemCount;			//当前窗口可见条目数
	private int visibleLastIndex = 0;      	//最后的可视项索引
	/**
	 * Position that setSelection restores after each rebuild; loadMore moves it so the rows that
	 * were at the bottom stay in view.
	 */
	private int firstVisibleItem = 0;
	protected static final int LISTHOS = 0;
	
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler()  {  
        public void handleMessage(Message msg) {
			 switch (msg.what) {  
		        case LISTHOS:
		        	cpd.dismiss();
					initList(listView, addFlag);
		            break;
	            default:
	            	break;
			 }
	            super.handleMessage(msg); 
            }
    };  
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	CommonFields.activity = this;
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_mfyh_hospital);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title2);//设置自定义标题
        RelativeLayout mfyhHosRoot = (RelativeLayout)findViewById(R.id.mfyhHosRoot);
		TextView tvTitle = (TextView) findViewById(R.id.textView1);
		tvTitle.setText("免费约号-医院");
		Android_Method.AutoBackground(this, mfyhHosRoot, R.drawable.bkcolor, R.drawable.bkcolor);
		etSearch = (EditText) findViewById(R.id.editText_searchHos);
		// Clears any search text left in the shared field, so the first request lists hospitals
		// without a keyword.
		CommonFields.searchText = searchText;
		etSearch.clearFocus();
		etSearch.setOnKeyListener(onKey);
		
		listView= (ListView)findViewById(R.id.mfyh_hos_listView);
		listView.setDivider(null);
		initFooterView();
		listView.setOnScrollListener(this);
		cpd = CustomProgressDialog.createDialog(this);
    	cpd.show();
    	
    	new Thread(new requestThread()).start();
    	
    	ExitAppliation.getInstance().addActivity(this);
    }
	
	private void initFooterView(){
		LayoutInflater lFooter= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; setFooterStatus attaches it to the list.
		footerView = lFooter.inflate(R.layout.listfooter, null, false);  
		footerView.setFocusable(false);
		footerView.setClickable(false);
        tvListFooter = (TextView)footerView.findViewById(R.id.automore);  
	}
	
    @SuppressLint("HandlerLeak")
	public void requesthttp(){ 
    	// Every value placed in the XML is HTML-escaped so that characters such as < or & cannot
    	// break the markup; page selects which slice the server returns.
    	String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
    			"<request><searchtype>"+searchType+"</searchtype>" +
    			"<searchtext>"+TextUtils.htmlEncode(CommonFields.searchText)+"</searchtext>" +
    			"<areaname>"+xmlText(CommonFields.area_name)+"</areaname>" +
    			"<hosid>"+xmlText(CommonFields.hos_id)+"</hosid>" +
    			"<depid></depid><tag>0</tag>" +
    			"<page>"+page+"</page></request>";
    	String url_str = "http://api.example/interface/mobile_mfyh_post.aspx";
    	// Runs on the worker thread, which keeps the blocking POST off the main thread.
    	request_result = Android_Method.httpClientPost(this,url_str,xml_str,"utf-8");
        try{
        hosItems = ItemM_Entity.parseXML(Android_Method.getStringStream(request_result));
        }catch(Exception e){
        	// If parsing fails, hosItems keeps its previous value and the handler still rebuilds
        	// the list.
        	return;
        }
    }
    
    private static String xmlText(Object value){
    	// String.valueOf turns a null field into the text "null" instead of throwing.
    	return TextUtils.htmlEncode(String.valueOf(value));
    }
    
    private void initList(ListView listView,String addFlag) {
    	// A new list is created only for a fresh load. During load-more the rows in hosItems are
    	// appended to the existing data.
    	if(addFlag.equals("")){
    		data = new ArrayList<HashMap<String, Object>>();
    	};	
        PutToHash(data);
    	// A new adapter is built on every rebuild. Only hos_name is bound to the row layout;
    	// hos_id stays in the map for the click handler.
    	adapter = new SimpleAdapter(this, 
    								data, 
    								R.layout.mfyh_item,
    								new String[]{"hos_name"},
    								new int[]{R.id.item_name});
        //单击事件,进入详细页1
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//传递医院名称，科室名称 进入 科室详细信息界面
				CommonFields.hos_name = data.get(position).get("hos_name").toString();
				CommonFields.hos_id = data.get(position).get("hos_id").toString();
				Intent intent = new Intent(HospitalActivity.this,DepartmentActivity.class);
				HospitalActivity.this.startActivity(intent);
				HospitalActivity.this.finish();
			}
        });
	    //footerView在setAdapter之前添加
        this.setFooterStatus(listView);
	    listView.setAdapter(adapter);
	    // After a load-more, this scrolls back to the rows the user was viewing instead of the
	    // top.
	    listView.setSelection(firstVisibleItem);
	    Android_Method.closePopupKeyBoard(this);
    }
    
    public void loadMore() {
    	addFlag = "add";
    	page++;  
    	// Example: with 20 rows, 8 visible positions and a footer, firstVisibleItem becomes 20 - 8
    	// + 1 = 13, so the old bottom rows remain on screen after the rebuild.
    	firstVisibleItem = adapter.getCount();
    	if(listView.getFooterViewsCount() > 0) {
	    	firstVisibleItem  = firstVisibleItem  - visibleItemCount  + 1; 
        }
    	// A delay of 0 still defers the spinner and the fetch until the current scroll callback
    	// has returned.
    	myHandler.postDelayed(new Runnable() {  
			public void run() {   
				
				cpd = CustomProgressDialog.createDialog(HospitalActivity.this);
		    	cpd.show();
				new Thread(new requestThread()).start(); 
				adapter.notifyDataSetChanged();  
			}  
    	},0);  
    }

	class requestThread implements Runnable{
    	@Override
    	public void run(){
    		requesthttp();
    		Message message=new Message();
    		message.what=LISTHOS;
            myHandler.sendMessage(message);
        }
    }
	private void PutToHash(List<HashMap<String, Object>> data){
    	// A null hosItems adds nothing. An exception while reading items stops the loop, and the
    	// rows added so far are kept.
    	if (hosItems != null){
    		try{
    		   List<Item_Entity> hosItemList = hosItems.getItems();  
    		   for(Item_Entity item : hosItemList){  
    			   HashMap<String, Object> map = new HashMap<String, Object>();  
    		       map.put("number", ++number);  
    		       map.put("hos_id", item.getHospitalID());
    		       map.put("hos_name", item.getHospitalName());  
    		       data.add(map);
    		   }  
    		}catch(Exception e){
    			return;
    		}
    	}
    }
    
    @Override  
	public boolean onCreateOptionsMenu(Menu menu) {
        return true;  
    }  
    @Override  
	public boolean onOptionsItemSelected(MenuItem item) {
     boolean result = true;  
     switch (item.getItemId()){  
     case MenuItem1: finish(); break;
     case MenuItem2: break;
     case MenuItem3: break;
     default:result = super.onOptionsItemSelected(item);  
     }
    return result;  
    }
    
	private void setFooterStatus(ListView listView) {
		int footCount = listView.getFooterViewsCount();
		// The old footer is removed first so that re-adding it never leaves two footers on the
		// list.
		if(footCount > 0) {
        	listView.removeFooterView(footerView);
      	}
		// The footer appears only when Android_Method.listEnd is not "1". Without it,
		// onScrollStateChanged treats the list as finished.
		if(!Android_Method.listEnd.equals("1")){
			tvListFooter.setText("向上滑动加载更多");
			listView.addFooterView(footerView, null, false);
			if(firstLoadFlag == 1)tvListFooterHeight = tvListFooter.getHeight() + 20;
			loadMoreToggleFlag = 0;//初始时为0
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		this.visibleItemCount = visibleItemCount; 
		// Index of the last visible position, footer included; for example, a first position of 12
		// with 8 visible gives 19.
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1; 
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count covers data rows only, not the footer.
		int itemsLastIndex = adapter.getCount()-1; //数据集最后一项的索引
		boolean listHasFooter = false;
        int footCount = listView.getFooterViewsCount();
        
        //计算滑动到最后以及是否已经加载了所有的数据
        if(footCount > 0) {itemsLastIndex = itemsLastIndex+1; } else listHasFooter = true;
        int lastIndex = itemsLastIndex;
        
        //滚动到底部，并且有数据，并且想要加载  
        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {  
        	if(listHasFooter && page > 1){
        		Toast.makeText(HospitalActivity.this, "已到最后一条记录！", Toast.LENGTH_SHORT).show();
        	}else {
        		// Loading takes two stops at the bottom. The first enlarges the footer and arms
        		// the flag; the second shows the loading text and fetches the next page.
        		if(loadMoreToggleFlag != 0){
        			Log.i("LOADMORE", "loading...");
            		tvListFooter.setText("加载更多中...");
            		tvListFooter.setHeight(tvListFooterHeight + 15);
            		loadMore();
            		firstLoadFlag = 0;
        		}else {
        			loadMoreToggleFlag = 1;
        			tvListFooter.setHeight(150);
        		}
        	}
        }
	}
	
	/*回车重置*/
	private void resetIt(){
		page = 1;
		number = 0;
		firstVisibleItem = 0;
		tvListFooter.setHeight(tvListFooterHeight + 16);
		// Empties data in place, so the next rebuild starts from an empty list even after addFlag
		// has been set to "add".
		data.clear();
	}
	
	public void search(View v) {
		String search_str = etSearch.getText().toString();
		CommonFields.searchText = search_str.trim();
		if((search_str.trim()).length()>= 0){
			setpdText();
			cpd = CustomProgressDialog.createDialog(this);
        	cpd.show();
			resetIt();
			new Thread(new requestThread()).start();
		}
	}
	
	private void setpdText(){
		String searchText = etSearch.getText().toString().trim();
		CommonFields.searchText = searchText;
	}
	
	View.OnKeyListener onKey = new View.OnKeyListener(){  //键盘监听事件
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean blReturn = false;
			// When Enter arrives as a key-down and a key-up event, acting on every second one runs
			// a single search per press. The first event makes toggleFlag 1 and is skipped; the
			// second makes it 2 and searches.
			if (KeyEvent.KEYCODE_ENTER == keyCode) {
	    		toggleFlag = toggleFlag + 1;	
	    		if(toggleFlag%2 == 0 ){
	    			setpdText();
	    			cpd = CustomProgressDialog.createDialog(HospitalActivity.this);
	            	cpd.show();
					resetIt();
					new Thread(new requestThread()).start();
		    	}
				// Returning true consumes Enter, so the EditText does not handle the key itself.
				blReturn = true;
			}
			return blReturn;
		}
	};
	
	/**
	 * 返回上一页
	 * @param v
	 */
	public void title_back(View v) {
		finish();
	}
}
