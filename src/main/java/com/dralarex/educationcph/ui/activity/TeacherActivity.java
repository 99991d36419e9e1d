/*
 * Shows one teacher's profile and course list, fetched by author id from TrainingController.
 * onCreate runs initUi, which starts on the introduction tab with the course list hidden. It then
 * runs initData, which reads authorId and calls getTeacherDetails, whose callback stores
 * mTeacherActivityEntity and fills both tabs through setDataToView. A course click looks up that
 * row in the stored entity and hands its id and name to getTrainingURL, whose reply starts the web
 * page screen. The tab labels are toggled so the active one is disabled and the other one is
 * clickable.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.TeacherActivityEntity;
import com.dralarex.educationcph.entity.TeacherClassEntity;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Teacher detail screen with two tabs: an introduction and a course list. Clicking a course
 * requests its web address and opens it in NoticeWebViewActivity.
 */
public class TeacherActivity extends BaseActivity {

	private ImageView teacher_head_pic;
	private TextView teacher_name;
	private TextView tv_intro;
	private ImageView iv_intro_focus;
	private TextView tv_class;
	private ImageView iv_class_focus;

	/** 学校 */
	private TextView school;
	/** 职称 */
	private TextView rank;
	/** 简介 */
	private TextView intro;

	/** 课程列表 */
	private ListView teacher_class_list;

	/** 老师简介页 */
	private ScrollView sl_intro_body;

	/** 教师信息 --- 数据实体 */
	private TeacherActivityEntity mTeacherActivityEntity;

	/**
	 * Read from the launching intent; it selects which teacher getTeacherDetails loads.
	 */
	private long authorId;

	/**
	 * Progress dialog for the detail request only; the course link request uses the base class
	 * loading dialog.
	 */
	private Dialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		dialog = CustomDialog.getProgressDialog(this, null, null);

		teacher_head_pic = (ImageView) findViewById(R.id.teacher_head_pic);
		teacher_name = (TextView) findViewById(R.id.teacher_name);

		findViewById(R.id.iv_title_bar_left).setOnClickListener(this);

		tv_intro = (TextView) findViewById(R.id.tv_intro);
		// A disabled label marks the active tab; the intro tab starts active to match the visible
		// scroll view and the hidden list.
		tv_intro.setEnabled(false);
		tv_intro.setOnClickListener(this);
		iv_intro_focus = (ImageView) findViewById(R.id.iv_intro_focus);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_class.setOnClickListener(this);
		iv_class_focus = (ImageView) findViewById(R.id.iv_class_focus);
		iv_class_focus.setVisibility(View.GONE);
		school = (TextView) findViewById(R.id.school);
		rank = (TextView) findViewById(R.id.rank);
		intro = (TextView) findViewById(R.id.intro);
		sl_intro_body = (ScrollView) findViewById(R.id.sl_intro_body);
		teacher_class_list = (ListView) findViewById(R.id.teacher_class_list);
		teacher_class_list.setVisibility(View.GONE);
		
		teacher_class_list.setOnItemClickListener(onItemClickListener);
	}

	@Override
	void initData() {
		Intent intent = getIntent();
		// Falls back to 92039 when the intent carries no authorId.
		authorId = intent.getLongExtra("authorId", 92039);
		getTeacherDetails();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each tab branch flips both labels, both focus markers and both bodies, so exactly one
		// body is visible after a tab click.
		if (id == R.id.tv_intro) {
			tv_intro.setEnabled(false);
			tv_class.setEnabled(true);
			iv_intro_focus.setVisibility(View.VISIBLE);
			iv_class_focus.setVisibility(View.GONE);
			sl_intro_body.setVisibility(View.VISIBLE);
			teacher_class_list.setVisibility(View.GONE);
		} else if (id == R.id.tv_class) {
			tv_intro.setEnabled(true);
			tv_class.setEnabled(false);
			iv_intro_focus.setVisibility(View.GONE);
			iv_class_focus.setVisibility(View.VISIBLE);
			sl_intro_body.setVisibility(View.GONE);
			teacher_class_list.setVisibility(View.VISIBLE);
		} else if (id == R.id.iv_title_bar_left) {
			finish();
		}
	}
	
	private void getTeacherDetails() {
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getTeacherDetails(authorId, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					dialog.dismiss();
					if (obj != null) {
						if (obj instanceof JsonResultEntity) {
							JsonResultEntity entity = (JsonResultEntity) obj;
							// Code "601" logs the user out, and the server message is still
							// toasted after that.
							if (entity.getCode().equals("601")) {
								//重新登录
								userOut();
							}
							ToastUtil.showShortToast(mContext, entity.getMessage().toString());
						} else if (obj instanceof TeacherActivityEntity) {
							mTeacherActivityEntity = (TeacherActivityEntity) obj;
							setDataToView(mTeacherActivityEntity);
						}
					} else {
						// A null reply closes the screen, since there is no teacher to show.
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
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
	 * data数据填充到view中
	 */
	private void setDataToView(TeacherActivityEntity data) {
		// Without author data nothing is filled and no adapter is set, so the course tab stays
		// empty and no course can be clicked.
		if (data.getAuthor() == null) {
			return;
		}
		// 填充老师信息
		rank.setText(data.getAuthor().getZc());
		intro.setText(data.getAuthor().getAuthorDes());
		teacher_name.setText(data.getAuthor().getAuthorName());
		school.setText(data.getAuthor().getOrgName());
		AsyncImageLoaderImpl.loadImage(teacher_head_pic, data.getAuthor().getAuthorPhoto());

		// 填充课程信息
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Rows are added in the order of getAuthorCourseList, which lets the click handler map a
		// row position straight back to that list. A null or empty course list gives an adapter
		// with no rows.
		if (data.getAuthorCourseList() != null && data.getAuthorCourseList().size() > 0) {
			List<TeacherClassEntity> courseList = data.getAuthorCourseList();
			HashMap<String, String> map;
			for (TeacherClassEntity course : courseList) {
				map = new HashMap<String, String>();
				map.put("class_name", course.getCourseName());
				list.add(map);
			}
		}
		// Binds the "class_name" key of each row map to the class_name view of the row layout.
		SimpleAdapter teacherClassAdapt = new SimpleAdapter(this, list, R.layout.item_teacher_class,
				new String[] { "class_name" }, new int[] { R.id.class_name });
		teacher_class_list.setAdapter(teacherClassAdapt);
	}
	
	/**
	 * 获取href
	 */
	private void getTrainingURL(long courseId, final String coursename, long trainingId) {
		if (AppUtils.currentNetState(mContext)) {
			showLoadingDialog();
			// The training id from the caller is passed through unchanged; the course list click
			// always passes -1.
			TrainingController.getInstance().getTrainingURL(courseId, trainingId, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					dismissLoadingDialog();
					if (obj != null) {
						if (obj instanceof JsonResultEntity) {
							JsonResultEntity entity = (JsonResultEntity) obj;
							if (entity.getCode().equals("601")) {
								//重新登录
								userOut();
							}
							ToastUtil.showShortToast(mContext, entity.getMessage().toString());
						} else {
							// Any non-null reply that is not a JsonResultEntity is cast to the URL
							// string and sent with the course name as extras.
							String url = (String) obj;
							Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
							intent.putExtra("courseName", coursename);
							intent.putExtra("url", url);
							startActivity(intent);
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

	/**
	 * Uses the row position directly as an index into getAuthorCourseList, which depends on
	 * setDataToView having built the rows in the same order.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			// 点击课程跳转到网页
			long courseId = mTeacherActivityEntity.getAuthorCourseList().get(position).getCourseId();
			String courseName = mTeacherActivityEntity.getAuthorCourseList().get(position).getCourseName();
			getTrainingURL(courseId, courseName, -1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
