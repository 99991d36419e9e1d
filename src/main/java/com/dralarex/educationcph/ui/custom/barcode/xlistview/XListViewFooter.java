package com.dralarex.educationcph.ui.custom.barcode.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "more" row at the end of an {@link XListView}.
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 2;

	private final TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mHintView = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mHintView.setPadding(0, pad, 0, pad);
		addView(mHintView);
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		if (state == STATE_LOADING) {
			mHintView.setText("正在加载...");
		} else {
			mHintView.setText("查看更多");
		}
	}

	/** Shows or hides the row's content; the row itself stays in the list. */
	public void setShown(boolean shown) {
		mHintView.setVisibility(shown ? VISIBLE : GONE);
	}
}
