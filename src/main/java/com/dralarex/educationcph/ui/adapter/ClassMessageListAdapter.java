/*
 * Binds a list of class message entities to list rows, one row per entity, showing its title and
 * formatted creation time. getView inflates item_class_message only when no recycled row is
 * supplied, and caches that row's three views in a ViewHolder stored as the row's tag, so later
 * calls only rebind data. The entity's read flag sets the enabled state of every view in the row.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.entity.ClassMessageEntity;
import com.dralarex.educationcph.util.DateUtil;
import com.myron.educationcph.R;

import java.util.List;

public class ClassMessageListAdapter extends BaseAdapter {
    /**
     * Held by reference: getList hands the same list back, and getCount treats a null list as
     * empty.
     */
    private List<ClassMessageEntity> mData;
    private Context mContext;
    /**
     * Overwritten with the entity being bound on every getView call. It carries no state from one
     * call to the next.
     */
    private ClassMessageEntity mClassMessageEntity;

    public ClassMessageListAdapter(Context mContext, List<ClassMessageEntity> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public List<ClassMessageEntity> getList() {
        return mData;
    }

    @Override
    public int getCount() {
        if (mData != null && mData.size() > 0) {
            return mData.size();
        } else {
            return 0;
        }
    }

    @Override
    public ClassMessageEntity getItem(int position) {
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
            view = View.inflate(mContext, R.layout.item_class_message, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        mClassMessageEntity = mData.get(position);
        holder.tv_message_title.setText(mClassMessageEntity.getNewsTitle());
        holder.tv_message_date.setText(DateUtil.formatDate3(mClassMessageEntity.getCreateTime()));

        // All three views are set in both branches because a recycled row keeps the enabled state
        // of the row it last showed. An isRead of 0 (unread) disables them, and any other value
        // enables them.
        if (mClassMessageEntity.getIsRead() == 0) {
            // 未读
            holder.tv_message_title.setEnabled(false);
            holder.icon_message.setEnabled(false);
            holder.tv_message_date.setEnabled(false);
        } else {
            // 已读
            holder.tv_message_title.setEnabled(true);
            holder.icon_message.setEnabled(true);
            holder.tv_message_date.setEnabled(true);
        }

        return view;
    }

    class ViewHolder {

        public ImageView icon_message;
        public TextView tv_message_title;
        public TextView tv_message_date;

        public ViewHolder(View view) {

            icon_message = (ImageView) view.findViewById(R.id.icon_message);
            tv_message_title = (TextView) view.findViewById(R.id.tv_message_title);
            tv_message_date = (TextView) view.findViewById(R.id.tv_message_date);

        }

    }
}
