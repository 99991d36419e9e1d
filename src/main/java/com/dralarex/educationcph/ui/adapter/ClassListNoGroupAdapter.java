/*
 * Lists DetailClassEntity courses flat in item_detail_class rows, and a null list counts as empty.
 * getView fills the image, name, score, percent, author, duration and a course-type badge. It also
 * tags the clickable layout with the row position. The shared onClickListener reads that position
 * back and looks up the entity in mData. It passes the course id, and for some activities the name
 * and status too, to the getTrainingURL method of whichever of three activity types the context
 * is. mData must not change between binding and click, or the stored position may point at another
 * course.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.ui.activity.CourseActivity;
import com.dralarex.educationcph.ui.activity.TrainingDetailActivity;
import com.dralarex.educationcph.ui.activity.TrainingDetailActivityTest;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.myron.educationcph.R;

import java.util.List;

public class ClassListNoGroupAdapter extends BaseAdapter {

    private List<DetailClassEntity> mData;
    private Context mContext;

    public ClassListNoGroupAdapter(Context context, List<DetailClassEntity> data) {
        mContext = context;

        mData = data;
    }

    /**
     * Returns the stored list itself, so the caller and the adapter share it.
     */
    public List<DetailClassEntity> getList() {
        return mData;
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public DetailClassEntity getItem(int position) {
        // Reads straight from mData; a position outside 0 to getCount()-1 throws.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Scratch field reassigned by every getView call.
     */
    private DetailClassEntity mDetailClassEntity;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The checks run in order. TrainingDetailActivity gets only the id,
            // TrainingDetailActivityTest also gets the name, and CourseActivity also gets the
            // status. Any other context leaves the click without effect.
            if (mContext instanceof TrainingDetailActivity) {
                ((TrainingDetailActivity) mContext).getTrainingURL((mData.get((Integer) v.getTag(R.id.tag_second)).getCourseId()));
            } else if (mContext instanceof TrainingDetailActivityTest) {
                ((TrainingDetailActivityTest) mContext).getTrainingURL((mData.get((Integer) v.getTag(R.id.tag_second)).getCourseId()), (mData.get((Integer) v.getTag(R.id.tag_second)).getCourseName()));
            } else if (mContext instanceof CourseActivity) {
                ((CourseActivity) mContext).getTrainingURL((mData.get((Integer) v.getTag(R.id.tag_second)).getCourseId()), (mData.get((Integer) v.getTag(R.id.tag_second)).getCourseName()), mData.get((Integer) v.getTag(R.id.tag_second)).getCourseStatus());
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_detail_class, null);
            viewHolder = new ViewHolder(convertView);
            // The holder sits under tag_first, apart from the position stored under tag_second on
            // the inner layout.
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        mDetailClassEntity = mData.get(position);

        AsyncImageLoaderImpl.loadImage(viewHolder.class_pic, mDetailClassEntity.getCourseImgPath(), R.drawable.ico_default);
        viewHolder.class_name.setText(mDetailClassEntity.getCourseName());
        viewHolder.f_score.setText(mDetailClassEntity.getF_score());
        // Only values shorter than 5 characters are shown and parsed. For example, "100%" (4
        // characters) passes, while "12.5%" (5 characters) and null leave the row empty.
        viewHolder.percent.setText("");
        // The text and the progress are cleared before the check, so a recycled row that fails it
        // does not keep the previous course's values.
        viewHolder.progressBar.setProgress(0);
        if (mDetailClassEntity.getPercentStr() != null && mDetailClassEntity.getPercentStr().length() < 5) {
            Log.e("devtag", "------" + mDetailClassEntity.getPercentStr().length());
            viewHolder.percent.setText(mDetailClassEntity.getPercentStr());

            // A value without "%" is shown as text, and the progress stays 0.
            if (mDetailClassEntity.getPercentStr().contains("%")) {
                double resultPercent = Double.valueOf(mDetailClassEntity.getPercentStr().replace("%", ""));
                viewHolder.progressBar.setProgress((int) resultPercent);
            }
        }

        viewHolder.teacher_name.setText(mDetailClassEntity.getAuthorName());
        viewHolder.video_length.setText(mDetailClassEntity.getDurationTime());
        // The position, not the course id, is stored; the listener uses it to index mData.
        viewHolder.rl_class_item.setTag(R.id.tag_second, position);
        viewHolder.rl_class_item.setOnClickListener(onClickListener);

        // Type codes 170, 171, 683 and 4 each select a badge label. Any other type leaves the
        // badge text as the recycled row last had it.
        if (mDetailClassEntity.getCourseType() == 170) {
            viewHolder.icon.setText("三分屏");
        } else if (mDetailClassEntity.getCourseType() == 171) {
            viewHolder.icon.setText("单视频");
        } else if (mDetailClassEntity.getCourseType() == 683) {
            viewHolder.icon.setText("微课");
        } else if (mDetailClassEntity.getCourseType() == 4) {
            viewHolder.icon.setText("多媒体课程");
        }

        return convertView;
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
        public TextView icon;

        public ViewHolder(View view) {
            class_pic = (ImageView) view.findViewById(R.id.class_pic);
            class_name = (TextView) view.findViewById(R.id.class_name);
            video_length = (TextView) view.findViewById(R.id.video_length);
            f_score = (TextView) view.findViewById(R.id.f_score);
            teacher_name = (TextView) view.findViewById(R.id.teacher_name);
            percent = (TextView) view.findViewById(R.id.percent);
            progressBar = (ProgressBar) view.findViewById(R.id.class_progress);
            rl_class_item = (RelativeLayout) view.findViewById(R.id.rl_class_item);

            icon = (TextView) view.findViewById(R.id.icon);
        }
    }

}
