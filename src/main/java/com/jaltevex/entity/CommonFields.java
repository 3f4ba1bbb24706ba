/*
 * Holds app-wide state as public static fields shared by every screen: the signed-in member, the
 * chosen hospital, department and doctor, cached lists and bitmaps, paging state for the two news
 * lists, network-error counters, and share content. There are no methods. Values last as long as
 * the process, and any class can read or overwrite them.
 */
package com.jaltevex.entity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局共用数据：当前会员、所选医院科室、列表缓存、分享内容等。
 */
public class CommonFields {

	/** 当前页面，网络错误时关闭。 */
	public static Activity activity;

	/** 会员类型："1"游客，"2"/"3"会员。 */
	public static String member_type = "1";
	/**
	 * Starts as "", unlike member_mobile, which stays null until login.
	 */
	public static String member_mobileID = "";
	/** 登录手机号，未登录为null。 */
	public static String member_mobile;
	public static String member_pwd;
	/** 注册验证码。 */
	public static String code;

	public static String hos_id = "";
	public static String hos_name;
	public static String hos_url;
	/**
	 * doc_id through dep_name start as null, while hos_id above starts as "".
	 */
	public static String doc_id;
	public static String doc_name;
	public static String area_name;
	public static String dep_id;
	public static String dep_name;

	public static String ask_id;
	public static String create_id;
	public static int showLast;
	/** 1为从推送通知进入。 */
	public static int notificationJump;
	public static String currentActivity = "";

	public static String searchText = "";
	public static String searchType;
	/** 上次获取验证码的时间。 */
	public static String preTime = "";

	/** 计步服务是否运行，及当前步数。 */
	public static boolean mIsRunning;
	public static int mStepValue;

	/**
	 * NoWebActivity.onDestroy sets both noWeb and jumpNoWebNum back to 0.
	 */
	public static int noWeb;
	public static int jumpNoWebNum;
	/** 1为页面自己处理断网，0为跳到断网页面。 */
	public static int jumpSelfOnNoWeb;

	/** 禁用词。 */
	public static String blackWords = "";
	public static ArrayList<String> blackWordsArrayList = new ArrayList<String>();
	public static int gotBlackWords;

	/** 列表图片缓存。 */
	public static HashMap<Object, Bitmap> theHashMap = new HashMap<Object, Bitmap>();
	public static HashMap<String, Bitmap> theHashMapyouhui_pic = new HashMap<String, Bitmap>();
	public static ArrayList<HashMap<String, Object>> al_jyzx_depart_grid =
			new ArrayList<HashMap<String, Object>>();

	/** 列表缓存。 */
	public static ItemM_Entity areaItems_All = new ItemM_Entity();
	public static ItemM_Entity areaItems_dept1 = new ItemM_Entity();
	public static ItemM_Entity areaItems_guanzhu = new ItemM_Entity();
	public static ItemM_Entity areaItems_paiming = new ItemM_Entity();
	public static ItemM_Entity areaItems_hos = new ItemM_Entity();
	public static ItemM_Entity bindCardNum_All = new ItemM_Entity();
	public static ItemM_Entity area_youhui = new ItemM_Entity();
	/**
	 * Each map cache holds one ItemM_Entity per string key. The single-list caches above start as
	 * empty lists rather than null, so callers can read their items before any load.
	 */
	public static HashMap<String, ItemM_Entity> areaItems_deptMap = new HashMap<String, ItemM_Entity>();
	public static HashMap<String, ItemM_Entity> areaItems_docMap = new HashMap<String, ItemM_Entity>();
	public static HashMap<String, ItemM_Entity> areaItems_hosMap = new HashMap<String, ItemM_Entity>();
	public static HashMap<String, ItemM_Entity> areaItems_youhuiMap =
			new HashMap<String, ItemM_Entity>();
	public static HashMap<String, String> biaoshi_map = new HashMap<String, String>();

	/** 健康资讯（jkjj）与导医资讯（dyzx）列表。 */
	public static ItemM_Entity ad_jkjj = new ItemM_Entity();
	public static ItemM_Entity ad_dyzx = new ItemM_Entity();
	public static ItemM_Entity jkjj_newsItems = new ItemM_Entity();
	public static ItemM_Entity dyzx_newsItems = new ItemM_Entity();
	public static HashMap<String, Item_Entity> list_jkjj = new HashMap<String, Item_Entity>();
	public static HashMap<String, Item_Entity> list_dyzx = new HashMap<String, Item_Entity>();
	/**
	 * The listEnd values start as "" and the listPage values start at 1. ItemM_Entity.parseXML
	 * writes a list's end marker to Android_Method.listEnd, not to these fields.
	 */
	public static String jkjj_listEnd = "";
	public static String dyzx_listEnd = "";
	public static int jkjj_listPage = 1;
	public static int dyzx_listPage = 1;
	public static int jkjj_toggleFlag;
	public static int dyzx_toggleFlag;
	public static View jkjj_footerView;
	public static View dyzx_footerView;
	public static int isGloble;
	/** 打开资讯的列表（"JKJJ"/"DYZX"）或预约类型。 */
	public static String tempStr = "";

	/** 评论者IP及所在地区。 */
	public static String ip = "";
	public static String ip_area = "";

	/** 分享内容。 */
	public static String shareUrl;
	public static String shareTitle;
	public static String shareStr;
	public static String sharePicUrl;
	public static Bitmap shareBitmap;
}
