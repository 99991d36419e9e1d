/*
 * Lists past classes in a pull-to-refresh list that pages through results from HomeController. A
 * refresh asks for offset 0 and replaces the adapter's rows, and load-more asks from the current
 * row count and appends. Each response first resets the list's refresh and footer state. It then
 * either shows the error message, logging the user out on code 601, or updates the rows and
 * whether more can be loaded. With no network, only the indicators are stopped.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.HomeListBean;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.HistoryClassAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListViewFooter;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

public class HistoryClassActivity extends BaseActivity  implements XListView.IXListViewListener{

	XListView list;
	ViewStub viewstub;
	HistoryClassAdapter adapter;
	HomeListBean mHistoryList;
	/**
	 * Offset sent with the next request. 0 means a fresh first page that replaces the current
	 * rows.
	 */
	int page=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_class);
		initTitleBar("历史班级", 0);
		initUi();
		initData();
		
	}
	/* (non-Javadoc)
	 * @see com.dralarex.educationcph.ui.activity.BaseActivity#initUi()
	 */
	@Override
	void initUi() {
		viewstub = (ViewStub) findViewById(R.id.empty);
		list = (XListView) findViewById(R.id.list);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(this);
		// The ViewStub is shown while the adapter is unset or empty.
		list.setEmptyView(viewstub);
	}

	/* (non-Javadoc)
	 * @see com.dralarex.educationcph.ui.activity.BaseActivity#initData()
	 */
	@Override
	void initData() {
		getHistoryList(page);

	}
	
	/**
	 * 获历史取课列表
	 * @param page 
	 */
	private void getHistoryList(final int page) {
		if(AppUtils.currentNetState(mContext)){
			showLoadingDialog();
			HomeController.getInstance().getHistoryList(page,new SimpleCallback() {
				@Override
				public void onCallback(Object result) {
					// Indicators are reset before the result is examined, so the spinners stop on
					// errors as well as on data.
					if (null != list.mFooterView) {
						list.mFooterView.setState(XListViewFooter.STATE_NORMAL);
					}
					list.stopRefresh();
					list.stopLoadMore();
					dismissLoadingDialog();
					if (result instanceof JsonResultEntity) {
						JsonResultEntity er = (JsonResultEntity) result;
						// Code 601 logs the user out, and the message toast is still shown
						// afterwards.
						if (er.getCode().equals("601")) {
							userOut();
						}
						ToastUtil.showShortToast(mContext, er.getMessage()
								.toString());
					} else if (result instanceof HomeListBean) {
						mHistoryList = (HomeListBean) result;
						
						// A page under 10 rows counts as the last one, so load-more is turned off.
						// For example, 7 rows disables it and 10 enables it. Null rows also
						// disable it.
						if( mHistoryList.getPage()
								.getRows()!=null){
						if( mHistoryList.getPage()
								.getRows().size() < 10) {
							list.setPullLoadEnable(false);
						} else {
							list.setPullLoadEnable(true);
						}
						}else{
							list.setPullLoadEnable(false);
						}
						if (page == 0) {
							list.stopRefresh();
							// The adapter is built from the first page that has rows. If that
							// page's rows are null it stays unset, and the empty view remains.
							if (adapter == null) {
								if(mHistoryList.getPage().getRows()!=null){
									adapter = new HistoryClassAdapter(
											mContext,mHistoryList
													.getPage().getRows());
									list.setAdapter(adapter);
								}
							} else {
								// Refills the existing adapter's list in place rather than
								// building a new adapter. Null rows just clear it.
								if(  mHistoryList.getPage()
										.getRows()!=null){
								adapter.getList().clear();
								adapter.getList().addAll(mHistoryList
										.getPage().getRows());
								adapter.notifyDataSetChanged();
								}else{
									adapter.getList().clear();
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// Later pages are appended only when their rows are non-null.
							if( mHistoryList.getPage()
									.getRows()!=null){
							adapter.getList().addAll(mHistoryList.getPage()
									.getRows());
							adapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
		} else {
			// No request is sent offline. Stopping the indicators keeps a pull gesture from
			// spinning on indefinitely.
			list.stopRefresh();
			list.stopLoadMore();
		}
		
		
	}


	/* (non-Javadoc)
	 * @see com.dralarex.educationcph.ui.activity.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		
	}

	/* (non-Javadoc)
	 * @see com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Resetting the offset to 0 makes the response replace the rows instead of appending them.
		page=0;
		getHistoryList(page);

	}

	/* (non-Javadoc)
	 * @see com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// The next offset is the number of rows shown, so a page that failed is asked for again.
		page=adapter.getCount();
		getHistoryList(page);
	}

}
