/*
 * A ListView whose pressed-row highlight follows where the touched row sits, so the list's ends
 * can keep rounded corners. On ACTION_DOWN the touch point is mapped to a row and one of four
 * selector drawables is chosen. On ACTION_UP the background is reset. Every event is then passed
 * on to the ListView's own handling.
 */
package com.jaltevex.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltevex.R;

public class CornerListView extends ListView {
	private int x;
	private int y;
	private int itemnum;
	private Context context;

	public CornerListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	public CornerListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public CornerListView(Context context){
		super(context);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		int action = ev.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN :
			x = (int)ev.getX();
			y = (int)ev.getY();
			itemnum = pointToPosition(x, y);
			// A touch on a divider or on empty space below the rows maps to no row, so the current
			// selector is kept.
			if(itemnum == AdapterView.INVALID_POSITION)
				break;
			// Row 0 that is also the last row (a one-item list) gets the single-item selector.
			// With 5 rows, row 0 gets the top selector, row 4 the bottom one and rows 1–3 the
			// middle one.
			if(itemnum == 0){
				if(itemnum == (getAdapter().getCount()-1)){
					setSelector(R.drawable.rounded_edittext_n_selected);
				}else{
					setSelector(R.drawable.rounded_edittext_t_selected);
				}
			}else if(itemnum == (getAdapter().getCount() - 1)){
				setSelector(R.drawable.rounded_edittext_b_selected);
			}else{
				setSelector(R.drawable.rounded_edittext_m_selected);
			}
			break;
		case MotionEvent.ACTION_UP :
			setBackgroundResource(R.drawable.rounded_edittext_n);
			break;
			default :
				break;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    super.onInterceptTouchEvent(ev); //直接调用父类的方法，不用理会它的返回值
	    return true; //始终拦截触摸事件，交由本ListView处理
	}
}
