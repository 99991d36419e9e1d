/*
 * Shows the search history as rows of text, each read from the "history_text" entry of one map in
 * the list supplied at construction. Each row's delete icon reports its position to
 * SearchActivity's HisDel callback. The adapter itself only reports that position and never edits
 * the list.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.ui.activity.SearchActivity;
import com.myron.educationcph.R;

import java.util.List;
import java.util.Map;

/**
 * 搜索历史
 */
public class HistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A null list counts as empty in getCount.
	 */
	private List<Map<String, String>> mapList;
	private SearchActivity.HisDel mHisDel;

	public HistoryAdapter(Context context, List<Map<String, String>> mapList, SearchActivity.HisDel hisDel) {
		this.context = context;
		this.mapList = mapList;
		this.mHisDel = hisDel;
	}

	@Override
	public int getCount() {
		if (mapList!=null)
		return mapList.size();
		else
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_layout_history, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is stored as the icon's tag, so the listener reads the row currently shown
		// at click time, even after the row view has been recycled.
		holder.his_title.setText(mapList.get(position).get("history_text"));
		holder.iv_del.setTag(position);
		holder.iv_del.setOnClickListener(new listener());
		return convertView;
	}

	class listener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.iv_del){
				mHisDel.hisDel((int)v.getTag());
			}
		}
	}

	static class ViewHolder {
		TextView his_title;
		ImageView iv_del;

		public ViewHolder(View convertView) {

			his_title = (TextView) convertView.findViewById(R.id.his_title);
			iv_del= (ImageView) convertView.findViewById(R.id.iv_del);
		}
	}

}
