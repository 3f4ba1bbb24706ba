/*
 * Shows a news screen with an auto-advancing banner of ad images above a paged news list. Both
 * parts are backed by static caches in CommonFields, so a returning fragment reuses loaded data
 * instead of fetching again. For each part, onStart either displays the cache at once or starts a
 * background thread that posts an XML request. That thread then sends GET_AD or GET_NEWS to
 * myHandler, which fills the views. A separate thread advances the banner by posting page indexes
 * to viewHandler every seven seconds while the pager is not being touched.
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

@SuppressLint("NewApi")
public class Fragment1 extends Fragment {
	private View fragmentView;//主View 
	private FragmentActivity activity;
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private TextView textView = null;
	private ViewPager advPager = null;
	/**
	 * Banner page index the next timer tick moves to; written by both the timer thread and the
	 * page listener.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private List<View> advPics;
	/**
	 * Cleared while a finger is down or moving on the pager, which pauses the timer's page
	 * changes.
	 */
	private boolean isContinue = true;
	/**
	 * Number of distinct ads; advPics holds ten copies of each, so the pager can keep scrolling
	 * forward.
	 */
	private int advPicsNum; 
	private ItemM_Entity adItems;
	private int page = 1;
	private int page_rows = 10;
	private String request_result;
	
	private ItemM_Entity newsItems;
	private NewsAdapter adapter;
	/**
	 * Set to "add" by loadMore and passed to initList as its type argument.
	 */
	private String addFlag = "";
	private int toggleFlag = 0;
	/**
	 * While 1, the next setFooterStatus may add the "load more" footer; it is reset to 0 once the
	 * footer is added.
	 */
	private int loadMoreToggleFlag = 1;
	private TextView tvListFooter;
	private View footerView;
	/**
	 * Recorded only while firstLoadFlag is still 1, that is, before the footer has ever been
	 * removed for a rebuild.
	 */
	private int tvListFooterHeight;
	private int visibleItemCount;
	private int visibleLastIndex = 0;
	private int firstVisibleItem = 0;
	private ImageView imageView_adJianbian;
	private int firstLoadFlag = 1;
	private ListView news_listview;
	private CustomProgressDialog cpd;
	protected static final int GET_AD = 0;
	protected static final int GET_NEWS = 1;

	/*
	 * Thread:
	 * 1、InitAd_thread
	 * 2、InitList_thread
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_jkzx_fragment1,
				container, false/*false为必须参数*/);
	}

	@Override
	public void onStart() {
		super.onStart();
		CommonFields.tempStr = "JKJJ";
		// Copies the shared flag, which survives this fragment instance, so returning from the
		// background keeps the earlier state.
		toggleFlag = CommonFields.jkjj_toggleFlag;//如果是挂入后台后再返回，保持原有标志
		setNoWebJumpFlag();

		fragmentView = getView();
		activity = getActivity();
		// The footer must exist before the list is built, because doInitNewsList can call initList
		// synchronously and setFooterStatus uses footerView and tvListFooter.
		initFooterView();
		doInitViewPager();
		doInitNewsList();
	}

	// 设置不是网站而应该跳转到各自的activity的标志
	private void setNoWebJumpFlag() {
		// The flags follow whether the shared news cache already holds items.
		if (CommonFields.jkjj_newsItems.getItems().size() > 0) {
			CommonFields.jumpSelfOnNoWeb = 1;
			CommonFields.isGloble = 1;
		} else {
			CommonFields.jumpSelfOnNoWeb = 0;
			CommonFields.isGloble = 0;
		}
	}

	@Override
	public void onResume() {
		// Lets the footer be re-added when the list is rebuilt after the fragment comes back to
		// the foreground.
		loadMoreToggleFlag = 1;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		CommonFields.jumpSelfOnNoWeb = 0;
		super.onDestroy();
	}

	//重置ListView高度，用于加载更多时
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// 复测高度
		int totalHeight = 0;
		// Each row is measured with a zero spec, which is MeasureSpec.UNSPECIFIED. When a footer
		// is attached, getAdapter returns the wrapping adapter, so the footer is counted too.
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds the dividers between rows, e.g. 3 rows of 100 px with a 2 px divider give 300 + 2 *
		// 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// 初始化焦点图
	private void doInitViewPager() {
		try {
			// Cached ads are shown at once; otherwise a thread fetches them and myHandler builds
			// the pager on GET_AD.
			if (CommonFields.ad_jkjj.getItems().size() > 0) {
				initViewPager();
			} else {
				new Thread(new InitAd_thread()).start();
			}
		} catch (Exception e) {
		}
	}

	// 初始化列表
	private void doInitNewsList() {
		if (CommonFields.jkjj_newsItems.getItems().size() > 0) {
			initList("");
		} else {
			// The dialog is created before the thread starts because the GET_NEWS handler
			// dismisses it.
			cpd = CustomProgressDialog.createDialog(activity);
			cpd.setCancelable(true);
			cpd.show();
			new Thread(new InitList_thread()).start();
		}
	}

	@SuppressWarnings("deprecation")
	private void initList(String type) {
		try {
			// newsItems stays null when the list comes straight from the cache or when a later
			// page timed out. New items are merged by news_id through list_jkjj, so a page fetched
			// twice adds no duplicates.
			if (newsItems != null) {
				for (Item_Entity item : newsItems.getItems()) {//去重优化
					String news_id = item.getNews_id();
					if (CommonFields.list_jkjj.get(news_id) == null) {
						CommonFields.list_jkjj.put(news_id, item);
						CommonFields.jkjj_newsItems.addItem(item);//保存
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		news_listview = (ListView) fragmentView.findViewById(R.id.news_listview);
		news_listview.setCacheColorHint(0);
		news_listview.setDivider(null);
		news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index the shared list directly because the adapter is built on the
				// same CommonFields.jkjj_newsItems.
				String newsId = CommonFields.jkjj_newsItems.getItems().get(position).getNews_id();
				Intent intent = new Intent(activity, HealthNewsActivity.class);
				intent.putExtra("id", newsId);
				activity.startActivity(intent);
			}
		});
		adapter = new NewsAdapter(activity, CommonFields.jkjj_newsItems);
		// Footer changes are made before setAdapter; older ListView versions require addFooterView
		// to come first.
		setFooterStatus(news_listview);

		news_listview.setAdapter(adapter);
		// Scrolls near the start of the page just appended, e.g. 20 items and page_rows 10 give
		// position 12.
		news_listview.setSelection(CommonFields.jkjj_newsItems.getItems().size() - page_rows + 2);//记住位置
		setListViewHeightBasedOnChildren(news_listview);
		adapter.notifyDataSetChanged();
	}

	private void initFooterView() {
		// The footer view is kept in CommonFields, so later fragment instances reuse one view.
		if (CommonFields.jkjj_footerView != null) {
			footerView = CommonFields.jkjj_footerView;
		} else {
		    footerView = ((LayoutInflater) activity
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listfooter, null, false);
		    CommonFields.jkjj_footerView = footerView;
		}
		footerView.setFocusable(true);
		footerView.setClickable(true);
		tvListFooter = (TextView) footerView.findViewById(R.id.automore);
		tvListFooter.setFocusable(true);
		tvListFooter.setClickable(true);
		tvListFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	private void setFooterStatus(ListView listView) {
		int footCount = listView.getFooterViewsCount();
		// An attached footer is removed first so it is added at most once. This also marks the
		// list as no longer on its first load.
		if (footCount > 0) {//有则删掉，新搞一遍
			listView.removeFooterView(footerView);
			firstLoadFlag = 0;
		}

		// The footer is shown only while the server has not reported the end ("1") and one of the
		// two toggles is 1. Both toggles are cleared afterward, so a rebuild without loadMore or
		// onResume leaves the footer off.
		if ((!CommonFields.jkjj_listEnd.equals("1") && loadMoreToggleFlag == 1) 
				|| (!CommonFields.jkjj_listEnd.equals("1") && CommonFields.jkjj_toggleFlag == 1)) {//还没到底且开启旗标为1则可以加
			tvListFooter.setText("点击加载更多");
			listView.addFooterView(footerView, null, false);
			if (firstLoadFlag == 1) {
				tvListFooterHeight = tvListFooter.getHeight() + 20;
			}

			loadMoreToggleFlag = 0;
			CommonFields.jkjj_toggleFlag = 0;
		}
	}

	//加载更多
	public void loadMore() {
		addFlag = "add";
		loadMoreToggleFlag = 1;
		// The page number has to be advanced before the request thread reads it in
		// requesthttp_getNews.
		CommonFields.jkjj_listPage++;//这步顺序不能错
		firstVisibleItem = adapter.getCount();
		if (news_listview.getFooterViewsCount() > 0) {//必须重置
			// With a footer present, the index is moved back by the visible row count minus one,
			// e.g. 20 items and 8 visible rows give 13.
			firstVisibleItem = firstVisibleItem - visibleItemCount + 1;
		}
		
		// A zero delay queues the work on the handler's thread after the current click finishes.
		myHandler.postDelayed(new Runnable() {
			public void run() {
				cpd = CustomProgressDialog.createDialog(activity);
				cpd.show();
				new Thread(new InitList_thread()).start();
				adapter.notifyDataSetChanged();
			}
		}, 0);
	}

	// 初始化焦点图
	@SuppressLint({ "NewApi" })
	private void initViewPager() {
		try {
			advPicsNum = 0;
			textView = (TextView) fragmentView.findViewById(R.id.textView_adTitle);
			advPager = (ViewPager) fragmentView.findViewById(R.id.adv_pager);
			ViewGroup group = (ViewGroup) fragmentView.findViewById(R.id.viewGroup);
			group.removeAllViews();// 清空
			advPics = new ArrayList<View>();
			// Ten rounds over the ads; only the first round counts them, e.g. 3 ads give
			// advPicsNum 3 and 30 pages.
			for (int i = 0; i < 10; i++) {
				for (Item_Entity item : CommonFields.ad_jkjj.getItems()) {
					ImageView img = new ImageView(activity); 
					img.setImageBitmap(item.getBitmap());
					img.getLayoutParams();
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					if (i == 0) advPicsNum ++;
					advPics.add(img);
				}
			}

			String ad_title = CommonFields.ad_jkjj.getItems().get(0).getNews_title();
			// Titles over 16 characters are cut to their first 16.
			ad_title = ad_title.trim().length() > 16 ? ad_title.substring(0, 16) : ad_title;
			textView.setText(ad_title);
			// One indicator dot per distinct ad; the first starts focused, and all are added
			// invisible.
			imageViews = new ImageView[advPicsNum];
			for (int j = 0; j < advPicsNum; j++) {
				imageView = new ImageView(activity);
				ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(20, 20);
				imageView.setPadding(10, 10, 10, 10);
				imageView.setLayoutParams(margin);
				imageViews[j] = imageView;
				imageViews[j].setVisibility(View.INVISIBLE);
				if (j == 0) {
					imageViews[j].setBackgroundResource(R.drawable.banner_dian_focus);
				} else {
					imageViews[j].setBackgroundResource(R.drawable.banner_dian_blur);
				}
				group.addView(imageViews[j]);
			}

			advPager.setAdapter(new AdvAdapter(advPics));
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			advPager.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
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
					// Returning false lets the pager still handle the swipe itself.
					return false;
				}
			});

			// The thread keeps this list reference and ends once initViewPager builds a new list
			// or the fragment is no longer added.
			final List<View> pics = advPics;// 焦点图重建或页面移除后，本线程结束
			new Thread(new Runnable() {
				public void run() {
					while (pics == advPics && isAdded()) {
						if (isContinue) {
							// Posts the current index to the main thread, then whatOption advances
							// it and sleeps.
							viewHandler.sendEmptyMessage(what.get());
							whatOption();
						}
					}
				}
			}).start();
		} catch (Exception e) {
			String msg = e.getMessage();
			System.out.println(msg);
		}
	}

	private void whatOption() {
		what.incrementAndGet();
		what.get();
		advPics.size();
		try {
			// Sets the seven-second interval between automatic page changes.
			Thread.sleep(7000);
		} catch (InterruptedException e) {
		}
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@SuppressLint("NewApi")
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int position) {
			if (position == advPics.size()) {//到尾
				isContinue = false;//停止
			}
			// Maps a page back to its ad, e.g. with 3 ads, page 7 is ad 1.
			int adIndex = position % imageViews.length;
			String ad_title = CommonFields.ad_jkjj.getItems().get(adIndex).getNews_title();
			ad_title = ad_title.trim().length() > 16 ? ad_title.substring(0, 16) : ad_title;
			textView.setText(ad_title);
			// Syncing the shared index lets the timer continue from a page the user swiped to.
			what.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {
				// Focuses the selected dot and blurs every other one.
				imageViews[adIndex].setBackgroundResource(R.drawable.banner_dian_focus);
				if (adIndex != i) {
					imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}
	}

	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@SuppressLint("NewApi")
		@Override
		public void destroyItem(View view, int position, Object arg2) {
			((ViewPager) view).removeView(views.get(position));
		}

		@SuppressLint("NewApi")
		@Override
		public void finishUpdate(View arg0) {
		}

		@SuppressLint("NewApi")
		@Override
		public int getCount() {
			return views.size();
		}

		// 点击图片跳转
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(View view, final int position) {
			View itemView = views.get(position);
			itemView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// Uses the same modulo mapping as the page listener, so each copy
							// opens its own ad.
							int adIndex = position % imageViews.length;
							String newsId = CommonFields.ad_jkjj.getItems().get(adIndex).getNews_id();
							Intent intent = new Intent(activity, HealthNewsActivity.class);
							intent.putExtra("id", newsId);
							activity.startActivity(intent);
						} catch (Exception e) {
						}
					}
				}
			);
			((ViewPager) view).addView(views.get(position),0);
			return views.get(position);
		}

		@SuppressLint("NewApi")
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("NewApi")
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@SuppressLint("NewApi")
		@Override
		public Parcelable saveState() {
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		public void startUpdate(View arg0) {
		}
	}

	private final Handler viewHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Wraps past the last copy back to the first, e.g. with 30 pages, index 30 goes to
			// page 0.
			advPager.setCurrentItem(msg.what % advPics.size());// 最后一页之后回到第一页
			super.handleMessage(msg);
		}
	};

	class InitAd_thread implements Runnable {
		@Override
		public void run() {
			// Runs the blocking request off the main thread. The result is handed over through the
			// adItems field and the GET_AD message.
			requesthttp_getAd();
			Message message = new Message();
			message.what = GET_AD;
			myHandler.sendMessage(message);
		}
	}	

	class InitList_thread implements Runnable {
		@Override
		public void run() {
			requesthttp_getNews();
			Message message = new Message();
			message.what = GET_NEWS;
			myHandler.sendMessage(message);
		}
	}	

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_AD:
				// Bitmaps are downloaded here, inside handleMessage, before the ad cache is
				// replaced and the pager rebuilt.
				putAdPicToArray();
				initViewPager();
				break;
			case GET_NEWS:
				// Each GET_NEWS follows a dialog created in doInitNewsList or loadMore.
				cpd.dismiss();
				initList(addFlag);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void putAdPicToArray() {
		String ad_path;
		for(Item_Entity item : adItems.getItems()) {
			ad_path = item.getAd_pic();
			item.setBitmap(Android_Method.getBitmap(ad_path));
		}
		CommonFields.ad_jkjj = adItems;
	}

	@SuppressLint("HandlerLeak")
	public void requesthttp_getAd() {
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request><page>" + page + "</page><page_rows>100</page_rows><type_id>1</type_id><versionTag>0</versionTag></request>";
		String url_str = "http://crm.health-portal.example/interface/Mobile_ad_search_Post.aspx";
		request_result = Android_Method.httpClientPost(activity, url_str, xml_str, "utf-8");
		try {
			adItems = ItemM_Entity.parseXML(Android_Method.getStringStream(request_result));
		} catch (Exception e) {
		}
	}	

	@SuppressLint("HandlerLeak")
	public void requesthttp_getNews() {
		String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<request><page>" + CommonFields.jkjj_listPage + "</page><page_rows>" + page_rows + "</page_rows><type_id>1</type_id><versionTag>0</versionTag></request>";
		String url_str = "http://crm.health-portal.example/interface/Mobile_news_search_Post.aspx";
		request_result = Android_Method.httpClientPost(activity, url_str, xml_str, "utf-8");
		// A timed-out later page moves the page number back and clears newsItems. The list and the
		// end flag stay as they were, and the next loadMore asks for the same page again.
		if (request_result.equals("timeout") && CommonFields.jkjj_listPage > 1) {//加载更多的这一页没有取到：页码退回，下次再取这一页，列表和是否到底不变
			CommonFields.jkjj_listPage--;
			newsItems = null;
			return;
		}
		try {
			newsItems = ItemM_Entity.parseXML(Android_Method.getStringStream(request_result));
			// The end flag is read from Android_Method after parsing and later checked by
			// setFooterStatus.
			CommonFields.jkjj_listEnd = Android_Method.listEnd;
		} catch (Exception e) {
		}
	}

	private void fillData() {
		String title;
		String tip;
		// Builds ten placeholder items with numbered titles and tips into newsItems.
		newsItems = ItemM_Entity.getItemM();
		for (int i=0; i<10; i++) {
			title = "新闻" + i;
			tip = "提示" + i;
			Item_Entity item = new Item_Entity();
			item.setNews_title(title);
			item.setNews_tip(tip);
			newsItems.addItem(item);
		}
	}
}
