/*
 * Shows doctors as an expandable list: each group is one doctor's name, and its single child holds
 * the department, title, expertise, photo and a booking button. Both constructors end with a list
 * of maps keyed doc_id, doc_name, dep_name, doc_sex, doc_title, doc_expertin and doc_head, which
 * the get methods read by group position. Tapping the button writes the doctor's id, department
 * and name into static CommonFields and starts SubmitActivity. Expanding one group collapses all
 * the others through the ExpandableListView held in expList.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;
import com.jaltevex.mfyh.SubmitActivity;
import com.jaltevex.util.Android_Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorExpandableListAdapter extends BaseExpandableListAdapter {

    private ItemM_Entity doctors;
    private Context context;
    private ExpandableListView expList;
    private List<HashMap<String,Object>> doctors_list;


    /**
     * When the entity constructor was used, this must be called before any group is expanded,
     * because only the other constructor assigns expList and onGroupExpanded calls it.
     */
    public void setExpList(ExpandableListView expList) {
        this.expList = expList;
    }

    public DoctorExpandableListAdapter(ItemM_Entity doctors,
                                       Context context) {
        this.doctors = doctors;
        this.context = context;
        // The bind methods read the doctors as maps under DoctorActivity's keys.
        this.doctors_list = new ArrayList<HashMap<String,Object>>();
        for (Item_Entity doctor : doctors.getItems()) {
            HashMap<String,Object> item = new HashMap<String,Object>();
            item.put("doc_id", doctor.getDocID());
            item.put("doc_name", doctor.getDocName());
            item.put("dep_name", doctor.getDepartmentName());
            item.put("doc_sex", doctor.getDocSex());
            item.put("doc_title", doctor.getDocTitle());
            item.put("doc_expertin", doctor.getDocExpertin());
            item.put("doc_head", doctor.getDocHeadUrl());
            this.doctors_list.add(item);
        }
        // Only this constructor empties the shared photo cache; the map-list constructor leaves
        // existing entries in place.
        CommonFields.theHashMap.clear();
    }

    public DoctorExpandableListAdapter(List<HashMap<String,Object>> doctors_list,
                                       ExpandableListView expList, Context context) {
        this.doctors_list = doctors_list;
        this.expList = expList;
        this.context = context;
    }

    // 获取特定位置的子选项的数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole doctor map for the group, since each group has exactly one child.
        return doctors_list.get(groupPosition);
    }

    // 取得用于一个子元素的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // 取得子元素显示时的视图
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder;
        View childView = convertView;
        // One ViewHolder class serves both groups and children. A child view fills only the child
        // fields and reuses the holder from its tag when recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            childView = inflater.inflate(R.layout.mfyh_doctor_child, null);
            holder.textView_dep_value = (TextView) childView
                    .findViewById(R.id.textView_dep_value);
            holder.textView_title_value = (TextView) childView
                    .findViewById(R.id.textView_title_value);
            holder.textView_expertin_value = (TextView) childView
                    .findViewById(R.id.textView_expertin_value);
            holder.button_yyzj = (Button) childView.findViewById(R.id.button_yyzj);
            holder.imageView_docHead = (ImageView) childView.findViewById(R.id.imageView_docHead);

            childView.setTag(holder);
        } else {
            holder = (ViewHolder) childView.getTag();
        }
        childView.setBackgroundColor(Color.rgb(255, 255, 255));
        
        // Name, department and id are captured as finals for the click listener below. The
        // listener is created anew on each bind, so a recycled button acts for its current doctor.
        final String name=doctors_list.get(groupPosition).get("doc_name").toString();//姓名
        final String dep=doctors_list.get(groupPosition).get("dep_name").toString();//科室
        doctors_list.get(groupPosition).get("doc_sex").toString();//性别
        String title=doctors_list.get(groupPosition).get("doc_title").toString();//职称
        String expertin=doctors_list.get(groupPosition).get("doc_expertin").toString();//专长
        final String id=doctors_list.get(groupPosition).get("doc_id").toString();//id
        
    	boolean getHeadOk = true;
    	// The cache key joins the two positions as text: group 1, child 0 gives "10" and group 10,
    	// child 0 gives "100". Since children always sit at 0, each group gets its own key.
    	String key=String.valueOf(groupPosition);
    	key = key+String.valueOf(childPosition);
		Bitmap head=CommonFields.theHashMap.get(key);
    	if (head==null) {
			try {
				head = Android_Method.getBitmap(doctors_list.get(groupPosition)
						.get("doc_head").toString());
				CommonFields.theHashMap.put(key, head);
			} catch (Exception e) {
				getHeadOk = false;
			}
		}else {
			head=CommonFields.theHashMap.get(key);
		}
        holder.textView_dep_value.setText(dep);
        holder.textView_title_value.setText(title);
        holder.textView_expertin_value.setText(expertin);
        holder.imageView_docHead.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.imageView_docHead.getLayoutParams();
        // True when the head URL contains docpicnull. That case, like a failed fetch, shows the tx
        // placeholder even if a bitmap was fetched or cached.
        boolean hasDocPic=doctors_list.get(groupPosition).get("doc_head").toString().contains("docpicnull");
        if (hasDocPic) {
        	getHeadOk = false;
		}
        if (!getHeadOk) {
        	holder.imageView_docHead.setImageResource(R.drawable.tx);
        }
        
    	if (getHeadOk&&head!=null) {
    		holder.imageView_docHead.setImageBitmap(head);
		}
        holder.button_yyzj.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// The selection travels through static fields rather than intent extras, so
				// SubmitActivity sees whichever doctor was tapped last.
				CommonFields.doc_id=id;
				CommonFields.dep_name=dep;
				CommonFields.doc_name=name;
				Intent intent = new Intent(context.getApplicationContext(),
						SubmitActivity.class);
				context.startActivity(intent);
			}
		});

        return childView;
    }

    // 取得指定分组的子元素数
    @Override
    public int getChildrenCount(int groupPosition) {
    	// Every doctor has exactly one detail child, so the GONE branch in getGroupView is never
    	// taken and the arrow always shows.
    	return 1;
    }

    // 取得与给定分组关联的数据
    @Override
    public Object getGroup(int groupPosition) {
        return doctors_list.get(groupPosition);
    }

    // 取得分组数
    @Override
    public int getGroupCount() {
        return doctors_list.size();
    }

    // 取得分组ID
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 取得在分组展示时的视图
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
    	ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        View groupView = convertView;
        if (convertView == null) {
        	holder = new ViewHolder();
        	groupView = inflater.inflate(R.layout.mfyh_doctor_parent,null);
        	holder.parent_doctor = (TextView) groupView.findViewById(R.id.parent_doctor);
        	holder.parent_doc_imageview = (ImageView) groupView.findViewById(R.id.parent_doc_imageview);
        	groupView.setTag(holder);
        } else {
        	 holder = (ViewHolder) groupView.getTag();
        }
        
        
        holder.parent_doctor.setText(doctors_list.get(groupPosition).get("doc_name").toString());
		holder.parent_doctor.setTextSize(16f);
		holder.parent_doctor.setTextColor(Color.rgb(57, 99, 124));
		   if (getChildrenCount(groupPosition) == 0) {
			   holder.parent_doc_imageview.setVisibility(View.GONE);
           } else {
               if (isExpanded) {
            	   holder.parent_doc_imageview.setImageResource(R.drawable.xia_arrow);
               } else {
            	   holder.parent_doc_imageview.setImageResource(R.drawable.rightarrow);
               }
           }
		   // Padding is reapplied on every bind, so recycled group views keep 5 on the left and 7
		   // at top and bottom.
		   groupView.setPadding(5, 7, 0, 7);
		   return groupView;
    }

    // 各项的ID是否稳定
    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, so they do not stay stable when the data changes.
        return false;
    }

    // 指明特定的分组和子节点是否可以被选择，为true表示可选
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Children are not selectable; the child row's only action is its button.
        return false;
    }

    // 当某个父列表展开时，收起其余父列表
    @Override
    public void onGroupExpanded(int groupPosition) {

        // Collapses every other group, so at most one doctor is open at a time; this relies on
        // expList being set.
        for (int i = 0; i < getGroupCount(); i++) {
            if (groupPosition != i) {
                expList.collapseGroup(i);
            }
        }

    }

    /**
     * Shared holder type: group rows use the first two fields and child rows use the rest.
     */
    public final class ViewHolder {
        // parent holder
    	public TextView parent_doctor;
    	public ImageView parent_doc_imageview;

        // child holder
         public TextView textView_sex_value; 
         public TextView textView_dep_value;
         public TextView textView_title_value;
         public TextView textView_expertin_value; 
         public Button button_yyzj;
         public ImageView imageView_docHead;
    }
}
