/*
 * Supplies the rows of a choice dialog from an ItemM_Entity, inflating quiz_dialog_item and
 * showing one name per row. The type string picks the name: "hos" shows the hospital name, "doc"
 * the doctor name, and any other value the department name.
 */
package com.jaltevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltevex.R;
import com.jaltevex.entity.ItemM_Entity;
import com.jaltevex.entity.Item_Entity;

/**
 * 选择对话框的列表：科室（"dept"）、医院（"hos"）或医生（"doc"）的名称，一行一个。
 */
public class AskDialogAdapter extends BaseAdapter {
	private Context mycontext;
	private ItemM_Entity items;
	private String type;

	/**
	 * items为null（请求失败）时列表为空。
	 */
	public AskDialogAdapter(Context mycontext, ItemM_Entity items, String type) {
		this.mycontext = mycontext;
		this.items = items;
		this.type = type;
	}

	public int getCount() {
		return items == null ? 0 : items.getItems().size();
	}

	public Object getItem(int position) {
		return items.getItems().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(mycontext, R.layout.quiz_dialog_item, null);
		}
		Item_Entity item = items.getItems().get(position);
		String text;
		// type is compared by calling equals on the field, so it must not be null.
		if (type.equals("hos")) {
			text = item.getHospitalName();
		} else if (type.equals("doc")) {
			text = item.getDocName();
		} else {
			text = item.getDepartmentName();
		}
		((TextView) view.findViewById(R.id.tv_quiz_text)).setText(text);
		return view;
	}
}
