/*
 * An Android activity that shows one of three hospital lists in a single ListView and switches
 * between them with the gz_yy, qb_yy and pm_yy buttons. Each switch sets the mode strings qb, pm
 * and gz, shows a progress dialog and starts a worker Runnable. The Runnable either reuses a
 * non-empty list cached in CommonFields or posts an XML request and parses the reply. It then
 * messages the matching Handler on the main thread, which dismisses the dialog and copies the
 * parsed items into a holder behind a new adapter. Tapping a row stores that hospital's ID in
 * CommonFields.hos_id and opens HosDetailActivity.
 */
package com.jaltevex.gzyy;

import java.io.InputStream;
import java.util.List;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.AttentionAdapter;
import com.jaltevex.adapter.AttentionAdapter2;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

public class AttentionHospitalActivity extends Activity  implements AbsListView.OnScrollListener{

	
	Button gz_yy,qb_yy,pm_yy;
	Button pm_gz;
	LinearLayout linner;
	
	/**
	 * Page number sent in every request's page element. Each button and search reset it to 1, and
	 * loadMore increments it.
	 */
	private int page=1;
	/**
	 * Requested rows per page, so a single page carries up to 5000 hospitals.
	 */
	private int page_rows=5000;
	private String request_result;
	private ItemM_Entity hosItems;
	private ProgressDialog pd;
	private EditText etSearch;	
	AttentionAdapter adapter;
	/**
	 * When empty, initList, initList2 and initList3 build a fresh holder. Once loadMore sets it to
	 * "add", parsed items are appended to the existing holder instead.
	 */
	private String addFlag="";
	private String addFlag3="";
	/**
	 * Message.what codes. Each Handler acts only on its own code: myHandler on HOS (0), myHandler3
	 * on HOS3 (1), myHandler2 on HOS2 (2).
	 */
	protected static final int HOS = 0;
	protected static final int HOS2 = 2;
	protected static final int HOS3 = 1; 
	private ItemM_Entity data;
	ListView subjects_list;
	 private TextView tvListFooter;  
	 private View footerView;  
	 private int tvListFooterHeight; 
	 private String searchText="";
	 
	  private int visibleLastIndex = 0;
      private int visibleItemCount;
      /**
       * Non-zero means the next idle scroll onto the last row triggers loadMore; setFooterStatus
       * and onScrollStateChanged set it to 1.
       */
      private int loadMoreToggleFlag = 0;
      private int firstLoadFlag=1;
      private int firstVisibleItem = 0;
      
    private ItemM_Entity data3;
    AttentionAdapter adapter3;
	ListView subjects_list3;
   
   private ItemM_Entity hosItems3;
   private ItemM_Entity data2;
   private ItemM_Entity hosItems2;
   AttentionAdapter2 adapter2;
   /**
    * Mode strings. At start all three are empty, which counts as the qb list; each button sets
    * exactly one of them and clears the other two.
    */
   private String qb="";
   private String pm="";
   private String gz="";
   private CustomProgressDialog cpd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this;
		// Android requires requestWindowFeature before setContentView, and setFeatureInt for the
		// custom title only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_attention_hospital);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
        LinearLayout ln = (LinearLayout) findViewById(R.id.linnerListwp1);
        TextView tv = (TextView) findViewById(R.id.textView1);
        tv.setText("关注医院-医院页面");
        
        etSearch = (EditText) findViewById(R.id.editText_searchHos);
        // Resets the shared search text to empty, so the first requestThread may reuse
        // CommonFields.areaItems_All instead of sending a request.
        CommonFields.searchText = searchText;
        subjects_list = (ListView) findViewById(R.id.gzyy_listview);
        subjects_list.setCacheColorHint(0);
		subjects_list.setDivider(null);
		
		// The dialog is shown before the worker starts and is dismissed by the handler that builds
		// the list.
		showCustomDialog();		
		new Thread(new requestThread()).start();	
		onclickItem(subjects_list);
		
		linner = (LinearLayout) findViewById(R.id.layout_search_linner);
		qb_yy=(Button) findViewById(R.id.wp_button1);
		pm_yy=(Button) findViewById(R.id.wp_button2);
		gz_yy=(Button) findViewById(R.id.gzwp_button3);
		onclick();
	
		ExitAppliation.getInstance().addActivity(this);

	}
	private void showCustomDialog() {
		cpd = CustomProgressDialog
				.createDialog(this);cpd.show();
	}
	private void onclickItem(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picks the holder that matches the current mode. For example, after pm_yy is
				// pressed (pm "paiming", qb and gz empty), only the second test passes and the ID
				// is read from data2.
				if(qb.equals("quanbu") || qb.equals("")){
					if(pm.equals("")){
						if(gz.equals("")){
						gethosValue(data,position);}}}
				if(pm.equals("paiming") && qb.equals("") && gz.equals("")){
					gethosValue(data2,position);
				}
				if(gz.equals("guanzhu") && qb.equals("") && pm.equals("")){
					gethosValue(data3,position);
				}
				// The detail screen opens on every tap and reads the ID from CommonFields.hos_id.
				Intent it = new Intent(AttentionHospitalActivity.this,HosDetailActivity.class);
				startActivity(it);
			}
		});
		
	}
	/**
	 * Position indexes the holder's item list directly, so the holder must be the one the visible
	 * adapter was built from.
	 */
	private void gethosValue(ItemM_Entity holder,int position) {
		CommonFields.hos_id = holder.getItems().get(position).getHospitalID(); 
	}
	private void onclick() {
		gz_yy.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showCustomDialog();
				linner.setVisibility(View.GONE);
				gz_yy.setBackgroundResource(R.drawable.btn_hos);
				gz_yy.setTextColor(Color.rgb(255, 255, 255));
				qb_yy.setBackgroundResource(R.drawable.btn_hos_change);
				qb_yy.setTextColor(Color.rgb(57, 99, 124));
				pm_yy.setBackgroundResource(R.drawable.btn_hos_change);
				pm_yy.setTextColor(Color.rgb(57, 99, 124));
				// Fresh holders let the list be rebuilt from scratch; the old adapter keeps its
				// own holder until it is replaced.
				page =1;
				qb="";pm="";gz="guanzhu";
				data3 =new ItemM_Entity();
				data = new ItemM_Entity();
				data2 = new ItemM_Entity();
				new Thread(new requestThread3()).start();
			}
		});
		qb_yy.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showCustomDialog();
				 // When a qb list exists, its rows are emptied and it is shown at once, so old
				 // results are not visible while the new request runs.
				 if(adapter!=null){
					   data.getItems().clear();
					 	subjects_list.setAdapter(adapter);
				 		adapter.notifyDataSetChanged();
				  	CommonFields.theHashMap.clear();}
				
				// Only the qb list shows the search bar; the other two modes hide it.
				linner.setVisibility(View.VISIBLE);
				pm_yy.setBackgroundResource(R.drawable.btn_hos_change);
				pm_yy.setTextColor(Color.rgb(57, 99, 124));
				qb_yy.setBackgroundResource(R.drawable.btn_hos);
				qb_yy.setTextColor(Color.rgb(255, 255, 255));
				gz_yy.setBackgroundResource(R.drawable.btn_hos_change);
				gz_yy.setTextColor(Color.rgb(57, 99, 124));
				data3 =new ItemM_Entity();
				data = new ItemM_Entity();
				data2 = new ItemM_Entity();
				page =1;
				qb="quanbu";pm="";gz="";
				new Thread(new requestThread()).start();
			}
		});
		pm_yy.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				showCustomDialog();
				 if(adapter2!=null){
					   data2.getItems().clear();
					 	subjects_list.setAdapter(adapter2);
				 		adapter2.notifyDataSetChanged();
				  	CommonFields.theHashMap.clear();}
				linner.setVisibility(View.GONE);
				pm_yy.setBackgroundResource(R.drawable.btn_hos);
				pm_yy.setTextColor(Color.rgb(255, 255, 255));
				qb_yy.setBackgroundResource(R.drawable.btn_hos_change);
				qb_yy.setTextColor(Color.rgb(57, 99, 124));
				gz_yy.setBackgroundResource(R.drawable.btn_hos_change);
				gz_yy.setTextColor(Color.rgb(57, 99, 124));
				page =1;
				pm="paiming";qb="";gz="";
				data2 =new ItemM_Entity();
				data = new ItemM_Entity();
				data3 =new ItemM_Entity();
				new Thread(new requestThread2()).start();
			}
		});
		
	}
	/**
	 * Builds the pm list request with page and page_rows only, and posts it synchronously. It must
	 * run off the main thread, which requestThread2 does.
	 */
	@SuppressLint("HandlerLeak")
	public void requesthttp2(){
		String xml_str="";
		xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request>"
				+ "<page>"+page+"</page>"
				+ "<page_rows>"+page_rows+"</page_rows>"
				+ "<versionTag>0</versionTag>"
				+ "</request>";
		String url_str = "http://api.example/interface/Mobile_hos_Post2.aspx";		
		request_result = Android_Method.httpClientPost(this, url_str, xml_str, "utf-8");
		try {
			InputStream is = Android_Method.getStringStream(request_result);
			// If the reply cannot be parsed, the exception is swallowed and hosItems2 keeps its
			// earlier value.
			hosItems2 = ItemM_Entity.parseXML(is);
			// The ranking result is kept in CommonFields.areaItems_paiming; requestThread2 reuses
			// it when it is not empty and skips the request. If parsing throws, hosItems2
			// keeps its previous value.
			CommonFields.areaItems_paiming = hosItems2;
			} catch (Exception e) {
			}
	}
	/**
	 * Builds the pm list from hosItems2. An empty flag starts a new holder, while "add" keeps
	 * data2 and appends the newly parsed items after its current rows.
	 */
	protected void initList2(ListView listView, String flag) {
		if(flag.equals("")){
			data2 = new ItemM_Entity();
		}
		PutToHash2(data2);
		adapter2 = new AttentionAdapter2(getApplicationContext(), data2);
		listView.setAdapter(adapter2);
	}
	@SuppressLint("HandlerLeak")
	public void requesthttp3(){
		String xml_str="";
		xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request>"
				+ "<page>"+page+"</page>"
				+ "<page_rows>"+page_rows+"</page_rows>"
				+ "<member_id>"+CommonFields.member_mobileID+"</member_id>"
				+ "<versionTag>0</versionTag>"
				+ "</request>";
		String url_str = "http://api.example/interface/Mobile_hos_Post3.aspx";		
		// Same flow as requesthttp2, but member_id carries CommonFields.member_mobileID, so the
		// reply depends on the current member.
		request_result = Android_Method.httpClientPost(this, url_str, xml_str, "utf-8");
		try {
			InputStream is = Android_Method.getStringStream(request_result);
			hosItems3 = ItemM_Entity.parseXML(is);
			CommonFields.areaItems_guanzhu = hosItems3;
			} catch (Exception e) {
			}
	}
	/**
	 * Same as initList2, but uses data3 and hosItems3 with AttentionAdapter.
	 */
	protected void initList3(ListView listView, String flag) {
		if(flag.equals("")){
			data3 = new ItemM_Entity();
		}
		PutToHash3(data3);
		adapter3 = new AttentionAdapter(getApplicationContext(), data3);
		listView.setAdapter(adapter3);
	}
	/**
	 * Copies references from hosItems2 into the holder. If hosItems2 is null, nothing is added; if
	 * an exception occurs mid-loop, the rows added so far remain.
	 */
	private void PutToHash2(ItemM_Entity holder) {
		if (null != hosItems2) {
			try {
				List<Item_Entity> hosItemList = hosItems2.getItems();
				for (Item_Entity hosItem : hosItemList) {
					holder.getItems().add(hosItem);
				}
			} catch (Exception e) {

			}
		}
	}
	/**
	 * Inflates the footer row for the load-more hint. It is made non-focusable and non-clickable
	 * so a tap on it is not handled as a list item.
	 */
	private void initFooterView() {  
		    
		 LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		 footerView = inflater.inflate(R.layout.listfooter,  
	                null, false);  
	        footerView.setFocusable(false);  
	        footerView.setClickable(false);  
		   
		 tvListFooter = (TextView)footerView.findViewById(R.id.automore); 
	} 
	
	@SuppressLint("HandlerLeak")
	public void requesthttp(){
		String xml_str="";
		xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request>"
				+ "<page>"+page+"</page>"
				+ "<page_rows>"+page_rows+"</page_rows>"
				+ "<searchtext>"+TextUtils.htmlEncode(CommonFields.searchText)+"</searchtext>"
				+ "<versionTag>0</versionTag>"
				+ "</request>";
		String url_str = "http://api.example/interface/Mobile_hos_Post.aspx";		
		request_result = Android_Method.httpClientPost(this, url_str, xml_str, "utf-8");
		try {
			InputStream is = Android_Method.getStringStream(request_result);
			hosItems = ItemM_Entity.parseXML(is);
			// Only an unfiltered result replaces the shared cache, so a search never overwrites
			// the full list.
			if(CommonFields.searchText.equals("")){
				CommonFields.areaItems_All = hosItems;
			}
			} catch (Exception e) {
			}
	}
	protected void initList(ListView listView, String flag) {
		if(flag.equals("")){
			data =  new ItemM_Entity();
		}
			
		PutToHash(data);
		adapter = new AttentionAdapter(getApplicationContext(), data);
		listView.setAdapter(adapter);
	}
	/**
	 * Removes any existing footer first so it is never added twice. It re-adds the footer and arms
	 * loading only while Android_Method.listEnd is not "1".
	 */
	private void setFooterStatus(ListView listView) {
		int footCount = listView.getFooterViewsCount();
		if (footCount > 0) {
			listView.removeFooterView(footerView);
		}
		String list_end = Android_Method.listEnd;
		if (!list_end.equals("1")) {
			tvListFooter.setText("向上滑动加载更多");
			listView.addFooterView(footerView);
			
			// The footer height is measured once, on the first load, plus 20 px; later expansions
			// start from this stored value.
			if(firstLoadFlag==1){
				tvListFooterHeight = tvListFooter.getHeight() + 20;
			}
			
			loadMoreToggleFlag = 1;
		}
	}
	private void PutToHash3(ItemM_Entity holder) {
		if (null != hosItems3) {
			try {
				List<Item_Entity> hosItemList = hosItems3.getItems();
				for (Item_Entity hosItem : hosItemList) {
					holder.getItems().add(hosItem);
				}
			} catch (Exception e) {

			}
		}
	}
	private void PutToHash(ItemM_Entity holder) {
		if (null != hosItems) {
			try {
				List<Item_Entity> hosItemList = hosItems.getItems();
				for (Item_Entity hosItem : hosItemList) {
					holder.getItems().add(hosItem);
				}
			} catch (Exception e) {

			}
		}
	}
	
	/*
	 * 标题栏返回按钮
	 */
	public void title_back(View v){
		finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;  
	    // Index of the last row on screen. For example, firstVisibleItem 10 and visibleItemCount 6
	    // give 15.
	    visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer counts as one extra row. With 16 adapter rows, itemsLastIndex is 15 and
		// lastIndex becomes 16 when a footer exists.
		int itemsLastIndex = adapter.getCount() - 1; 
		int lastIndex=0;
		int noFooter=1;
		if (subjects_list.getFooterViewsCount() > 0) {  
	           //如果现在有脚布局了   
				lastIndex = itemsLastIndex + 1;  
				noFooter=0;
	        }  
		else{
			lastIndex = itemsLastIndex;
		}
		
		// Acts only when scrolling has stopped with the last row, or the footer, fully reached.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){
			// No footer on a page after the first means nothing more to load, so only a notice is
			// shown.
			if(noFooter==1 && page>1){
				Toast.makeText(AttentionHospitalActivity.this, "已到最后一条记录！", Toast.LENGTH_SHORT).show();
			}else{
			
				// With loading armed, the footer is enlarged as feedback and the next page is
				// requested. Otherwise this stop only arms it for the next one.
				if(loadMoreToggleFlag!=0){
					//执行加载更多  
					Log.i("LOADMORE", "loading...");  
					tvListFooter.setText("加载更多中...");
					tvListFooter.setHeight(tvListFooterHeight+15);
					loadMore(); 
					firstLoadFlag=0;
				}
				else{  
					//设置状态为开启，下次可以执行加载更多  
					loadMoreToggleFlag=1;  
					tvListFooter.setHeight(150);
				}  
			}
		}  
	
	}
	/**
	 * Sets append mode and advances the page, then starts the worker that matches the mode
	 * strings, checking pm before gz.
	 */
	public void loadMore(){
		 addFlag="add";
		 page++ ;
		 // Row position to return to. With 20 rows and 6 visible plus a footer, 20 - 6 + 1 = 15.
		 firstVisibleItem = adapter.getCount() ; // 得到第一个可见条目的位置  
         if (subjects_list.getFooterViewsCount() > 0) {  
        	 firstVisibleItem = firstVisibleItem - visibleItemCount + 1; // 将第一个可见条目, 改为最后一个条目的位置  
         }
         
         // A zero delay still queues the Runnable on the main thread, after the current scroll
         // callback returns.
         myHandler.postDelayed(new Runnable() {
	    	      @Override  
	    	      public void run() {  
	    	    	  showCustomDialog();
						  if(pm.equals("paiming")){
							  new Thread(new requestThread2()).start();
						  }else{
							  if(gz.equals("guanzhu")){
								  new Thread(new requestThread3()).start();                                       
							  }else{new Thread(new requestThread()).start();}                          
							  }
	    	        adapter.notifyDataSetChanged();  
	    	      }  
	    	    }, 0);  
	}
	public void search(View v) {
		
	    String search_str = etSearch.getText().toString();
	    // The trimmed text becomes the shared search filter read by requesthttp and requestThread.
	    CommonFields.searchText=search_str.trim();
	    if(search_str.trim().length()>=0){
			setpdText();
			showCustomDialog();
			resetIt();
			// A non-empty filter always makes requestThread send a request; an empty one may reuse
			// the cache.
			new Thread(new requestThread()).start();
	    }
	}
	private void setpdText(){
		String searchText = etSearch.getText().toString().trim();
		CommonFields.searchText =searchText;
	}
	/**
	 * Restarts from page 1 with an empty qb holder, so the search results replace the old rows.
	 */
	private void resetIt(){
		page=1;
		firstVisibleItem=0;
		data= new ItemM_Entity();
	}
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch the ListView.
	 */
	@SuppressLint("HandlerLeak")
	 Handler myHandler2 = new Handler() {
         public void handleMessage(Message msg) {   
              switch (msg.what) {
              case HOS2:
           	   cpd.dismiss();
              	initList2(subjects_list,addFlag);
                   break;
              }   
             super.handleMessage(msg);
         }
    };
	@SuppressLint("HandlerLeak")
	 Handler myHandler3 = new Handler() {
        public void handleMessage(Message msg) {   
             switch (msg.what) {
             case HOS3:
          	   cpd.dismiss();
          	   initList3(subjects_list,addFlag);
    	           break;  
	     }   
            super.handleMessage(msg);
        }
    };
  @SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
    public void handleMessage(Message msg) {   
         switch (msg.what) {
         case HOS:
      	   cpd.dismiss();
      	   initList(subjects_list,addFlag);
	           break;  
     }   
        super.handleMessage(msg);
    }
};
	
	/**
	 * Worker for the qb list. Networking here keeps the main thread free, and the result reaches
	 * the UI only through myHandler.
	 */
	class requestThread implements Runnable {
		@Override
		public void run() {
			// The cache is used only when no search text is set and CommonFields.areaItems_All
			// already holds at least one item.
			if(CommonFields.searchText.equals("")){
				if(CommonFields.areaItems_All.getItems().size()>0){
					hosItems = CommonFields.areaItems_All;
				}else{
					requesthttp();
				}
			}else{
				requesthttp();
			}
			 // The message is sent even when the request failed, so the dialog is always
			 // dismissed. The list is then built from whatever hosItems holds.
			 Message msg = new Message();   
	         msg.what = HOS;   
	         myHandler.sendMessage(msg);  
		}	
	}
class requestThread2 implements Runnable {
	@Override
	public void run() {
		// Reuses the cached pm list when it has items; otherwise fetches it, and requesthttp2
		// fills the cache.
		if(CommonFields.areaItems_paiming.getItems().size()>0){
			hosItems2 = CommonFields.areaItems_paiming;
		}else{
	    requesthttp2();
		}
	    Message msg = new Message();   
	    msg.what = HOS2;   
	    myHandler2.sendMessage(msg);  
	}	
}
class requestThread3 implements Runnable {
	@Override
	public void run() {
		// Reuses the cached gz list when it has items; otherwise requesthttp3 fetches it and
		// stores the result in CommonFields.areaItems_guanzhu.
		if(CommonFields.areaItems_guanzhu.getItems().size()>0){
			hosItems3 = CommonFields.areaItems_guanzhu;
		}else{
		requesthttp3();
		}
		Message msg = new Message();   
	    msg.what = HOS3;   
	    myHandler3.sendMessage(msg);  
	}	
}

}
