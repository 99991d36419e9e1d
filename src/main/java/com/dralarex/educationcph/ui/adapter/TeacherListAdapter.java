/*
 * Shows one row per teacher entry. getCount sizes the list from the held list, with 0 for a null
 * list. getView fills a row from the entry at that position, reusing a recycled row when the list
 * passes one. The photo loads asynchronously with a default drawable until it arrives, and four
 * text views get the entry's name, title, organisation and description.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.entity.TeacherEntity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.myron.educationcph.R;

import java.util.List;

/**
 * The teachers of a class: photo, name, title, organisation and introduction.
 */
public class TeacherListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<TeacherEntity> mData;

	public TeacherListAdapter(Context context, List<TeacherEntity> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public TeacherEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is passed for reuse. A reused row gets all five of its
		// views set again below, so nothing from its previous entry stays on screen.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_teacher_list, null);
		}
		TeacherEntity teacher = mData.get(position);
		AsyncImageLoaderImpl.loadImage((ImageView) convertView.findViewById(R.id.teacher_head_pic),
				teacher.getAuthorPhoto(), R.drawable.ico_default);
		((TextView) convertView.findViewById(R.id.teacher_name)).setText(teacher.getAuthorName());
		((TextView) convertView.findViewById(R.id.rank)).setText(teacher.getZc());
		((TextView) convertView.findViewById(R.id.school)).setText(teacher.getOrgName());
		((TextView) convertView.findViewById(R.id.intro)).setText(teacher.getAuthorDes());
		return convertView;
	}
}
