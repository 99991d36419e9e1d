/*
 * Lists MyTrainingEntity items, showing each one's logo, name, member count, start-to-end dates
 * and a pass/fail label. The list passed to the constructor is kept by reference, and getList
 * returns that same object, so a caller can change it and then call notifyDataSetChanged.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.entity.MyTrainingEntity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.myron.educationcph.R;

import java.util.List;

public class MyTrainingBeforeAdapter extends BaseAdapter {
    private List<MyTrainingEntity> mData;
    private Context mContext;

    // 封装数据
    private MyTrainingEntity mMyTrainingEntity;

    // 构造方法接受Context
    public MyTrainingBeforeAdapter(Context context, List<MyTrainingEntity> myTrainingEntities) {
        this.mContext = context;
        this.mData = myTrainingEntities;
    }

    public List<MyTrainingEntity> getList() {
        return mData;
    }

    @Override
    public int getCount() {
        // mData must be non-null, since size is called on it directly.
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // convertView参数：重用converView
            // 创建将来在Listview显示的每一条数据对象
            convertView = View.inflate(mContext, R.layout.item_my_training_now, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mMyTrainingEntity = mData.get(position);
        // No default drawable is passed here, unlike in MyTrainingNowAdapter.
        AsyncImageLoaderImpl.loadImage(holder.class_img, mMyTrainingEntity.getLogoPath());
        holder.class_name.setText(mMyTrainingEntity.getName());
        // The member count is followed by "人"; for example, userNum 25 shows "25人".
        holder.class_count.setText("" + mMyTrainingEntity.getUserNum() + "人");
        // Both dates pass through DateUtil.calendarToPostTimePoint and are joined with "-" into
        // one "start-end" string.
        holder.class_time.setText(DateUtil.calendarToPostTimePoint(mMyTrainingEntity.getStartDate()) + "-" + DateUtil.calendarToPostTimePoint(mMyTrainingEntity.getEndDate()));
        // isGuradue 1 enables the label and shows "已通过"; any other value disables it and shows
        // "未通过".
        holder.isPass.setEnabled(mMyTrainingEntity.getIsGuradue() == 1 ? true : false);
        holder.isPass.setText(mMyTrainingEntity.getIsGuradue() == 1 ? "已通过" : "未通过");
        return convertView;
    }

    class ViewHolder {
        public TextView class_name, isPass, class_count, class_time;
        public ImageView class_img;

        public ViewHolder(View convertView) {
            // 返回指定id的view
            class_name = (TextView) convertView.findViewById(R.id.class_name);
            isPass = (TextView) convertView.findViewById(R.id.is_pass);
            class_count = (TextView) convertView.findViewById(R.id.class_count);
            class_time = (TextView) convertView.findViewById(R.id.class_time);
            class_img = (ImageView) convertView.findViewById(R.id.class_img);
        }
    }

}
