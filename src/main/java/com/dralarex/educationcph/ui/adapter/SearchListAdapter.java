/*
 * Renders course search results. Each row shows the course name with the search term in red, plus
 * the author, creation date, duration, a type label, a thumbnail and a collect icon. updateList
 * replaces the result list and the search term together. Listrner routes taps by view id: the
 * author area opens TeacherActivity, and the collect icon sends a collect request through
 * HomeController and then starts the course. The name, frame and play area start the course
 * through the StartCourse callback. Collect outcomes reach the owner through the Collect callback
 * and toasts.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.activity.SearchActivity;
import com.dralarex.educationcph.ui.activity.TeacherActivity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    private Context context;
    private List<HomeNewCourseEntity> list;
    private String currentStr;
    private SearchActivity.Collect mCollect;
    private SearchActivity.StartCourse mStartCourse;


    public SearchListAdapter(Context context,SearchActivity.Collect collect,SearchActivity.StartCourse startCourse) {
        this.context = context;
        this.mCollect = collect;
        this.mStartCourse = startCourse;

    }
    /**
     * Both fields are set before the redraw, so rows bound afterwards highlight against the term
     * that produced this list.
     */
    public void updateList(List<HomeNewCourseEntity> list,String currentStr) {
        this.list = list;
        this.currentStr = currentStr;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // list stays null until updateList is first called, so no rows are shown before that.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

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
        Viewholder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_home_child, null);
            holder = new Viewholder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        setTV(holder.name, list.get(position).getName());
        holder.person.setText(list.get(position).getAuthorName());
        // Each clickable view stores its position as a tag so Listrner can find the entity. The
        // tag is reset on every bind because recycled rows change position.
        holder.rl_person.setTag(position);
        holder.rl_person.setOnClickListener(new Listrner());
        holder.time.setText(DateUtil.formatDate2(list.get(position).getCreateDate
                ()));
        holder.tv_bottom.setText(list.get(position).getDurationTime());

        // Only 1 and 2 change the icon. For any other value, a recycled row keeps the icon it
        // showed before.
        if (list.get(position).getIscollected() == 1) {
            holder.iv_bottom.setImageResource(R.drawable.icon_collected);
        } else if (list.get(position).getIscollected() == 2) {
            holder.iv_bottom.setImageResource(R.drawable.icon_no_collect);
        }
        holder.iv_bottom.setTag(position);
        holder.iv_bottom.setOnClickListener(new Listrner());

        holder.name.setTag(position);
        holder.name.setOnClickListener(new Listrner());
        holder.frame.setTag(position);
        holder.frame.setOnClickListener(new Listrner());
        holder.rl_play.setTag(position);
        holder.rl_play.setOnClickListener(new Listrner());

        // Codes 170, 171, 683 and 4 get fixed labels. Any other code leaves a recycled row's
        // earlier label, or the layout default on a new row.
        if (list.get(position).getCourseType() == 170) {
            holder.type.setText("三分屏");
        } else if (list.get(position).getCourseType() == 171) {
            holder.type.setText("单视频");
        }else if (list.get(position).getCourseType() == 683) {
            holder.type.setText("微课");
        }else if (list.get(position).getCourseType() == 4) {
            holder.type.setText("多媒体课程");
        }

        AsyncImageLoaderImpl.loadImage(holder.iv_left, list.get(position)
                .getPathImg(), R.drawable.ico_default);

        return convertView;
    }

    class Listrner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_person) {
                Intent intent = new Intent();
                intent.setClass(context, TeacherActivity.class);
                intent.putExtra("authorId", list.get((Integer)v.getTag()).getAuthorId());
                context.startActivity(intent);
            } else if (id == R.id.iv_bottom) {

                // startCourse below is called as soon as Collect returns, not from its callback,
                // so the course starts whatever the collect outcome.
                Collect((Integer) v.getTag(),list.get((Integer)v.getTag()).getCourseId());
                Log.e("info","courseId====="+ list.get((Integer)v.getTag()).getCourseId()+"=====name==="+list.get((Integer)v.getTag()).getName());

                mStartCourse.startCourse(list.get((Integer)v.getTag()).getCourseId(), -1l,list.get((Integer)v.getTag()).getName(),list.get((Integer)v.getTag()).getCourseStatus());
            } else if (id == R.id.name || id == R.id.frame || id == R.id.rl_play) {

                Log.e("info","courseId====="+ list.get((Integer)v.getTag()).getCourseId()+"=====name==="+list.get((Integer)v.getTag()).getName());

                mStartCourse.startCourse(list.get((Integer)v.getTag()).getCourseId(), -1l,list.get((Integer)v.getTag()).getName(),list.get((Integer)v.getTag()).getCourseStatus());
            }

        }
    }


    /**
     * Colours the first occurrence of currentStr red. For example, with fullString "Java Basics"
     * and currentStr "Basics", start is 5 and end is 11, so characters 5 to 10 turn red. If the
     * term is absent, both stay 0 and a zero-length span leaves the text uncoloured.
     */
    public void setTV(TextView tv, String fullString) {
        SpannableStringBuilder builder = new SpannableStringBuilder(fullString);

        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

        int start=0,end=0;
        // currentStr must be non-null, since contains throws NullPointerException on null.
        if((fullString.contains(currentStr))){
            start = fullString.indexOf(currentStr);
            end = (start + currentStr.length());
        }

        builder.setSpan(redSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    static class Viewholder {
        TextView type;
        TextView tv_bottom;
        RelativeLayout rl_play;
        TextView time;
        TextView person;
        ImageView iv_left;
        ImageView iv_bottom;
        FrameLayout frame;
        TextView name;
        RelativeLayout rl_person;

        public Viewholder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
            type = (TextView) convertView.findViewById(R.id.type);
            person = (TextView) convertView.findViewById(R.id.person);
            time = (TextView) convertView.findViewById(R.id.time);
            tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
            iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
            iv_bottom = (ImageView) convertView.findViewById(R.id.iv_bottom);
            frame = (FrameLayout) convertView.findViewById(R.id.frame);

            rl_play = (RelativeLayout) convertView.findViewById(R.id.rl_play);
            rl_person = (RelativeLayout) convertView.findViewById(R.id.rl_person);
        }

    }


    /**
     * Sends a collect request for courseId. A null or non-JsonResultEntity reply shows the network
     * or service error toast. Code "601" calls userFailure. Separately, the result flag chooses
     * between goCollect(position) with a success toast and a failure toast.
     */
    public void Collect(final int position,long courseId) {

        HomeController.getInstance().goCollect(courseId, new SimpleCallback() {

            @Override
            public void onCallback(Object result) {
                if (result != null) {
                    if (result instanceof JsonResultEntity) {
                        JsonResultEntity entity = (JsonResultEntity) result;
                        // getCode must be non-null here, since equals is called on it.
                        if (entity.getCode().equals("601")) {
                            mCollect.userFailure();
                        }
                        if (entity.isResult()) {

                            mCollect.goCollect(position);
                            ToastUtil.showLongToast(context, "收藏成功");

                        } else {
                            ToastUtil.showLongToast(context, "收藏失败");
                        }
                    } else {
                        ToastUtil.showLongToast(context, R.string.tip_network_or_service_error);
                    }
                } else {
                    ToastUtil.showLongToast(context, R.string.tip_network_or_service_error);
                }
            }

        });
    }
}
