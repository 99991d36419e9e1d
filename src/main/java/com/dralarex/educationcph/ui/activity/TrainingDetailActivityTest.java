/*
 * Shows one training class, chosen by the gradeId intent extra, as a single scrolling page with a
 * header (class name, credits, hours, days to graduation, progress arc) and four tabs: details,
 * required courses, elective courses and messages. initData starts the title, detail and
 * unread-count requests. Each controller callback either stores an entity and fills views, or
 * handles a JsonResultEntity error, where code "601" calls userOut. The tab bar exists twice,
 * inline and as a sticky copy in top_tab that onScroll shows once scrollY reaches layoutTop, and
 * every tab click updates both copies. Course lists load ten rows a page for each status filter
 * and messages thirty a page; when a finger lifts at the very bottom of the scroll view,
 * onScrollLoadMore fetches the next page of whichever list loadMoreType names, if its canLoadMore
 * flag allows.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.ClassMessageEntity;
import com.dralarex.educationcph.entity.ClassMessageListEntity;
import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.TeacherEntity;
import com.dralarex.educationcph.entity.TrainingDetailEntity;
import com.dralarex.educationcph.entity.TrainingTitleEntity;
import com.dralarex.educationcph.ui.adapter.ClassListNoGroupAdapter;
import com.dralarex.educationcph.ui.adapter.ClassMessageListAdapter;
import com.dralarex.educationcph.ui.adapter.TeacherListAdapter;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.ui.custom.ListViewInScroll;
import com.dralarex.educationcph.ui.custom.RoundProgressBar;
import com.dralarex.educationcph.ui.custom.ScrollViewForSuspend;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班详情页面
 */
public class TrainingDetailActivityTest extends BaseActivity implements ScrollViewForSuspend.OnScrollListener {
	
	//培训标题部分
	private TextView title_text;
	/**
	 * Sticky copy of title_text; refreshTitleWithData writes the same class name into both.
	 */
	private TextView title_text_top;//培训分组悬浮标题
	private TextView credit;			//我获得的学分
	private TextView xueshi;			//我获得的学时
	private LinearLayout ll_credit;		//我获得的学分的布局，学员没有我已获得学分的时候把整个布局隐藏
	private TextView finishTime;		//毕业倒计时
	private RoundProgressBar my_schedule;//学完的进度（圆弧进度条）
	
	private TextView blanks;//空白部分
	
	//导航栏部分
	private TextView textDetails, textClass, textClassMay, textMessage;//四个大的TextView
	/**
	 * An indicator is visible only under the selected tab and GONE under the rest; the selected
	 * tab is also the one set disabled, and the click handlers use that disabled state to tell
	 * which tab is selected.
	 */
	private ImageView focus_textDetails,focus_textClass,focus_textClassMay,focus_textMessage;//上面的TextView对应的底下的横线view
	
	private TextView textDetails_top, textClass_top, textClassMay_top, textMessage_top;//四个大的吸附TextView
	private ImageView focus_textDetails_top,focus_textClass_top,focus_textClassMay_top,focus_textMessage_top;//吸附TextView上面的底部的横线view
	
	/**
	 * The inline badge shows at most "99", while message_unread_count_top receives the full number
	 * from getInfoUnReadCount.
	 */
	private TextView message_unread_count;	//消息未读数 和 消息的吸附消息未读数
	private TextView message_unread_count_top;
	
	//课程详情
	private ScrollView sl_detail_body;//详情的ScrollView
	private RelativeLayout rl_class;//必修课程部分布局
	private RelativeLayout rl_class_may;//选修课程部分布局
	private TextView class_menber_count;	//报名人数
	private TextView study_time;			//学习时间
	private ListView teacher_list;			//教师列表
	private TextView class_intro;			//班级简介
	private TextView study_condition;		//毕业条件
	private TextView class_target;			//培训目标
	
	//课程列表
	private XListView message_list;//消息的ListView
	/**
	 * Eight lists, four per course type; within each type only one is visible at a time, chosen by
	 * the sub label clicks in onClick.
	 */
	private ListViewInScroll class_list_all,class_list_no_start,class_list_no_done,class_list_done,
	class_list_all_may,class_list_no_start_may,class_list_no_done_may,class_list_done_may;//课程列表
	private LinearLayout class_bottom,class_bottom_may;//课程列表底部的部分
	
	private TextView tv_all,tv_no_start,tv_no_done,tv_done,tv_all_may,tv_no_start_may,tv_no_done_may,tv_done_may;//全部、未开始、正在学、已学完字样的tv（带英文括号数字的）
	
	//其他变量
	private Dialog dialog;
	/**
	 * Holds -1 when the intent carries no gradeId extra; the value is passed unchanged to every
	 * TrainingController request.
	 */
	private long     gradeId;//传递过来的培训班ID
	private TrainingTitleEntity     mTrainingTitleEntity;  //学期 数据实体类（标题部分）
	private TrainingDetailEntity mTrainingDetailEntity;     //班级介绍实体类
	/**
	 * Holds only the most recently received page, whichever list it was for; the adapters keep the
	 * accumulated rows.
	 */
	private DetailClassListEntity mDetailClassListEntity;   //课程列表实体类
	/**
	 * adapterN serves list N in loadMoreType order: 1-4 are required all, not started, in progress
	 * and done, 5-8 the same for electives. Each is created by a start == 0 reply and appended to
	 * by later pages.
	 */
	private ClassListNoGroupAdapter adapter1, adapter2, adapter3, adapter4,
			adapter5, adapter6, adapter7, adapter8;//必修和选修各课程列表的适配器
	
	/**
	 * count is the unread message total shown in the badges, lowered by one when an unread message
	 * is opened. count1 to count8 keep each list's totalRecords from its first page for
	 * setClassCount and setMayClassCount; 0 means no count is shown.
	 */
	private int count, count1, count2, count3, count4,count5,count6,count7,count8;//未读消息条数，以及必修和选修的全部、未开始、正在学、已学完课程条数
	
	/**
	 * class_first_load and class_may_first_load are cleared on click before their fetch, while
	 * message_first_load is cleared only when a message page arrives, so a failed first message
	 * fetch is retried on the next tap.
	 */
	private boolean detail_first_load = true, class_first_load = true,class_may_first_load = true, message_first_load = true;//判断是否是第一次加载课程详情、课程列表、消息列表
	/**
	 * Each flag is cleared on the first click of its sub label, which then fetches page one; the
	 * two "all" flags fetch nothing, because the tab click has already requested those lists.
	 */
	private boolean all_first_load = true, no_start_first_load = true, no_done_first_load = true, done_first_load = true,
			all_first_load_may = true, no_start_first_load_may = true, no_done_first_load_may = true, done_first_load_may = true;//判断是否是第一次加载全部、未开始、正在学、已学完列表
	
	private int classType = 0;
	
	/**
	 * Page size for course lists; the message list uses 30, and its paging check compares against
	 * COUNT * 3, the same number.
	 */
	private final static int COUNT = 10;//每页加载的课程条数

	/**
	 * Set in onWindowFocusChanged and compared with scrollY in onScroll. It stays 0 until the
	 * window first gains focus, so any onScroll before then shows top_tab.
	 */
	private int layoutTop ;//吸附标签栏出现时的滚动距离
	/**
	 * Study status codes sent to the server as studyed; the elective label code adds 4 to them,
	 * giving 5 to 8.
	 */
	private static final int STUDYED_ALL = 1;//全部
	private static final int STUDYED_NO_START = 2;//未开始
	private static final int STUDYED_NO_DONE = 3;//正在学
	private static final int STUDYED_DONE = 4;//已学完
	/**
	 * isRequired values sent to the server; the list callback compares against STATUS_MUST and
	 * treats any other value as elective.
	 */
	private static final String STATUS_MUST = "1";//必修
	private static final String STATUS_MAY = "2";//选修
	
	/**
	 * Index 0 belongs to the message list and indexes 1 to 8 to the course lists, in loadMoreType
	 * order: 1-4 are required all, not started, in progress and done, and 5-8 are the same for
	 * electives. A flag turns false when a page comes back shorter than its page size. It turns
	 * true again when a full page arrives.
	 */
	private boolean[] canLoadMore = {true,true,true,true,true,true,true,true,true};//分别判断9个列表是否还有数据可以加载
	/**
	 * Values 1-8 pick a course list and 9 picks the message list, whose flag is canLoadMore[0].
	 * Set by the tab and sub label clicks and read only by onScrollLoadMore; the starting 0 loads
	 * nothing.
	 */
	private int loadMoreType;//用于上拉加载更多的判断
	
	/**
	 * 分组点击时只展开被点击的分组
	 */
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true below consumes the click, so the list's own toggle does not run and
			// only these calls change which group is open. Any position other than 0 is treated as
			// group 1, which also moves the selection to the first row.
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_detail_test);
		// initUi must run before initData, because the request callbacks write into the views and
		// use the dialog that initUi creates.
		initUi();
		initData();
	}

	/**
	 * init view
	 */
	@Override
	void initUi() {
		// One progress dialog shared by most requests in this class; every callback dismisses it,
		// so with several requests in flight the first reply hides it.
		dialog=CustomDialog.getProgressDialog(this,null,null);
		//左上角的箭头（两个，一个常态，一个是在滑到下面课程吸附悬浮在上面的时候出现）
		this.findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
		// Both back arrows, inline and sticky, finish the activity through the same onClick case.
		this.findViewById(R.id.iv_title_bar_left_top).setOnClickListener(this);
		//已获得学分布局
		credit=(TextView) findViewById(R.id.credit);
		xueshi=(TextView) findViewById(R.id.xueshi);
		ll_credit=(LinearLayout) findViewById(R.id.ll_credit);
		finishTime=(TextView) findViewById(R.id.finish_date);
		my_schedule = (RoundProgressBar) findViewById(R.id.my_schedule);
		
		//四个大的TextView（和相应的下标有直接关系）
		textDetails = (TextView) findViewById(R.id.tv_detail);
		textDetails.setOnClickListener(this);
		focus_textDetails= (ImageView) findViewById(R.id.iv_detail_focus);
		textClass = (TextView) findViewById(R.id.tv_class);
		textClass.setOnClickListener(this);
		focus_textClass= (ImageView) findViewById(R.id.iv_class_focus);
		textClassMay = (TextView) findViewById(R.id.tv_class_may);
		textClassMay.setOnClickListener(this);
		focus_textClassMay= (ImageView) findViewById(R.id.iv_class_focus_may);
		textMessage = (TextView) findViewById(R.id.tv_message);
		textMessage.setOnClickListener(this);
		focus_textMessage= (ImageView) findViewById(R.id.iv_message_focus);
		
		// The page starts on the details tab: it is disabled to mark it selected, as onClick does,
		// and only its indicator is visible.
		textDetails.setEnabled(false);
		focus_textDetails.setVisibility(View.VISIBLE);
		textClass.setEnabled(true);
		focus_textClass.setVisibility(View.GONE);
		textMessage.setEnabled(true);
		focus_textClassMay.setVisibility(View.GONE);
		
		textClassMay.setEnabled(true);
		focus_textMessage.setVisibility(View.GONE);
		
		textDetails_top = (TextView) findViewById(R.id.tv_detail_top);
		textDetails_top.setOnClickListener(this);
		focus_textDetails_top= (ImageView) findViewById(R.id.iv_detail_focus_top);
		textClass_top = (TextView) findViewById(R.id.tv_class_top);
		textClass_top.setOnClickListener(this);
		focus_textClass_top= (ImageView) findViewById(R.id.iv_class_focus_top);
		textClassMay_top = (TextView) findViewById(R.id.tv_class_may_top);
		textClassMay_top.setOnClickListener(this);
		focus_textClassMay_top= (ImageView) findViewById(R.id.iv_class_focus_may_top);
		textMessage_top = (TextView) findViewById(R.id.tv_message_top);
		textMessage_top.setOnClickListener(this);
		focus_textMessage_top= (ImageView) findViewById(R.id.iv_message_focus_top);
		
		// The sticky bar starts in the same state, so the two copies match when top_tab first
		// appears.
		textDetails_top.setEnabled(false);
		focus_textDetails_top.setVisibility(View.VISIBLE);
		textClass_top.setEnabled(true);
		focus_textClass_top.setVisibility(View.GONE);
		textMessage_top.setEnabled(true);
		focus_textClassMay_top.setVisibility(View.GONE);
		textClassMay_top.setEnabled(true);
		focus_textMessage_top.setVisibility(View.GONE);
		
		// Tapping either message container acts like tapping the message tab; onClick handles
		// these ids in the same case.
		this.findViewById(R.id.rl_message).setOnClickListener(this);
		this.findViewById(R.id.rl_message_top).setOnClickListener(this);
		
		// 大的ScrollView
		sl_detail_body = (ScrollView) findViewById(R.id.sl_detail_body);
		sl_detail_body.setVisibility(View.VISIBLE);
		
		rl_class = (RelativeLayout) findViewById(R.id.rl_class_body);
		// Only the details body is visible at start; each course body and the message list appear
		// when their tab is chosen.
		rl_class.setVisibility(View.GONE);
		rl_class_may = (RelativeLayout) findViewById(R.id.rl_class_body_may);
		rl_class_may.setVisibility(View.GONE);
		
		message_unread_count = (TextView) findViewById(R.id.message_unread_count_test);
		message_unread_count_top = (TextView) findViewById(R.id.message_unread_count_top_test);
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_text_top = (TextView) findViewById(R.id.title_text_top);
		
		class_menber_count = (TextView) findViewById(R.id.class_menber_count);
		study_time = (TextView) findViewById(R.id.study_time);
		class_intro = (TextView) findViewById(R.id.class_intro);
		study_condition = (TextView) findViewById(R.id.study_condition);
		class_target = (TextView) findViewById(R.id.class_target);
		
		teacher_list = (ListView) findViewById(R.id.teacher_list);
		
		class_list_all = (ListViewInScroll) findViewById(R.id.class_list_all);
		class_list_no_start = (ListViewInScroll) findViewById(R.id.class_list_no_start);
		class_list_no_done = (ListViewInScroll) findViewById(R.id.class_list_no_done);
		class_list_done = (ListViewInScroll) findViewById(R.id.class_list_done);
		
		class_list_all_may = (ListViewInScroll) findViewById(R.id.class_list_all_may);
		class_list_no_start_may = (ListViewInScroll) findViewById(R.id.class_list_no_start_may);
		class_list_no_done_may = (ListViewInScroll) findViewById(R.id.class_list_no_done_may);
		class_list_done_may = (ListViewInScroll) findViewById(R.id.class_list_done_may);
		
		class_bottom=(LinearLayout) findViewById(R.id.class_bottom);
		class_bottom_may=(LinearLayout) findViewById(R.id.class_bottom_may);
		//全部、未开始、正在学、已学完的TextView
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		tv_no_start = (TextView) findViewById(R.id.tv_no_start);
		tv_no_start.setOnClickListener(this);
		tv_no_done = (TextView) findViewById(R.id.tv_no_done);
		tv_no_done.setOnClickListener(this);
		tv_done = (TextView) findViewById(R.id.tv_done);
		tv_done.setOnClickListener(this);
		
		tv_all_may = (TextView) findViewById(R.id.tv_all_may);
		tv_all_may.setOnClickListener(this);
		tv_no_start_may = (TextView) findViewById(R.id.tv_no_start_may);
		tv_no_start_may.setOnClickListener(this);
		tv_no_done_may = (TextView) findViewById(R.id.tv_no_done_may);
		tv_no_done_may.setOnClickListener(this);
		tv_done_may = (TextView) findViewById(R.id.tv_done_may);
		tv_done_may.setOnClickListener(this);
		
		//消息列表相关的
		message_list = (XListView) findViewById(R.id.message_list);
		message_list.setIsInScroll(true);
		message_list.setVisibility(View.GONE);
		// Item clicks open the message page; pull refresh reloads from row 0 and pull load asks
		// for rows from the adapter's current count.
		message_list.setOnItemClickListener(onItemClickListener);
		message_list.setXListViewListener(iXListViewListener);
		
		// The sticky tab bar, shown and hidden by onScroll.
		top_tab = (LinearLayout) findViewById(R.id.top_tab);
		
		training_scrollview = (ScrollViewForSuspend) findViewById(R.id.training_scrollview);
		//手指抬起时判断是否滑到底部，用于加载更多
		training_scrollview.setOnTouchListener(new TouchListenerImpl());
		//滚动监听类
		training_scrollview.setOnScrollListener(this);
		
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		// tab_bar top and title_bar height give layoutTop; ll_top_bg height feeds
		// setNeedAddHeight.
		tab_bar = (LinearLayout) findViewById(R.id.tab_bar);
		ll_top_bg = (LinearLayout) findViewById(R.id.ll_top_bg);
		
		blanks = (TextView) findViewById(R.id.blanks);
		
		
		//这是对不同的设备进行不同的适配
		in_scroll_layout = (LinearLayout) findViewById(R.id.in_scroll_layout);
		
	}

	@Override
	void initData() {
		gradeId =getIntent().getLongExtra("gradeId", -1);
		Log.e("info", "gradeId==="+gradeId);
		// The three requests start together and can finish in any order. A title failure closes
		// the page, a detail failure only shows a toast, and the unread count shows nothing on
		// failure unless the code is "601".
		getTrainingTitle();
		getTrainingDetail();
		getInfoUnReadCount();
	}

	@Override
	public void onClick(View v) {
		// Each tab case sets the inline bar and the sticky bar the same way, shows one body and
		// hides the others, so a new tab has to be added to every case in both bars.
		switch (v.getId()) {
		case R.id.tv_detail:
		case R.id.tv_detail_top:
			textDetails.setEnabled(false);
			focus_textDetails.setVisibility(View.VISIBLE);
			textClass.setEnabled(true);
			focus_textClass.setVisibility(View.GONE);
			textMessage.setEnabled(true);
			focus_textMessage.setVisibility(View.GONE);
			focus_textClassMay.setVisibility(View.GONE);
            textClassMay.setEnabled(true);
            
            textDetails_top.setEnabled(false);
			focus_textDetails_top.setVisibility(View.VISIBLE);
			textClass_top.setEnabled(true);
			focus_textClass_top.setVisibility(View.GONE);
			textMessage_top.setEnabled(true);
			focus_textClassMay_top.setVisibility(View.GONE);
			focus_textMessage_top.setVisibility(View.GONE);
            textClassMay_top.setEnabled(true);
            
            // Details shows sl_detail_body, scrolled back to the top, and hides both course list
            // bottoms.
            rl_class.setVisibility(View.GONE);
            rl_class_may.setVisibility(View.GONE);
            sl_detail_body.setVisibility(View.VISIBLE);
            message_list.setVisibility(View.GONE);
            sl_detail_body.smoothScrollTo(0, 0);
          //课程列表中包含网络错误时的操作视图
			class_bottom.setVisibility(View.GONE);
			class_bottom_may.setVisibility(View.GONE);
            if (detail_first_load) {
			}
			break;
		case R.id.tv_class:
		case R.id.tv_class_top:
			textDetails.setEnabled(true);
			focus_textDetails.setVisibility(View.GONE);
			textClass.setEnabled(false);
			focus_textClass.setVisibility(View.VISIBLE);
			textMessage.setEnabled(true);
			focus_textClassMay.setVisibility(View.GONE);
			focus_textMessage.setVisibility(View.GONE);
            textClassMay.setEnabled(true);
            
            textDetails_top.setEnabled(true);
			focus_textDetails_top.setVisibility(View.GONE);
			textClass_top.setEnabled(false);
			focus_textClass_top.setVisibility(View.VISIBLE);
			textMessage_top.setEnabled(true);
			focus_textClassMay_top.setVisibility(View.GONE);
			focus_textMessage_top.setVisibility(View.GONE);
            textClassMay_top.setEnabled(true);
            
            // Required tab: only rl_class and its bottom section are visible.
            sl_detail_body.setVisibility(View.GONE);
			rl_class.setVisibility(View.VISIBLE);
			message_list.setVisibility(View.GONE);
			rl_class_may.setVisibility(View.GONE);
			
			class_bottom.setVisibility(View.VISIBLE);
			class_bottom_may.setVisibility(View.GONE);
			// The required "all" list is fetched only on the first visit. Later visits reuse the
			// loaded adapters, and paging goes back to the sub list shown (its label disabled).
			if (class_first_load) {
				class_first_load = false;
				//课程列表进入页面时默认展示的就是全部
				getTrainingClassList(STUDYED_ALL, STATUS_MUST, 0, COUNT);
			}
			loadMoreType = !tv_no_start.isEnabled() ? 2 : !tv_no_done.isEnabled() ? 3 : !tv_done.isEnabled() ? 4 : 1;
			break;
		case R.id.tv_class_may:
		case R.id.tv_class_may_top:
			textDetails.setEnabled(true);
			focus_textDetails.setVisibility(View.GONE);
			textClass.setEnabled(true);
			focus_textClass.setVisibility(View.GONE);
			textMessage.setEnabled(true);
			focus_textMessage.setVisibility(View.GONE);
			focus_textClassMay.setVisibility(View.VISIBLE);
            textClassMay.setEnabled(false);
            
            textDetails_top.setEnabled(true);
			focus_textDetails_top.setVisibility(View.GONE);
			textClass_top.setEnabled(true);
			focus_textClass_top.setVisibility(View.GONE);
			textMessage_top.setEnabled(true);
			focus_textClassMay_top.setVisibility(View.VISIBLE);
			focus_textMessage_top.setVisibility(View.GONE);
            textClassMay_top.setEnabled(false);
            
            sl_detail_body.setVisibility(View.GONE);
			rl_class.setVisibility(View.GONE);
			message_list.setVisibility(View.GONE);
			rl_class_may.setVisibility(View.VISIBLE);
			
			class_bottom.setVisibility(View.GONE);
			class_bottom_may.setVisibility(View.VISIBLE);
			if (class_may_first_load) {
				class_may_first_load = false;
				getTrainingClassList(STUDYED_ALL, STATUS_MAY, 0, COUNT);
			}
			// Same choice for electives: for example, with tv_no_done_may disabled loadMoreType
			// becomes 7, and with none of the other three disabled it falls back to 5.
			loadMoreType = !tv_no_start_may.isEnabled() ? 6 : !tv_no_done_may.isEnabled() ? 7 : !tv_done_may.isEnabled() ? 8 : 5;
			break;
		case R.id.rl_message:
		case R.id.rl_message_top:
		case R.id.tv_message:
		case R.id.tv_message_top:
			textDetails.setEnabled(true);
			focus_textDetails.setVisibility(View.GONE);
			textClass.setEnabled(true);
			focus_textClass.setVisibility(View.GONE);
			textMessage.setEnabled(false);
			focus_textMessage.setVisibility(View.VISIBLE);
			focus_textClassMay.setVisibility(View.GONE);
            textClassMay.setEnabled(true);
            
            textDetails_top.setEnabled(true);
			focus_textDetails_top.setVisibility(View.GONE);
			textClass_top.setEnabled(true);
			focus_textClass_top.setVisibility(View.GONE);
			textMessage_top.setEnabled(false);
			focus_textMessage_top.setVisibility(View.VISIBLE);
			focus_textClassMay_top.setVisibility(View.GONE);
            textClassMay_top.setEnabled(true);
            
            sl_detail_body.setVisibility(View.GONE);
			rl_class.setVisibility(View.GONE);
			message_list.setVisibility(View.VISIBLE);
			rl_class_may.setVisibility(View.GONE);
			
			class_bottom.setVisibility(View.GONE);
			class_bottom_may.setVisibility(View.GONE);
			// 9 routes onScrollLoadMore to the message list.
			loadMoreType=9;
			if (message_first_load) {
				getTrainingClassMessage(0);
			}
			break;
		case R.id.tv_all:
			tv_all.setEnabled(false);
			tv_no_start.setEnabled(true);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);
			class_list_all.setVisibility(View.VISIBLE);
			class_list_no_start.setVisibility(View.GONE);
			class_list_no_done.setVisibility(View.GONE);
			class_list_done.setVisibility(View.GONE);
			
			// setClassCount clears the counts from the other labels and shows count1 on this one
			// only.
			setClassCount(STUDYED_ALL);
			loadMoreType=1;
			// No fetch here: the required tab click has already requested this list, so only the
			// flag is cleared.
			if (all_first_load) {
				all_first_load = false;
			}

			break;
		case R.id.tv_no_start:
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(false);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);
			class_list_all.setVisibility(View.GONE);
			class_list_no_start.setVisibility(View.VISIBLE);
			class_list_no_done.setVisibility(View.GONE);
			class_list_done.setVisibility(View.GONE);
			
			setClassCount(STUDYED_NO_START);
			loadMoreType=2;
			if (no_start_first_load) {
				no_start_first_load = false;
				// The first visit loads page one (start 0, COUNT rows); later visits reuse
				// adapter2 and get more rows through onScrollLoadMore.
				getTrainingClassList(STUDYED_NO_START, STATUS_MUST, 0, COUNT);
			}

			break;
		case R.id.tv_no_done:
			tv_no_done.setEnabled(false);
			tv_done.setEnabled(true);
			class_list_no_done.setVisibility(View.VISIBLE);
			class_list_done.setVisibility(View.GONE);
			class_list_all.setVisibility(View.GONE);
			class_list_no_start.setVisibility(View.GONE);
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			
			setClassCount(STUDYED_NO_DONE);
			loadMoreType=3;
			if (no_done_first_load) {
				no_done_first_load = false;
				getTrainingClassList(STUDYED_NO_DONE, STATUS_MUST, 0, COUNT);
			}
			break;

		case R.id.tv_done:
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(false);
			class_list_no_done.setVisibility(View.GONE);
			class_list_done.setVisibility(View.VISIBLE);
			class_list_all.setVisibility(View.GONE);
			class_list_no_start.setVisibility(View.GONE);
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			
			setClassCount(STUDYED_DONE);
			loadMoreType=4;
			if (done_first_load) {
				getTrainingClassList(STUDYED_DONE, STATUS_MUST, 0, COUNT);

				done_first_load = false;
			}
			
			break;
		case R.id.tv_all_may:
			tv_all_may.setEnabled(false);
			tv_no_start_may.setEnabled(true);
			tv_no_done_may.setEnabled(true);
			tv_done_may.setEnabled(true);
			class_list_all_may.setVisibility(View.VISIBLE);
			class_list_no_start_may.setVisibility(View.GONE);
			class_list_no_done_may.setVisibility(View.GONE);
			class_list_done_may.setVisibility(View.GONE);
			
			// Elective codes are the status code plus 4 (5 to 8). setMayClassCount expects these
			// values, and they match loadMoreType for the elective lists.
			setMayClassCount(STUDYED_ALL+4);
			loadMoreType=5;
			if (all_first_load_may) {
				all_first_load_may = false;
			}
			
			break;
		case R.id.tv_no_start_may:
			tv_all_may.setEnabled(true);
			tv_no_start_may.setEnabled(false);
			tv_no_done_may.setEnabled(true);
			tv_done_may.setEnabled(true);
			class_list_all_may.setVisibility(View.GONE);
			class_list_no_start_may.setVisibility(View.VISIBLE);
			class_list_no_done_may.setVisibility(View.GONE);
			class_list_done_may.setVisibility(View.GONE);
			
			// Same as the required sub labels, with the elective code 6 passed to setMayClassCount
			// and the request sent with STATUS_MAY.
			setMayClassCount(STUDYED_NO_START+4);
			loadMoreType=6;
			if (no_start_first_load_may) {
				no_start_first_load_may = false;
				getTrainingClassList(STUDYED_NO_START, STATUS_MAY, 0, COUNT);
			}
			
			break;
		case R.id.tv_no_done_may:
			tv_no_done_may.setEnabled(false);
			tv_done_may.setEnabled(true);
			tv_all_may.setEnabled(true);
			tv_no_start_may.setEnabled(true);
			class_list_all_may.setVisibility(View.GONE);
			class_list_no_start_may.setVisibility(View.GONE);
			class_list_no_done_may.setVisibility(View.VISIBLE);
			class_list_done_may.setVisibility(View.GONE);
			
			setMayClassCount(STUDYED_NO_DONE+4);
			loadMoreType=7;
			if (no_done_first_load_may) {
				no_done_first_load_may = false;
				getTrainingClassList(STUDYED_NO_DONE, STATUS_MAY, 0, COUNT);
			}
			
			break;
		case R.id.tv_done_may:
			tv_no_done_may.setEnabled(true);
			tv_done_may.setEnabled(false);
			class_list_all_may.setVisibility(View.GONE);
			class_list_no_start_may.setVisibility(View.GONE);
			class_list_no_done_may.setVisibility(View.GONE);
			class_list_done_may.setVisibility(View.VISIBLE);
			tv_all_may.setEnabled(true);
			tv_no_start_may.setEnabled(true);
			
			setMayClassCount(STUDYED_DONE+4);
			loadMoreType=8;
			if (done_first_load_may) {
				getTrainingClassList(STUDYED_DONE, STATUS_MAY, 0, COUNT);
				done_first_load_may = false;
			}
			
			break;
		case R.id.iv_title_bar_left:
		case R.id.iv_title_bar_left_top:
			// Either back arrow closes the page.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 消息列表项点击触发事件，进详情页面
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A clicked position p maps to adapter item p - 1, so position 1 is item 0. An unread
			// item is marked read locally first, the badge count drops by one, and getData then
			// reports the read to the server.
			if (mClassMessageListAdapter.getItem(position - 1).getIsRead() == 0) {
				mClassMessageListAdapter.getItem(position - 1).setIsRead(1);
				count--;
				// At 0 or below both badges are hidden instead of showing 0.
				if (count > 0) {
					message_unread_count.setText(count + "");
					message_unread_count_top.setText(count + "");
				} else {
					message_unread_count.setVisibility(View.GONE);
					message_unread_count_top.setVisibility(View.GONE);
				}
				mClassMessageListAdapter.notifyDataSetChanged();
				// 设置为已读
				getData(mClassMessageListAdapter.getItem(position - 1));
			}
			// The message page opens whether the item was unread or not; its URL is the image
			// server prefix joined to the item's HTML address.
			Intent i = new Intent(mContext, NoticeWebViewActivity.class);
			i.putExtra("courseName", mClassMessageListAdapter.getItem(position - 1)
							.getNewsTitle());
			i.putExtra("url",
					ConfigDao.getInstance().getImgServer()
							+ mClassMessageListAdapter.getItem(position - 1).getNewsHtmlAdress());
			startActivity(i);
		}
	};
	
	/**
	 * Reports to the server through getInfoDetail that one message was opened, passing its news id
	 * and grade id. Without network it does nothing. Only a JsonResultEntity reply is handled:
	 * code "601" calls userOut, and the reply message is toasted in every case.
	 */
	public void getData(ClassMessageEntity classMessageEntity){
		if (AppUtils.netState(mContext)) {
			HomeController.getInstance().getInfoDetail(2, classMessageEntity.getNewsId(), classMessageEntity.getGradeId(), new SimpleCallback() {
				
				@Override
				public void onCallback(Object obj) {

					if (obj != null) {
						if (obj instanceof JsonResultEntity) {
							JsonResultEntity jre = (JsonResultEntity) obj;
							if (jre.getCode().equals("601")) {
								userOut();
							}
							ToastUtil.showLongToast(mContext, jre.getMessage().toString());
						}
					}
				}
			});
		}
	}
	
	/**
	 * Title数据回调
	 */
	private void getTrainingTitle() {
		// Loads the header data. Without network, or on a null reply, the page toasts and
		// finishes; a JsonResultEntity reply only toasts and the page stays.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getTrainingTitle(gradeId, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					// Runs on every reply, success or error, before the result is checked.
					setNeedAddHeight();
					dialog.dismiss();
					if (obj != null) {
						if (obj instanceof JsonResultEntity) {
							JsonResultEntity jre = (JsonResultEntity) obj;
							if (jre.getCode().equals("601")) {
								userOut();
							}
							ToastUtil.showShortToast(mContext, jre.getMessage().toString());
						} else if (obj instanceof TrainingTitleEntity) {
							// Stored first because refreshTitleWithData reads the field, not a
							// parameter.
							mTrainingTitleEntity = (TrainingTitleEntity) obj;
							refreshTitleWithData();
						}
					} else {
						ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);
						finish();
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			finish();
		}
	}

	/**
	 * 详情数据回调
	 */
	private void getTrainingDetail() {
		// Same pattern for the class details, except that failures only toast and the page stays
		// open.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getTrainingDetail(gradeId, new SimpleCallback() {
					@Override
					public void onCallback(Object obj) {
						dialog.dismiss();
						if (obj != null) {
							if (obj instanceof JsonResultEntity) {
								JsonResultEntity jre = (JsonResultEntity) obj;
								if (jre.getCode().equals("601")) {
									userOut();
								}
								ToastUtil.showShortToast(mContext,
										jre.getMessage().toString());
							} else if (obj instanceof TrainingDetailEntity) {
								mTrainingDetailEntity = (TrainingDetailEntity) obj;
								initDetailWithData();
							}
						} else {
							ToastUtil.showShortToast(mContext,
									R.string.tip_network_or_service_error);
						}
					}
				});
		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
		}
	}
	
	/**
	 * 获取未读消息数
	 */
	private void getInfoUnReadCount() {
		// No network check or progress dialog here; the reply carries the count as text in the
		// JsonResultEntity message.
		TrainingController.getInstance().getInfoUnReadCount(gradeId, new SimpleCallback() {
					@Override
					public void onCallback(Object obj) {
						if (obj != null) {
							if (obj instanceof JsonResultEntity) {
								JsonResultEntity jre = (JsonResultEntity) obj;
								if (jre.getCode().equals("601")) {
									userOut();
									ToastUtil.showShortToast(mContext,
											jre.getMessage().toString());
								}
								if (jre.isResult()) {
									// Parsed as a double and truncated, so "12.0" gives 12; text
									// that is not a number makes Double.parseDouble throw.
									count = (int) Double.parseDouble(jre
											.getMessage().toString());
									Log.e("myron", "count===" + count);
									// Zero or below hides only the inline badge; the sticky
									// badge's visibility is not changed here.
									if (count <= 0) {
										message_unread_count
												.setVisibility(View.GONE);
									} else {
										message_unread_count
												.setVisibility(View.VISIBLE);
										Log.e("myron", "====="
												+ (message_unread_count
														.getVisibility() == View.VISIBLE));
										// Above 99 the inline badge reads "99" while the sticky
										// badge keeps the full number, so 150 gives "99" and
										// "150".
										if (count > 99) {
											message_unread_count.setText("99");
											message_unread_count_top.setText(count+ "");
										} else {
											message_unread_count.setText(count + "");
											message_unread_count_top.setText(count + "");
										}
									}
								}
							}
						}
					}
				});
	}
	
	/**
	 * 获得课程列表
	 * 
	 * @param studyed 学习状态:1全部，2未开始，3正在学，4已学完;
	 * @param isRequired 1：必选课程2：选修课程;
	 * @param start 起始位置
	 * @param pageSize 加载条数
	 */
	private void getTrainingClassList(int studyed, final String isRequired,
			int start, int pageSize) {
		// Each reply goes to one of eight lists, picked by isRequired and studyed, which the
		// callback reads from this call. start == 0 builds a new adapter that replaces the list's
		// rows. Any other start appends to the existing adapter, which a start == 0 reply must
		// already have created.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getTrainingClassList(gradeId, studyed, isRequired, start, pageSize, new SimpleCallback() {
						@Override
						public void onCallback(Object obj) {
							dialog.dismiss();
							if (obj != null) {
								if (obj instanceof JsonResultEntity) {
									JsonResultEntity jre = (JsonResultEntity) obj;
									if (jre.getCode().equals("601")) {
										userOut();
									}
									ToastUtil.showShortToast(mContext,
											jre.getMessage().toString());
								} else if (obj instanceof DetailClassListEntity) {
									mDetailClassListEntity = (DetailClassListEntity) obj;
									if (isRequired.equals(STATUS_MUST)) {	
										switch (studyed) {
										case STUDYED_ALL:
											if (start == 0) {
												adapter1 = new ClassListNoGroupAdapter(
														mContext,
														mDetailClassListEntity
																.getList());
												class_list_all.setAdapter(adapter1);
											} else {
												adapter1.getList()
														.addAll(mDetailClassListEntity
																.getList());
												adapter1.notifyDataSetChanged();
											}
											// Paging example for 23 rows: requests at start 0, 10
											// and 20 return 10, 10 and 3 rows, and the 3-row page,
											// being under COUNT, turns canLoadMore[1] off. With
											// exactly 20 rows a third request returns 0 rows and
											// turns it off then. A null list leaves the flag as it
											// was.
											if (mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size()<COUNT) {
												canLoadMore[1]=false;
											}else if(mDetailClassListEntity.getList() != null){
												canLoadMore[1]=true;
											}
											// The label count comes only from the first page and
											// only when totalRecords is not 0; count1 keeps it for
											// setClassCount.
											if (mDetailClassListEntity.getTotalRecords() != 0 && start == 0) {
												tv_all.setText("全部"+ "("+ mDetailClassListEntity.getTotalRecords()+ ")");
												count1 = mDetailClassListEntity.getTotalRecords();
											}
											break;

										case STUDYED_NO_START:
											if (start == 0) {
												adapter2 = new ClassListNoGroupAdapter(
														mContext,
														mDetailClassListEntity
																.getList());
												class_list_no_start.setAdapter(adapter2);
											} else {
												adapter2.getList()
														.addAll(mDetailClassListEntity
																.getList());
												adapter2.notifyDataSetChanged();
											}
											if (mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size()<COUNT) {
												canLoadMore[2]=false;
											}else if(mDetailClassListEntity.getList() != null){
												canLoadMore[2]=true;
											}
											if (mDetailClassListEntity.getTotalRecords() != 0 && start == 0) {
												tv_no_start.setText("未开始"	+ "("+ mDetailClassListEntity.getTotalRecords() + ")");
												count2 = mDetailClassListEntity.getTotalRecords();
											}
											break;

										case STUDYED_NO_DONE:
											if (start == 0) {
												adapter3 = new ClassListNoGroupAdapter(
														mContext,
														mDetailClassListEntity
																.getList());
												class_list_no_done.setAdapter(adapter3);
											} else {
												adapter3.getList()
														.addAll(mDetailClassListEntity
																.getList());
												adapter3.notifyDataSetChanged();
											}
											if (mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size()<COUNT) {
												canLoadMore[3]=false;
											}else if(mDetailClassListEntity.getList() != null){
												canLoadMore[3]=true;
											}
											if (mDetailClassListEntity.getTotalRecords() != 0 && start == 0) {
												tv_no_done.setText("正在学"	+ "("	+ mDetailClassListEntity.getTotalRecords() + ")");
												count3 = mDetailClassListEntity.getTotalRecords();
											}
											break;
										case STUDYED_DONE:
											if (start == 0) {
												adapter4 = new ClassListNoGroupAdapter(
														mContext,
														mDetailClassListEntity
																.getList());
												class_list_done.setAdapter(adapter4);
											} else {
												adapter4.getList()
														.addAll(mDetailClassListEntity
																.getList());
												adapter4.notifyDataSetChanged();
											}
											if (mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size()<COUNT) {
												canLoadMore[4]=false;
											}else if(mDetailClassListEntity.getList() != null){
												canLoadMore[4]=true;
											}
											if (mDetailClassListEntity.getTotalRecords() != 0 && start == 0) {
												tv_done.setText("已学完"+ "("+ mDetailClassListEntity.getTotalRecords()+ ")");
												count4 = mDetailClassListEntity.getTotalRecords();
											}
											break;
										}
									}else {
										switch (studyed) {
										case STUDYED_ALL:
											if (start == 0) {
												adapter5 = new ClassListNoGroupAdapter(
														mContext,
														mDetailClassListEntity
																.getList());
												class_list_all_may.setAdapter(adapter5);
											} else {
												adapter5.getList()
														.addAll(mDetailClassListEntity
																.getList());
												adapter5.notifyDataSetChanged();
											}
											if (mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size()<COUNT) {
												canLoadMore[5]=false;
											}else if(mDetailClassListEntity.getList() != null){
												canLoadMore[5]=true;
											}
											if (mDetailClassListEntity.getTotalRecords() != 0 && start == 0) {
												tv_all_may.setText("全部"+ "("+ mDetailClassListEntity.getTotalRecords()+ ")");
												count5 = mDetailClassListEntity.getTotalRecords();
											}
											break;

										case STUDYED_NO_START:
											if (start == 0) {
												adapter6 = new ClassListNoGroupAdapter(
														mContext,
														mDetailClassListEntity
																.getList());
												class_list_no_start_may.setAdapter(adapter6);
											} else {
												adapter6.getList()
														.addAll(mDetailClassListEntity
																.getList());
												adapter6.notifyDataSetChanged();
											}
											if (mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size()<COUNT) {
												canLoadMore[6]=false;
											}else if(mDetailClassListEntity.getList() != null){
												canLoadMore[6]=true;
											}
											if (mDetailClassListEntity.getTotalRecords() != 0 && start == 0) {
												tv_no_start_may.setText("未开始"	+ "("+ mDetailClassListEntity.getTotalRecords() + ")");
												count6 = mDetailClassListEntity.getTotalRecords();
											}
											break;

										case STUDYED_NO_DONE:
											if (start == 0) {
												adapter7 = new ClassListNoGroupAdapter(
														mContext,
														mDetailClassListEntity
																.getList());
												class_list_no_done_may.setAdapter(adapter7);
											} else {
												adapter7.getList()
														.addAll(mDetailClassListEntity
																.getList());
												adapter7.notifyDataSetChanged();
											}
											if (mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size()<COUNT) {
												canLoadMore[7]=false;
											}else if(mDetailClassListEntity.getList() != null){
												canLoadMore[7]=true;
											}
											if (mDetailClassListEntity.getTotalRecords() != 0 && start == 0) {
												tv_no_done_may.setText("正在学"	+ "("	+ mDetailClassListEntity.getTotalRecords() + ")");
												count7 = mDetailClassListEntity.getTotalRecords();
											}
											break;
										case STUDYED_DONE:
											if (start == 0) {
												adapter8 = new ClassListNoGroupAdapter(
														mContext,
														mDetailClassListEntity
																.getList());
												class_list_done_may.setAdapter(adapter8);
											} else {
												adapter8.getList()
														.addAll(mDetailClassListEntity
																.getList());
												adapter8.notifyDataSetChanged();
											}
											if (mDetailClassListEntity.getList() != null && mDetailClassListEntity.getList().size()<COUNT) {
												canLoadMore[8]=false;
											}else if(mDetailClassListEntity.getList() != null){
												canLoadMore[8]=true;
											}
											if (mDetailClassListEntity.getTotalRecords() != 0 && start == 0) {
												tv_done_may.setText("已学完"+ "("+ mDetailClassListEntity.getTotalRecords()+ ")");
												count8 = mDetailClassListEntity.getTotalRecords();
											}
											break;
										}
									}

								}
							}else {
								ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
							}
						}
					});
		} else {
			ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);
		}
	}
	
	/**
	 * 教务消息列表
	 */
	private ClassMessageListAdapter mClassMessageListAdapter;
	/**
	 * Refresh reloads from row 0 and replaces the adapter. Load more starts at the adapter's row
	 * count, so 30 rows shown asks for rows from 30 on; mClassMessageListAdapter must already
	 * exist for it.
	 */
	private XListView.IXListViewListener iXListViewListener = new XListView.IXListViewListener(){//下拉刷新和上啦加载监听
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
	 * 各课程列表的下拉刷新和上拉加载监听
	 */
	private XListView.IXListViewListener iXListViewListener1 = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_ALL, STATUS_MUST, 0, COUNT);
		}
		@Override
		public void onLoadMore() {
			// adapter1 has to exist, meaning page one has arrived, before load more runs.
			getTrainingClassList(STUDYED_ALL, STATUS_MUST, adapter1.getCount(), COUNT);
		}
	};
	/**
	 * Listeners 2 to 8 repeat listener 1 for the other lists, each with its own status code,
	 * course type and adapter.
	 */
	private XListView.IXListViewListener iXListViewListener2 = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_START, STATUS_MUST, 0, COUNT);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_START, STATUS_MUST, adapter2.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener3 = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_DONE, STATUS_MUST, 0, COUNT);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_DONE, STATUS_MUST, adapter3.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener4 = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_DONE, STATUS_MUST, 0, COUNT);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_DONE, STATUS_MUST, adapter4.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener5 = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_ALL, STATUS_MAY, 0, COUNT);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_ALL, STATUS_MAY, adapter5.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener6 = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_START, STATUS_MAY, 0, COUNT);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_START, STATUS_MAY, adapter6.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener7 = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_DONE, STATUS_MAY, 0, COUNT);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_DONE, STATUS_MAY, adapter7.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener8 = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_DONE, STATUS_MAY, 0, COUNT);
		}
		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_DONE, STATUS_MAY, adapter8.getCount(), COUNT);
		}
	};
	
	/**
	 * Loads 30 messages starting at row start. Both XListView loading states are stopped on every
	 * reply, success or not, and message_first_load is cleared only by a message page.
	 */
	private void getTrainingClassMessage(int start) {
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getTrainingClassMessageList(gradeId, start, 30, new SimpleCallback() {
							@Override
							public void onCallback(Object obj) {
								dialog.dismiss();
								message_list.stopRefresh();
								message_list.stopLoadMore();
								if (obj != null) {
									if (obj instanceof JsonResultEntity) {
										JsonResultEntity jre = (JsonResultEntity) obj;
										if (jre.getCode().equals("601")) {
											userOut();
										}
										ToastUtil.showShortToast(mContext,
												jre.getMessage().toString());
									} else if (obj instanceof ClassMessageListEntity) {
										message_first_load = false;
										ClassMessageListEntity messageListEntity = (ClassMessageListEntity) obj;
										// A page without rows is taken as an empty one.
										if (messageListEntity.getList() == null) {
											messageListEntity.setList(new ArrayList<ClassMessageEntity>());
										}
										// An empty first page shows a "no messages" toast but
										// still installs an empty adapter, so a later load more
										// has an adapter whose count it can read.
										if (start == 0) {
											if (messageListEntity.getList().size() == 0) {
												Toast.makeText(getApplicationContext(), "暂无消息", Toast.LENGTH_SHORT).show();
											}
											mClassMessageListAdapter = new ClassMessageListAdapter(mContext,messageListEntity.getList());
											message_list.setAdapter(mClassMessageListAdapter);
											message_list.stopRefresh();
										} else {
											// A later page with no rows shows a "no more" toast
											// and appends nothing.
											if (messageListEntity.getList().size() == 0) {
												Toast.makeText(getApplicationContext(), "暂无更多", Toast.LENGTH_SHORT).show();
											}
											mClassMessageListAdapter
													.getList()
													.addAll(messageListEntity
															.getList());
											mClassMessageListAdapter.notifyDataSetChanged();
											message_list.stopLoadMore();
										}
										// More can load only after a full page of 30 or more rows
										// (COUNT * 3); a page of 29 switches off both pull load
										// and canLoadMore[0]. The null check always passes here,
										// since a null list was replaced above.
										if (messageListEntity.getList() != null && messageListEntity.getList().size()>=COUNT*3) {
											message_list.setPullLoadEnable(true);
											canLoadMore[0]=true;
										}else {
											message_list.setPullLoadEnable(false);
											canLoadMore[0]=false;
										}
										
									}
								} else {
									ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);
								}
							}
						});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
		}
	}

	/**
	 * 刷新标题栏
	 */
	private void refreshTitleWithData() {
		// Does nothing until the title entity has arrived.
		if (mTrainingTitleEntity == null) {
			return;
		}
		title_text.setText(mTrainingTitleEntity.getGradeName());
		title_text_top.setText(mTrainingTitleEntity.getGradeName());
		// A null credit hides the whole credit row; xueshi is set either way.
		if (mTrainingTitleEntity.getMyCredit()!=null) {
			credit.setText(mTrainingTitleEntity.getMyCredit());
			ll_credit.setVisibility(View.VISIBLE);
		}else {
			ll_credit.setVisibility(View.GONE);
		}
		xueshi.setText(mTrainingTitleEntity.getMyXueshi());
		finishTime.getPaint().setFakeBoldText(true);
		// Days are shown with the 天 suffix, so 30 becomes "30天".
		finishTime.setText(mTrainingTitleEntity.getGraduateDays()+"天");
		if (mTrainingTitleEntity.getPercent()!=null) {
			// The % sign is removed before parsing, so "62.5%" gives 62.5; text that is not a
			// number makes Float.valueOf throw, and a null percent leaves the arc unchanged.
			String percent=mTrainingTitleEntity.getPercent().replace("%", "");
			float progress = Float.valueOf(percent);
			my_schedule.setProgress(progress);
		}
	}

	/**
	 * 刷新班级简介
	 */
	private void initDetailWithData() {
		if (mTrainingDetailEntity == null) {
			return;
		}
		// The member count gets the 人 suffix; study time joins the start and end dates, each
		// formatted by DateUtil, with a hyphen.
		class_menber_count.setText(mTrainingDetailEntity.getGrade().getUserNum()+"人");
		study_time.setText(DateUtil.calendarToPostTimePoint(mTrainingDetailEntity.getGrade().getStartDate())+"-"+DateUtil.calendarToPostTimePoint(mTrainingDetailEntity.getGrade().getEndDate()));
		class_intro.setText(mTrainingDetailEntity.getGrade().getGradeDesc());
		class_target.setText(mTrainingDetailEntity.getGrade().getTarget());
		study_condition.setText(mTrainingDetailEntity.getGrade().getGraduationDesc());
		if (mTrainingDetailEntity.getTeacher() != null) {
			// The entity holds a single teacher, so it is wrapped in a one-item list for the
			// adapter; with no teacher the list keeps whatever adapter it had.
			List<TeacherEntity> list = new ArrayList<TeacherEntity>();
			list.add(mTrainingDetailEntity.getTeacher());
			TeacherListAdapter adapter = new TeacherListAdapter(mContext, list);
			teacher_list.setAdapter(adapter);
		}
		// Scrolls back to the top after the new text has been set.
		sl_detail_body.smoothScrollTo(0, 0);
	}
	
	private List<DetailClassEntity> cacheList;
	/**
	 * 跳转课程
	 * 
	 * @param courseId
	 *            课程ID
	 * @param courseName
	 *            课程名称
	 */
	public void getTrainingURL(final long courseId, final String courseName) {
		// Any reply that is not a JsonResultEntity is taken as the course URL string. It is opened
		// in NoticeWebViewActivity together with the course name.
		if(AppUtils.currentNetState(mContext)){
			// Uses showLoadingDialog and dismissLoadingDialog, not the shared dialog field.
			showLoadingDialog();
			System.out.println("-----------------------   "+courseId+","+gradeId);
			TrainingController.getInstance().getTrainingURL(courseId, gradeId, new SimpleCallback() {
						@Override
						public void onCallback(Object obj) {
							dismissLoadingDialog();
							if (obj != null) {
								if (obj instanceof JsonResultEntity) {
									JsonResultEntity jre = (JsonResultEntity) obj;
									if (jre.getCode().equals("601")) {
										userOut();
									}
									ToastUtil.showShortToast(mContext,
											jre.getMessage().toString());
								} else {
									String url = (String) obj;
									Intent intent = new Intent(mContext,
											NoticeWebViewActivity.class);
									intent.putExtra("url", url);
									Log.d("", "courseName ==> " + courseName);
									intent.putExtra("courseName", courseName);
									startActivity(intent);
								}
							} else {
								ToastUtil.showShortToast(mContext,
										R.string.tip_network_or_service_error);
							}
						}
					});
		} else{
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
		}
	}
	
	/**
	 * 设置必修课程各标签的标题，只给选中的标签加上条数
	 * @param studyed
	 */
	private void setClassCount(int studyed) {
		// All four labels are reset to their bare titles first, so only the selected label ever
		// shows a count. For example, studyed 2 with count2 = 7 gives "未开始(7)" and plain text on
		// the other three; a count of 0 leaves even the selected label bare.
		String title_all = "全部",	title_no_start="未开始",	title_no_done="正在学",	title_done="已学完";
		tv_all.setText(title_all);
		tv_no_start.setText(title_no_start);
		tv_no_done.setText(title_no_done);
		tv_done.setText(title_done);
		switch (studyed) {
		case STUDYED_ALL:
			if (count1 != 0) {
				tv_all.setText(title_all + "(" + count1 + ")");
			}
			break;
		case STUDYED_NO_START:
			if (count2 != 0) {
				tv_no_start.setText(title_no_start + "(" + count2 + ")");
			}
			break;
		case STUDYED_NO_DONE:
			if (count3 != 0) {
				tv_no_done.setText(title_no_done + "(" + count3 + ")");
			}
			break;
		case STUDYED_DONE:
			if (count4 != 0) {
				tv_done.setText(title_done + "(" + count4 + ")");
			}
			break;
		}
	}
	/**
	 * Same as setClassCount but for the elective labels; studyed is the status code plus 4, so 5
	 * to 8.
	 */
	private void setMayClassCount(int studyed) {
		String title_all = "全部",	title_no_start="未开始",	title_no_done="正在学",	title_done="已学完";
		tv_all_may.setText(title_all);
		tv_no_start_may.setText(title_no_start);
		tv_no_done_may.setText(title_no_done);
		tv_done_may.setText(title_done);
		// Example: studyed 7 with count7 = 4 sets tv_no_done_may to "正在学(4)"; a plain status code
		// from 1 to 4 matches no case and leaves all four labels bare.
		switch (studyed) {
		case STUDYED_ALL+4:
			if (count5 != 0) {
				tv_all_may.setText(title_all + "(" + count5 + ")");
			}
			break;
		case STUDYED_NO_START+4:
			if (count6 != 0) {
				tv_no_start_may.setText(title_no_start + "(" + count6 + ")");
			}
			break;
		case STUDYED_NO_DONE+4:
			if (count7 != 0) {
				tv_no_done_may.setText(title_no_done + "(" + count7 + ")");
			}
			break;
		case STUDYED_DONE+4:
			if (count8 != 0) {
				tv_done_may.setText(title_done + "(" + count8 + ")");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Computed when focus arrives, after layout has given the views their positions.
			// Example: tab_bar top 640 and title_bar height 120 give layoutTop 520, so the sticky
			// tabs appear once the page has scrolled 520 pixels.
			layoutTop = tab_bar.getTop() - title_bar.getHeight();
		}
	}
	
	private LinearLayout top_tab;
	private ScrollViewForSuspend training_scrollview;
	
	private RelativeLayout title_bar;
	private LinearLayout tab_bar;
	private LinearLayout ll_top_bg;
	
	private LinearLayout in_scroll_layout;
	private int title_height;
	private int  scroll_height;
	
	/**
	 * 这是对不同的设备进行不同的适配
	 */
	private void setNeedAddHeight(){
		// Sets the scroll content's minimum height to screen height plus header height plus 10 px,
		// for example 1920 + 400 + 10 = 2330. The page can then scroll at least the header height
		// plus 10 px even when a tab's content is short. If ll_top_bg has not been laid out yet
		// its height reads 0 and only the screen height plus 10 applies.
		title_height=ll_top_bg.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int viewHeight=dm.heightPixels;
		
		in_scroll_layout.setMinimumHeight(viewHeight+title_height+10);
	}
	
	//滚动到标签栏位置时显示吸附的标签栏
	@Override
	public void onScroll(int scrollY) {
		// Called with the current scroll offset: at or past layoutTop the sticky bar shows, and
		// above it the bar hides. With layoutTop 520, an offset of 519 hides it and 520 shows it.
		if(scrollY >= layoutTop){
			top_tab.setVisibility(View.VISIBLE);
		}else{
			top_tab.setVisibility(View.GONE);
		}
	}
	
	private void onScrollLoadMore() {
		// Loads the next page of the list named by loadMoreType, starting at the adapter's current
		// count. Nothing loads when that list has no adapter yet or its canLoadMore flag is off,
		// and 0 or any other value does nothing.
		switch (loadMoreType) {
		case 1:
			if (canLoadMore[1]) {
				if (adapter1 != null) {
					getTrainingClassList(STUDYED_ALL, STATUS_MUST,
							adapter1.getCount(), COUNT);
				}
			}
			break;
		case 2:
			if (canLoadMore[2]) {
				if (adapter2 != null) {
					getTrainingClassList(STUDYED_NO_START, STATUS_MUST,
							adapter2.getCount(), COUNT);
				}
			}
			break;
		case 3:
			if (canLoadMore[3]) {
				if (adapter3 != null) {
					getTrainingClassList(STUDYED_NO_DONE, STATUS_MUST,
							adapter3.getCount(), COUNT);
				}
			}
			break;
		case 4:
			if (canLoadMore[4] && adapter4 != null) {
				getTrainingClassList(STUDYED_DONE, STATUS_MUST,
						adapter4.getCount(), COUNT);
			}
			break;
		case 5:
			if (canLoadMore[5]) {
				if (adapter5 != null) {
					getTrainingClassList(STUDYED_ALL, STATUS_MAY,
							adapter5.getCount(), COUNT);
				}
			}
			break;
		case 6:
			if (canLoadMore[6]) {
				if (adapter6 != null) {
					getTrainingClassList(STUDYED_NO_START, STATUS_MAY,
							adapter6.getCount(), COUNT);
				}
			}
			break;
		case 7:
			if (canLoadMore[7]) {
				if (adapter7 != null) {
					getTrainingClassList(STUDYED_NO_DONE, STATUS_MAY,
							adapter7.getCount(), COUNT);
				}
			}
			break;
		case 8:
			if (canLoadMore[8]) {
				if (adapter8 != null) {
					getTrainingClassList(STUDYED_DONE, STATUS_MAY,
							adapter8.getCount(), COUNT);
				}
			}
			break;
		// The message list keeps its flag at index 0, not 9.
		case 9:
			if (canLoadMore[0]) {
				if (mClassMessageListAdapter != null) {
					getTrainingClassMessage(mClassMessageListAdapter.getCount());
				}
			}
			break;
		}
		
	}
	
	private void changeBlankHeight() {
	}
	
	/**
	 * Only ACTION_UP is checked, so a page loads when the finger lifts at the bottom, not when a
	 * fling reaches the bottom after the lift.
	 */
	private class TouchListenerImpl implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 表示手指离开屏幕的那一刻
				int scrollY = v.getScrollY();// 表示滚动的距离
				
				int height = v.getHeight();
				
				// Full content height: the measured height of the scroll view's first child.
				int scrollViewMeasuredHeight = training_scrollview.getChildAt(0).getMeasuredHeight();
				
				if ( scrollY== 0) {
					System.out.println("滑动到了顶端 view.getScrollY()="+scrollY);
				}
				// 滑到底部时加载更多
				if ((scrollY + height) == scrollViewMeasuredHeight) {
					onScrollLoadMore();
				}

			}
			// Returns false so the scroll view still handles the touch itself.
			return false;
		}
		
	}
}
