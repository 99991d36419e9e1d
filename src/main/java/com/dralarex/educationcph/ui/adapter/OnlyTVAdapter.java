/*
 * Shows the name of each CourseClsEntity as a single text row and reports the position of a tapped
 * row to the DepartmentCallBack given at construction. setList swaps in a new list and redraws;
 * one shared listener serves every row by reading the position stored in that row's tag.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.entity.CourseClsEntity;
import com.myron.educationcph.R;

import java.util.List;

// 仅仅显示textView的adapter
public class OnlyTVAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private DepartmentCallBack mDepartmentCallBack;
    private List<CourseClsEntity> list;

    public void setList(List<CourseClsEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public OnlyTVAdapter(Context context, DepartmentCallBack mDepartmentCallBack,
                         List<CourseClsEntity> mData) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDepartmentCallBack = mDepartmentCallBack;
        this.list = mData;
    }

    @Override
    public int getCount() {
        // The list must be non-null, both from the constructor and after setList, since size is
        // called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the entity; callers look the item up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_only_tv, null);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.name.setText(list.get(position).getName());
        // The tag is reset on every bind, so a recycled row reports its new position, not the one
        // it was first drawn for.
        viewholder.rl_bg.setTag(position);
        viewholder.rl_bg.setOnClickListener(listener);

        return convertView;
    }

    /**
     * The stored Integer tag is unboxed and passed as the row's position to mDepartmentCallBack.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mDepartmentCallBack.callBack((Integer) view.getTag());
        }
    };

    static class ViewHolder {
        private TextView name;
        private View line;
        private RelativeLayout rl_bg;

        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
            line = convertView.findViewById(R.id.line);
            rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
        }
    }

    /**
     * Receives the adapter position of the tapped row; the receiver maps it back to its own data.
     */
    public interface DepartmentCallBack {
        public void callBack(int position);
    }

}
