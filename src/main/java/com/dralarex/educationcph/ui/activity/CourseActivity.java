/*
 * Loads pages of courses from TrainingController into a ClassListNoGroupAdapter shown in an
 * XListView. Each request passes a row offset, a page size of COUNT and the status picked from the
 * type extra; the callback either replaces the list or appends to it. Any JsonResultEntity reply
 * is shown as an error, and code 601 logs the user out.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.ClassListNoGroupAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;

/**
 * All my required ("type" bixiu) or elective (xuanxiu) courses, whatever their class; pull to
 * refresh, "more" for the next page, a row opens the course.
 */
public class CourseActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Page size: each request asks for this many rows, and a shorter page turns load-more off.
	 */
	private static final int COUNT = 10;
	private static final int STUDYED_ALL = 1;

	private XListView course_list;
	private ClassListNoGroupAdapter adapter;
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		boolean must = "bixiu".equals(getIntent().getStringExtra("type"));
		// Any type other than bixiu, including a missing extra, gives status 2 and the elective
		// title.
		status = must ? "1" : "2";
		initTitleBar(1, must ? R.string.course_must : R.string.course_may, -1);
		course_list = (XListView) findViewById(R.id.course_list);
		course_list.setPullRefreshEnable(true);
		course_list.setXListViewListener(this);
		course_list.setEmptyView(findViewById(R.id.empty));
		adapter = new ClassListNoGroupAdapter(this, new ArrayList<DetailClassEntity>());
		course_list.setAdapter(adapter);
	}

	@Override
	void initData() {
		getCourseList(0);
	}

	/**
	 * start is a row offset: 0 reloads from the top, and any other value appends the rows from
	 * that offset onward.
	 */
	private void getCourseList(final int start) {
		// When offline, nothing is requested and the list stays as it was.
		if (!AppUtils.currentNetState(mContext)) {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		showLoadingDialog();
		TrainingController.getInstance().getTrainingClassList(STUDYED_ALL, status, start, COUNT, new SimpleCallback() {
			@Override
			public void onCallback(Object object) {
				dismissLoadingDialog();
				// Both indicators are stopped on every reply, whichever gesture started the
				// request.
				course_list.stopRefresh();
				course_list.stopLoadMore();
				if (object instanceof JsonResultEntity) {
					JsonResultEntity result = (JsonResultEntity) object;
					// A 601 code logs the user out, and the message toast below still shows.
					if ("601".equals(result.getCode())) {
						userOut();
					}
					ToastUtil.showShortToast(mContext, String.valueOf(result.getMessage()));
				} else if (object instanceof DetailClassListEntity) {
					DetailClassListEntity page = (DetailClassListEntity) object;
					// Clearing only at offset 0 lets a refresh replace the list while load-more
					// appends to it.
					if (start == 0) {
						adapter.getList().clear();
					}
					if (page.getList() != null) {
						adapter.getList().addAll(page.getList());
					}
					// A full page suggests more rows may exist: 10 rows keep load-more on, while 7
					// rows or a null list turn it off.
					course_list.setPullLoadEnable(page.getList() != null && page.getList().size() >= COUNT);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getCourseList(0);
	}

	@Override
	public void onLoadMore() {
		// The adapter count is the next offset: after two full pages the adapter holds 20 rows, so
		// the request starts at 20.
		getCourseList(adapter.getCount());
	}

	@Override
	public void onClick(View v) {
	}

	/** Opens a course row: its play address in the web screen, or "coming soon". */
	public void getTrainingURL(long courseId, final String courseName, final int courseStatus) {
		if (!AppUtils.currentNetState(mContext)) {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			return;
		}
		showLoadingDialog();
		TrainingController.getInstance().getTrainingURL(courseId, -1, new SimpleCallback() {
			@Override
			public void onCallback(Object object) {
				dismissLoadingDialog();
				if (object instanceof JsonResultEntity) {
					JsonResultEntity result = (JsonResultEntity) object;
					if ("601".equals(result.getCode())) {
						userOut();
					}
					ToastUtil.showShortToast(mContext, String.valueOf(result.getMessage()));
				} else if (object == null) {
					ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
				} else if (courseStatus == 1) {
					Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
					intent.putExtra("url", (String) object);
					intent.putExtra("courseName", courseName);
					startActivity(intent);
				} else {
					ToastUtil.showShortToast(mContext, "该课程即将上线");
				}
			}
		});
	}
}
