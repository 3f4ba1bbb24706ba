/*
 * Shows a news tab made of an auto-advancing ad banner above a paged news list, and keeps both
 * data sets and the list footer in static CommonFields so a rebuilt fragment reuses them instead
 * of fetching again. onStart builds each part from that cache, or starts a worker thread that
 * posts an XML request and then sends GET_AD or GET_NEWS to myHandler, whose main-thread callback
 * builds the views. Tapping the footer calls loadMore, which raises the shared page number and
 * runs the news fetch again; initList then merges the new items by news_id and rebuilds the list.
 * A separate ticker thread drives the banner through viewHandler and shares the what counter and
 * isContinue with the touch and page listeners.
 */
package com.jaltevex.jkzx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltevex.R;
import com.jaltevex.adapter.NewsAdapter;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Fragment2 extends Fragment
{
	private View fragmentView, footerView;
	private FragmentActivity activity;
	private ListView news_listview;
	private List<View> advPics;
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private TextView textView = null, tvListFooter;
	private ViewPager advPager = null;
	/**
	 * Page counter shared by the ticker thread, which sends and increments it, and onPageSelected,
	 * which sets it to the page shown; it is atomic because both threads write it.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Cleared while a finger is down or moving on the banner, so the ticker sends no page changes
	 * during a swipe.
	 */
	private boolean isContinue = true;
	private int advPicsNum, page = 1, page_rows = 10,
			visibleItemCount, tvListFooterHeight;
	private String request_result;
	private NewsAdapter adapter;
	private CustomProgressDialog cpd;

	/**
	 * Set to "add" by loadMore and passed to initList on the next GET_NEWS.
	 */
	private String addFlag = "";
	private int toggleFlag = 0, loadMoreToggleFlag = 1, firstLoadFlag = 1,
			visibleLastIndex = 0, firstVisibleItem = 0;

	private ItemM_Entity newsItems, adItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_jkzx_fragment2,
				container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		// Records in shared state which tab is now shown.
		CommonFields.tempStr = "DYZX";
		
		toggleFlag = CommonFields.dyzx_toggleFlag;
		// Runs before any fetch, so the flags reflect only whether news was already cached when
		// the tab opened.
		setNoWebJumpFlag();

		fragmentView = getView();
		activity = getActivity();
		
		// Must run before doInitNewsList, since setFooterStatus inside initList reads footerView
		// and tvListFooter.
		initFooterView();
		
		doInitViewPager();
		doInitNewsList();
	}
	
	/**
	 * Sets both jumpSelfOnNoWeb and isGloble to 1 when the cached news list has at least one item,
	 * otherwise both to 0; onDestroy clears jumpSelfOnNoWeb again.
	 */
	private void setNoWebJumpFlag()
	{
		if(CommonFields.dyzx_newsItems.getItems().size()> 0){
			CommonFields.jumpSelfOnNoWeb = 1;
			CommonFields.isGloble = 1;
		} else{
			CommonFields.jumpSelfOnNoWeb = 0;
			CommonFields.isGloble = 0;
		}
	}
	
	@Override
	public void onResume()
	{
		// onResume follows onStart, so this re-arms the footer for the next list build, not for
		// the one onStart has just done.
		loadMoreToggleFlag = 1;
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		CommonFields.jumpSelfOnNoWeb = 0;
		super.onDestroy();
	}
	
	/**
	 * Sizes the list to show every row at once: each row view is created and measured with an
	 * unspecified size, the heights are summed, and one divider height is added between each pair
	 * of rows. For 3 rows of 100 px with a 2 px divider the height becomes 300 + 2 × 2 = 304; with
	 * the divider set to null in initList the divider term is 0.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter != null){
			int totalHeight = 0;
			for(int i = 0; i < listAdapter.getCount(); i++){
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} else{
			return;
		}
	}

	private void doInitViewPager()
	{
		try{
			// With cached ads the pager is built now; otherwise the fetch thread ends in GET_AD,
			// which builds it on the main thread. Errors while building are dropped, leaving the
			// banner empty.
			if(CommonFields.ad_dyzx.getItems().size() > 0){
				initViewPager();
			} else{
				new Thread(new InitAd_thread()).start();
			}
		} catch(Exception e)
		{}
	}

	private void doInitNewsList()
	{
		// Same choice for news: cached items are shown at once, otherwise a cancelable progress
		// dialog covers the fetch and is dismissed by the GET_NEWS handler.
		if(CommonFields.dyzx_newsItems.getItems().size() > 0){
			initList("");
		} else{
			cpd = CustomProgressDialog.createDialog(activity);
			cpd.setCancelable(true);
			cpd.show();

			new Thread(new InitList_thread()).start();
		}
	}

	private void initList(String type)
	{
		try{
			// newsItems holds the last fetched page, or null after a timed-out load more; each
			// item is added only if its news_id is not yet in list_dyzx, so a page that overlaps
			// the cache adds no duplicates.
			if(newsItems != null){
				for(Item_Entity item : newsItems.getItems())
				{
					String news_id = item.getNews_id();
					if(CommonFields.list_dyzx.get(news_id) == null){
						CommonFields.list_dyzx.put(news_id, item);
						CommonFields.dyzx_newsItems.addItem(item);
					}
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}

		news_listview = (ListView) fragmentView.findViewById(R.id.news_listview);
		news_listview.setCacheColorHint(0);
		news_listview.setDivider(null);
		news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The position indexes the cached list directly; the footer was added as not
				// selectable, so taps on it do not reach here.
				String newsId = CommonFields.dyzx_newsItems.getItems().get(position).getNews_id();
				Intent intent = new Intent(activity, HealthNewsActivity.class);
				intent.putExtra("id", newsId);
				activity.startActivity(intent);
			}
		});// 绑定监听器

		adapter = new NewsAdapter(activity, CommonFields.dyzx_newsItems);

		// The footer is set before setAdapter, the order older Android versions need for a list
		// footer.
		setFooterStatus(news_listview);
		news_listview.setAdapter(adapter);
		// Scrolls near the start of the newest page: with 20 cached items and 10 rows per page the
		// selection is 20 - 10 + 2 = 12.
		news_listview.setSelection(CommonFields.dyzx_newsItems.getItems().size() - page_rows + 2);
		setListViewHeightBasedOnChildren(news_listview);
		adapter.notifyDataSetChanged();
	}

	private void initFooterView()
	{
		// One footer view is kept in CommonFields and reused by every new instance; the click
		// listener below is set again each time so that it calls this instance's loadMore.
		if(CommonFields.dyzx_footerView != null){
			footerView = CommonFields.dyzx_footerView;
		} else
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = inflater.inflate(R.layout.listfooter, null, false);

			CommonFields.dyzx_footerView = footerView;
		}

		footerView.setFocusable(true);
		footerView.setClickable(true);

		tvListFooter = (TextView) footerView.findViewById(R.id.automore);
		tvListFooter.setFocusable(true);
		tvListFooter.setClickable(true);

		tvListFooter.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loadMore();
			}
		});
	}
	
	private void setFooterStatus(ListView listView)
	{
		// Any attached footer is removed first so at most one is attached; once one has been
		// removed, firstLoadFlag stays 0 and the footer height is not read again.
		int footCount = listView.getFooterViewsCount();
		if(footCount > 0){
			listView.removeFooterView(footerView);
			
			firstLoadFlag = 0;
		}
		
		// The footer is shown only while the server has not reported the end ("1") and either this
		// fragment's toggle or the shared toggle is 1; both are then cleared, so a later rebuild
		// shows it again only after loadMore, onResume or the shared flag sets a toggle back to 1.
		if((!(CommonFields.dyzx_listEnd.equals("1"))
				&& loadMoreToggleFlag == 1)
			|| (!(CommonFields.dyzx_listEnd.equals("1"))
				&& CommonFields.dyzx_toggleFlag == 1)){
			tvListFooter.setText("点击加载更多");
			listView.addFooterView(footerView, null, false);
			if (firstLoadFlag == 1) {
				tvListFooterHeight = tvListFooter.getHeight() + 20;
			}
			loadMoreToggleFlag = 0;
			CommonFields.dyzx_toggleFlag = 0;
		}
	}

	public void loadMore()
	{
		// The flag, the footer toggle and the page number are set before the fetch starts, because
		// requesthttp_getNews reads dyzx_listPage on the worker thread.
		addFlag = "add";
		loadMoreToggleFlag = 1;
		CommonFields.dyzx_listPage ++;
		firstVisibleItem = adapter.getCount();
		if(news_listview.getFooterViewsCount() > 0){
			firstVisibleItem = firstVisibleItem - visibleItemCount + 1;
		}
		
		// 添加延迟加载提示
		myHandler.postDelayed(new Runnable()
		{
			// With a delay of 0 this runs on the main thread after the click has been handled,
			// showing the dialog and starting the same fetch thread as the first load.
			public void run()
			{
				cpd = CustomProgressDialog.createDialog(activity);
				cpd.show();
				new Thread(new InitList_thread()).start();
				adapter.notifyDataSetChanged();
			}
		}, 0);
	}

	private void initViewPager()
	{
		try{		
			// advPicsNum counts the ads, and only the first of the ten passes below adds to it.
			advPicsNum = 0;
			// 头部广告
			textView = (TextView) fragmentView.findViewById(R.id.textView_adTitle);
			advPager = (ViewPager) fragmentView.findViewById(R.id.adv_pager);
			final ViewGroup group = (ViewGroup) fragmentView.findViewById(R.id.viewGroup);
			
			group.removeAllViews();
			
			advPics = new ArrayList<View>();
			// Each ad's image is repeated ten times so the pager can run forward over many pages;
			// with 3 ads, advPics gets 30 pages and advPicsNum is 3.
			for(int i = 0; i < 10; i++){
				for(Item_Entity item : CommonFields.ad_dyzx.getItems()){
					ImageView img = new ImageView(activity);
					img.setImageBitmap(item.getBitmap());
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					
					if(i == 0){
						advPicsNum++;
					}
					advPics.add(img);
				}
			}

			// Title of the first ad, cut to its first 16 characters when its trimmed length is
			// over 16.
			String ad_title = CommonFields.ad_dyzx.getItems().get(0).getNews_title();
			if(ad_title.trim().length() > 16){
				ad_title = ad_title.substring(0, 16);
			}
			textView.setText(ad_title);

			
			// One dot per ad, not per page; dot 0 starts focused.
			imageViews = new ImageView[advPicsNum];
			for(int i = 0; i < advPicsNum; i++){
				imageView = new ImageView(activity);
				
				ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(20, 20);								
				imageView.setPadding(10, 10, 10, 10);// 设置间隔
				imageView.setLayoutParams(margin);
				imageViews[i] = imageView;
				// Invisible, so the dots keep their space but are not drawn.
				imageViews[i].setVisibility(View.INVISIBLE);
				
				if(i == 0){
					imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
				} else{
					imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
				}
				group.addView(imageViews[i]);
			}
			
			advPager.setAdapter(new AdvAdapter(advPics));
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			// Returns false so the pager still handles the swipe; the listener only pauses and
			// resumes the ticker.
			advPager.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						isContinue = true;
						break;
					}
					return false;
				}
			});

			// Ticker thread. Each pass sends the current index to viewHandler and then waits 7 s
			// in whatOption. The pager itself is only moved on the main thread through that
			// handler. It ends once the banner is rebuilt or the fragment is removed.
			final List<View> pics = advPics;
			new Thread(new Runnable()
			{
				public void run()
				{
					while(pics == advPics && isAdded()){
						if(isContinue){
							viewHandler.sendEmptyMessage(what.get());
							whatOption();
						}
					}
				}
			}).start();
		} catch(Exception e)
		{}
	}
	
	/**
	 * Moves the counter forward before the pause, so the next pass sends the following page unless
	 * onPageSelected has set the counter in the meantime; an interrupted sleep is ignored.
	 */
	private void whatOption()
	{
		what.incrementAndGet();
		try{
			Thread.sleep(7000);
		} catch(InterruptedException e)
		{}
	}
	
	/**
	 * Shows the views of advPics as pages; each page object is its own view, so isViewFromObject
	 * compares by identity.
	 */
	private final class AdvAdapter extends PagerAdapter
	{
		private List<View> views = null;

		public AdvAdapter(List<View> views)
		{
			this.views = views;
		}

		@Override
		public void destroyItem(View collection, int position, Object arg2)
		{
			((ViewPager) collection).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View arg0)
		{}

		@Override
		public int getCount()
		{
			return views.size();
		}

		@Override
		public Object instantiateItem(View collection, final int position)
		{
			// A click on a page opens the article of the ad it shows: page 7 with 3 ads maps to ad
			// 7 % 3 = 1.
			View imageview = views.get(position);
			imageview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try{
						int adIndex = position % imageViews.length;
						String newsId = CommonFields.ad_dyzx.getItems().get(adIndex).getNews_id();
						Intent intent = new Intent(activity, HealthNewsActivity.class);
						intent.putExtra("id", newsId);
						activity.startActivity(intent);
					} catch(Exception e)
					{}
				}
			});
			((ViewPager) collection).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{}

		@Override
		public Parcelable saveState()
		{
			// Returning null keeps no pager state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{}

	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			if (position == advPics.size()) {
				isContinue = false;// 让线程停下
			}
			// Maps the page to its ad to update the title and dots: with 3 ads, page 7 shows ad
			// 1's title and focuses dot 1, while every other dot is blurred.
			int adIndex = position % imageViews.length;
			
			String ad_title = CommonFields.ad_dyzx.getItems().get(adIndex).getNews_title();
			if (ad_title.trim().length() > 16) {
				ad_title = ad_title.substring(0, 16);
			}
			textView.setText(ad_title);
			// Resyncs the ticker counter to the shown page, so auto-advance continues from a page
			// the user swiped to.
			what.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[adIndex].setBackgroundResource(R.drawable.banner_dian_focus);

				if (adIndex != i) {
					imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}
	}

	/**
	 * Created with the main looper when the fragment is constructed, so the ticker thread's
	 * messages move the pager on the main thread.
	 */
	private final Handler viewHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.what is the ticker counter, and the modulo wraps it: with 30 pages, a counter of
			// 30 returns to page 0.
			advPager.setCurrentItem(msg.what % advPics.size());// 最后一页之后回到第一页
			super.handleMessage(msg);
		}
	};
	
	protected static final int GET_AD = 0, GET_NEWS = 1;
	/**
	 * Also bound to the main thread; GET_AD loads the ad bitmaps and then builds the banner, while
	 * GET_NEWS dismisses the dialog shown before the fetch and rebuilds the list.
	 */
	Handler myHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			switch(msg.what){
			case GET_AD:
				putAdPicToArray();
				initViewPager();
				break;
			case GET_NEWS:
				cpd.dismiss();
				initList(addFlag);
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Fetches each ad's image from its ad_pic path and stores it on the item, then publishes the
	 * whole set as ad_dyzx so later starts build the banner from cache.
	 */
	private void putAdPicToArray()
	{
		for(Item_Entity item : adItems.getItems()){
			String ad_path = item.getAd_pic();
			item.setBitmap(Android_Method.getBitmap(ad_path));
		}
		CommonFields.ad_dyzx = adItems;
	}

	/**
	 * Sends GET_AD after the request even when parsing failed.
	 */
	class InitAd_thread implements Runnable
	{
		@Override
		public void run()
		{
			requesthttp_getAd();
			Message message = new Message();
			message.what = GET_AD;
			myHandler.sendMessage(message);
		}
	}

	class InitList_thread implements Runnable
	{
		@Override
		public void run()
		{
			requesthttp_getNews();
			Message message = new Message();
			message.what = GET_NEWS;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * Asks for up to 100 ads of type 2 on page `page`, which no shown code changes from 1; parse
	 * errors are swallowed, leaving adItems as it was.
	 */
	@SuppressLint("HandlerLeak")
	public void requesthttp_getAd()
	{
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request>" + "<page>"
				+ page + "</page><page_rows>100</page_rows><type_id>"
				+ 2 + "</type_id><versionTag>" + 0 + "</versionTag></request>";
		String url_str = "http://crm.example/interface/Mobile_ad_search_Post.aspx";

		request_result = Android_Method.httpClientPost(activity, url_str, xml_str, "utf-8");
		try{
			adItems = ItemM_Entity.parseXML(Android_Method.getStringStream(request_result));
		} catch(Exception e)
		{}
	}

	/**
	 * Asks for page dyzx_listPage with page_rows items; on success newsItems holds that page, and
	 * dyzx_listEnd takes Android_Method.listEnd, which setFooterStatus compares with "1".
	 */
	@SuppressLint("HandlerLeak")
	public void requesthttp_getNews()
	{
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request>" + "<page>"
				+ CommonFields.dyzx_listPage + "</page><page_rows>" + page_rows
				+ "</page_rows><type_id>" + 2 + "</type_id><versionTag>"
				+ 0 + "</versionTag></request>";
		String url_str = "http://crm.example/interface/Mobile_news_search_Post.aspx";

		request_result = Android_Method.httpClientPost(activity, url_str, xml_str, "utf-8");
		if(request_result.equals("timeout") && CommonFields.dyzx_listPage > 1){
			// The page asked for by load more did not arrive: the page number goes back so that the
			// next load more asks for it again, and the list and its end stay as they were.
			CommonFields.dyzx_listPage --;
			newsItems = null;
			return;
		}
		try{
			newsItems = ItemM_Entity.parseXML(Android_Method.getStringStream(request_result));
			CommonFields.dyzx_listEnd = Android_Method.listEnd;
		} catch(Exception e)
		{}
	}
	
	/**
	 * Fills newsItems with ten placeholder items numbered 0 to 9, each with only a title and a tip
	 * set.
	 */
	private void fillData()
	{
		newsItems = ItemM_Entity.getItemM();
		for (int i = 0; i < 10; i++) {
			String title = "新闻" + i;
			String tip = "提示" + i;

			Item_Entity item = new Item_Entity();
			item.setNews_title(title);
			item.setNews_tip(tip);
			newsItems.addItem(item);
		}
	}
}
