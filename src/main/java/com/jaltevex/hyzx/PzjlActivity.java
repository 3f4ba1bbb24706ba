/*
 * Lists a member's accompaniment records with scroll-to-load paging. requestThread posts the phone
 * number, page and page_rows, parses the reply into loadedItems and messages myHandler. The
 * handler dismisses the progress dialog and rebuilds the list: with a new data container when
 * addFlag is empty, otherwise appending to the existing one. A footer is shown unless
 * Android_Method.listEnd is "1". When scrolling stops on the last row with the footer present,
 * loadMore increments page and starts another request.
 */
package com.jaltevex.hyzx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.PzjlAdapter1;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.Pzjl_ItemM_Entity;
import com.jaltevex.entity.Pzjl_Item_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

public class PzjlActivity extends Activity implements AbsListView.OnScrollListener{
	private String phone_number; //手机号码
	protected static final int CHECK = 0;
	private PzjlAdapter1 pzjlAdapter; //数据适配器
	private ListView listView; //显示列表
	private Pzjl_ItemM_Entity data; //存放数据
	private String request_result;
	/**
	 * Empty on the first load, which makes initList start a new container; loadMore sets "add" so
	 * later pages append.
	 */
	private String addFlag = "";
	private int page = 1;    //第几个页面
	private int page_rows = 10000;
	private TextView tvListFooter;  //显示加载更多提示的textView
	private Pzjl_ItemM_Entity loadedItems; //请求到的数据
	private View footerView;//起始是一个空的视图,追加到整个页面后面
	/**
	 * Stays 1 until the first loadMore, so the footer height is measured only during the first
	 * load.
	 */
	private int firstLoadFlag = 1;//首次加载标志
	private int tvListFooterHeight;//textView高度
	private int visibleItemCount;
	private int firstVisibleItem = 0;
	/**
	 * While 0, stopping at the end only enlarges the footer. Once setFooterStatus or that first
	 * stop sets it to 1, the next stop at the end triggers loading.
	 */
	private int loadMoreToggleFlag = 0;//切换显示文字
	private int visibleLastIndex = 0;
	private CustomProgressDialog cpd;
	
	Handler myHandler = new Handler(){   //请求数据的handler，此处用将要看到最后一页使自动加载
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
			case CHECK:
			    // cpd is replaced by each showCustomDialog call, so this dismisses the most
			    // recently shown dialog.
			    cpd.dismiss();
				initList(listView,addFlag);
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFields.activity = this; //用于退出
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pzjl);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title2);
		
		TextView tView = (TextView)findViewById(R.id.textView1);
		tView.setText("陪诊记录");
		
		phone_number = getIntent().getStringExtra("phone_number");
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_pzjl);
		Android_Method.AutoBackground(this,layout,R.drawable.bkcolor,R.drawable.bkcolor);
		listView = (ListView)findViewById(R.id.pzjl_listView);
		// A transparent cache color hint lets the background drawable show while the list scrolls.
		listView.setCacheColorHint(0);
		initFooterView();           //加载更多所需，开始时隐藏的footerview
		listView.setOnScrollListener(this); 
		
		showCustomDialog();
		// The first request asks for page 1 with addFlag empty.
		new Thread(new requestThread()).start();

		// add Activity 到容器中 用于退出
		ExitAppliation.getInstance().addActivity(this);
	}
	private void initFooterView() {
		//加载更多以下的view
		LayoutInflater inflater = (LayoutInflater)getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and kept in a field, so setFooterStatus can remove and re-add
		// the same view on every rebuild.
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		footerView.setFocusable(false); 
        footerView.setClickable(false); 
        tvListFooter = (TextView)footerView.findViewById(R.id.automore);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pzjl, menu);
		return true;
	}
	private void showCustomDialog() {
		cpd = CustomProgressDialog.createDialog(this);
		cpd.show();
	}
	public void title_back(View v){
		Android_Method.backToActivity(this,MemberCenterActivity.class);   //返回时跳转到会员中心
		finish();
	}
	
    public void requesthttp()   //请求服务器数据方法
    {
    	 String xml_str = "";
    	 xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+"<request>"
					+"<mobile>"+phone_number+"</mobile>"+"<page>"+page+"</page>"+
					"<page_rows>"+page_rows+"</page_rows>"+"</request>" ;
    	 String url_str = "http://member.example/interface/Mobile_Member_Accompanylist.aspx";
		 request_result=Android_Method.httpClientPost(this, url_str, xml_str,"utf-8");
		try {
			//解析XML
			loadedItems=Pzjl_ItemM_Entity.parseXML(Android_Method.getStringStream(request_result));
		
		} 
		catch (Exception e) {
		}
	} 
	
	/**
	 * Builds a new adapter over the shared data on every response, then restores the scroll
	 * position from firstVisibleItem, which loadMore sets before requesting the next page.
	 */
	protected void initList(ListView list,String flag) { //初始化列表方法，更新设置适配器
		if(flag.equals(""))
		{  
			data = new Pzjl_ItemM_Entity();
		}
		appendLoadedItems(data);
		pzjlAdapter = new PzjlAdapter1(this.getApplicationContext(), data);
		setFooterStatus(list);
		list.setAdapter(pzjlAdapter);  //这里用Adapter适配器管理数据
		//滚动加载需要
		list.setSelection(firstVisibleItem);
	}
	/**
	 * Copies each loaded item into the target container. A null loadedItems adds nothing, and an
	 * exception stops appending with no message.
	 */
	private void appendLoadedItems(Pzjl_ItemM_Entity data) {
		if(loadedItems != null)
		{
			try{
			for (Pzjl_Item_Entity item : loadedItems.getItems()) { //保存请求到的item的数据
				data.getItems().add(item);
			}
			}
			catch(Exception e)
			{}
		}
	}
	/**
	 * The footer is removed first so it is never attached twice, then re-added only while listEnd
	 * is not "1". Its height plus 20 is measured only on the first load.
	 */
	private void setFooterStatus(ListView list)  //控制是否有footerview 设置
	{
		int footCount = list.getFooterViewsCount();
		if(footCount>0)
			list.removeFooterView(footerView);
		if(!Android_Method.listEnd.equals("1"))
		{
			tvListFooter.setText("向上滑动加载更多");
			list.addFooterView(footerView);
			
			if(firstLoadFlag == 1)
			{
				tvListFooterHeight = tvListFooter.getHeight()+20;
			}
			loadMoreToggleFlag = 1;
		}
	}
	
	@Override 
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, with firstVisibleItem 5 and 8 rows visible, the last visible index is 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// With a footer, the footer counts as one extra row: 10 items give a lastIndex of 10
		// instead of 9.
		int itemsLastIndex = pzjlAdapter.getCount()-1;
		int lastIndex;
		int noFooter;
		if(listView.getFooterViewsCount()>0)
		{
			lastIndex = itemsLastIndex+1;
			noFooter = 0;
		}
		else
		{
			lastIndex = itemsLastIndex;
			noFooter = 1;
		}
		//最后一页时提示
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			// With no footer past the first page, stopping at the end means no further records are
			// expected, so a notice is toasted instead.
			if(noFooter == 1 && page>1)
				Toast.makeText(PzjlActivity.this, "已到最后一条记录！", Toast.LENGTH_SHORT).show();
			//先向上滑 显示“请稍后加载更多”，停止滑动时，显示“加载更多中...”
			else if(loadMoreToggleFlag != 0) //loadMoreToggleFlag初始值为0
			{
				Log.i("LOADMORE", "loading...");
				tvListFooter.setText("加载更多中...");
				tvListFooter.setHeight(tvListFooterHeight+15);
				loadMore();
				firstLoadFlag = 0;
			}
			
			else
			{
				loadMoreToggleFlag = 1;
				tvListFooter.setHeight(150);
			}
			}
	}
	//显示更多
	public void loadMore() {  
		addFlag = "add";
		page++;
		// Sets the row to reselect after the rebuild. With a footer it is count − visible + 1; for
		// example, 20 items with 8 visible gives 13.
		firstVisibleItem = pzjlAdapter.getCount();
		if(listView.getFooterViewsCount()>0)
			{
				firstVisibleItem = firstVisibleItem-visibleItemCount +1;
			}
		// A zero delay still runs this on a later turn of the main thread's loop, after the
		// current scroll callback returns.
		myHandler.postDelayed(new Runnable() {
			public void run() {
				showCustomDialog();
				new Thread(new requestThread()).start();
				pzjlAdapter.notifyDataSetChanged();
			}
		}, 0);
		 
	}
	class requestThread implements Runnable {
		@Override
		public void run() {
			requesthttp();	
			Message message = new Message();
			message.what = CHECK;
			myHandler.sendMessage(message);		
		}
	}    
}
