/*
 * Shows a paged, searchable list of entries for the department whose id is in CommonFields.dep_id.
 * Each fetch runs on a worker thread: requestThread calls requesthttp, which posts an XML request
 * and parses the reply into departQaItems, then sends CHECK to myHandler. On the UI thread the
 * handler dismisses the progress dialog and calls initList, which either starts a new row set or
 * appends to the existing one, depending on addFlag. Stopping a scroll at the list's end calls
 * loadMore, which asks for the next page; search and onNewIntent start again from page 1.
 */
package com.jaltevex.jyzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.adapter.SubjectsAdapter1;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.util.Android_Method;
import com.jaltevex.widget.xdialog.CustomProgressDialog;

@SuppressWarnings("deprecation")
public class DepartQaActivity extends Activity implements AbsListView.OnScrollListener {
    /**
     * Message code that requestThread sends when a fetch ends; myHandler acts only on this code.
     */
    protected static final int CHECK = 0;
    private CustomProgressDialog cpd;
    private ProgressDialog pd;

    private Button btn_phone;
    private Button btn_ask;

    /**
     * Starts empty and is copied into CommonFields.searchText in onCreate, so the first request
     * carries no search text.
     */
    private String searchText = "";
    /**
     * One-based page number sent with each request; loadMore increments it, while onNewIntent and
     * resetIt set it back to 1.
     */
    private int page = 1;

    private int page_rows = 50;

    private EditText etSearch;

    /**
     * data holds every row shown so far and backs the adapter; departQaItems holds only the most
     * recently parsed page, which PutToHash copies into data.
     */
    private ItemM_Entity data;
    private ItemM_Entity departQaItems;
    SubjectsAdapter1 subjectsAdapter;
    ListView subjects_list;

    /**
     * An empty value makes the next result replace the list; "add", set by loadMore, makes it
     * append.
     */
    private String addFlag = "";
    private View footerView;

    private TextView tvListFooter;
    /**
     * Base height for the footer text, measured in setFooterStatus only while firstLoadFlag is
     * still 1.
     */
    private int tvListFooterHeight;

    private int visibleItemCount;

    TextView tView;

    @Override
    protected void onResume() {
        // CommonFields.theHashMap is emptied each time this screen returns to the foreground.
        if (!CommonFields.theHashMap.isEmpty()) {
            CommonFields.theHashMap.clear();
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance refreshes its title for the department now in CommonFields and reloads
        // page 1, replacing the list.
        tView.setText("\u5c31\u533b\u54a8\u8be2-"
                + CommonFields.dep_name);
        page = 1;
        addFlag = "";
        new Thread(new requestThread()).start();
        super.onNewIntent(intent);
    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFields.activity = this;
        // The custom title must be requested before setContentView, because Android rejects window
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // Member type "1" gets a separate layout, and only the other member types look up and wire
        // the ask button below.
        if (CommonFields.member_type.equals("1")) {
            setContentView(R.layout.activity_jyzx_depart_qa_other);
        } else {
            setContentView(R.layout.activity_jyzx_depart_qa);
        }

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title2);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.jyzxDepartQaRoot);
        tView = (TextView) findViewById(R.id.textView1);
        Android_Method.AutoBackground(DepartQaActivity.this, layout,
                R.drawable.bkcolor, R.drawable.bkcolor);
        tView.setText("\u5c31\u533b\u54a8\u8be2-"
                + CommonFields.dep_name);
        etSearch = (EditText) findViewById(R.id.editText_search);

        CommonFields.searchText = searchText;
        if (!CommonFields.member_type.equals("1")) {
            btn_ask = (Button) findViewById(R.id.button_wytw);
            btn_ask.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            com.jaltevex.jyzx.DepartQaActivity.this,
                            Ask1Activity.class);
                    startActivity(intent);
                }
            });
        }

        subjects_list = (ListView) findViewById(R.id.jyzx_depart_qa_listView);
        // A transparent cache color hint lets the background drawable show through while the list
        // scrolls.
        subjects_list.setCacheColorHint(0);
        // The footer must exist before the first result arrives, since initList and the scroll
        // handler both use footerView and tvListFooter.
        initFooterView();
        subjects_list.setOnScrollListener(this);
        // The dialog is shown before the thread starts, so myHandler has a dialog to dismiss when
        // the fetch ends.
        showCustomDialog();
        new Thread(new requestThread()).start();

        subjects_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // the footer row has no entry behind it
                        if (position >= data.getItems().size()) {
                            return;
                        }
                        // The chosen row's ids are handed to the next screen through CommonFields,
                        // not through the intent.
                        CommonFields.ask_id = data.getItems()
                                .get(position).getAskID();
                        CommonFields.create_id = data.getItems()
                                .get(position).getCreateID();
                        Intent intent = new Intent(DepartQaActivity.this,
                                com.jaltevex.jyzx.DepartAnswerActivity.class);
                        startActivity(intent);
                    }
                });

        ExitAppliation.getInstance().addActivity(this);

    }

    /**
     * Each call creates a new dialog and keeps only the latest one in cpd, which is the one
     * myHandler dismisses.
     */
    private void showCustomDialog() {
        cpd = CustomProgressDialog.createDialog(this);
        cpd.show();
    }

    private void initFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listfooter, null, false);
        footerView.setFocusable(false);
        footerView.setClickable(false);

        tvListFooter = (TextView) footerView.findViewById(R.id.automore);

    }

    /**
     * Runs on the worker thread and blocks on the POST. The request carries the page, the rows per
     * page, the department id and the shared search text.
     */
    @SuppressLint("HandlerLeak")
    public void requesthttp() {
        String xml_str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request>"
                + "<page>"
                + page
                + "</page>"
                + "<page_rows>"
                + page_rows
                + "</page_rows>"
                + "<dept_id>"
                + CommonFields.dep_id
                + "</dept_id>"
                + "<searchtext>"
                + TextUtils.htmlEncode(String.valueOf(CommonFields.searchText))
                + "</searchtext>"
                + "<versionTag>0</versionTag>" + "</request>";
        String url_str = "http://api.example/interface/Mobile_Ask_Answer_Post.aspx";
        request_result = Android_Method.httpClientPost(DepartQaActivity.this,
                url_str, xml_str, "utf-8");

        // Any exception from the stream conversion or the parse is swallowed, leaving
        // departQaItems as it was before this call.
        try {
            departQaItems = ItemM_Entity.parseXML(Android_Method
                    .getStringStream(request_result));
        } catch (Exception e) {
        }
    }

    /**
     * Called on the UI thread after each fetch. A new adapter is built every time over the whole
     * of data, so earlier pages stay visible after an append.
     */
    protected void initList(ListView list, String flag) {

        if (flag.equals("")) {
            data = new ItemM_Entity();
        }
        PutToHash(data);

        subjectsAdapter = new SubjectsAdapter1(getApplicationContext(), data);
        // Footer changes come before setAdapter, because older Android releases only accept
        // addFooterView before an adapter is attached.
        setFooterStatus(list);
        list.setAdapter(subjectsAdapter);

        // Restores the position loadMore saved; after resetIt this is 0, the top of the list.
        list.setSelection(firstVisibleItem);
        Android_Method.closePopupKeyBoard(this);

    }

    /**
     * Appends the latest page to the given entity; with 50 rows already shown and 50 new ones,
     * data ends with 100. Nothing happens when departQaItems is null, and an exception stops the
     * copy partway.
     */
    private void PutToHash(ItemM_Entity data) {

        if (departQaItems != null) {
            try {
                for (Item_Entity item : departQaItems.getItems()) {

                    data.getItems().add(item);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes any footer first so that at most one is ever attached, then adds it back unless
     * Android_Method.listEnd is "1".
     */
    private void setFooterStatus(ListView list) {
        int footCount = list.getFooterViewsCount();
        if (footCount > 0) {
            list.removeFooterView(footerView);
        }
        if (!Android_Method.listEnd.equals("1")) {
            tvListFooter.setText("\u5411\u4e0a\u6ed1\u52a8\u52a0\u8f7d\u66f4\u591a");
            list.addFooterView(footerView);
            if (firstLoadFlag == 1) {
                // Before the footer has been laid out, getHeight returns 0, so the base height
                // becomes 20.
                tvListFooterHeight = tvListFooter.getHeight() + 20;
            }
            // A nonzero flag makes the next idle stop at the end load at once, with no arming
            // step.
            loadMoreToggleFlag = 1;
        }
    }

    public void title_back(View v) {
        Android_Method.backToActivity(this, DepartGridActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back navigates; repeats from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Android_Method.backToActivity(this, DepartGridActivity.class);
        }
        return false;
    }

    /**
     * Stores the trimmed text, resets paging and data, and fetches again; an empty field searches
     * with empty text.
     */
    public void search(View v) {
        String search_str = etSearch.getText().toString();
        CommonFields.searchText = search_str.trim();
        if (search_str.trim().length() >= 0) {
            setpdText();
            showCustomDialog();
            resetIt();
            new Thread(new requestThread()).start();

        }
    }

    /**
     * Returns paging to the first page of 50 rows and replaces data with a new entity, so the next
     * result is shown alone.
     */
    private void resetIt() {
        page = 1;
        page_rows = 50;
        number = 0;
        firstVisibleItem = 0;
        tvListFooter.setHeight(tvListFooterHeight + 16);
        data = new ItemM_Entity();
    }

    private void setpdText() {
        String pd_text = etSearch.getText().toString().trim();
        CommonFields.searchText = pd_text;
    }

    public void zxdh(View v) {

        Android_Method.jumpPhone(DepartQaActivity.this, "4000-000000");
    }

    private int number = 0;
    private int toggleFlag = 0;
    /**
     * Nonzero lets an idle stop at the list end call loadMore; zero makes that stop arm the flag
     * instead.
     */
    private int loadMoreToggleFlag = 0;
    /**
     * Stays 1 until the first loadMore, so the footer height is only measured during the first
     * load.
     */
    private int firstLoadFlag = 1;
    /**
     * Adapter position of the last visible row, footer included. It is updated on every scroll and
     * compared against the last position when scrolling stops.
     */
    private int visibleLastIndex = 0;
    private int firstVisibleItem = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // For example, with row 45 first and 6 rows visible, the last visible position is 50.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 50 rows and a footer, the last row is 49 and the footer sits at 50, so a load needs
        // visibleLastIndex to equal 50.
        int itemsLastIndex = subjectsAdapter.getCount() - 1;
        int lastIndex;
        int footerRows ;
        int noFooter;
        // the footer, when present, takes the last position
        if (subjects_list.getFooterViewsCount() > 0) {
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
            // With no footer after more than one page, the list has ended, so a toast is shown
            // instead of a fetch.
            if (noFooter == 1 && page > 1) {
                Toast.makeText(this, ("\u5df2\u5230\u6700\u540e\u4e00\u6761\u8bb0\u5f55\uff01"), Toast.LENGTH_SHORT)
                        .show();
            } else if (loadMoreToggleFlag != 0) {
                Log.i("LOADMORE", "loading...");
                tvListFooter.setText("\u52a0\u8f7d\u66f4\u591a\u4e2d...");
                tvListFooter.setHeight(tvListFooterHeight + 15);
                loadMore();
                firstLoadFlag = 0;
            } else {
                // Arms the flag and enlarges the footer, so the next idle stop at the end loads.
                loadMoreToggleFlag = 1;
                tvListFooter.setHeight(150);
            }
        }
    }


    /**
     * Saves a restore position so that the rows seen last stay in view: with 50 rows and 8
     * visible, firstVisibleItem becomes 43. It then sets addFlag so the next result is appended.
     */
    public void loadMore() {
        addFlag = "add";
        page++;
        firstVisibleItem = subjectsAdapter.getCount();
        if (subjects_list.getFooterViewsCount() > 0) {
            firstVisibleItem = firstVisibleItem - visibleItemCount + 1;
        }
        // A zero delay queues the dialog and fetch on the UI thread, where they run after the
        // current scroll callback returns.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCustomDialog();
                new Thread(new requestThread()).start();
                subjectsAdapter.notifyDataSetChanged();
            }
        }, 0);
    }

    /**
     * Raw response text; it is written by the worker thread and read only inside requesthttp.
     */
    private String request_result;

    /**
     * CHECK is sent whether or not the fetch or parse succeeded, so the dialog is always dismissed
     * and the list rebuilt.
     */
    class requestThread implements Runnable {
        public void run() {
            requesthttp();
            Message message = new Message();
            message.what = CHECK;
            myHandler.sendMessage(message);
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * handleMessage can touch views.
     */
    Handler myHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK:
                    cpd.dismiss();
                    initList(subjects_list, addFlag);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
