/*
 * Lists area names from an XML search request and opens HospitalActivity for the tapped area.
 * Fetches run on a worker thread: requestThread calls requesthttp, which stores the parsed page in
 * areaItems and then sends LISTAREA to myHandler. The handler dismisses the dialog and calls
 * initList on the UI thread. initList turns each parsed item into a map row for a SimpleAdapter,
 * replacing or appending according to addFlag. An idle stop at the list's end goes through a
 * two-step arm-then-load cycle before loadMore requests the next page.
 */
package com.jaltevex.mfyh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressWarnings("deprecation")
public class AreaActivity extends Activity implements AbsListView.OnScrollListener {
    /**
     * Message code that requestThread sends when a fetch ends; myHandler acts only on this code.
     */
    protected static final int LISTAREA = 0;
    private CustomProgressDialog cpd;
    private ProgressDialog pd;

    /**
     * Rows backing the SimpleAdapter, each a map with keys "number" and "area_name"; areaItems
     * holds only the latest parsed page.
     */
    private List<HashMap<String, Object>> data;
    private ItemM_Entity areaItems;

    private SimpleAdapter adapter;
    private ListView listView;

    private int page = 1;

    private TextView tvAreaName;

    private String request_result;

    /**
     * An empty value makes the next result replace the rows; "add", set by loadMore, makes it
     * append.
     */
    private String addFlag = "";
    private View footerView;

    private TextView tvListFooter;
    private int tvListFooterHeight;

    private int visibleItemCount;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFields.activity = this;
        // The custom title must be requested before setContentView, because Android rejects window
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_mfyh_area);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title2);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mfyhAreaRoot);
        TextView tView = (TextView) findViewById(R.id.textView1);
        tView.setText("\u514d\u8d39\u7ea6\u53f7-\u5730\u533a");
        Android_Method.AutoBackground(AreaActivity.this, layout,
                R.drawable.bkcolor, R.drawable.bkcolor);
        listView = (ListView) findViewById(R.id.mfyh_area_listView);
        listView.setDivider(null);
        initFooterView();
        listView.setOnScrollListener(this);

        // The dialog is shown before the thread starts, so myHandler has a dialog to dismiss.
        cpd = CustomProgressDialog.createDialog(AreaActivity.this);
        cpd.show();
        new Thread(new requestThread()).start();
        ExitAppliation.getInstance().addActivity(this);

    }

    private void initFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listfooter, null, false);
        footerView.setFocusable(false);
        footerView.setClickable(false);
        tvListFooter = (TextView) footerView.findViewById(R.id.automore);

    }

    /**
     * Runs on the worker thread and blocks on the POST. The request names the search type, the
     * HTML-escaped search text, the area name and the page; hosid and depid are sent empty.
     */
    @SuppressLint("HandlerLeak")
    public void requesthttp() {
        String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request>"
                + "<searchtype>" + "area"
                + "</searchtype>" + "<searchtext>"
                + TextUtils.htmlEncode(String.valueOf(CommonFields.searchText)) + "</searchtext>" + "<areaname>"
                + TextUtils.htmlEncode(String.valueOf(CommonFields.area_name)) + "</areaname>" + "<hosid>"
                + "</hosid>" + "<tag>" + "0" + "</tag>" + "<depid>" + "</depid>"
                + "<page>" + page + "</page></request>";
        String url_str = "http://api.example/interface/mobile_mfyh_post.aspx";
        request_result = Android_Method.httpClientPost(AreaActivity.this,
                url_str, xml_str, "utf-8");

        // Any exception in conversion or parsing is swallowed, leaving areaItems unchanged.
        try {
            areaItems = ItemM_Entity.parseXML(Android_Method
                    .getStringStream(request_result));
        } catch (Exception e) {
        }
    }

    /**
     * A new adapter and a new click listener are installed after every fetch, both reading the
     * field data at click time.
     */
    private void initList(ListView listView, String addFlag) {

        if (addFlag.equals("")) {
            data = new ArrayList<HashMap<String, Object>>();
        }
        PutToHash(data);
        adapter = new SimpleAdapter(this, data, R.layout.mfyh_item,
                new String[]{"area_name"},
                new int[]{R.id.item_name});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped area's name is handed to HospitalActivity through
                // CommonFields.area_name.
                CommonFields.area_name = data.get(position).get("area_name")
                        .toString();
                Intent intent = new Intent(
                        AreaActivity.this,
                        HospitalActivity.class);
                startActivity(intent);
            }
        });
        // Footer changes come before setAdapter, because older Android releases only accept
        // addFooterView before an adapter is attached.
        setFooterStatus(listView);
        listView.setAdapter(adapter);
        listView.setSelection(firstVisibleItem);
        Android_Method.closePopupKeyBoard(this);

    }

    /**
     * Running row counter that keeps growing across pages: page 1 with 20 areas numbers them 1 to
     * 20, and page 2 continues from 21. Only the area name is bound to the row layout.
     */
    private int number = 0;

    /**
     * Nothing happens when areaItems is null, and an exception stops the copy partway.
     */
    private void PutToHash(List<HashMap<String, Object>> data) {
        if (areaItems != null) {
            try {
                for (Item_Entity areaItem : areaItems.getItems()) {
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("number", ++number);
                    item.put("area_name", areaItem.getAreaName());
                    data.add(item);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes any existing footer, then re-adds it unless Android_Method.listEnd is "1".
     */
    private void setFooterStatus(ListView listView1) {
        int footCount = listView1.getFooterViewsCount();
        if (footCount > 0) {
            listView.removeFooterView(footerView);
        }
        if (!Android_Method.listEnd.equals("1")) {
            tvListFooter.setText("\u5411\u4e0a\u6ed1\u52a8\u52a0\u8f7d\u66f4\u591a");
            // The footer is added as non-selectable, so item clicks never report its position and
            // data.get(position) stays in range.
            listView.addFooterView(footerView, null, false);
            if (firstLoadFlag == 1) {
                // Before layout, getHeight returns 0, so the base height becomes 20.
                tvListFooterHeight = tvListFooter.getHeight() + 20;
            }
            // Resetting to 0 means the first idle stop at the end after each load only arms the
            // flag and enlarges the footer; only the next stop loads.
            loadMoreToggleFlag = 0;
        }
    }

    private int toggleFlag = 0;
    private int loadMoreToggleFlag = 0;
    private int firstLoadFlag = 1;
    private int visibleLastIndex = 0;
    private int firstVisibleItem = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // For example, with row 10 first and 7 rows visible, the last visible position is 16.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 20 rows and a footer, the last row is 19 and the footer sits at 20, which
        // visibleLastIndex must equal.
        int itemsLastIndex = adapter.getCount() - 1;
        int lastIndex;
        int footerRows ;
        int noFooter;
        // the footer, when present, takes the last position
        if (listView.getFooterViewsCount() > 0) {
            footerRows = 1;
            lastIndex = itemsLastIndex + footerRows;
            noFooter = 0;
        } else {
            footerRows = 0;
            lastIndex = itemsLastIndex + footerRows;
            noFooter = 1;
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            // With no footer after more than one page, a toast is shown instead of a fetch.
            if (noFooter == 1 && page > 1) {
                Toast.makeText(this, "\u5df2\u5230\u6700\u540e\u4e00\u6761\u8bb0\u5f55\uff01", Toast.LENGTH_SHORT)
                        .show();
            } else if (loadMoreToggleFlag != 0) {
                Log.i("LOADMORE", "loading...");
                tvListFooter.setText("\u52a0\u8f7d\u66f4\u591a\u4e2d...");
                tvListFooter.setHeight(tvListFooterHeight + 15);
                loadMore();
                firstLoadFlag = 0;
            } else {
                loadMoreToggleFlag = 1;
                tvListFooter.setHeight(150);
            }
        }
    }

    /**
     * Saves a restore position so that the rows seen last stay in view: with 20 rows and 7
     * visible, firstVisibleItem becomes 14.
     */
    public void loadMore() {
        addFlag = "add";
        page++;

        firstVisibleItem = adapter.getCount();
        if (listView.getFooterViewsCount() > 0) {
            firstVisibleItem = firstVisibleItem - visibleItemCount + 1;
        }
        // A zero delay queues the dialog and fetch on the UI thread after the scroll callback
        // returns.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cpd = CustomProgressDialog.createDialog(AreaActivity.this);
                cpd.show();
                new Thread(new requestThread()).start();
                adapter.notifyDataSetChanged();
            }
        }, 0);
    }

    private void resetIt() {
        page = 1;
        number = 0;
        firstVisibleItem = 0;
        tvListFooter.setHeight(tvListFooterHeight + 16);

        data.clear();
    }

    /**
     * LISTAREA is sent whether or not the fetch succeeded, so the dialog is always dismissed.
     */
    class requestThread implements Runnable {
        public void run() {
            requesthttp();
            Message message = new Message();
            message.what = LISTAREA;
            myHandler.sendMessage(message);
        }
    }

    /**
     * Bound to the main looper because it is created on the main thread during construction.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LISTAREA:
                    cpd.dismiss();
                    initList(listView, addFlag);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    public void title_back(View v) {
        finish();
    }
}
