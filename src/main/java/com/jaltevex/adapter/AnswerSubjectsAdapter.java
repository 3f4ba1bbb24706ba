/*
 * Binds a question-and-answer thread to a list. Position 0 is the question itself, and each later
 * row is a message drawn on the left when it carries a docID or on the right when it carries a
 * memberID. Each getView call inflates a fresh row instead of reusing convertView, fills in
 * content and time, then styles the bubble, name, title and avatar by row kind. Doctor avatars are
 * cached by position in the shared CommonFields.theHashMap, which the constructor empties so an
 * earlier list's images are not shown at the same positions.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.util.Android_Method;

/**
 * 解答列表的适配器
 */
public class AnswerSubjectsAdapter extends BaseAdapter {

    private Context mycontext;
    private ItemM_Entity items;

    public AnswerSubjectsAdapter(Context mycontext, ItemM_Entity items) {
        super();
        this.mycontext = mycontext;
        this.items = items;
        // Clearing matters because the cache key is only the row position, and the other adapters
        // write into the same map.
        CommonFields.theHashMap.clear();
    }

    @Override
    public int getCount() {
        return items.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return items.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 0为接收1为发送
        int type = 0;


        View view = null;
        Item_Entity item = items.getItems().get(position);

        // docID 不为空表示接收的数据，memberID 不为空表示发送的信息
        String docID = item.getDocID();
        String memberID = item.getMemberID();
        if (memberID != null && memberID != "") {
            type = 1;
        }
        // Checked after memberID, so a row carrying both IDs is treated as received (type 0).
        if (docID != null && docID != "") {
            type = 0;
        }

        // The question row always takes the right-hand layout, whatever IDs it holds.
        if (position == 0) {
            view = View.inflate(mycontext, R.layout.subjects_jyzx_answer_right_item, null);
        } else {
            if (memberID != null && memberID != "") {
                view = View.inflate(mycontext, R.layout.subjects_jyzx_answer_right_item, null);
            }
            if (docID != null && docID != "") {
                view = View.inflate(mycontext, R.layout.subjects_jyzx_answer_left_item, null);
            }
        }



        // 取得聊天气泡
        LinearLayout bubble_layout = (LinearLayout) view.findViewById(R.id.bubble);

        TextView text_content = (TextView) view.findViewById(R.id.textView_content);
        ImageView image_head = (ImageView) view.findViewById(R.id.image_head);
        TextView text_name = (TextView) view.findViewById(R.id.textView_name);
        TextView text_time = (TextView) view.findViewById(R.id.textView_time);


        // These are defaults; for the question row the content is overwritten below with the
        // title.
        text_content.setText(items.getItems().get(position).getContent());
        text_time.setText(items.getItems().get(position).getTheTime());

        // 第一行数据为提问信息
        if (position == 0) {
            text_name.setVisibility(View.GONE);
            bubble_layout.setBackgroundResource(R.drawable.u_bubble);
            text_content.setText(items.getItems().get(position).getTitle());
            text_content.setTextSize(16f);
            text_content.getLayoutParams();
            text_time.setVisibility(View.VISIBLE);
        } else {


            // Each message's time is compared with the next message's time through
            // Android_Method.inTimeRange with the fixed arguments 1, 1 and 15. When that returns
            // true, this row's time is hidden, so a run of close messages shows fewer timestamps.
            String curTime = items.getItems().get(position).getTheTime();
            String nextTime = items.getItems().get(position).getTheNextTime().toString();

            //获取不同的layout
            LinearLayout theLayout;
            // The padding goes on whichever root id matches the row's side: the left root for
            // received rows and the right root for sent ones.
            if (type == 0)
                theLayout = (LinearLayout) view.findViewById(R.id.jyzxAnserLeftRoot);
            else
                theLayout = (LinearLayout) view.findViewById(R.id.jyzxAnserRightRoot);
            //与下一条时间相近时隐藏时间
            if (nextTime != null && !nextTime.equals("") && Android_Method.inTimeRange(curTime, nextTime, 1, 1, 15))
                text_time.setVisibility(View.GONE);
            theLayout.setPadding(10, 24, 0, 0);

            // Any exception in this block, including one from reading the doctor's sex, is
            // swallowed and leaves the remaining name, bubble, avatar and text-size styling
            // unapplied for that row.
            try {
                String sex = items.getItems().get(position).getDocSex().toString();
                text_name.setVisibility(View.VISIBLE);
                if (type == 0) {
                    TextView text_title = (TextView) view.findViewById(R.id.textView_title);
                    boolean getHeadOk = true;

                    // On a cache miss the bitmap is fetched from the doctor's head URL and stored
                    // under this position. A failed fetch or a null bitmap falls back to a
                    // drawable chosen by the sex string: 男, 女, or anything else.
                    Bitmap head = CommonFields.theHashMap.get(position);
                    if (head == null) {
                        try {
                            head = Android_Method.getBitmap(items.getItems().get(position).getDocHeadUrl());
                            CommonFields.theHashMap.put(position, head);
                        } catch (Exception e) {
                            getHeadOk = false;
                        }
                    } else {
                        head = CommonFields.theHashMap.get(position);
                    }

                    if (getHeadOk && head != null) {
                        image_head.setImageBitmap(head);
                    } else {
                        if (sex.equals("男")) {
                            image_head.setImageResource(R.drawable.nyy_s);
                        } else if (sex.equals("女")) {
                            image_head.setImageResource(R.drawable.nvy_s);
                        } else {
                            image_head.setImageResource(R.drawable.tx);
                        }
                    }

                    // Writing straight into the existing layout params forces the avatar to 80 by
                    // 80.
                    ViewGroup.LayoutParams params = image_head.getLayoutParams();
                    params.width = 80;
                    params.height = 80;

                    bubble_layout.setBackgroundResource(R.drawable.d_bubble);
                    text_name.setText(items.getItems().get(position).getDocName());
                    text_title.setText(items.getItems().get(position).getDocTitle());
                }
                // Sent rows only get the u_bubble background; the avatar and title are set only
                // for received rows.
                if (type == 1) {
                    bubble_layout.setBackgroundResource(R.drawable.u_bubble);
                }
                text_content.setTextSize(16f);
            } catch (Exception e) {

            }
        }

        return view;
    }
}
