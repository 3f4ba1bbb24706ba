/*
 * Adds an inflated header whose content height follows the pull, and a footer whose click asks the
 * listener for more rows. While the list sits at its top, onTouchEvent grows the header by half
 * the finger's travel and swaps the hint at REFRESH_HEIGHT. On release it calls onRefresh if the
 * header was past that height, then collapses the header. headerContent must sit in a
 * LinearLayout, because setHeaderHeight casts its params.
 */
package com.tallevo.zsdy.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltevex.R;

/**
 * 可下拉刷新、点击页脚加载更多的ListView。列表在顶部时下拉，页头随之拉开，拉过一定高度松开即刷新。
 */
public class XListView extends ListView {
	/** 拉开多高（像素）松开才刷新 */
	private static final int REFRESH_HEIGHT = 60;
	private View headerContent;
	private TextView headerHint;
	private float lastY = -1;
	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// Added with isSelectable false, so the header cannot be chosen as an item.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footer.findViewById(R.id.xlistview_footer_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = headerContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once the header is open, upward moves also land here and shrink it, down to 0, after
			// which the list scrolls normally.
			if (getFirstVisiblePosition() == 0 && (dy > 0 || height > 0)) {
				// Grows by half the finger's travel, floored at 0: at 40 px, a 50 px pull gives 40
				// + 25 = 65, which is over 60, so the ready hint shows.
				setHeaderHeight((int) Math.max(0, height + dy / 2));
				headerHint.setText(headerContent.getLayoutParams().height > REFRESH_HEIGHT
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				return true;
			}
			break;
		default:
			// Uses the height read before this event; any action other than down or move, such as
			// up or cancel, ends the pull here.
			if (height > REFRESH_HEIGHT && listener != null) {
				listener.onRefresh();
			}
			setHeaderHeight(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
