/*
 * Adds pull-to-refresh and load-more to a ListView. A header TextView's layout height follows
 * downward drags while the first row is visible. On release the header either snaps to
 * mRefreshHeight and calls onRefresh, or collapses to 0. The footer, added on the first
 * setAdapter, calls onLoadMore when tapped or when scrolling stops with the last row in view.
 * mPullRefreshing and mPullLoading block repeat calls until stopRefresh or stopLoadMore clear
 * them, and scroll events are passed on to a caller's listener.
 */
package com.dralarex.educationcph.ui.custom.barcode.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top and loads the next page from its "more"
 * row at the end (tapped, or reached by scrolling). A header row always comes first, so item
 * positions given to listeners start at 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by this before it grows the header, so a 90-pixel drag adds 50
	 * pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private final TextView mHeaderView;
	private final int mRefreshHeight;
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	public XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady;
	private boolean mIsInScroll;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scroll events reach this class through super, because the override below only stores a
		// caller's listener.
		super.setOnScrollListener(this);
		// 60 dp in pixels is the release threshold for a refresh; at density 2 it is 120.
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// The list measures a header row of height 0 as tall as its content, so the text sits in a
		// container and its own height is what changes.
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only the first call adds the footer, so setting a new adapter adds no second footer row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
			mFooterView.setShown(mEnablePullLoad);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
		mFooterView.setShown(enable);
	}

	/** Inside a scroll view the list takes the height of all its rows. */
	public void setIsInScroll(boolean isInScroll) {
		mIsInScroll = isInScroll;
		requestLayout();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// An upward drag can ask for a negative height, which is clamped here to 0.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderView.setText("正在刷新...");
		} else {
			mHeaderView.setText(height >= mRefreshHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterView.setState(XListViewFooter.STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A move resizes the header only when pull refresh is on, no refresh is running, the
			// first row is visible, and the header is already open or the finger moves down. The
			// event is then consumed so the list itself does not scroll.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getLayoutParams().height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (mHeaderView.getLayoutParams().height + deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture. A header at or above the
			// threshold starts a refresh and holds at mRefreshHeight, and a shorter one collapses.
			mLastY = -1;
			if (!mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
				if (mEnablePullRefresh && mHeaderView.getLayoutParams().height >= mRefreshHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1 && getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inside a scroll view, a very large AT_MOST height lets the list measure every row.
		if (mIsInScroll) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
