/*
 * Feeds an ExpandableListView with two fixed groups: group 0 is drawn from the HomeNewCourseEntity
 * list and group 1 from the HomeUserCourseEntity list, and setData supplies both together. Each
 * child row writes its own "group:child" position into the tags of its clickable views. The shared
 * Listrner parses that tag back to find the entity, then opens the teacher screen, asks the
 * HomeActivity.StartCourse callback to start a course, or calls Collect. Collect sends the course
 * id to HomeController and, on a successful result, hands the row's positions back through
 * HomeActivity.Collect.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.HomeUserCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.activity.HomeActivity;
import com.dralarex.educationcph.ui.activity.TeacherActivity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;

public class HomeAdapter extends BaseExpandableListAdapter {

    /**
     * The order of these titles fixes the mapping used everywhere else: index 0 reads newList and
     * index 1 reads userList, and getGroupCount returns this array's length, 2.
     */
    private String[] group = {"本周上新", "正在学..."};
    /**
     * Null until setData runs; getChildrenCount treats null as zero children, so both groups show
     * empty before data arrives.
     */
    private List<HomeNewCourseEntity> newList;

    private List<HomeUserCourseEntity> userList;
    private Context context;
    /**
     * Kept only so getGroupView can ask whether a group is expanded and pick the matching arrow
     * drawable.
     */
    private ExpandableListView expandableListView;
    private HomeActivity.StartCourse mStartCourse;
    private HomeActivity.Collect mCollect;

    /**
     * Both HomeActivity callbacks are stored without checks. mStartCourse is invoked on name,
     * frame or play clicks, and mCollect after a collect request answers, so both must be non-null
     * before a row can be clicked.
     */
    public HomeAdapter(Context context, ExpandableListView expandableListView,
                       HomeActivity.StartCourse mStartCourse, HomeActivity.Collect mCollect) {
        super();
        this.context = context;
        this.expandableListView = expandableListView;
        this.mStartCourse = mStartCourse;
        this.mCollect = mCollect;
    }

    /**
     * Stores both lists by reference and redraws; rows read the lists again on each bind, so later
     * changes the caller makes to the same list objects appear at the next redraw.
     */
    public void setData(List<HomeNewCourseEntity> newList, List<HomeUserCourseEntity> userList) {
        this.newList = newList;
        this.userList = userList;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Any groupPosition other than 0 falls to userList, so group 1 and any other index both
        // read the user list.
        if (groupPosition == 0) {
            return newList.get(childPosition);
        } else {
            return userList.get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list and an empty list both give 0, so a group whose data has not been set
        // expands to nothing.
        if (groupPosition == 0) {
            if (newList == null || newList.size() == 0) {
                return 0;
            } else {
                return newList.size();
            }
        } else {
            if (userList == null || userList.size() == 0) {
                return 0;
            } else {
                return userList.size();
            }
        }
    }

    /**
     * Both groups share the item_home_child layout and the Viewholder, and the two branches differ
     * only in which list and getters they read. A recycled view keeps its holder in its tag, so
     * every per-row value and listener is set again on each bind.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_child, null);
            viewholder = new Viewholder(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        if (groupPosition == 0) {
            viewholder.name.setText(newList.get(childPosition).getName());
            viewholder.person.setText(newList.get(childPosition).getAuthorName());
            // The "group:child" tag, for example "1:3" for the fourth entry of the user list, is
            // what Listrner parses. The same tag goes on rl_person, name, frame, rl_play and
            // iv_bottom, so each view knows its current row even after recycling.
            viewholder.rl_person.setTag(groupPosition + ":" + childPosition);
            // A fresh Listrner is attached on each bind; it holds no row state of its own, and
            // everything it needs comes from the view's tag and id.
            viewholder.rl_person.setOnClickListener(new Listrner());
            viewholder.name.setTag(groupPosition + ":" + childPosition);
            viewholder.name.setOnClickListener(new Listrner());
            viewholder.frame.setTag(groupPosition + ":" + childPosition);
            viewholder.frame.setOnClickListener(new Listrner());
            viewholder.rl_play.setTag(groupPosition + ":" + childPosition);
            viewholder.rl_play.setOnClickListener(new Listrner());
            viewholder.time.setText(DateUtil.formatDate2(newList.get(childPosition).getCreateDate()));
            // The duration is boxed with Long.valueOf and then formatted by
            // DateUtil.formatLongToTimeStr; the creation date above goes through
            // DateUtil.formatDate2.
            viewholder.tv_bottom.setText(DateUtil.formatLongToTimeStr(Long.valueOf(newList.get(childPosition).getDuration())));
            // Only values 1 and 2 change the collect icon: 1 shows icon_collected and 2 shows
            // icon_no_collect.
            if (newList.get(childPosition).getIscollected() == 1) {
                viewholder.iv_bottom.setImageResource(R.drawable.icon_collected);
            } else if (newList.get(childPosition).getIscollected() == 2) {
                viewholder.iv_bottom.setImageResource(R.drawable.icon_no_collect);
            }
            viewholder.iv_bottom.setTag(groupPosition + ":" + childPosition);
            viewholder.iv_bottom.setOnClickListener(new
                                                            Listrner());

            // The type label shows only when the course type equals 170. Otherwise it is set
            // INVISIBLE, which keeps its space in the layout instead of collapsing it.
            if (newList.get(childPosition).getCwType() == 170) {
                viewholder.type.setVisibility(View.VISIBLE);
            } else {
                viewholder.type.setVisibility(View.INVISIBLE);
            }
            // Loads the course picture into iv_left asynchronously, passing R.drawable.app_icon as
            // the default image.
            AsyncImageLoaderImpl.loadImage(
                    viewholder.iv_left,
                    newList.get(childPosition).getPathImg(),
                    R.drawable.app_icon);
        } else if (groupPosition == 1) {
            viewholder.name.setText(userList.get(childPosition).getCourseName());
            viewholder.person.setText(userList.get(childPosition).getCourseAuthorName());
            viewholder.rl_person.setTag(groupPosition + ":" + childPosition);
            viewholder.rl_person.setOnClickListener(new Listrner());
            viewholder.name.setTag(groupPosition + ":" + childPosition);
            viewholder.name.setOnClickListener(new Listrner());
            viewholder.frame.setTag(groupPosition + ":" + childPosition);
            viewholder.frame.setOnClickListener(new Listrner());
            viewholder.rl_play.setTag(groupPosition + ":" + childPosition);
            viewholder.rl_play.setOnClickListener(new Listrner());
            viewholder.time.setText(DateUtil.formatDate2(userList.get(childPosition).getCreateDate()));
            viewholder.tv_bottom.setText(DateUtil.formatLongToTimeStr(Long.valueOf(userList.get(childPosition).getDuration())));
            if (userList.get(childPosition).getIscollected() == 1) {
                viewholder.iv_bottom.setImageResource(R.drawable.icon_collected);
            } else if (userList.get(childPosition).getIscollected() == 2) {
                viewholder.iv_bottom.setImageResource(R.drawable.icon_no_collect);
            }
            viewholder.iv_bottom.setTag(groupPosition + ":" + childPosition);
            viewholder.iv_bottom.setOnClickListener(new Listrner());

            if (userList.get(childPosition).getCourseType() == 170) {
                viewholder.type.setVisibility(View.VISIBLE);
            } else {
                viewholder.type.setVisibility(View.INVISIBLE);
            }
            AsyncImageLoaderImpl.loadImage(
                    viewholder.iv_left,
                    userList.get(childPosition).getCourseImgPath(),
                    R.drawable.app_icon);
        }

        return convertView;
    }


    @Override
    public int getGroupCount() {
        return group.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        Viewholder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_group, null);
            viewholder = new Viewholder(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        viewholder.group_title.setText(group[groupPosition]);
        // The arrow follows the list's own expanded state: group_up while the group is expanded
        // and group_down while it is collapsed.
        if (expandableListView.isGroupExpanded(groupPosition)) {
            viewholder.group_state.setBackgroundResource(R.drawable.group_up);
        } else {
            viewholder.group_state.setBackgroundResource(R.drawable.group_down);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Dispatches on the clicked view's id, so one listener type serves all five tagged views of a
     * row.
     */
    class Listrner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // view tags hold "groupPosition:childPosition"
            switch (v.getId()) {
                // rl_person opens TeacherActivity with the row's author in the "authorId" extra;
                // for example, tag "0:2" reads newList.get(2).getAuthor().
                case R.id.rl_person:
                    String[] split = ((String) v.getTag()).split(":");
                    switch (Integer.parseInt(split[0])) {
                        case 0:
                            Intent intent = new Intent(context, TeacherActivity.class);
                            intent.putExtra("authorId", newList.get(Integer.parseInt(split[1])).getAuthor());
                            context.startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(context, TeacherActivity.class);
                            intent2.putExtra("authorId", userList.get(Integer.valueOf(split[1])).getAuthor());
                            context.startActivity(intent2);
                            break;
                    }
                    break;
                // name, frame and rl_play all start the course. Group 0 passes the entity id with
                // -1L as the second argument, and group 1 passes its courseId and gradeId.
                case R.id.name:
                case R.id.frame:
                case R.id.rl_play:
                    String[] split1 = ((String) v.getTag()).split(":");
                    switch (Integer.parseInt(split1[0])) {
                        case 0:
                            mStartCourse.startCourse(newList.get(Integer.parseInt(split1[1])).getId(), -1L);
                            break;
                        case 1:
                            mStartCourse.startCourse(userList.get(Integer.parseInt(split1[1])).getCourseId(), userList.get(Integer.parseInt(split1[1])).getGradeId());
                            break;
                    }
                    break;
                // iv_bottom sends a collect request with the row's course id: getId for group 0
                // and getCourseId for group 1.
                case R.id.iv_bottom:
                    String[] split2 = ((String) v.getTag()).split(":");
                    switch (Integer.parseInt(split2[0])) {
                        case 0:
                            // The parsed group index is passed on, so the Collect callback can
                            // tell which list the child position belongs to.
                            Collect(Integer.parseInt(split2[0]), Integer.parseInt(split2[1]), newList.get(Integer.parseInt(split2[1])).getId());
                            break;
                        case 1:
                            Collect(Integer.parseInt(split2[0]), Integer.parseInt(split2[1]), userList.get(Integer.parseInt(split2[1])).getCourseId());
                            break;
                    }
                    break;
            }
        }
    }


    /**
     * groupPosition is the group index (0 or 1) and childPosition the child index. Both are handed
     * back unchanged to mCollect.goCollect only when the server reports success.
     */
    public void Collect(final int groupPosition, final int childPosition, long courseId) {
        // The request goes through the HomeController singleton and answers through a
        // SimpleCallback; the final position parameters are captured for use inside that callback.
        HomeController.getInstance().goCollect(courseId, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
                if (object != null) {
                    if (object instanceof JsonResultEntity) {
                        JsonResultEntity entity = (JsonResultEntity) object;
                        // Code "601" calls mCollect.userFailure, and handling then continues: the
                        // result flag still decides between goCollect with a toast and a toast
                        // alone.
                        if (entity.getCode().equals("601")) {
                            mCollect.userFailure();
                        }

                        // Both branches toast the server's message; only a true result also calls
                        // mCollect.goCollect with the captured positions.
                        if (entity.isResult()) {
                            mCollect.goCollect(groupPosition, childPosition);
                            ToastUtil.showLongToast(context, entity.getMessage().toString());
                        } else {
                            ToastUtil.showLongToast(context, entity.getMessage().toString());
                        }
                    } else {
                        // A non-null answer that is not a JsonResultEntity gets the same
                        // network-or-service error tip as a null answer.
                        ToastUtil.showLongToast(context, R.string.tip_network_or_service_error);
                    }
                } else {
                    ToastUtil.showLongToast(context, R.string.tip_network_or_service_error);
                }
            }
        });
    }


    /**
     * One holder type serves both the group and child layouts; each adapter method uses only the
     * fields for the layout it inflated.
     */
    static class Viewholder {
        TextView group_title;
        ImageView group_state;

        TextView name;
        FrameLayout frame;
        RelativeLayout rl_play;
        RelativeLayout rl_person;
        TextView type;
        TextView person;
        RelativeLayout ll_item;
        ImageView iv_left;
        ImageView iv_bottom;
        TextView tv_bottom;
        TextView time;

        public Viewholder(View view) {
            group_title = (TextView) view.findViewById(R.id.group_title);
            group_state = (ImageView) view.findViewById(R.id.group_state);
            name = (TextView) view.findViewById(R.id.name);
            type = (TextView) view.findViewById(R.id.type);

            person = (TextView) view.findViewById(R.id.person);
            time = (TextView) view.findViewById(R.id.time);
            tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
            iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
            iv_left = (ImageView) view.findViewById(R.id.iv_left);
            ll_item = (RelativeLayout) view.findViewById(R.id.ll_item);
            frame = (FrameLayout) view.findViewById(R.id.frame);
            rl_play = (RelativeLayout) view.findViewById(R.id.rl_play);
            rl_person = (RelativeLayout) view.findViewById(R.id.rl_person);
        }
    }
}
