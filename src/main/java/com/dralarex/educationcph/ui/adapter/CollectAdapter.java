/*
 * Backs the "my collection" list: each row shows a collected course's name, author, date,
 * duration, type label and cover image. The caller supplies rows through setData. It switches
 * between a normal mode (status 0) and a selection mode (status 1) with setStatus, which hides or
 * shows each row's checkbox. A checkbox change is written into that entity's check flag, and the
 * full set of flags is reported through CheckChange. Taps on the title or cover go to StartCourse,
 * and taps on the author open TeacherActivity.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.entity.CllectEntity;
import com.dralarex.educationcph.ui.activity.MyCollectActivity;
import com.dralarex.educationcph.ui.activity.TeacherActivity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectAdapter extends BaseAdapter {
	private Context context;
	private MyCollectActivity.StartCourse  mStartCourse;
	private List<CllectEntity> list;
	/**
	 * 0 hides the row checkboxes and 1 shows them; for any other value getView leaves the checkbox
	 * untouched.
	 */
	private int status = 0;

	private MyCollectActivity.CheckChange mCheckChange;

	public CollectAdapter(Context context,MyCollectActivity.CheckChange checkChange, MyCollectActivity.StartCourse startCourse) {
		this.context = context;
		this.mCheckChange = checkChange;
		this.mStartCourse = startCourse;
	}

	/**
	 * Switching to 0 clears every entity's check flag before the redraw, so the next selection
	 * mode starts with nothing ticked. The loop reads the list, so setData must have been called
	 * first.
	 */
	public void setStatus(int status){
		this.status = status;
		if (status == 0){
			for (CllectEntity entity:list){
				entity.setIscheck(false);
			}
		}
		notifyDataSetChanged();
	}
	public void setData(List<CllectEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list == null || list.size() == 0)
			return 0;
		else
			return list.size();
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
					R.layout.item_collect, null);
			holder = new Viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// The tag is set before setChecked. If setChecked fires the shared listener on a recycled
		// row, the listener then reads the new position and writes that entity's own flag back to
		// it, not to the row the view showed before.
		if (status == 1){
			holder.select.setVisibility(View.VISIBLE);
			holder.select.setTag(position);
			holder.select.setOnCheckedChangeListener(listener);
			holder.select.setChecked(list.get(position).isIscheck());
		}else if (status == 0){
			holder.select.setVisibility(View.GONE);
			holder.select.setTag(position);
			holder.select.setOnCheckedChangeListener(listener);
			holder.select.setChecked(list.get(position).isIscheck());
		}
		holder.name.setText(list.get(position).getCourseName());
		holder.person.setText(list.get(position).getAuthorName());
		holder.rl_person.setTag(position);
		holder.rl_person.setOnClickListener(new Listrner());
		holder.time.setText(DateUtil.formatDate2(list.get(position).getCreateDate()));
		holder.tv_bottom.setText(list.get(position).getDurationTime());
		// Course type codes map to fixed labels; any other code leaves the type text unchanged.
		if (list.get(position).getCwType()==170){
		holder.type.setText("三分屏");
		}else if (list.get(position).getCwType()==171){
		holder.type.setText("单视频");
		}else if (list.get(position).getCwType()==683){
		holder.type.setText("微课");
		}else if (list.get(position).getCwType()==4){
		holder.type.setText("多媒体课程");
		}

		holder.name.setTag(position);
		holder.name.setOnClickListener(new Listrner());
		holder.frame.setTag(position);
		holder.frame.setOnClickListener(new Listrner());
		AsyncImageLoaderImpl.loadImage(holder.iv_left,list.get(position).getPathImg(),R.drawable.ico_default);
		return convertView;
	}

	/**
	 * Every clickable view carries its row position as its tag. The handler picks the action from
	 * the view id and looks up the entity by that position when the click happens.
	 */
	class Listrner implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id==R.id.rl_person){
				Intent intent=new Intent(context, TeacherActivity.class);
				intent.putExtra("authorId",list.get((int)v.getTag()).getAuthorId());
				context.startActivity(intent);
			}else if (id==R.id.name||id==R.id.frame){
				mStartCourse.startCourse(list.get((int)v.getTag()).getCourseId(),-1,list.get((int)v.getTag()).getCourseName(),list.get((int)v.getTag()).getCourseStatus());
			}
		}
	}

	static class Viewholder {
		ImageView iv_left,iv_bottom;
		TextView tv_bottom;
		FrameLayout frame;

		TextView  name,type,person,time;

		CheckBox select;

		RelativeLayout rl_person;
		public Viewholder(View convertView) {
			iv_left=(ImageView) convertView.findViewById(R.id.iv_left);
			iv_bottom=(ImageView) convertView.findViewById(R.id.iv_bottom);
			tv_bottom=(TextView) convertView.findViewById(R.id.tv_bottom);
			name=(TextView) convertView.findViewById(R.id.name);
			type=(TextView) convertView.findViewById(R.id.type);
			person=(TextView) convertView.findViewById(R.id.person);
			time=(TextView) convertView.findViewById(R.id.time);
			select = (CheckBox)convertView.findViewById(R.id.select);
			frame = (FrameLayout)convertView.findViewById(R.id.frame);
			rl_person =  (RelativeLayout)convertView.findViewById(R.id.rl_person);
		}
	}

	/**
	 * One listener is shared by all rows. It updates the tagged entity, then rebuilds one boolean
	 * per entity in list order, so the activity always receives the whole selection. For example,
	 * three rows with only the second ticked yield [false, true, false].
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			List<Boolean> booleanList = new ArrayList<Boolean>();
			int position = (int) buttonView.getTag();
			list.get(position).setIscheck(isChecked);
			for (CllectEntity entity:list){
				booleanList.add(entity.isIscheck());
			}
			mCheckChange.checkChange(booleanList);
		}
	};
}
