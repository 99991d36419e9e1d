/*
 * Backs a list widget with organisation entries. Each row shows the entry's org name, and row taps
 * are reported back by position. The owner supplies the starting list and a DepartmentCallBack,
 * and setList swaps the list and redraws. Each row's background layout carries its position as a
 * tag, which one shared click listener reads to call the callback.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.entity.OrgListEntity;
import com.myron.educationcph.R;

import java.util.List;

public class OrgListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private DepartmentCallBack mDepartmentCallBack;
    private List<OrgListEntity> list;

    public void setList(List<OrgListEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public OrgListAdapter(Context context, DepartmentCallBack mDepartmentCallBack, List<OrgListEntity> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDepartmentCallBack = mDepartmentCallBack;
        this.list = list;
    }

    public interface DepartmentCallBack {
        void callBack(int position);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read with no check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the entity stored at that position.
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
            convertView = mInflater.inflate(R.layout.item_only_tv, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(list.get(position).getOrgName());
        // The tag is reset on every bind because a recycled row moves to a new position, and the
        // shared listener must report the current one.
        holder.rl_bg.setTag(position);
        holder.rl_bg.setOnClickListener(listener);

        return convertView;
    }

    /**
     * One instance serves all rows. It unboxes the Integer tag set in getView, so it only suits
     * views tagged that way.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDepartmentCallBack.callBack((Integer) v.getTag());
        }
    };

    static class ViewHolder {
        private TextView name;
        private RelativeLayout rl_bg;
        private View line;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            line = view.findViewById(R.id.line);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        }

    }

}
