/*
 * Lists past classes, each row showing a logo image, the class name, required and optional credit,
 * a start-to-end date range and one of two status icons. Rows come from the list passed at
 * construction, and getList returns that same list. The ViewHolder is stored under the keyed tag
 * R.id.tag_first rather than the plain tag, so a recycled row's holder is found by that key.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.HomeListBean.PageBean.RowsBean;
import com.dralarex.educationcph.util.DateUtil;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 历史班级
 */
public class HistoryClassAdapter extends BaseAdapter {
	private List<RowsBean> mData;
	private Context mContext;
	/**
	 * Overwritten with the row being bound on every getView call.
	 */
	private RowsBean mBean;

	public HistoryClassAdapter(Context context, List<RowsBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	public List<RowsBean> getList() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public RowsBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_history_class, null);
			holder = new ViewHolder(view);
			view.setTag(R.id.tag_first, holder);
		} else {
			holder = (ViewHolder) view.getTag(R.id.tag_first);
		}
		mBean = mData.get(position);
		// The image URL is the configured image server prefix joined directly to the row's logo
		// path, with no separator added. Glide then loads it into the row's image view.
		Glide.with(mContext).load(ConfigDao.getInstance().getImgServer()+mBean.getLogoPath()).into(holder.iv_path);
		holder.tv_title.setText(mBean.getName());
		holder.tv_must_class.setText("必修："+mBean.getRequiredCredit());
		holder.tv_may_class.setText("选修："+mBean.getOptionalCredit());
		holder.tv_time.setText("时间："+DateUtil.calendarToPostTimePoint(mBean.getStartDate())+" - "+DateUtil.calendarToPostTimePoint(mBean.getEndDate()));
		// Both branches set the icon, so a recycled row never keeps the previous row's icon. Only
		// a value of 1 selects tg_icon.
		if (mBean.getIsGuradue()==1){
			holder.iv.setImageResource(R.drawable.tg_icon);
		}else{
			holder.iv.setImageResource(R.drawable.wtg_icon);
		}
		return view;
	}

	class ViewHolder {

		public ImageView iv_path;
		public TextView tv_title;
		public TextView tv_must_class;
		public TextView tv_may_class;
		public TextView tv_time;
		public ImageView iv;

		public ViewHolder(View view) {
			iv_path = (ImageView) view.findViewById(R.id.iv_path);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_must_class = (TextView) view.findViewById(R.id.tv_must_class);
			tv_may_class = (TextView) view.findViewById(R.id.tv_may_class);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			iv= (ImageView) view.findViewById(R.id.iv);
		}

	}

}
