/*
 * Binds ClassItemEntity objects to item_class rows, one row per entry in the list given to the
 * constructor. getView reuses recycled rows through ViewHolder and fills five text fields, with
 * the last study date formatted by DateUtil.formatDate2. The list is stored, not copied, so
 * changes made through getList are what getCount and getView see next.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.entity.ClassItemEntity;
import com.dralarex.educationcph.util.DateUtil;
import com.myron.educationcph.R;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {

    private List<ClassItemEntity> mData;
    private Context mContext;

    public ClassListAdapter(Context context, List<ClassItemEntity> data) {
        mContext = context;
        mData = data;
    }

    public List<ClassItemEntity> getList(){
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    /**
     * Scratch field overwritten on each getView call; it only holds the entity of the row bound
     * last.
     */
    private ClassItemEntity mClassItemEntity;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent. The holder built from it is stored as the tag, so a
            // recycled row skips the view lookups.
            convertView = View.inflate(mContext, R.layout.item_class, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mClassItemEntity = mData.get(position);
        holder.class_name.setText(mClassItemEntity.getCourseName());
        holder.schedule.setText(mClassItemEntity.getPercentStr());
        holder.time.setText(DateUtil.formatDate2(mClassItemEntity.getLastStudyDate()));
        holder.credit.setText(mClassItemEntity.getF_score());
        holder.period.setText(mClassItemEntity.getStudytime());
        return convertView;
    }


    class ViewHolder {
        public TextView class_name;
        public TextView schedule;
        public TextView time;
        public TextView credit;
        public TextView period;

        public ViewHolder(View view) {
            class_name = (TextView) view.findViewById(R.id.class_name);
            schedule = (TextView) view.findViewById(R.id.schedule);
            time = (TextView) view.findViewById(R.id.time);
            credit = (TextView) view.findViewById(R.id.credit);
            period = (TextView) view.findViewById(R.id.period);
        }
    }
}
