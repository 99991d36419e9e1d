/*
 * Shows one of two notice lists in a single ListView, chosen by status: 1 uses the SysInfoEntity
 * list and 2 uses the ClaInfoEntity list. The caller fills a list with setSys or setCla and
 * switches between them with setStatus. Each of these calls notifyDataSetChanged, so rows are
 * rebuilt from whichever list the current status names. The title colour of each item_info_center
 * row reflects its read flag.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dralarex.educationcph.entity.ClaInfoEntity;
import com.dralarex.educationcph.entity.SysInfoEntity;
import com.dralarex.educationcph.util.DateUtil;
import com.myron.educationcph.R;

import java.util.List;

//公告适配器

public class InfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts at 0; getCount returns status itself for values other than 1 and 2, so the initial
     * state shows no rows.
     */
    private int status = 0;
    private List<SysInfoEntity> listSys;
    private List<ClaInfoEntity> listCla;

    public InfoAdapter(Context context) {
        this.context = context;
    }

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public void setSys(List<SysInfoEntity> listSys) {
        this.listSys = listSys;
        notifyDataSetChanged();
    }

    public void setCla(List<ClaInfoEntity> listCla) {
        this.listCla = listCla;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list object that setCla stored, so it replaces the contents rather
     * than appending, and it needs setCla to have been called first.
     */
    public void add(List<ClaInfoEntity> listCla) {
        this.listCla.clear();
        this.listCla.addAll(listCla);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (status == 1) {
            if (listSys == null || listSys.size() == 0) {
                return 0;
            } else {
                return listSys.size();
            }
        } else if (status == 2) {
            if (listCla == null || listCla.size() == 0) {
                return 0;
            } else {
                return listCla.size();
            }
        }
        return status;


    }

    /**
     * Returns the position itself, not an entity, so callers must index into the lists themselves.
     */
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_info_center, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The read flags differ between lists: for system notices isRead 1 is grey and 0 is black,
        // while for the other list 1 is grey and 2 is black.
        if (status == 1) {
            if (listSys.get(position).getIsRead() == 1) {
                viewHolder.info_title.setTextColor(context.getResources().getColor(R.color.gray_text));
            } else if (listSys.get(position).getIsRead() == 0) {
                viewHolder.info_title.setTextColor(context.getResources().getColor(R.color.black_text));
            }
            viewHolder.info_title.setText(listSys.get(position).getNewsTitle());
            viewHolder.info_time.setText(DateUtil.formatDate2(listSys.get(position).getCreateTime()));
        } else if (status == 2) {
            if (listCla.get(position).getIsRead() == 1) {
                viewHolder.info_title.setTextColor(context.getResources().getColor(R.color.gray_text));
            } else if (listCla.get(position).getIsRead() == 2) {
                viewHolder.info_title.setTextColor(context.getResources().getColor(R.color.black_text));
            }
            viewHolder.info_title.setText(listCla.get(position).getNewsTitle());
            viewHolder.info_time.setText(DateUtil.formatDate2(listCla.get(position).getCreateTime()));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView info_type;
        TextView info_title;
        TextView info_time;
        CheckBox select;

        public ViewHolder(View view) {
            info_type = (TextView) view.findViewById(R.id.info_type);
            info_title = (TextView) view.findViewById(R.id.info_title);
            info_time = (TextView) view.findViewById(R.id.info_time);
            select = (CheckBox) view.findViewById(R.id.select);
        }
    }
}
