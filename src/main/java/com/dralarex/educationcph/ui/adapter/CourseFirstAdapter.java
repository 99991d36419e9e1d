/*
 * Backs an adapter view with CourseClsEntity items, drawing each one as an item_course_first
 * layout that shows the name. setData swaps in the whole list and refreshes the view.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.entity.CourseClsEntity;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the top-level course categories. A row's id is its category id (courseSortId), which
 * the category screen opens.
 */
public class CourseFirstAdapter extends BaseAdapter {

	private final Context mContext;
	private List<CourseClsEntity> mData = new ArrayList<CourseClsEntity>();

	public CourseFirstAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<CourseClsEntity> data) {
		// A null list becomes an empty one, so getCount can always call size.
		mData = data == null ? new ArrayList<CourseClsEntity>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CourseClsEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// AdapterView passes this value as the id of an item click; for example, a row with
		// courseSortId 42 reports id 42, not its position.
		return mData.get(position).getCourseSortId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused when one is given; only a missing one is inflated, and the
			// name is set either way.
			convertView = View.inflate(mContext, R.layout.item_course_first, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(mData.get(position).getName());
		return convertView;
	}
}
