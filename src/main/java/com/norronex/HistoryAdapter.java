/*
 * Binds a list of Label entries to RecyclerView rows, each showing the label's details, progress
 * and time. A tap on a row's root layout is passed as that row's position to an optional listener
 * set through setOnItemClickListener. The adapter keeps the caller's list reference, so
 * getItemCount and binding read that list as it stands when called.
 */
package com.norronex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norronex.util.bookPageUtil.Label;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>{

    private Context mContext;
    private List<Label> labelList;
    private LayoutInflater mInflater;

    /**
     * Stays null until set; while null, row taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public HistoryAdapter(Context mContext, List<Label> labelList) {
        this.mContext = mContext;
        this.labelList = labelList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Passing parent with attachToRoot false applies the parent's layout params, while
       // RecyclerView attaches the view itself.
       View view = mInflater.inflate(R.layout.item_recycler_view_label,parent,false);
       return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder,final int position) {
        Label label = labelList.get(position);
        holder.labelDetails.setText(label.getDetails());
        holder.labelProgress.setText(label.getProgress());
        holder.labelTime.setText(label.getTime());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    // Reports the position captured when this row was bound, not one re-read at
                    // click time.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labelList.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding only sets text and the click
     * listener.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView labelDetails;
        private TextView labelProgress;
        private TextView labelTime;
        private RelativeLayout root;

        public HistoryViewHolder(View view) {
            super(view);
            labelDetails = view.findViewById(R.id.label_popup_details);
            labelProgress = view.findViewById(R.id.label_popup_progress);
            labelTime = view.findViewById(R.id.label_popup_time);
            root = view.findViewById(R.id.root);
        }
    }

}
