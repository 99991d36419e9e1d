/*
 * RecyclerView adapter for the saved meeting history. update copies a list of entry strings and
 * refreshes the list. Each row shows the part of its entry before the first ":". A row click hands
 * the row position and the full entry to the registered listener. The constants name the
 * SharedPreferences file, its keys and the separator that LoginActivity uses for the stored
 * history.
 */
package com.dradaren.wnvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.ViewHolder>
{
    private Context mContext = null;
    private OnItemClickListener onItemClickListener = null;
    private ArrayList<String> data = null;

    static final String HISTORY_MEET_INFO_SPILT = ";";
    static final String HISTORY_MEET_ITEM_SPILT = ":";
    static final String KEY_HISTORY_MEET_IDS = "KEY_HISTORY_MEET_IDS";
    static final String HISTORY_SP_NAME = "MEET_INFO_HISTORY";
    static final String KEY_STORE_MEETID = "KEY_STORE_MEETID";
    static final String KEY_STORE_NICKNAME = "KEY_STORE_NICKNAME";

    public interface OnItemClickListener
    {
        void onItemClick(int index, String info);
    }
    public HistoryListAdapter(Context context)
    {
        mContext = context;
    }
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryListAdapter.ViewHolder holder, int position)
    {
        if(null == data)
            return;
        String s = data.get(position);
        // An entry with no ":", such as "12345678", is shown whole. "12345678:x" shows "12345678".
        String[] item = s.split(HISTORY_MEET_ITEM_SPILT);
        holder.meetTitle.setText(item[0]);
        // The full entry, not the shown title, is kept for the click callback.
        holder.meetInfo = s;
    }

    @Override
    public int getItemCount()
    {
        return null == data ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView meetTitle;
        String meetInfo = null;
        public ViewHolder(View itemView)
        {
            super(itemView);
            meetTitle = (TextView)itemView.findViewById(R.id.item_info_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // setOnItemClickListener must have been called before any row is clicked.
            onItemClickListener.onItemClick(getAdapterPosition(), meetInfo);
        }
    }

    public void update(ArrayList<String> List)
    {
        // The caller's items go into a fresh list, so later changes to the caller's list do not
        // reach the adapter until update is called again.
        data = new ArrayList<>();
        data.addAll(List);
        notifyDataSetChanged();
    }
}
