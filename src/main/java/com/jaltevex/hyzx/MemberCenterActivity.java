/*
 * Shows a member center screen: a custom title bar, the phone number from the launching Intent as
 * the nickname, a logout button, and two rounded lists of menu rows built from label/icon maps. A
 * click on a row goes through itemClickListener. It reads the row's label and starts the matching
 * activity, and most of those activities receive phone_number. Each list is sized to fit all its
 * rows by measuring them, which only works after its adapter is attached. The activity also stores
 * itself in CommonFields.activity and passes itself to ExitAppliation's shared instance.
 */
package com.jaltevex.hyzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltevex.JALTEVEX;
import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.XGPwdActivity;
import com.jaltevex.custom.CornerListView;
import com.jaltevex.entity.CommonFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberCenterActivity extends Activity implements View.OnClickListener
{
	/**
	 * Rows of the first list, one map per row with a "text" label and an "icon" drawable id.
	 * setListData(1) builds it, and itemClickListener reads it back to find the clicked label.
	 */
	private ArrayList<Map<String, Object>> listData1;
	private ArrayList<Map<String, Object>> listData2;
	/**
	 * Reused for both lists, so after onCreate it refers only to the second list's adapter. Each
	 * ListView keeps its own adapter.
	 */
	private SimpleAdapter adapter = null;
	
	private Button logout;
	private ImageView imageView_head;
	
	private CornerListView cornerListView1;
	private CornerListView cornerListView2;
	
	private LinearLayout linearLayout_memberTip;
	private TextView nickname;
	
	/**
	 * Read from the launching Intent's "phone_number" extra, which is null if absent. It is shown
	 * as the nickname and forwarded to the child screens.
	 */
	private String phone_number;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		CommonFields.activity=this;
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// below must come after the content view is set, so these calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 声明使用自定义标题  
		setContentView(R.layout.activity_member_center);
		
		phone_number=getIntent().getStringExtra("phone_number");
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout=(LinearLayout)findViewById(R.id.memberCenterRoot);
		
		// textView1 belongs to the title2 layout installed just above, so this sets the title bar
		// text.
		TextView tView=(TextView)findViewById(R.id.textView1);
		String titleString="会员中心";
		tView.setText(titleString);
		
		nickname=(TextView)findViewById(R.id.textView_nickname);
		nickname.setText(phone_number);
		
		linearLayout_memberTip=(LinearLayout)findViewById(R.id.linearLayout_memberTip);
		logout=(Button)findViewById(R.id.button_logout);
		logout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
	    		// Finishing this activity after starting JALTEVEX keeps Back from returning to
	    		// the member center.
	    		Intent intent=new Intent(MemberCenterActivity.this,JALTEVEX.class);
	    		startActivity(intent);
	    		finish();
			}
		});
		
		imageView_head=(ImageView)findViewById(R.id.imageView_head);
		imageView_head.setOnClickListener(this);
		
		cornerListView1=(CornerListView)findViewById(R.id.cornerListView1);
		
		// Must run before the adapter is created, because setListData replaces listData1 with the
		// new list that the adapter then wraps.
		setListData(1);
		
		adapter=new SimpleAdapter(getApplicationContext(), listData1, R.layout.cornerlist_item,
			       new String[]{"text","icon"}, 
			       new int[]{R.id.setting_list_item_text,R.id.imageview_icon});
		
		cornerListView1.setOnItemClickListener(new itemClickListener(1));
		cornerListView1.setAdapter(adapter);
		
		// Runs after setAdapter. Before that the adapter is null and the method would return
		// without resizing.
		setListViewHeightBasedOnChildren(cornerListView1);
		
		cornerListView2=(CornerListView)findViewById(R.id.cornerListView2);
		setListData(2);

		adapter=new SimpleAdapter(getApplicationContext(), listData2, R.layout.cornerlist_item,
			       new String[]{"text","icon"}, 
			       new int[]{R.id.setting_list_item_text,R.id.imageview_icon});
		
		cornerListView2.setOnItemClickListener(new itemClickListener(2));
		cornerListView2.setAdapter(adapter);
		
		setListViewHeightBasedOnChildren(cornerListView2);

		// Registration happens last, once the screen is fully set up.
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_member_center, menu);
		return true;
	}
	
	public void title_back(View v)
	{  
    	finish();  
	}

	/**
	 * Handles clicks on the head image only. The logout button and the list rows have their own
	 * listeners.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imageView_head:
				Toast.makeText(this, "我是头像", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Rebuilds one list from scratch: pos 1 fills listData1 with seven rows, and pos 2 fills
	 * listData2 with one row. Any other value changes nothing. The order rows are added in is
	 * their on-screen order and the position index the click listener uses.
	 */
	private void setListData(int pos)
	{
		if (pos==1)
		{
			listData1 = new ArrayList<Map<String,Object>>();  

		    Map<String,Object> map = null;
		    
		    map = new HashMap<String,Object>();
		    map.put("text", "个人资料");
		    map.put("icon", R.drawable.hyzx_grzl_ic);
		    listData1.add(map);
		    
		    map = new HashMap<String,Object>();
		    map.put("text", "咨询查看");
		    map.put("icon", R.drawable.hyzx_zxhf_ic);
		    listData1.add(map);
		    
		    map = new HashMap<String,Object>();
		    map.put("text", "挂号记录");
		    map.put("icon", R.drawable.hyzx_jkda_ic);
		    listData1.add(map);
		    
		    map = new HashMap<String,Object>();
		    map.put("text", "陪诊记录");
		    map.put("icon", R.drawable.hyzx_jkda_ic);
		    listData1.add(map);

		    map = new HashMap<String,Object>();
		    map.put("text", "病床记录");
		    map.put("icon", R.drawable.hyzx_jkda_ic);
		    listData1.add(map);
		    
		    map = new HashMap<String,Object>();
		    map.put("text", "修改密码");
		    map.put("icon", R.drawable.hyzx_xgmm_ic);
		    listData1.add(map);
		    
		    map = new HashMap<String,Object>();
		    map.put("text", "绑定卡号");
		    map.put("icon", R.drawable.hyzx_bdkh_ic);
		    listData1.add(map);

		}
		
		if (pos==2)
		{
			listData2=new ArrayList<Map<String,Object>>();
			Map<String,Object> map=null;
		    
		    map=new HashMap<String,Object>();
		    map.put("text", "声明");
		    map.put("icon", R.drawable.hyzx_sm_ic);
		    listData2.add(map);
		}
	}
	
	//非直接继承ListActivity时，展示全部内容
		private void setListViewHeightBasedOnChildren(ListView listView)
		{  
		    // Sums the measured height of every row plus the dividers between rows and sets that
		    // as the view's fixed height, so the whole list shows without scrolling inside its
		    // parent. Example: seven rows of 50 px with 1 px dividers give 7*50 + 1*6 = 356 px.
		    ListAdapter listAdapter = listView.getAdapter();  
		    if (listAdapter == null)
		    {  
		        // pre-condition  
		        return;  
		    }  
		  
		    int totalHeight = 0;  
		    for (int i = 0; i < listAdapter.getCount(); i++)
		    {  
		        View listItem = listAdapter.getView(i, null, listView);  
		        // measure(0, 0) passes an UNSPECIFIED MeasureSpec, so each freshly inflated row
		        // reports its natural height.
		        listItem.measure(0, 0);  
		        totalHeight += listItem.getMeasuredHeight();  
		    }  
		  
		    ViewGroup.LayoutParams params = listView.getLayoutParams();  
		    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));  
		          
		    listView.setLayoutParams(params);  
		}
		
		
	/**
	 * One instance is created per list, and pos picks which backing list (1 or 2) the clicked
	 * position is looked up in.
	 */
	class itemClickListener implements AdapterView.OnItemClickListener
	{
		private int pos=1;
		
		public itemClickListener(int pos)
		{
			this.pos=pos;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) 
		{
			// Stays empty if pos is neither 1 nor 2, so no branch below matches and the click does
			// nothing.
			String itemString="";
			
			if (pos==1)
			{
				// The clicked row's position indexes the same list this listener was created
				// for.
				itemString=listData1.get(position).get("text").toString();
			}
			
			if (pos==2)
			{
				itemString=listData2.get(position).get("text").toString();
			}
			
			// Rows are matched by their label text. A label changed in setListData must also be
			// changed here, or that row stops opening anything.
			if (itemString.equals("个人资料")) 
			{
				Intent intent=new Intent(MemberCenterActivity.this,JbxxActivity.class);
				intent.putExtra("phone_number", phone_number);
				startActivity(intent);
			}
			
			// This screen is opened without the phone number.
			if (itemString.equals("绑定卡号")) 
			{
				Intent intent=new Intent(MemberCenterActivity.this,BindCardNumActivity.class);
				startActivity(intent);
			}
			
			if (itemString.equals("咨询查看")) 
			{
				Intent intent=new Intent(MemberCenterActivity.this,ZxckActivity.class);
				intent.putExtra("phone_number", phone_number);
				startActivity(intent);
			}
			
			if (itemString.equals("修改密码")) 
			{
				// This screen gets the number under the key "phone", not "phone_number" as the
				// others do.
				Intent intent=new Intent(MemberCenterActivity.this,XGPwdActivity.class);
				intent.putExtra("phone", phone_number);
				startActivity(intent);
			}
			
			if (itemString.equals("挂号记录")) 
			{
				Intent intent=new Intent(MemberCenterActivity.this,GhjlActivity.class);
				intent.putExtra("phone_number", phone_number);
				startActivity(intent);
			}
			
			if (itemString.equals("陪诊记录")) 
			{
				Intent intent=new Intent(MemberCenterActivity.this,PzjlActivity.class);
				intent.putExtra("phone_number", phone_number);
				startActivity(intent);
			}
			
			if (itemString.equals("病床记录")) 
			{
				Intent intent=new Intent(MemberCenterActivity.this,BcjlActivity.class);
				intent.putExtra("phone_number", phone_number);
				startActivity(intent);
			}
			
			if (itemString.equals("声明")) 
			{
				// Like the card binding screen, this one is started with no extras.
				Intent intent=new Intent(MemberCenterActivity.this,SmActivity.class);
				startActivity(intent);
			}
		}
	}
}
