/*
 * Shows a paged list of the courses in one class, split by the "type" argument: "bixiu" requests
 * course type "1", "xuanxiu" requests "2", and any other type never requests. Four filter tabs set
 * the study status and reload from offset 0. Pull-to-refresh also reloads from 0, while load-more
 * asks for the rows after those already shown. Every path goes through getTrainingClassList, whose
 * callback either replaces or extends the adapter's list. An error result with code "601" logs the
 * user out, and getTrainingURL opens a course's page in a web view.
 */
package com.dralarex.educationcph.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.activity.NoticeWebViewActivity;
import com.dralarex.educationcph.ui.adapter.ClassListNoGroupAdapter2;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListViewFooter;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

public class ClassFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Course type values sent with each request, chosen from the type argument.
	 */
	private static final String STATUS_MUST = "1";
	private static final String STATUS_MAY = "2";
	/**
	 * Page size, and also the limit below which load-more is turned off.
	 */
	private static final int COUNT=10;//分页请求默认请求10条
	/**
	 * Study-status filter values sent with each request; the tab buttons choose among the four.
	 */
	private static final int STUDYED_ALL = 1;
	private static final int STUDYED_NO_START = 2;
	private static final int STUDYED_NO_DONE = 3;
	private static final int STUDYED_DONE = 4;
	
	String type;
	/**
	 * Set in onAttach, which casts the context and so expects the host to be an Activity.
	 */
	Activity mContext;
	private ViewStub viewstub;
	private XListView course_list;
	private TextView tv_all,tv_no_start,tv_no_done,tv_done;
	private LinearLayout ll_bottom;
	private ClassListNoGroupAdapter2 adapter;
	/**
	 * Holds only the latest page returned, not every row shown.
	 */
	private DetailClassListEntity mDetailClassListEntity = new DetailClassListEntity();
	
	private int gradeId;
	private int studyed;
	
	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {
		
		// A refresh always restarts at offset 0 with the current filter.
		@Override
		public void onRefresh() {
			if(type!=null&&type.equals("bixiu")){
				getTrainingClassList(gradeId, studyed, STATUS_MUST, 0, COUNT);//必修
			}else if(type!=null&&type.equals("xuanxiu")){
				getTrainingClassList(gradeId, studyed, STATUS_MAY, 0, COUNT);//非必修
			}
		}
		
		@Override
		public void onLoadMore() {
			Log.e("info","==========onLoadMore");
			if(adapter!=null){
				if(type!=null&&type.equals("bixiu")){
					// The offset is the number of rows already shown. For example, after two full
					// pages the adapter holds 20 rows, so the next request asks for 10 from 20.
					getTrainingClassList(gradeId, studyed, STATUS_MUST, adapter.getCount(), COUNT);
				}else if(type!=null&&type.equals("xuanxiu")){
					getTrainingClassList(gradeId, studyed, STATUS_MAY, adapter.getCount(), COUNT);
				}
			}else{
				if(type!=null&&type.equals("bixiu")){
					getTrainingClassList(gradeId, studyed, STATUS_MUST, 0, COUNT);
				}else if(type!=null&&type.equals("xuanxiu")){
					getTrainingClassList(gradeId, studyed, STATUS_MAY, 0, COUNT);
				}
			}
		}
	};
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = (Activity) context;
	}
	
	public static ClassFragment getInstance(String type,int gradeId){
		Bundle mBundle = new Bundle();
		mBundle.putString("type", type);
		mBundle.putInt("gradeId",gradeId);
		ClassFragment fragment = new ClassFragment();
		fragment.setArguments(mBundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			type = getArguments().getString("type");
			gradeId = getArguments().getInt("gradeId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course, container, false);
		// Passes no titles; the dialog is created once here, before any request shows it.
		initLoadingDialog(null, null);
		viewstub = (ViewStub) view.findViewById(R.id.empty);
		course_list = (XListView) view.findViewById(R.id.course_list);
		course_list.setPullRefreshEnable(true);
		course_list.setXListViewListener(ixListener);
		// The list shows the stub while its adapter is empty or not yet set.
		course_list.setEmptyView(viewstub);
		ll_bottom = (LinearLayout) view.findViewById(R.id.class_bottom);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_no_start = (TextView) view.findViewById(R.id.tv_no_start);
		tv_no_done = (TextView) view.findViewById(R.id.tv_no_done);
		tv_done = (TextView) view.findViewById(R.id.tv_done);
		
		tv_all.setOnClickListener(this);
		tv_no_start.setOnClickListener(this);
		tv_no_done.setOnClickListener(this);
		tv_done.setOnClickListener(this);
		
		// Runs every time the view is created, so returning to the page reloads the first page.
		initData();
		
		return view;
	}
	
	private void initData() {
		// Each new view starts on the "all" filter at offset 0.
		studyed = STUDYED_ALL;
		if(type!=null&&type.equals("bixiu")){
			getTrainingClassList(gradeId, studyed, STATUS_MUST,0, COUNT);
		}else if(type!=null&&type.equals("xuanxiu")){
			getTrainingClassList(gradeId, studyed, STATUS_MAY, 0, COUNT);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The chosen tab is disabled so it marks the current filter and gets no further clicks;
		// the other three are enabled again.
		if (id == R.id.tv_all) {
			studyed = STUDYED_ALL;
			tv_all.setEnabled(false);
			tv_no_start.setEnabled(true);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);
		} else if (id == R.id.tv_no_start) {
			studyed = STUDYED_NO_START;
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(false);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);
		} else if (id == R.id.tv_no_done) {
			studyed = STUDYED_NO_DONE;
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			tv_no_done.setEnabled(false);
			tv_done.setEnabled(true);
		} else if (id == R.id.tv_done) {
			studyed = STUDYED_DONE;
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(false);
		}
		
		// Any filter change reloads from offset 0, which replaces the rows.
		if(type!=null&&type.equals("bixiu")){
			getTrainingClassList(gradeId,studyed,STATUS_MUST,0,COUNT);//必修
		}else if(type!=null&&type.equals("xuanxiu")){
			getTrainingClassList(gradeId,studyed,STATUS_MAY,0,COUNT);//非必修
		}
	}
	
	
	/**
	 * 获取班级课程列表
	 * @param gradeId
	 * @param studyStatus
	 * @param courseType
	 */
	private void getTrainingClassList(int gradeId,int studyStatus,String courseType,int start,int count){
		// Without network nothing is requested and no message is shown; the list only stops
		// its refresh or load-more.
		if(AppUtils.currentNetState(mContext)){
			showLoadingDialog();
			
			TrainingController.getInstance().getTrainingClassList(gradeId,studyStatus,courseType,start,count, new SimpleCallback() {
				
				@Override
				public void onCallback(Object object) {
					// The header and footer are reset before the result is inspected, so refresh
					// and load-more stop spinning on errors too.
					if(course_list.mFooterView!=null){
						course_list.mFooterView.setState(XListViewFooter.STATE_NORMAL);
					}
					course_list.stopRefresh();
					course_list.stopLoadMore();
					dismissLoadingDialog();
					if(object instanceof JsonResultEntity){
						JsonResultEntity mJsonResultEntity = (JsonResultEntity) object;
						// For "601" the user is logged out, and the server message is still shown
						// afterwards.
						if(mJsonResultEntity.getCode().equals("601")){
							userOut();
						}
						ToastUtil.showShortToast(mContext, mJsonResultEntity.getMessage().toString());
					}else if(object instanceof DetailClassListEntity){
						mDetailClassListEntity = (DetailClassListEntity) object;
						// A page shorter than COUNT turns load-more off. For example, 7 rows turn
						// it off, but exactly 10 leave it on, so the next load-more may return
						// nothing. A null list leaves load-more on.
						if(mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size()<COUNT){
							course_list.setPullLoadEnable(false);
						}else{
							course_list.setPullLoadEnable(true);
						}
						
						if(start==0){//刷新
							course_list.stopRefresh();
							// The first result creates the adapter; if its list is null no adapter
							// is set and the empty view stays.
							if(adapter==null){
								if(mDetailClassListEntity.getList()!=null){
									adapter = new ClassListNoGroupAdapter2(mContext,mDetailClassListEntity.getList());
									Log.e("info", "dddddd====="+mDetailClassListEntity.getList().size());
									course_list.setAdapter(adapter);
								}
							}else{
								if(mDetailClassListEntity.getList()!=null){
									// Clears the adapter's own list and refills it in place, then
									// notifies, so the list keeps the same adapter object.
									adapter.getList().clear();
									adapter.getList().addAll(mDetailClassListEntity.getList());
									adapter.notifyDataSetChanged();
								}else{
									adapter.getList().clear();
									adapter.notifyDataSetChanged();
								}
							}
						}else{//加载更多
							if(mDetailClassListEntity.getList()!=null){
								// A nonzero offset only comes from adapter.getCount(), so the
								// adapter exists here.
								adapter.getList().addAll(mDetailClassListEntity.getList());
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
		} else {
			course_list.stopRefresh();
			course_list.stopLoadMore();
		}
	}
	
	/**
	 * Fetches a course's play URL, passing -1 as the second argument. With status 1 it opens the
	 * URL in NoticeWebViewActivity; any other status only shows a message. A null result or no
	 * network shows the network or service error message.
	 */
	public void getTrainingURL(final long courseId, final String courseName, final int courseStatus) {
		if (AppUtils.currentNetState(mContext)) {
			showLoadingDialog();
			
			TrainingController.getInstance().getTrainingURL(courseId, -1, new SimpleCallback() {
				@Override
				public void onCallback(Object object) {
					dismissLoadingDialog();
					if (null != object) {
						if(object instanceof JsonResultEntity){
							JsonResultEntity entity = (JsonResultEntity) object;
							if(entity.getCode().equals("601")){
								userOut();
							}
							ToastUtil.showShortToast(mContext, entity.getMessage().toString());
						}else{
							if (1 == courseStatus) {
								// Any non-null result that is not a JsonResultEntity is treated as
								// the URL string.
								String url = (String) object;
								Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
								intent.putExtra("url", url);
								Log.d("", "courseName ==> " + courseName);
								intent.putExtra("courseName", courseName);
								startActivity(intent);
							} else {
								ToastUtil.showShortToast(mContext, "该课程即将上线");
							}
						}
					} else {
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
					}

				}
			});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
		}
	}
	
}
