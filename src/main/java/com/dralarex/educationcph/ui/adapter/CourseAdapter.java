/*
 * Fills the course list of the secondary course-category page: each row shows a course's name,
 * author, date, duration, type label, cover image and a collect icon. Rows come from updateList.
 * Listrner routes clicks by view id, using the position stored as each view's tag. Tapping the
 * title, cover or play area asks StartCourse to open the course, and tapping the author opens
 * TeacherActivity. Tapping the collect icon either reports that the course is already collected or
 * calls Collect, which posts to HomeController and hands the outcome back through the Collect
 * callback.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.activity.CourseClaSecondActivity;
import com.dralarex.educationcph.ui.activity.TeacherActivity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 课程类 二级页面
 */
public class CourseAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Told through userFailure when a collect response carries code "601", and through goCollect
	 * with the row position when collecting succeeds.
	 */
	private CourseClaSecondActivity.Collect mCollect;
	private CourseClaSecondActivity.StartCourse  mStartCourse;
	private List<HomeNewCourseEntity> list;
	public CourseAdapter(Context context,CourseClaSecondActivity.Collect collect, CourseClaSecondActivity.StartCourse startCourse) {
		this.context = context;
		this.mCollect = collect;
		this.mStartCourse = startCourse;
	}

	/**
	 * Replaces the list reference and redraws; a null list makes getCount report 0.
	 */
	public void updateList(List<HomeNewCourseEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list!=null){
		return list.size();
		}else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_child, null);
			holder = new Viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		holder.person.setText(list.get(position).getAuthorName());
		holder.rl_person.setTag(position);
		holder.rl_person.setOnClickListener(new Listrner());
		holder.time.setText(DateUtil.formatDate2(list.get(position).getCreateDate()));
		holder.tv_bottom.setText(list.get(position).getDurationTime());
		// A collected flag of 1 shows the collected icon, and 0 or 2 show the uncollected one. The
		// icon is set on every bind because rows are recycled.
		if (list.get(position).getIscollected() != 0) {
			if (list.get(position).getIscollected() == 1) {
				holder.iv_bottom.setImageResource(R.drawable.icon_collected);
			} else if (list.get(position).getIscollected() == 2) {
				holder.iv_bottom.setImageResource(R.drawable.icon_no_collect);
				
			}
		} else {
			holder.iv_bottom.setImageResource(R.drawable.icon_no_collect);
		}
		
		// Each listener reads the position from its view's tag at click time, so a recycled row
		// acts on the row it now shows.
		holder.iv_bottom.setTag(position);
		holder.iv_bottom.setOnClickListener(new Listrner());
		holder.name.setTag(position);
		holder.name.setOnClickListener(new Listrner());
		holder.frame.setTag(position);
		holder.frame.setOnClickListener(new Listrner());
		holder.rl_play.setTag(position);
		holder.rl_play.setOnClickListener(new Listrner());
		// Type codes map to the same fixed labels the collection list uses; any other code leaves
		// the type text unchanged.
		if (list.get(position).getCourseType()==170){
		holder.type.setText("三分屏");
		}else if (list.get(position).getCourseType()==171){
		holder.type.setText("单视频");
		}else if (list.get(position).getCourseType()==683){
		holder.type.setText("微课");
		}else if (list.get(position).getCourseType()==4){
		holder.type.setText("多媒体课程");
		}
		AsyncImageLoaderImpl.loadImage(holder.iv_left,list.get(position).getPathImg(),R.drawable.ico_default);
		return convertView;
	}

	class Listrner implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id==R.id.rl_person){
				Intent intent=new Intent(context, TeacherActivity.class);
				intent.putExtra("authorId",list.get((int)v.getTag()).getAuthorId());
				context.startActivity(intent);
			}else if(id==R.id.iv_bottom){
				// Only a flag of exactly 1 counts as collected here, so 0 and 2 both send a new
				// collect request.
				if (list.get((int)v.getTag()).getIscollected()==1){
					ToastUtil.showLongToast(context,"已收藏");
				}else
					Collect((int)v.getTag(),list.get((int)v.getTag()).getCourseId());
			}else if (id==R.id.name||id==R.id.frame||id==R.id.rl_play){
				mStartCourse.startCourse(list.get((int)v.getTag()).getCourseId(),-1,list.get((int)v.getTag()).getName(),list.get((int)v.getTag()).getCourseStatus());
			}
		}
	}

	static class Viewholder {
		ImageView iv_left,iv_bottom;
		TextView tv_bottom;
		FrameLayout frame;
		RelativeLayout rl_play;
		TextView  name,type,person,time;
		RelativeLayout rl_person;
		public Viewholder(View convertView) {
			name=(TextView) convertView.findViewById(R.id.name);
			type=(TextView) convertView.findViewById(R.id.type);
			person=(TextView) convertView.findViewById(R.id.person);
			rl_person = (RelativeLayout) convertView.findViewById(R.id.rl_person);
			time=(TextView) convertView.findViewById(R.id.time);
			tv_bottom=(TextView) convertView.findViewById(R.id.tv_bottom);
			iv_left=(ImageView) convertView.findViewById(R.id.iv_left);
			iv_bottom=(ImageView) convertView.findViewById(R.id.iv_bottom);
			frame = (FrameLayout)convertView.findViewById(R.id.frame);
			rl_play = (RelativeLayout) convertView.findViewById(R.id.rl_play);
		}
	}
	
	/**
	 * Sends a collect request for courseId through HomeController. position is not sent; it is
	 * only handed to mCollect.goCollect when the asynchronous result reports success.
	 */
	public void Collect(final int position, long courseId) {
		 HomeController. getInstance().goCollect(courseId,
                 new SimpleCallback() {
                     @Override
                     public void onCallback(Object object) {
                         if (object != null) {
                             if (object instanceof JsonResultEntity) {
                                 JsonResultEntity jresult = (JsonResultEntity) object;
                                 // This "601" check is separate from the result check below, so
                                 // after userFailure the success or failure toast still shows.
                                 if (jresult.getCode().equals("601")) {
                                     mCollect.userFailure();
                                 }
                                 if (jresult.isResult()) {
                                     mCollect.goCollect(position);
                                     ToastUtil
                                             .showLongToast(context, "收藏成功");
                                 } else {
                                     ToastUtil
                                             .showLongToast(context, "收藏失败");
                                 }
                             } else {
                                 // A response that is null or not a JsonResultEntity gets the
                                 // generic network or service error toast.
                                 ToastUtil
                                         .showLongToast(
                                                 context,
                                                 R.string.tip_network_or_service_error);
                             }
                         } else {
                             ToastUtil
                                     .showLongToast(context,
                                             R.string.tip_network_or_service_error);
                         }
                     }
                 });
	 }

}
