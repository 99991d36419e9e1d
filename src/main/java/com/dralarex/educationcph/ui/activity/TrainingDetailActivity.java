/*
 * Shows one training grade, identified by the gradeId extra, as four tabs: the grade detail, the
 * selected classes (status "500"), the pre-selected classes (status "501") and the grade's
 * messages. onCreate binds the views and starts two requests, one for the header numbers and one
 * for the detail text. The class lists and the message list load only the first time their tab or
 * sub-tab is opened, guarded by first-load flags. After that, each XListView pages itself: a pull
 * refresh asks for offset 0 and builds a new adapter, and load more asks from the adapter's
 * current count and appends. Every request goes through TrainingController with a SimpleCallback
 * that receives null, a JsonResultEntity carrying an error code and message, or the expected
 * entity. Code "601" triggers userOut.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.ClassMessageListEntity;
import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.TrainingDetailEntity;
import com.dralarex.educationcph.entity.TrainingTitleEntity;
import com.dralarex.educationcph.ui.adapter.ClassListNoGroupAdapter;
import com.dralarex.educationcph.ui.adapter.ClassMessageListAdapter;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.ui.custom.RoundProgressBar;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView.IXListViewListener;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 
 * Description:培训详情
 */
public class TrainingDetailActivity extends BaseActivity {

	private TextView title_text;
	private TextView credit;//所获学分
	private TextView xueshi;
	private TextView finishTime;//结业倒计时
	private RoundProgressBar my_schedule;//学习进度
	private TextView textDetails;
	private TextView textClass;
	// 班级标题
	private TextView textClassMay;// 预选班级标题
	private ImageView focus_textDetails;
	private ImageView focus_textClass;
	private ImageView focus_textClass_may;// 预选班级标记
	private TextView textMessage;
	private ImageView focus_textMessage;
	private TextView message_unread_count;
	private ScrollView sl_detail_body;
	private XListView message_list;
	private ClassMessageListAdapter mClassMessageListAdapter;
	private RelativeLayout rl_class;
	private RelativeLayout rl_class_may;// 预选班级主体
	/**
	 * Grade id read once in initData and passed to every TrainingController call; it is also
	 * handed on to the message detail screen.
	 */
	private long gradeId;
	// 切换
	private boolean detail_first_load = true;
	/**
	 * Set false on the first open of the selected-class and pre-selected-class tabs, so later
	 * openings only switch visibility and keep the lists already loaded.
	 */
	private boolean class_first_load = true;
	private boolean class_may_first_load = true;// 预选班级第一次加载
	/**
	 * Unlike the other flags, this one is cleared only inside the message callback after a
	 * successful ClassMessageListEntity arrives, so reopening the tab after a failed request asks
	 * again.
	 */
	private boolean message_first_load = true;
	// 班级信息
	// 已选
	private boolean all_first_load = true;
	/**
	 * Per-status flags for the selected-class sub-tabs. Each is cleared when its sub-tab is first
	 * tapped, before the response is known, so a failed first load is not retried by tapping
	 * again; a pull refresh is then the only way to reload.
	 */
	private boolean no_start_first_load = true;
	private boolean no_done_first_load = true;
	private boolean done_first_load = true;
	// 预选
	private boolean all_first_load_may = true;// 预选班级
	/**
	 * Same per-status flags for the pre-selected sub-tabs, handled the same way.
	 */
	private boolean no_start_first_load_may = true;
	private boolean no_done_first_load_may = true;
	private boolean done_first_load_may = true;

	/**
	 * Not read in this class; setClassCount and setMayClassCount each take a parameter of the same
	 * name, which shadows it.
	 */
	private int classType = 0;

	private ListView teacher_list;
	private TextView class_menber_count, study_time, class_intro, study_condition, class_target;// 详情页面文本内容
	private TextView tv_all, tv_no_start, tv_no_done, tv_done;// 已选班级分类标题
	/**
	 * The four selected-class lists are mapped by status: all (1), not started (2), in progress
	 * (5), done (6).
	 */
	private XListView class_list_all, class_list_no_start, class_list_no_done, class_list_done;// 已选班级列表
	/**
	 * adapter1 to adapter4 serve the selected lists in the order all, not started, in progress,
	 * done; adapter5 to adapter8 serve the pre-selected lists in the same order. Each is created
	 * on a response with index 0, and load more appends to it, so it must exist before onLoadMore
	 * runs.
	 */
	private ClassListNoGroupAdapter adapter1, adapter2, adapter3, adapter4;
	/**
	 * Total record counts from the first page of each selected list. They are kept so
	 * setClassCount can put the number back into a sub-tab title after it was reset to the bare
	 * label.
	 */
	private int count1, count2, count3, count4;// 班级数量
	private TextView tv_all_may, tv_no_start_may, tv_no_done_may, tv_done_may;// 预选班级分类标题
	private XListView class_list_all_may, class_list_no_start_may, class_list_no_done_may,
			class_list_done_may;// 预选班级列表
	private ClassListNoGroupAdapter adapter5, adapter6, adapter7, adapter8;
	/**
	 * Same totals for the pre-selected lists, used by setMayClassCount; the numbering 5 to 8
	 * matches the case values it switches on.
	 */
	private int count5, count6, count7, count8;// 班级数量
	/**
	 * Header data from getTrainingTitle. The message click handler also changes its unread count
	 * locally, so it must not be replaced between the two without refreshing the badge.
	 */
	private TrainingTitleEntity mTrainingTitleEntity;
	private TrainingDetailEntity mTrainingDetailEntity;
	/**
	 * Holds whichever class-list page arrived last, whatever its status or sub-tab; every response
	 * overwrites it.
	 */
	private DetailClassListEntity mDetailClassListEntity;
	private List<DetailClassEntity> cacheList;

	/**
	 * A single progress dialog shared by the title, detail, class-list and message requests. Each
	 * callback dismisses it, so whichever response comes back first hides it, even while another
	 * request is still pending.
	 */
	private Dialog dialog;
    //班级类型 预选(501) 选报(500)
	private static final String STATUS_MUST = "500";
	/**
	 * Sent as the status parameter. getTrainingClassList routes "500" to the selected lists and
	 * any other value to the pre-selected lists.
	 */
	private static final String STATUS_MAY = "501";
	//学习状态,1：全部，2:未开始，5：正在学习，6：已学完
	private static final int STUDYED_ALL = 1;
	private static final int STUDYED_NO_START = 2;
	private static final int STUDYED_NO_DONE = 5;
	private static final int STUDYED_DONE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUi, because every findViewById there looks up views in
		// it.
		setContentView(R.layout.activity_training_detail);
		// initUi must run before initData, because the requests started there show the dialog
		// built in initUi and their callbacks write into the views it binds.
		initUi();
		initData();
	}

	@Override
	void initUi() {
		// The progress dialog is created once here and reused for every request; getTrainingURL
		// uses the base class's loading dialog instead.
		dialog = CustomDialog.getProgressDialog(this, null, null);
		findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
		credit = (TextView) findViewById(R.id.credit);
		xueshi = (TextView) findViewById(R.id.xueshi);
		finishTime = (TextView) findViewById(R.id.finish_date);
		my_schedule = (RoundProgressBar) findViewById(R.id.my_schedule);
		textDetails = (TextView) findViewById(R.id.tv_detail);
		textDetails.setOnClickListener(this);
		textClass = (TextView) findViewById(R.id.tv_class);// 已选班级
		textClass.setOnClickListener(this);
		textClassMay = (TextView) findViewById(R.id.tv_class_may);// 预选班级
		textClassMay.setOnClickListener(this);
		textMessage = (TextView) findViewById(R.id.tv_message);
		textMessage.setOnClickListener(this);
		focus_textDetails = (ImageView) findViewById(R.id.iv_detail_focus);
		focus_textClass = (ImageView) findViewById(R.id.iv_class_focus);// 已选班级
		focus_textClass_may = (ImageView) findViewById(R.id.iv_class_focus_may);// 预选班级
		focus_textMessage = (ImageView) findViewById(R.id.iv_message_focus);
		// Initial state: the detail tab is the selected one. Across the tabs, a disabled title
		// together with a visible focus marker means selected; each tab click enables the others
		// and disables itself.
		textDetails.setEnabled(false);
		focus_textDetails.setVisibility(View.VISIBLE);
		textClass.setEnabled(true);
		focus_textClass.setVisibility(View.GONE);
		textMessage.setEnabled(true);
		focus_textClass_may.setVisibility(View.GONE);
		textClassMay.setEnabled(true);
		focus_textMessage.setVisibility(View.GONE);
		findViewById(R.id.rl_message).setOnClickListener(this);
		sl_detail_body = (ScrollView) findViewById(R.id.sl_detail_body);
		// Only the detail scroll body starts visible; the two class bodies and the message list
		// stay hidden until their tab is chosen.
		sl_detail_body.setVisibility(View.VISIBLE);
		rl_class = (RelativeLayout) findViewById(R.id.rl_class_body);// 已选班级主体
		rl_class.setVisibility(View.GONE);
		rl_class_may = (RelativeLayout) findViewById(R.id.rl_class_body_may);// 预选班级主体
		rl_class_may.setVisibility(View.GONE);

		message_unread_count = (TextView) findViewById(R.id.message_unread_count);
		title_text = (TextView) findViewById(R.id.title_text);
		class_menber_count = (TextView) findViewById(R.id.class_menber_count);
		study_time = (TextView) findViewById(R.id.study_time);
		class_intro = (TextView) findViewById(R.id.class_intro);
		study_condition = (TextView) findViewById(R.id.study_condition);
		class_target = (TextView) findViewById(R.id.class_target);
		teacher_list = (ListView) findViewById(R.id.teacher_list);// 班主任列表
		// 已选班级列表
		class_list_all = (XListView) findViewById(R.id.class_list_all);
		class_list_no_start = (XListView) findViewById(R.id.class_list_no_start);
		class_list_no_done = (XListView) findViewById(R.id.class_list_no_done);
		class_list_done = (XListView) findViewById(R.id.class_list_done);
		// 预选班级列表
		class_list_all_may = (XListView) findViewById(R.id.class_list_all_may);
		class_list_no_start_may = (XListView) findViewById(R.id.class_list_no_start_may);
		class_list_no_done_may = (XListView) findViewById(R.id.class_list_no_done_may);
		class_list_done_may = (XListView) findViewById(R.id.class_list_done_may);

		// Every one of the eight class lists gets setIsInScroll(true).
		class_list_all.setIsInScroll(true);
		class_list_no_start.setIsInScroll(true);
		class_list_no_done.setIsInScroll(true);
		class_list_done.setIsInScroll(true);
		// 预选班级
		class_list_all_may.setIsInScroll(true);
		class_list_no_start_may.setIsInScroll(true);
		class_list_no_done_may.setIsInScroll(true);
		class_list_done_may.setIsInScroll(true);

		// 已选班级分类标题
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		tv_no_start = (TextView) findViewById(R.id.tv_no_start);
		tv_no_start.setOnClickListener(this);
		tv_no_done = (TextView) findViewById(R.id.tv_no_done);
		tv_no_done.setOnClickListener(this);
		tv_done = (TextView) findViewById(R.id.tv_done);
		tv_done.setOnClickListener(this);
		// 预选班级分类标题
		tv_all_may = (TextView) findViewById(R.id.tv_all_may);
		tv_all_may.setOnClickListener(this);//全部
		tv_no_start_may = (TextView) findViewById(R.id.tv_no_start_may);
		tv_no_start_may.setOnClickListener(this); //未开始
		tv_no_done_may = (TextView) findViewById(R.id.tv_no_done_may);
		tv_no_done_may.setOnClickListener(this);   //进行中
		tv_done_may = (TextView) findViewById(R.id.tv_done_may);
		tv_done_may.setOnClickListener(this);    //已完成

		// Each class list gets its own listener, and each listener's offset comes from the
		// matching adapter: listener1 with adapter1, and so on up to listener8 with adapter8.
		class_list_all.setXListViewListener(iXListViewListener1);
		class_list_no_start.setXListViewListener(iXListViewListener2);
		class_list_no_done.setXListViewListener(iXListViewListener3);
		class_list_done.setXListViewListener(iXListViewListener4);
		// 预选班级
		class_list_all_may.setXListViewListener(iXListViewListener5);
		class_list_no_start_may.setXListViewListener(iXListViewListener6);
		class_list_no_done_may.setXListViewListener(iXListViewListener7);
		class_list_done_may.setXListViewListener(iXListViewListener8);

		message_list = (XListView) findViewById(R.id.message_list);
		message_list.setVisibility(View.GONE);
		// Clicking a message opens its detail and may lower the unread badge; pull refresh and
		// load more page through the messages.
		message_list.setOnItemClickListener(onItemClickListener);
		message_list.setXListViewListener(iXListViewListener);

	}

	@Override
	void initData() {
		// When the extra is missing, 3 is used as the grade id.
		gradeId =getIntent().getLongExtra("gradeId", 3);
		// Both requests start here without waiting for each other. A failed title request closes
		// the screen, but a failed detail request only shows a toast.
		getTrainingTitle();
		getTrainingDetail();
	}

	@Override
	public void onClick(View view) {
		// Each top-level tab repeats one pattern: set the selected styling on its own title and
		// focus marker, clear it from the other three, and show exactly one of the four bodies
		// (detail scroll, selected-class body, pre-selected body, message list).
		switch (view.getId()) {

		case R.id.tv_detail:// 培训详情
			textDetails.setEnabled(false);
			focus_textDetails.setVisibility(View.VISIBLE);
			textClass.setEnabled(true);
			focus_textClass.setVisibility(View.GONE); // 已选班级

			textMessage.setEnabled(true);
			focus_textMessage.setVisibility(View.GONE);
            //预选班级
			focus_textClass_may.setVisibility(View.GONE);
			textClassMay.setEnabled(true);

			sl_detail_body.setVisibility(View.VISIBLE);
			rl_class.setVisibility(View.GONE);
			rl_class_may.setVisibility(View.GONE);
			message_list.setVisibility(View.GONE);
			// Returns the detail body to the top each time the detail tab is reselected.
			sl_detail_body.smoothScrollTo(0, 0);
			if (detail_first_load) {
			}
			break;

		case R.id.tv_class:// 已选班级
			textDetails.setEnabled(true);
			focus_textDetails.setVisibility(View.GONE);
			textClass.setEnabled(false);
			focus_textClass.setVisibility(View.VISIBLE);
			textMessage.setEnabled(true);
			focus_textMessage.setVisibility(View.GONE);
            //预选班级
			focus_textClass_may.setVisibility(View.GONE);
			textClassMay.setEnabled(true);

			sl_detail_body.setVisibility(View.GONE);
			rl_class.setVisibility(View.VISIBLE); //显示 已选班级主体
			message_list.setVisibility(View.GONE);
			rl_class_may.setVisibility(View.GONE);//预选班级主体 隐藏

			// The first opening loads page 0 (10 rows) of the "all" list for status 500. That is
			// why the tv_all sub-tab case below makes no request of its own.
			if (class_first_load) {
				class_first_load = false;
				getTrainingClassList(STUDYED_ALL,STATUS_MUST,0,10);
			}
			break;

		case R.id.tv_class_may:// 预选班级
			textDetails.setEnabled(true);
			focus_textDetails.setVisibility(View.GONE);
			textClass.setEnabled(true);
			focus_textClass.setVisibility(View.GONE); // 已选班级
			textMessage.setEnabled(true);
			focus_textMessage.setVisibility(View.GONE);

			sl_detail_body.setVisibility(View.GONE);
			rl_class.setVisibility(View.GONE);//已选班级主体 隐藏
			message_list.setVisibility(View.GONE);
			textClassMay.setEnabled(false);   //预选班级
			rl_class_may.setVisibility(View.VISIBLE); // 显示预选班级主体
			focus_textClass_may.setVisibility(View.VISIBLE);
			if (class_may_first_load) {
				class_may_first_load = false;
				// The first opening of the pre-selected tab loads its "all" list with status 501,
				// page 0, 10 rows.
				getTrainingClassList(STUDYED_ALL,STATUS_MAY,0,10);
			}
			break;

		case R.id.tv_message:
		// Tapping the message title and tapping its surrounding row both switch to the message
		// tab.
		case R.id.rl_message:
			textDetails.setEnabled(true);
			focus_textDetails.setVisibility(View.GONE);
			textClass.setEnabled(true);
			focus_textClass.setVisibility(View.GONE); // 已选班级
			textMessage.setEnabled(false);
			focus_textMessage.setVisibility(View.VISIBLE);
			focus_textClass_may.setVisibility(View.GONE);
			rl_class_may.setVisibility(View.GONE);//预选班级
			textClassMay.setEnabled(true);

			sl_detail_body.setVisibility(View.GONE);
			rl_class.setVisibility(View.GONE);
			message_list.setVisibility(View.VISIBLE);// 培训消息
			if (message_first_load) {
				// Always starts from offset 0; later pages come from the list's load-more
				// listener.
				getTrainingClassMessage(0);
			}
			break;

		// 已选班级
		case R.id.tv_all:// 已选全部
			tv_all.setEnabled(false);
			tv_no_start.setEnabled(true);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);

			class_list_all.setVisibility(View.VISIBLE);
			class_list_no_start.setVisibility(View.GONE);
			class_list_no_done.setVisibility(View.GONE);
			class_list_done.setVisibility(View.GONE);
			// Resets all four sub-tab titles and puts the cached total, if known, back on the
			// "all" title only.
			setClassCount(1);
			if (all_first_load) {
				// Only clears the flag. The "all" list was already requested when the tab itself
				// first opened.
				all_first_load = false;
			}
			break;

		case R.id.tv_no_start:// 未开始
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(false);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);

			class_list_all.setVisibility(View.GONE);
			class_list_no_start.setVisibility(View.VISIBLE);
			class_list_no_done.setVisibility(View.GONE);
			class_list_done.setVisibility(View.GONE);
			setClassCount(2);

			if (no_start_first_load) {
				no_start_first_load = false;
				// Loads page 0 of the not-started selected list (studyed 2, status "500") the
				// first time this sub-tab is shown.
				getTrainingClassList(STUDYED_NO_START,STATUS_MUST,0,10);
			}
			break;

		case R.id.tv_no_done:// 正在学
			tv_no_done.setEnabled(false);
			tv_done.setEnabled(true);

			class_list_no_done.setVisibility(View.VISIBLE);
			class_list_done.setVisibility(View.GONE);
			class_list_all.setVisibility(View.GONE);
			class_list_no_start.setVisibility(View.GONE);
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			setClassCount(3);
			if (no_done_first_load) {
				no_done_first_load = false;
				// First load of the in-progress list uses studyed 5, the value the server is sent
				// for classes being studied.
				getTrainingClassList(STUDYED_NO_DONE,STATUS_MUST,0,10);
			}
			break;

		case R.id.tv_done:// 已学完
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(false);

			class_list_no_done.setVisibility(View.GONE);
			class_list_done.setVisibility(View.VISIBLE);
			class_list_all.setVisibility(View.GONE);
			class_list_no_start.setVisibility(View.GONE);
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			setClassCount(4);

			if (done_first_load) {
				// The flag is cleared after the request is issued here, while the sibling cases
				// clear it before.
				getTrainingClassList(STUDYED_DONE,STATUS_MUST,0,10);
				done_first_load = false;
			}
			break;
		// 预选班级
		case R.id.tv_all_may:// 预选全部
			tv_all_may.setEnabled(false);
			tv_no_start_may.setEnabled(true);
			tv_no_done_may.setEnabled(true);
			tv_done_may.setEnabled(true);

			class_list_all_may.setVisibility(View.VISIBLE);
			class_list_no_start_may.setVisibility(View.GONE);
			class_list_no_done_may.setVisibility(View.GONE);
			class_list_done_may.setVisibility(View.GONE);
			// Resets all four pre-selected sub-tab titles and restores the count on the "all"
			// title only, using count5.
			setMayClassCount(5);
			if (all_first_load_may) {
				all_first_load_may = false;
			}
			break;

		case R.id.tv_no_start_may:// 未开始
			tv_all_may.setEnabled(true);
			tv_no_start_may.setEnabled(false);
			tv_no_done_may.setEnabled(true);
			tv_done_may.setEnabled(true);

			class_list_all_may.setVisibility(View.GONE);
			class_list_no_start_may.setVisibility(View.VISIBLE);
			class_list_no_done_may.setVisibility(View.GONE);
			class_list_done_may.setVisibility(View.GONE);
			setMayClassCount(6);

			if (no_start_first_load_may) {
				no_start_first_load_may = false;
				// The same sub-tab logic as the selected lists, with status "501" so the response
				// fills the pre-selected lists.
				getTrainingClassList(STUDYED_NO_START,STATUS_MAY,0,10);
			}
			break;

		case R.id.tv_no_done_may:// 正在学
			tv_no_done_may.setEnabled(false);
			tv_done_may.setEnabled(true);
			tv_all_may.setEnabled(true);
			tv_no_start_may.setEnabled(true);

			class_list_all_may.setVisibility(View.GONE);
			class_list_no_start_may.setVisibility(View.GONE);
			class_list_no_done_may.setVisibility(View.VISIBLE);
			class_list_done_may.setVisibility(View.GONE);
			setMayClassCount(7);
			if (no_done_first_load_may) {
				no_done_first_load_may = false;
				getTrainingClassList(STUDYED_NO_DONE,STATUS_MAY,0,10);
			}
			break;

		case R.id.tv_done_may:// 已学完
			tv_no_done_may.setEnabled(true);
			tv_done_may.setEnabled(false);

			class_list_all_may.setVisibility(View.GONE);
			class_list_no_start_may.setVisibility(View.GONE);
			class_list_no_done_may.setVisibility(View.GONE);
			class_list_done_may.setVisibility(View.VISIBLE);
			tv_all_may.setEnabled(true);
			tv_no_start_may.setEnabled(true);
			setMayClassCount(8);

			if (done_first_load_may) {
				getTrainingClassList(STUDYED_DONE,STATUS_MAY,0,10);
				done_first_load_may = false;
			}
			break;

		case R.id.iv_title_bar_left:
			// The left title-bar button closes the screen.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the header figures for gradeId. An error entity shows its message and, with code
	 * "601", also calls userOut. A TrainingTitleEntity is stored and drawn. A null result, or
	 * having no network, shows a toast and closes the activity, so the screen is never left
	 * without its header.
	 */
	private void getTrainingTitle(){
		if(AppUtils.currentNetState(mContext)){
			dialog.show();
			TrainingController.getInstance().getTrainingTitle(gradeId, new SimpleCallback() {
				@Override
				public void onCallback(Object object) {
					dialog.dismiss();
					// A non-null result that is neither JsonResultEntity nor TrainingTitleEntity
					// matches no branch and is ignored, apart from dismissing the dialog.
					if(object!=null){
						if(object instanceof JsonResultEntity){
							JsonResultEntity json=(JsonResultEntity) object;
							if(json.getCode().equals("601")){
								// Code "601" still falls through to the toast, so the server's
								// message is shown as well.
								userOut();
							}
							ToastUtil.showShortToast(mContext,json.getMessage().toString());
						}else if(object instanceof TrainingTitleEntity){
							//封装数据刷新标题界面
							mTrainingTitleEntity =(TrainingTitleEntity)object; 
							refreshTitleWithData();
						}
					}else{
						ToastUtil.showShortToast(mContext,R.string. tip_network_or_service_error);
						finish();
					}
				}
			});
		}else{
			ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);
			finish();
		}
	}

	/**
	 * Same flow as getTrainingTitle but for the detail body text. On null or no network it shows a
	 * toast and keeps the screen open.
	 */
	private void getTrainingDetail(){
		if(AppUtils.currentNetState(mContext)){
			dialog.show();
			TrainingController.getInstance().getTrainingDetail(gradeId, new SimpleCallback() {
				@Override
				public void onCallback(Object object) {
					dialog.dismiss();
					if(object!=null){
						if(object instanceof JsonResultEntity){
							JsonResultEntity json=(JsonResultEntity) object;
							if(json.getCode().equals("601")){
								userOut();
							}
							ToastUtil.showShortToast(mContext,json.getMessage().toString());
						}else if(object instanceof TrainingDetailEntity){
							//封装数据刷新详情界面
							mTrainingDetailEntity =(TrainingDetailEntity)object; 
							initDetailWithData();
						}
					}else{
						ToastUtil.showShortToast(mContext,R.string. tip_network_or_service_error);
					}
				}
			});
		}else{
			ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);
		}
	}

	/**
	 * Loads one page of classes. studyed picks the sub-tab (1, 2, 5 or 6) and status picks the
	 * selected ("500") or pre-selected (any other value) group. index is the row offset: 0 means a
	 * fresh load that replaces the adapter, and anything else appends. pageSize is forwarded to
	 * the server, but the "full page" test below uses a fixed 10, matching every caller.
	 */
	private void getTrainingClassList(final int studyed,final String status,final  int index,int pageSize){
		if(AppUtils.currentNetState(mContext)){
			dialog.show();
			TrainingController.getInstance().getTrainingClassList(gradeId,studyed, status, index, pageSize, new SimpleCallback() {				
				@Override
				public void onCallback(Object object) {
					dialog.dismiss();
					if(object != null){		
						if(object instanceof JsonResultEntity ){
							JsonResultEntity json=(JsonResultEntity) object;
							if(json.getCode().equals("601")){
								userOut();
							}
							ToastUtil.showShortToast(mContext, json.getMessage().toString());
						}else if(object instanceof DetailClassListEntity){
							mDetailClassListEntity = (DetailClassListEntity) object;										
							// STATUS_MUST is compared against the parameter, so a null status
							// would throw here; every caller passes one of the two constants.
							if(status.equals(STATUS_MUST)){	
								switch (studyed) {
								case STUDYED_ALL:	
									// On index 0 the list gets a new adapter built on the
									// response's list and the refresh header is stopped. On a
									// later page the rows are added to the existing adapter's list
									// and the footer is stopped. The append path depends on
									// adapter1 having been created by an earlier index-0 response.
									if(index == 0){
										adapter1 = new ClassListNoGroupAdapter(mContext, mDetailClassListEntity.getList());
										class_list_all.setAdapter(adapter1);
										class_list_all.stopRefresh();
									}else{
										adapter1.getList().addAll(mDetailClassListEntity.getList());
										adapter1.notifyDataSetChanged();
										class_list_all.stopLoadMore();
									}
									//判断是否可以加载更多
									if (mDetailClassListEntity.getList() != null
											&& mDetailClassListEntity.getList().size() < 10) {//一页所显示的数据小于10，不可以加载更多
										class_list_all.setPullLoadEnable(false);
									} else if (mDetailClassListEntity.getList() != null) {//一页所显示数据不少于10可以加载更多 
										class_list_all.setPullLoadEnable(true);
									}									
									// Only the first page sets the title and count, and only when
									// the total is non-zero. Example: a total of 23 gives "全部(23)"
									// and count1 = 23. A total of 0 leaves the old title and
									// count1 as they were.
									if(mDetailClassListEntity.getTotalRecords()!=0&&index==0){
										tv_all.setText("全部"+"("+mDetailClassListEntity.getTotalRecords()+")");
										count1 = mDetailClassListEntity.getTotalRecords();
									}
									break;
								case STUDYED_NO_START:	
									if(index == 0){
										adapter2 = new ClassListNoGroupAdapter(mContext, mDetailClassListEntity.getList());
										class_list_no_start.setAdapter(adapter2);	
										class_list_no_start.stopRefresh();
									}else{
										adapter2.getList().addAll(mDetailClassListEntity.getList());
										class_list_no_start.stopLoadMore();
										adapter2.notifyDataSetChanged();
									}
									//判断是否可以加载更多
									if (mDetailClassListEntity.getList() != null
											&& mDetailClassListEntity.getList().size() < 10) {//一页所显示的数据小于10，不可以加载更多
										class_list_no_start.setPullLoadEnable(false);
									} else if (mDetailClassListEntity.getList() != null) {//一页所显示数据不少于10可以加载更多 
										class_list_no_start.setPullLoadEnable(true);
									}							
									if(mDetailClassListEntity.getTotalRecords()!=0&&index==0){
										tv_no_start.setText("未开始"+"("+mDetailClassListEntity.getTotalRecords()+")");
										count2 = mDetailClassListEntity.getTotalRecords();
									}
									break;
								case STUDYED_NO_DONE:	
									if(index == 0){
										adapter3 = new ClassListNoGroupAdapter(mContext, mDetailClassListEntity.getList());
										class_list_no_done.setAdapter(adapter3);					
										class_list_no_done.stopRefresh();
									}else{
										adapter3.getList().addAll(mDetailClassListEntity.getList());
										class_list_no_done.stopLoadMore();
										adapter3.notifyDataSetChanged();
									}
									//判断是否可以加载更多
									if (mDetailClassListEntity.getList() != null
											&& mDetailClassListEntity.getList().size() < 10) {//一页所显示的数据小于10，不可以加载更多
										class_list_no_done.setPullLoadEnable(false);
									} else if (mDetailClassListEntity.getList() != null) {//一页所显示数据不少于10可以加载更多 
										class_list_no_done.setPullLoadEnable(true);
									}
									if(mDetailClassListEntity.getTotalRecords()!=0&&index==0){
										tv_no_done.setText("正在学"+"("+mDetailClassListEntity.getTotalRecords()+")");
										count3 = mDetailClassListEntity.getTotalRecords();
									}
									break;
								case STUDYED_DONE:	
									if(index == 0){
										adapter4 = new ClassListNoGroupAdapter(mContext, mDetailClassListEntity.getList());
										class_list_done.setAdapter(adapter4);				           
										class_list_done.stopRefresh();
									}else{
										adapter4.getList().addAll(mDetailClassListEntity.getList());
										class_list_done.stopLoadMore();
										adapter4.notifyDataSetChanged();
									}
									//判断是否可以加载更多
									if (mDetailClassListEntity.getList() != null
											&& mDetailClassListEntity.getList().size() < 10) {//一页所显示的数据小于10，不可以加载更多
										class_list_done.setPullLoadEnable(false);
									} else if (mDetailClassListEntity.getList() != null) {//一页所显示数据不少于10可以加载更多 
										class_list_done.setPullLoadEnable(true);
									}									
									if(mDetailClassListEntity.getTotalRecords()!=0&&index==0){
										tv_done.setText("已学完"+"("+mDetailClassListEntity.getTotalRecords()+")");
										count4 = mDetailClassListEntity.getTotalRecords();
									}
									break;
								}
							}
							else {
								switch (studyed) {
								case STUDYED_ALL:	
									if(index == 0){
										adapter5 = new ClassListNoGroupAdapter(mContext, mDetailClassListEntity.getList());
										class_list_all_may.setAdapter(adapter5);
										class_list_all_may.stopRefresh();
									}else{
										adapter5.getList().addAll(mDetailClassListEntity.getList());
										class_list_all_may.stopLoadMore();
										adapter5.notifyDataSetChanged();
									}
									//判断是否可以加载更多
									if (mDetailClassListEntity.getList() != null
											&& mDetailClassListEntity.getList().size() < 10) {//一页所显示的数据小于10，不可以加载更多
										class_list_all_may.setPullLoadEnable(false);
									} else if (mDetailClassListEntity.getList() != null) {//一页所显示数据不少于10可以加载更多 
										class_list_all_may.setPullLoadEnable(true);
									}									
									if(mDetailClassListEntity.getTotalRecords()!=0&&index==0){
										tv_all_may.setText("全部"+"("+mDetailClassListEntity.getTotalRecords()+")");
										count5 = mDetailClassListEntity.getTotalRecords();
									}
									break;
								case STUDYED_NO_START:	
									if(index == 0){
										adapter6 = new ClassListNoGroupAdapter(mContext, mDetailClassListEntity.getList());
										class_list_no_start_may.setAdapter(adapter6);	
										class_list_no_start_may.stopRefresh();
									}else{
										adapter6.getList().addAll(mDetailClassListEntity.getList());
										class_list_no_start_may.stopLoadMore();
										adapter6.notifyDataSetChanged();
									}
									//判断是否可以加载更多
									if (mDetailClassListEntity.getList() != null 
											&& mDetailClassListEntity.getList().size() < 10) {//一页所显示的数据小于10，不可以加载更多
										class_list_no_start_may.setPullLoadEnable(false);
									} else if (mDetailClassListEntity.getList() != null) {//一页所显示数据不少于10可以加载更多 
										class_list_no_start_may.setPullLoadEnable(true);
									}							
									if(mDetailClassListEntity.getTotalRecords()!=0&&index==0){
										tv_no_start_may.setText("未开始"+"("+mDetailClassListEntity.getTotalRecords()+")");
										count6 = mDetailClassListEntity.getTotalRecords();
									}
									break;
								case STUDYED_NO_DONE:	
									if(index == 0){
										adapter7 = new ClassListNoGroupAdapter(mContext, mDetailClassListEntity.getList());
										class_list_no_done_may.setAdapter(adapter7);	
										class_list_no_done_may.stopRefresh();
									}else{
										adapter7.getList().addAll(mDetailClassListEntity.getList());
										class_list_no_done_may.stopLoadMore();
										adapter7.notifyDataSetChanged();
									}
									//判断是否可以加载更多
									if (mDetailClassListEntity.getList() != null
											&& mDetailClassListEntity.getList().size() < 10) {//一页所显示的数据小于10，不可以加载更多
										class_list_no_done_may.setPullLoadEnable(false);
									} else if (mDetailClassListEntity.getList() != null) {//一页所显示数据不少于10可以加载更多 
										class_list_no_done_may.setPullLoadEnable(true);
									}									
									if(mDetailClassListEntity.getTotalRecords()!=0&&index==0){
										tv_no_done_may.setText("正在学"+"("+mDetailClassListEntity.getTotalRecords()+")");
										count7 = mDetailClassListEntity.getTotalRecords();
									}
									break;
								case STUDYED_DONE:	
									if(index == 0){
										adapter8 = new ClassListNoGroupAdapter(mContext, mDetailClassListEntity.getList());
										class_list_done_may.setAdapter(adapter8);
										class_list_done_may.stopRefresh();
									}else{
										adapter8.getList().addAll(mDetailClassListEntity.getList());
										class_list_done_may.stopLoadMore();
										adapter8.notifyDataSetChanged();
									}
									//判断是否可以加载更多
									if (mDetailClassListEntity.getList() != null
											&& mDetailClassListEntity.getList().size() < 10) {//一页所显示的数据小于10，不可以加载更多
										class_list_done_may.setPullLoadEnable(false);
									} else if (mDetailClassListEntity.getList() != null) {//一页所显示数据不少于10可以加载更多 
										class_list_done_may.setPullLoadEnable(true);
									}									
									if(mDetailClassListEntity.getTotalRecords()!=0&&index==0){
										tv_done_may.setText("已学完"+"("+mDetailClassListEntity.getTotalRecords()+")");
										count8 = mDetailClassListEntity.getTotalRecords();
									}
									break;
								}
							}
						}						
					}else{
						ToastUtil.showShortToast(mContext,R.string. tip_network_or_service_error);
					}
				}
			});
		}else{
			ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);
		}	
	}

	/**
	 * Loads 10 messages starting at index. Index 0 builds a new adapter (first load or pull
	 * refresh); any other index appends to the current adapter. The first successful response
	 * clears message_first_load.
	 */
	private void getTrainingClassMessage(final int index){
		if(AppUtils.currentNetState(mContext)){
			dialog.show();
			TrainingController.getInstance().getTrainingClassMessageList(gradeId, index, 10, new SimpleCallback() {				
				@Override
				public void onCallback(Object object) {
					dialog.dismiss();
					// Both the refresh header and the load-more footer are stopped before the
					// result is checked, so neither indicator keeps spinning after an error or a
					// null result.
					message_list.stopRefresh();
					message_list.stopLoadMore();
					if(object!=null){
						if(object instanceof JsonResultEntity ){
							JsonResultEntity json=(JsonResultEntity) object;
							if(json.getCode().equals("601")){
								userOut();
							}
							ToastUtil.showShortToast(mContext, json.getMessage().toString());
						}else if(object instanceof ClassMessageListEntity){
							message_first_load = false;
							ClassMessageListEntity entity = (ClassMessageListEntity) object;
							if(index == 0){
								mClassMessageListAdapter = new ClassMessageListAdapter(mContext, entity.getList());
								message_list.setAdapter(mClassMessageListAdapter);
								message_list.stopRefresh();
							}else{
								mClassMessageListAdapter.getList().addAll(entity.getList());
								mClassMessageListAdapter.notifyDataSetChanged();
								message_list.stopLoadMore();
							}
							//判断是否可以加载更多
							if (entity.getList() == null 
									|| entity.getList().size() < 10) {//一页所显示的数据小于10，不可以加载更多
								message_list.setPullLoadEnable(false);
							} else {//一页所显示数据不少于10可以加载更多 
								message_list.setPullLoadEnable(true);
							}
						}
					}else{
						ToastUtil.showShortToast(mContext,R.string. tip_network_or_service_error);
					}
				}
			});
		}else{
			ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);
		}
	}
	
	/**
	 * Draws the header from mTrainingTitleEntity and does nothing if it is null.
	 */
	private void refreshTitleWithData(){
		if(mTrainingTitleEntity==null){
			return;
		}
		title_text.setText(mTrainingTitleEntity.getGradeName());
		credit.setText(mTrainingTitleEntity.getMyCredit());			
		xueshi.setText(mTrainingTitleEntity.getMyXueshi());		
		finishTime.getPaint().setFakeBoldText(true); 	
		finishTime.setText(mTrainingTitleEntity.getGraduateDays()+"天");
        // The percent string has its '%' removed before parsing, so "45%" becomes 45.0f. A value
        // that is not numeric after removal makes Float.valueOf throw.
        float progress=Float.valueOf(mTrainingTitleEntity.getPercent().replace("%",""));
		my_schedule.setProgress(progress);
		message_unread_count.setText(""+mTrainingTitleEntity.getUnReadCount());
		// The unread badge shows the count and is hidden when the count is 0.
		message_unread_count.setVisibility(mTrainingTitleEntity.getUnReadCount() == 0 ? View.GONE : View.VISIBLE);	
	}
	private void initDetailWithData(){
		if(mTrainingDetailEntity==null){
			return;
		}
		// Fills the detail body from the grade inside mTrainingDetailEntity. The grade must be
		// non-null, because every line here dereferences it.
		class_menber_count.setText(mTrainingDetailEntity.getGrade().getUserNum()+"人");
		// The start and end dates are each formatted by DateUtil.formatDate2 and joined with "--".
		study_time.setText(DateUtil.formatDate2(mTrainingDetailEntity.getGrade().getStartDate())
				+"--"+DateUtil.formatDate2(mTrainingDetailEntity.getGrade().getEndDate()));
		class_intro.setText(mTrainingDetailEntity.getGrade().getDescription());
		class_target.setText(mTrainingDetailEntity.getGrade().getTarget());
		study_condition.setText(mTrainingDetailEntity.getGrade().getGradeDesc());
		sl_detail_body.smoothScrollTo(0, 0);
	}
	
	/**
	 * Keeps exactly one of groups 0 and 1 open. Tapping group 0 opens it and closes group 1;
	 * tapping any other group opens group 1, closes group 0 and jumps to the top. Returning true
	 * tells ExpandableListView the click is handled, so its default expand and collapse toggle
	 * does not run.
	 */
	private OnGroupClickListener onGroupClickListener = new OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			if (groupPosition == 0) {
				parent.expandGroup(0);
				parent.collapseGroup(1);
			} else {
				parent.expandGroup(1);
				parent.collapseGroup(0);
				parent.setSelection(0);
			}
			return true;
		}
	};



	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Adapter items are looked up at position - 1, so list position 1 maps to adapter item
			// 0.
			Intent intent=new Intent(mContext, InfoDetailActivity.class);
			intent.putExtra("noticeType", 2);
			intent.putExtra("noticeId", mClassMessageListAdapter.getItem(position-1).getId());     
			// gradeId is put as an int here, although it is read as a long extra in initData.
			intent.putExtra("gradeId",(int)gradeId);
			startActivity(intent);
			// A read flag of 2 is treated as unread. The item is switched to 1, so a second click
			// on the same message leaves the badge alone.
			if(mClassMessageListAdapter.getItem(position-1).getIsRead()==2){
				mClassMessageListAdapter.getItem(position-1).setIsRead(1);
				// This guard keeps the local count from going below zero, and skips the badge
				// while the header has not loaded. The badge below is hidden once it reaches 0.
				if(mTrainingTitleEntity!=null&&mTrainingTitleEntity.getUnReadCount()>0){
					mTrainingTitleEntity.setUnReadCount(mTrainingTitleEntity.getUnReadCount()-1);
					message_unread_count.setText(mTrainingTitleEntity.getUnReadCount()+"");
				}
				// The visibility is set even when the header has not loaded; in that case the
				// badge stays hidden.
				message_unread_count.setVisibility(mTrainingTitleEntity == null || mTrainingTitleEntity.getUnReadCount() == 0 ? View.GONE : View.VISIBLE);
				mClassMessageListAdapter.notifyDataSetChanged();
			}         
		}
	}; 
	
	/**
	 * Message list paging. A refresh starts again from 0. Load more uses the rows already shown as
	 * the offset, so with 20 rows loaded the next request starts at 20. This requires the adapter
	 * to exist, that is, the first page must have arrived.
	 */
	private IXListViewListener iXListViewListener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassMessage(0);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassMessage(mClassMessageListAdapter.getCount());
		}
	};
	/**
	 * Paging for the selected "all" list: a refresh reloads from offset 0, and load more continues
	 * from adapter1's row count.
	 */
	private IXListViewListener iXListViewListener1 = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_ALL,STATUS_MUST,0,10);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_ALL,STATUS_MUST,adapter1.getCount(),10);
		}
	};
	/**
	 * Paging for the selected not-started list, with the offset taken from adapter2.
	 */
	private IXListViewListener iXListViewListener2 = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_START,STATUS_MUST,0,10);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_START,STATUS_MUST,adapter2.getCount(),10);
		}
	};
	/**
	 * Paging for the selected in-progress list, with the offset taken from adapter3.
	 */
	private IXListViewListener iXListViewListener3 = new IXListViewListener() {
		@Override
		public void onRefresh() {
            getTrainingClassList(STUDYED_NO_DONE,STATUS_MUST,0,10);
		}
		@Override
		public void onLoadMore() {

			getTrainingClassList(STUDYED_NO_DONE,STATUS_MUST,adapter3.getCount(),10);
		}
	};
	/**
	 * Paging for the selected done list, with the offset taken from adapter4.
	 */
	private IXListViewListener iXListViewListener4 = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_DONE,STATUS_MUST,0,10);			
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_DONE,STATUS_MUST,adapter4.getCount(),10);
		}
	};
	// 预选班级
	private IXListViewListener iXListViewListener5 = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_ALL,STATUS_MAY,0,10);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_ALL,STATUS_MAY,adapter5.getCount(),10);
		}
	};
	/**
	 * Paging for the pre-selected not-started list, with the offset taken from adapter6.
	 */
	private IXListViewListener iXListViewListener6 = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_START,STATUS_MAY,0,10);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_START,STATUS_MAY,adapter6.getCount(),10);
		}
	};
	/**
	 * Paging for the pre-selected in-progress list, with the offset taken from adapter7.
	 */
	private IXListViewListener iXListViewListener7 = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_DONE,STATUS_MAY,0,10);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_DONE,STATUS_MAY,adapter7.getCount(),10);
		}
	};
	/**
	 * Paging for the pre-selected done list, with the offset taken from adapter8.
	 */
	private IXListViewListener iXListViewListener8 = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_DONE,STATUS_MAY,0,10);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_DONE,STATUS_MAY,adapter8.getCount(),10);
		}
	};
	
    /**
     * Asks the server for the address of one course in this grade and opens it in
     * NoticeWebViewActivity. It uses the base class's loading dialog, not the shared dialog field.
     * Error entities and code "601" are handled the same way as the other requests.
     */
    public void getTrainingURL(long courseId){
    	if(AppUtils.currentNetState(mContext)){
        	showLoadingDialog();
        	TrainingController.getInstance().getTrainingURL(courseId,gradeId, new SimpleCallback() {
    			@Override
    			public void onCallback(Object object) {
    				dismissLoadingDialog();
    				if(object!=null){
    					if(object instanceof JsonResultEntity ){
    						JsonResultEntity json=(JsonResultEntity) object;
    						if(json.getCode().equals("601")){
    							userOut();
    						}
    						ToastUtil.showShortToast(mContext, json.getMessage().toString());
    					}else{
    						// Any non-null result that is not a JsonResultEntity is cast to
    						// String, so any other type would throw a ClassCastException here.
    						String url=(String)object;
    						Intent intent=new Intent(mContext,NoticeWebViewActivity.class);
    						intent.putExtra("url", url);
    						startActivity(intent);
    					}
    				}else{
    					ToastUtil.showShortToast(mContext,R.string. tip_network_or_service_error);
    				}
    			}
    		});
        }else{
        	ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);
        }
    }
    
    /**
     * Resets all four selected sub-tab titles to their bare labels, then adds the cached count to
     * the title matching classType (1 to 4) if that count is non-zero. Example: classType 2 with
     * count2 = 12 gives "未开始(12)", and the other three titles show no number.
     */
    private void setClassCount(int classType){
    	tv_all.setText("全部");
		tv_no_start.setText("未开始");
		tv_no_done.setText("正在学");
		tv_done.setText("已学完");
		switch (classType) {
		case 1:
			if(count1!=0){
				tv_all.setText("全部"+"("+count1+")");
			}		
			break;
		case 2:
			if(count2!=0){
				tv_no_start.setText("未开始"+"("+count2+")");
			}						
			break;
		case 3:
			if(count3!=0){
				tv_no_done.setText("正在学"+"("+count3+")");
			}	
			break;
		case 4:
			if(count4!=0){
				tv_done.setText("已学完"+"("+count4+")");
			}			
			break;
		}
    }
    
    /**
     * The pre-selected version of setClassCount. It takes classType 5 to 8 and reads count5 to
     * count8; any other value leaves all four titles bare.
     */
    private void setMayClassCount(int classType){
    	tv_all_may.setText("全部");
		tv_no_start_may.setText("未开始");
		tv_no_done_may.setText("正在学");
		tv_done_may.setText("已学完");
		switch (classType) {
		case 5:
			if(count5!=0){
				tv_all_may.setText("全部"+"("+count5+")");
			}			
			break;
		case 6:
			if(count6!=0){
				tv_no_start_may.setText("未开始"+"("+count6+")");
			}			
			break;
		case 7:
			if(count7!=0){
				tv_no_done_may.setText("正在学"+"("+count7+")");
			}			
			break;
		case 8:
			if(count8!=0){
				tv_done_may.setText("已学完"+"("+count8+")");
			}			
			break;
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);

	}
}
