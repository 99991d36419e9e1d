/*
 * Shows courses in an expandable list of two fixed groups titled by titleStr. Children come from
 * data_1 for group 0 and from data_2 for any other group. While a group is expanded, its header
 * disables its title and both images. Each child row shows a course image, name, score, percent
 * text, progress bar and author. It also tags its clickable layout with the course id, so the
 * shared onClickListener can ask a TrainingDetailActivity context to load that course.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.ui.activity.TrainingDetailActivity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.myron.educationcph.R;

import java.util.List;

public class ClassListForDetailAdapter extends BaseExpandableListAdapter {

    private List<DetailClassEntity> mData_1;
    private List<DetailClassEntity> mData_2;
    private Context mContext;

    /**
     * Its length fixes the group count at 2. Index 0 selects mData_1 and index 1 selects mData_2
     * throughout the adapter.
     */
    private String[] titleStr = {"必修课", "选修课"};

    public ClassListForDetailAdapter(Context context, List<DetailClassEntity> data_1, List<DetailClassEntity> data_2) {
        mContext = context;

        mData_1 = data_1;
        mData_2 = data_2;
    }

    @Override
    public int getGroupCount() {
        return titleStr.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list counts as zero children, so its group shows as empty.
        if (groupPosition == 0) {
            if (mData_1 == null) {
                return 0;
            }
            return mData_1.size();
        } else {
            if (mData_2 == null) {
                return 0;
            }
            return mData_2.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups carry no data object; headers are drawn from titleStr alone.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return mData_1.get(childPosition);
        } else {
            return mData_2.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TitleViewHolder titleViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_detail_class_title, null);
            titleViewHolder = new TitleViewHolder(convertView);
            convertView.setTag(titleViewHolder);
        } else {
            titleViewHolder = (TitleViewHolder) convertView.getTag();
        }

        titleViewHolder.title_name.setText(titleStr[groupPosition]);
        // Both branches set all three views, so a recycled header never keeps the enabled state of
        // the group it showed before.
        if (isExpanded) {
            titleViewHolder.title_name.setEnabled(false);
            titleViewHolder.title_img.setEnabled(false);
            titleViewHolder.title_right_img.setEnabled(false);
        } else {
            titleViewHolder.title_name.setEnabled(true);
            titleViewHolder.title_img.setEnabled(true);
            titleViewHolder.title_right_img.setEnabled(true);
        }

        return convertView;
    }


    /**
     * Scratch field reassigned by every getChildView call.
     */
    private DetailClassEntity mDetailClassEntity;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Acts only inside a TrainingDetailActivity, and only when the tag is a Long, which
            // getChildView sets from the course id. Clicks in any other context are ignored.
            if (mContext instanceof TrainingDetailActivity) {
                if (v.getTag(R.id.tag_second) instanceof Long) {
                    ((TrainingDetailActivity) mContext).getTrainingURL((Long.valueOf(v.getTag(R.id.tag_second).toString())));
                }
            }
        }
    };

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_detail_class, null);
            viewHolder = new ViewHolder(convertView);
            // Keyed tags keep the holder under tag_first, while the course id goes under
            // tag_second on the inner layout.
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        if (groupPosition == 0) {
            mDetailClassEntity = mData_1.get(childPosition);
        } else {
            mDetailClassEntity = mData_2.get(childPosition);
        }
        AsyncImageLoaderImpl.loadImage(viewHolder.class_pic, mDetailClassEntity.getCourseImgPath(), R.drawable.app_icon);
        viewHolder.class_name.setText(mDetailClassEntity.getCourseName());
        viewHolder.f_score.setText(mDetailClassEntity.getF_score());
        viewHolder.percent.setText(mDetailClassEntity.getPercentStr());

        // The percent text must be a number with an optional "%". For example, "37.5%" becomes
        // 37.5, and the progress is set to 37 after truncation. A null, empty or non-numeric value
        // throws here.
        double resultPercent = Double.valueOf(mDetailClassEntity.getPercentStr().replace("%", ""));
        viewHolder.progressBar.setProgress((int) resultPercent);

        viewHolder.teacher_name.setText(mDetailClassEntity.getCourseAuthorName());

        // The tag is stored as a Long, the type the click listener checks for before using it.
        viewHolder.rl_class_item.setTag(R.id.tag_second, Long.valueOf(mDetailClassEntity.getCourseId()));
        viewHolder.rl_class_item.setOnClickListener(onClickListener);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; clicks are handled by the listener on rl_class_item
        // instead.
        return false;
    }


    class ViewHolder {
        public ImageView class_pic;
        public TextView class_name;
        public TextView video_length;
        public TextView f_score;
        public TextView teacher_name;
        public TextView percent;
        public ProgressBar progressBar;
        public RelativeLayout rl_class_item;

        public ViewHolder(View view) {
            class_pic = (ImageView) view.findViewById(R.id.class_pic);
            class_name = (TextView) view.findViewById(R.id.class_name);
            video_length = (TextView) view.findViewById(R.id.video_length);
            f_score = (TextView) view.findViewById(R.id.f_score);
            teacher_name = (TextView) view.findViewById(R.id.teacher_name);
            percent = (TextView) view.findViewById(R.id.percent);
            progressBar = (ProgressBar) view.findViewById(R.id.class_progress);
            rl_class_item = (RelativeLayout) view.findViewById(R.id.rl_class_item);
        }
    }

    class TitleViewHolder {
        public ImageView title_img;
        public ImageView title_right_img;
        public TextView title_name;

        public TitleViewHolder(View view) {
            title_img = (ImageView) view.findViewById(R.id.class_title_img);
            title_right_img = (ImageView) view.findViewById(R.id.right_arrow);
            title_name = (TextView) view.findViewById(R.id.class_title_str);
        }
    }

}
