/*
 * Holds an in-memory list of PopMenuItem entries and renders each one as a row whose text comes
 * from the item's string resource id. Items are appended or inserted by index. Neither add nor
 * insert calls notifyDataSetChanged itself.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.ui.custom.PopMenuItem;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  pop窗口适配器
 * 
 */
public class PopMenuAdapter extends BaseAdapter {

    private List<PopMenuItem> mData = new ArrayList<PopMenuItem>();

    private Context mContext;

    /** 构造函数传入context */
    public PopMenuAdapter(Context context) {
        this.mContext = context;
    }

    /** 往ListView中加入一项 ,PopMenuItem 为适配器中数据的bean */
    public void add(PopMenuItem item) {
        mData.add(item);
    }

    /** 往ListView中不同位置加入一项 */
    public void insert(PopMenuItem item, int location) {
        // location must be from 0 to the current size, or the list throws
        // IndexOutOfBoundsException.
        mData.add(location, item);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public PopMenuItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pop_menu_list, null);
        }
        // The tag is read even for a freshly inflated view, and a null tag is what makes the code
        // below build the holder.
        holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.name = (TextView) convertView
                    .findViewById(R.id.menu_name);
            convertView.setTag(holder);
        }

        PopMenuItem data = getItem(position);
        // getResId goes to setText(int), so it must be a string resource id, not literal text.
        holder.name.setText(data.getResId());

        return convertView;
    }

    final class ViewHolder {
        TextView name;
    }

}
