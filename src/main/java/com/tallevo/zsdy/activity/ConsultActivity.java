/*
 * Lists consultation departments fetched from a server page by page, and loads the next page when
 * the user stops scrolling at the bottom. requestThread posts an XML request carrying page and
 * page_rows, parses the reply into deptItems and sends LISTDEPT to myHandler. On the main thread,
 * the handler dismisses the progress dialog, clears loadingFlag and rebuilds the adapter through
 * initListView. parseXML sets Android_Method.listEnd, which decides whether the footer is shown.
 * The footer in turn decides whether onScrollStateChanged calls loadMore, which increments page
 * and starts the thread again.
 */
package com.tallevo.zsdy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.util.Android_Method;
import com.tallevo.zsdy.activity.base.BaseActivity;
import com.tallevo.zsdy.activity.consult_item.SubjectsActivity;
import com.tallevo.zsdy.adapter.ConsultAdapter;
import com.tallevo.zsdy.entity.DeptItem;
import com.tallevo.zsdy.entity.DeptItemMap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ConsultActivity extends BaseActivity implements AbsListView.OnScrollListener{
	//定义就医咨询请求变量
	ListView list_consult;
	/**
	 * 1-based page number sent to the server; loadMore increments it before each further request.
	 */
	private int page = 1;
	private int page_rows = 20;
	/**
	 * Empty on the first load, so initListView starts a fresh data list; loadMore sets it to "add"
	 * so later pages append to that list.
	 */
	private String addFlag = "";
	/**
	 * Index of the last visible row, footer included, as computed in onScroll.
	 */
	private int visibleLastIndex = 0;   
	private int visibleItemCount;
	private DeptItemMap deptItems;
	protected static final int LISTDEPT = 0;
	private String request_result;
	private ProgressDialog pd;
	/**
	 * Row that initListView scrolls back to after replacing the adapter; loadMore sets it.
	 */
	private int firstVisibleItem=0;
    /**
     * 0 means the next stop at the bottom only enlarges the footer; 1 means the next stop at the
     * bottom loads a page.
     */
    private int loadMoreToggleFlag=0;
    /**
     * Stays 1 until the first loadMore; while it is 1, setFooterStatus re-measures the footer
     * height.
     */
    private int firstLoadFlag=1;
    /** 1 while a next page is being fetched; a stop at the bottom meanwhile starts nothing. */
    private int loadingFlag=0;
    private TextView tvListFooter;
    Handler myHandler;
    private View footerView;
    /**
     * Measured footer text height plus 20 px; while loading, another 15 px is added.
     */
    private int tvListFooterHeight;
	ConsultAdapter consultAdapter;
	Intent intent;
	private List<String> data=null;
	String[] consult_string=null;
	int[] consult_image=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		CommonFields.activity=this;
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_consult);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
        LinearLayout layout=(LinearLayout)findViewById( R.id.linnerListwp1 );
        TextView title1 = (TextView)findViewById( R.id.textView1 );
        title1.setText("就医咨询");
        list_consult=(ListView)findViewById( R.id.list_consult );
        list_consult.setCacheColorHint(0);
        list_consult.setDivider(null);
        initFooterView();
        list_consult.setOnScrollListener(this);
        pd=ProgressDialog.show(this, 
				"科室读取", 
				"数据读取中,请稍候....");
		pd.setCancelable(true);
		OnClick();
		// Created on the main thread, so handleMessage runs there and may touch views. It is
		// assigned before requestThread starts, which run() needs because it calls
		// myHandler.sendMessage.
		myHandler=new Handler(){
	        public void handleMessage(Message msg){
	        	switch(msg.what){
	        	   case LISTDEPT:
	        		   pd.dismiss();
	        		   loadingFlag=0;
 	        		   initListView(list_consult,addFlag);
	        		   break;
	        	   default:break;
	        	}
	         super.handleMessage(msg);
	        }
	    };
		new Thread(new requestThread()).start();
		ExitAppliation.getInstance().addActivity(this);
	}
	/**
	 * The footer is inflated without a parent so it can be added to and removed from the list as a
	 * footer. It is made non-focusable and non-clickable.
	 */
	private void initFooterView() {
	    LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    footerView = mInflater.inflate(R.layout.listfooter, null, false);
	    footerView.setFocusable(false);
	    footerView.setClickable(false);
	    tvListFooter = (TextView)footerView.findViewById(R.id.automore);
	  }
	    /**
	     * Runs on requestThread, off the main thread. With page 2 the body holds
	     * <page>2</page><page_rows>20</page_rows>. If the parse step throws, deptItems keeps the
	     * value from the previous request.
	     */
	    public void requesthttp(){//访问网络数据 
		    String xml_str="<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
		    		"<request>" +
		    		"<page>"+ page +"</page>" +
		    		"<page_rows>"+ page_rows +"</page_rows>" +
		    		"</request>"; 
		    String url_str="http://member.example/interface/Mobile_dept_Post.aspx";
		    request_result=Android_Method.httpClientPost(this, url_str, xml_str, "utf-8");
		    try {
				deptItems=parseXML(Android_Method.getStringStream(request_result));
			} catch (Exception e) {
				
			}
	 }
	    class requestThread implements Runnable{
	    	public void run(){
	    		requesthttp();
	    		// Sent once requesthttp returns, whether or not data arrived, so the dialog is
	    		// dismissed and the list rebuilt either way.
	    		Message msg = new Message();
	        	msg.what = LISTDEPT;
	        	myHandler.sendMessage(msg);
	    	}
	    }
	/**
	 * Called by the handler for each reply. With addFlag empty it starts a new data list;
	 * otherwise the new page's names are appended to the existing list. A new adapter is built
	 * over the whole array each time, so the scroll position has to be restored afterwards.
	 */
	protected void initListView(final ListView listView, String addFlag) {
		if(addFlag.equals("")){
 		    data=new ArrayList<String>();
 	    }
 	    // When deptItems is null, consult_string and consult_image keep their previous values.
 	    initList(data);
 	    consultAdapter=new ConsultAdapter(getApplicationContext(), consult_string, consult_image);
         // Runs after initList, by which time parseXML has already updated listEnd for this reply.
         setFooterStatus(listView); //设置页脚状态
         listView.setAdapter(consultAdapter);
 	    // 需要在setAdapter后将position定到原来的位置上
 	    listView.setSelection(firstVisibleItem);
 	    Android_Method.closePopupKeyBoard( ConsultActivity.this );
}
/**
 * Removes any existing footer, then adds it back only when listEnd is not "1". A missing footer is
 * what onScrollStateChanged treats as the last page. Adding the footer back resets
 * loadMoreToggleFlag, so the next page again needs two stops at the bottom.
 */
private void setFooterStatus(ListView listView)
{
    int footCount = listView.getFooterViewsCount();
    // 判断listView是否已经增加页脚
    if (footCount > 0) {
    	listView.removeFooterView(footerView);
    }
    // 依据listEnd判断是否是最后一页
    if (!Android_Method.listEnd.equals("1")) {
     tvListFooter.setText("向上滑动加载更多");
     listView.addFooterView(footerView);
     if(firstLoadFlag==1){
    	 // Measuring with 0 for both specs (unspecified) gives the text's natural height before
    	 // layout.
    	 tvListFooter.measure(0, 0);
    	 tvListFooterHeight=tvListFooter.getMeasuredHeight()+20;
     }
     loadMoreToggleFlag=0;
    }
 }
	/**
	 * Appends each parsed name to data, then rebuilds consult_string from the whole list and gives
	 * every row the right-arrow drawable, so both arrays keep the same length. For example, 20
	 * names on page 1 and 5 on page 2 give 25 entries.
	 */
	protected void initList(List<String> data) {
		if(deptItems!=null)
	 	{
	 		ArrayList<DeptItem> list = deptItems.getDeptItems();
	 		for (DeptItem deptItem : list) {
	 			data.add( deptItem.getDept_name());
	 		}
	 		consult_string=data.toArray(new String[data.size()]);
	 		consult_image=new int[data.size()];
	 		for(int i=0;i<data.size();i++){
	 			consult_image[i]=R.drawable.rightarrow;
	 		}
	 	}
	}
	/**
	 * Pull-parses the reply. Each <stu> start tag creates a DeptItem, a <dep_name> sets its name,
	 * and the matching </stu> adds it to the map. The text of an <end> element goes to
	 * Android_Method.listEnd. An exception stops parsing, and the items collected so far are
	 * returned.
	 */
	private DeptItemMap parseXML(InputStream stringStream)
	{
		DeptItemMap deptItems = new DeptItemMap();
		DeptItem deptItem = null;
		int etype = 0;
		try 
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stringStream, "UTF-8");
			etype = parser.getEventType();
			while(etype!= XmlPullParser.END_DOCUMENT)
			{
				switch(etype)
				{
				case XmlPullParser.START_TAG:
					String current_tag = parser.getName();
					if(current_tag.equals("stu"))
					{
						deptItem = new DeptItem();
					}
					if(current_tag.equals("dep_name"))
					{
						deptItem.setDept_name( parser.nextText());
					}
					if(current_tag.equals("end"))
					{
						Android_Method.listEnd=parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:	
					String end_tag = parser.getName();
					if(end_tag.equals("stu"))
					{
						deptItems.addItem(deptItem);
					}
					break;
				}
				// nextText() above leaves the parser on that element's end tag, so next() moves
				// past it.
				etype = parser.next();
			}
		}
		catch (Exception e) 
		{
			
		}
		
		return deptItems;
	}
	
	/**
	 * The tapped row's position is passed to SubjectsActivity as the "select" extra.
	 */
	public void OnClick(){
		list_consult.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				intent=new Intent( ConsultActivity.this,SubjectsActivity.class );
				intent.putExtra( "select",position );
				startActivity( intent );
			}
		});
	}
	/**
	 * Public, returns void and takes a single View, the form Android requires for a handler named
	 * in a layout's onClick attribute; it closes the screen.
	 */
	public void title_back(View v){  
	    finish();  
	} 
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// For example, first visible row 15 with 6 rows visible gives visibleLastIndex 20.
		this.visibleItemCount = visibleItemCount;  
        visibleLastIndex = firstVisibleItem + visibleItemCount-1;  		
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With a footer, the bottom index counts the footer as one more row. With 20 items it is
		// 20 with a footer and 19 without one.
		int itemsLastIndex = consultAdapter.getCount()-1; 
        int lastIndex = itemsLastIndex;  
        int noFooter = 1;  
        if (list_consult.getFooterViewsCount() > 0) {  
        	noFooter = 0;  
        	lastIndex = itemsLastIndex + 1;  
        }  
        // A load starts only when scrolling has stopped, the bottom row is visible and no page is
        // already being fetched.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
                && visibleLastIndex == lastIndex && loadingFlag==0) {  
          // No footer means the server marked the last page, so nothing more loads. page>1 limits
          // the toast to lists that have loaded more than one page.
          if(noFooter == 1){ 
              if(page>1) Toast.makeText(this, "已到最后一条记录！", Toast.LENGTH_SHORT).show();
          }else if(loadMoreToggleFlag!=0){
	          Log.i("LOADMORE", "loading...");                
	          tvListFooter.setText("加载更多中...");
	          tvListFooter.setHeight(tvListFooterHeight+15);
	          loadMore();
	          // After the first load, the footer height is no longer re-measured.
	          firstLoadFlag=0;
          }else{
        	  // 第一次停在底部只拉高页脚，再次停在底部才加载
        	  loadMoreToggleFlag=1;
        	  // The footer grows to 150 px, and loadMoreToggleFlag now lets the next stop at the
        	  // bottom load a page.
        	  tvListFooter.setHeight(150);
          }
        } 
	}
	/**
	 * Marks the next reply as an append, blocks further loads through loadingFlag and moves to the
	 * next page. firstVisibleItem keeps the old bottom rows in view after the rebuild. With 20
	 * items, 6 visible rows and a footer it becomes 20-6+1 = 15.
	 */
	public void loadMore(){     
		addFlag="add";
		loadingFlag=1;
        page = page + 1;
        firstVisibleItem=consultAdapter.getCount();
        if(list_consult.getFooterViewsCount()>0){
			firstVisibleItem=firstVisibleItem-visibleItemCount+1;
		}
        // Posted to myHandler with zero delay, so the dialog is shown on the main thread after the
        // current scroll callback returns.
        myHandler.postDelayed(new Runnable(){
         public void run(){
        	pd=ProgressDialog.show(ConsultActivity.this, 
     				"科室读取", 
     				"数据读取中,请稍候....");
     		pd.setCancelable(true);
            new Thread(new requestThread()).start();
        	consultAdapter.notifyDataSetChanged();
        	}
       },0);
    }
}
