/*
 * Shows the user's saved courses in a paged pull-to-refresh list, with an edit mode for selecting
 * several rows and deleting them. getData asks HomeController for a page at a start index: index 0
 * replaces mList, and any other index appends to it. mList is the same list object the adapter
 * holds, so later changes only need a redraw. The adapter reports row check states through
 * CheckChange, which rebuilds the parallel ids and courseIds lists. onClick joins those lists with
 * ';' for delete, and a tapped course goes through StartCourse to getTrainingURL.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.CllectEntity;
import com.dralarex.educationcph.entity.CollectListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.CollectAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {

    /**
     * Edit-mode switch: 0 is normal, 1 is editing with the select/delete bar shown. Only the
     * title-bar right click flips it.
     */
    private int del_cancel=0;
    private HomeController controller;
    private CollectAdapter adapter;
    private CollectListEntity mEntity;
    /**
     * Rows on screen. This same instance is passed to adapter.setData, so in-place adds and
     * removes show after notifyDataSetChanged.
     */
    private List<CllectEntity> mList;
    private XListView collect_list;
    private LinearLayout ll_btn;
    private Button btn_selAll;
    private Button btn_del;
    /**
     * Parallel to courseIds: index i of both lists comes from the same selected row. Every path
     * that changes one clears or rebuilds the other with it.
     */
    private List<Long> ids;
    private List<Long> courseIds;
    /**
     * True when the last page fetched had at least 10 items. delete reads it to decide whether an
     * emptied list is really empty.
     */
    private boolean isHas;
    private TextView right;
    /**
     * Bound as the list's empty view in initData, so it shows whenever the adapter has no rows.
     */
    private ViewStub viewstub;
    // 是否全选
    private Boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initUi();
        initData();
    }


    @Override
    void initUi() {
        controller = HomeController.getInstance();
        initLoadingDialog(null, null);
        initTitleBar(R.string.common_back, R.string.my_collect, R.string.common_edit);
        viewstub=(ViewStub)findViewById(R.id.empty);
        right = (TextView) findViewById(R.id.tv_title_bar_right);
        collect_list = (XListView) findViewById(R.id.collect_list);
        // Only pull-to-refresh is set here; load-more is turned on or off by getData once a page
        // shows how full it is.
        collect_list.setPullRefreshEnable(true);
        btn_selAll = (Button) findViewById(R.id.btn_selAll);
        btn_selAll.setOnClickListener(this);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
    }

    @Override
    void initData() {
        mList = new ArrayList<>();
        ids = new ArrayList<>();
        courseIds = new ArrayList<>();
        // The adapter gets two callbacks: one for check-box changes and one for opening a course.
        adapter = new CollectAdapter(mContext, new CheckChange() {

            @Override
            public void checkChange(List<Boolean> isChecks) {
                // The selection is rebuilt from scratch on every change, so an unchecked row drops
                // out. isChecks is read as index-aligned with mList.
                ids.clear();
                courseIds.clear();
                Boolean isCheck = false;
                for (int i = 0; i < isChecks.size(); i++) {
                    if (isChecks.get(i) == true) {
                        ids.add(mList.get(i).getUserConId());
                        courseIds.add(mList.get(i).getCourseId());
                    }
                }
                // Any false flag means not everything is selected. For example, [true,false,true]
                // collects rows 0 and 2 and sets the button to "select all", while [true,true]
                // sets it to "deselect all". An empty isChecks holds no false, so it takes the
                // second branch.
                if (isChecks.contains(isCheck)) {
                    isAll = false;
                    btn_selAll.setText("全选");
                } else {
                    isAll = true;
                    btn_selAll.setText("取消全选");
                }
            }
        }, new StartCourse() {
            @Override
            public void startCourse(long courseId, long trainingId, String courseName,
                                    int courseStatus) {
                // Just forwards the course fields to getTrainingURL.
                getTrainingURL(courseId, trainingId, courseName, courseStatus);
            }
        });
        adapter.setData(mList);
        collect_list.setAdapter(adapter);
        collect_list.setXListViewListener(ixListener);
        collect_list.setOnItemClickListener(itemListener);
        collect_list.setEmptyView(viewstub);
        // The first page starts at index 0, which replaces the empty list.
        getData(0);
    }

    private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // A refresh reloads from index 0, so the old selection and the select-all state are
            // dropped before the request.
            ids.clear();
            courseIds.clear();
            isAll = false;
            btn_selAll.setText("全选");
            getData(0);
        }

        @Override
        public void onLoadMore() {
            Log.e("info", "======collect====onLoadMore=");
            if (adapter!=null) {
                // The row count is the next start index: after two full pages the adapter holds 20
                // rows, so the request starts at 20.
                getData(adapter.getCount());
            }else {
                getData(0);
            }
        }
    };

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

        }
    };

    public void getData(final int startIndex) {
        // Every branch of the callback below dismisses this dialog and stops both the refresh and
        // the load-more indicators before reading the result.
        showLoadingDialog();
        controller.getCollectList(startIndex, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                collect_list.stopRefresh();
                collect_list.stopLoadMore();
                if (data != null) {
                    if(data instanceof JsonResultEntity){
                        JsonResultEntity jsonResultEntity=(JsonResultEntity)data;
                        // Code "601" calls userOut(). The server message is toasted in every
                        // JsonResultEntity case, including this one.
                        if(jsonResultEntity.getCode().equals("601")){
                            userOut();
                        }
                        ToastUtil.showShortToast(mContext, jsonResultEntity.getMessage().toString());
                    }else{
                        // Any other non-null result is treated as a page of favourites.
                        mEntity = (CollectListEntity) data;
                        // 判断是否可以加载更多
                        if (mEntity.getList() != null && mEntity.getList().size() < 10) {
                            // A short page means the end: 7 items turns load-more off, while
                            // exactly 10 leaves it on.
                            collect_list.setPullLoadEnable(false);
                            isHas = false;
                        } else {
                            collect_list.setPullLoadEnable(true);
                            isHas = true;
                        }
                        // An empty or null page adds nothing. On the first page it empties the
                        // list and hides the title-bar edit button, since there is nothing to edit.
                        if (mEntity.getList() != null && mEntity.getList().size() > 0) {
                            // A first-page result replaces everything and resets the adapter on
                            // the list, which also brings the scroll back to the top.
                            if (startIndex == 0) {
                                collect_list.stopRefresh();
                                mList.clear();
                                mList.addAll(mEntity.getList());
                                collect_list.setAdapter(adapter);
                                adapter.setData(mList);
                            } else {
                                collect_list.stopLoadMore();
                                // A later page is appended after the rows already shown.
                                mList.addAll(mEntity.getList());
                                adapter.setData(mList);
                            }
                        }else if(startIndex==0){
                            mList.clear();
                            adapter.setData(mList);
                            // With no favourites at all, the title-bar right area is hidden so
                            // edit mode cannot be entered.
                            findViewById(R.id.rl_title_bar_right).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null result is treated as a network or service failure.
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selAll:
                // Select-all rebuilds the selection from scratch, so pressing it again leaves ids
                // empty.
                ids.clear();
                courseIds.clear();
                if (!isAll) {
                    // The check flag is set on each entity so the adapter draws it, and the ids
                    // are collected in mList order.
                    for (CllectEntity e : mList) {
                        e.setIscheck(true);
                        ids.add(e.getUserConId());
                        courseIds.add(e.getCourseId());
                    }
                    isAll = true;
                    btn_selAll.setText("取消全选");
                } else {
                    for (CllectEntity e : mList) {
                        e.setIscheck(false);
                    }
                    isAll = false;
                    btn_selAll.setText("全选");
                }
                // The entities changed but the list did not, so a redraw is enough.
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_del:
                // The ids are joined with ';' and no trailing separator. For example, [5,8,9]
                // becomes "5;8;9", and courseIds is joined the same way by index. A single id
                // gives "5".
                if (ids != null && ids.size() > 0) {
                    String mIds = "";
                    String mcourseIds = "";
                    if (ids.size() == 1) {
                        mIds = mIds + String.valueOf(ids.get(0));
                        mcourseIds = mcourseIds + String.valueOf(courseIds.get(0));
                    } else {
                        for (int i = 0; i < ids.size(); i++) {
                            if (i == ids.size() - 1) {
                                mIds = mIds + String.valueOf(ids.get(i));
                                mcourseIds = mcourseIds + String.valueOf(courseIds.get(i));
                            } else {
                                mIds = mIds + String.valueOf(ids.get(i)) + ";";
                                mcourseIds = mcourseIds + String.valueOf(courseIds.get(i)) + ";";
                            }
                        }
                    }
                    delete(mIds,mcourseIds);
                } else {
                    // Delete with nothing selected only shows a "select items first" toast.
                    ToastUtil.showLongToast(mContext, "请先选择删除项");
                }
                break;
            case R.id.rl_title_bar_right:
                // Entering edit mode changes the label to "done", shows the button bar and
                // switches the adapter to status 1. Leaving reverses this but keeps the current
                // selection.
                if (del_cancel == 0) {
                    right.setText("完成");
                    del_cancel = 1;
                    ll_btn.setVisibility(View.VISIBLE);
                    adapter.setStatus(1);
                    btn_selAll.setText("全选");
                } else if (del_cancel == 1) {
                    right.setText("编辑");
                    del_cancel = 0;
                    ll_btn.setVisibility(View.GONE);
                    adapter.setStatus(0);
                }
                break;
            default:
                break;
        }
    }

    public void delete(String ids,String courseIds) {
        // Stops before any request when the joined id string is empty.
        if (TextUtils.isEmpty(ids)) {
            ToastUtil.showLongToast(mContext, "请先选择删除项");
            return;
        }

        // No loading dialog is shown for a delete, unlike getData.
        controller.getDelCollectList(ids,courseIds, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    if(data instanceof JsonResultEntity){
                        JsonResultEntity jsonResultEntity=(JsonResultEntity)data;
                        // Here code "601" both logs the user out and toasts the message. Any other
                        // failure message is not shown.
                        if(jsonResultEntity.getCode().equals("601")){
                            userOut();
                            ToastUtil.showShortToast(mContext, jsonResultEntity.getMessage().toString());
                        }
                        // On success, each row whose userConId appears in the activity's ids field
                        // is removed. The comparison uses that field, not the joined string passed
                        // in.
                        if (jsonResultEntity.isResult()) {
                            for (int i = 0; i < MyCollectActivity.this.ids.size(); i++) {
                                for (int j = 0; j < mList.size(); j++) {
                                    if (mList.get(j).getUserConId() == MyCollectActivity.this.ids.get(i)) {
                                        mList.remove(j);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // When the deletion empties the view, the first page is requested
                            // again in case the server has more favourites.
                            if (adapter.getCount() == 0) {
                                getData(0);
                                // If the list is still empty and the last page fetched was short
                                // (isHas false), the edit entry and the button bar are hidden.
                                if (mList.size() == 0 && !isHas) {
                                    findViewById(R.id.rl_title_bar_right)
                                            .setVisibility(View.GONE);
                                    ll_btn.setVisibility(View.GONE);
                                }
                            }
                            // After a successful delete the selection and the select-all state
                            // start fresh.
                            MyCollectActivity.this.ids.clear();
                            MyCollectActivity.this.courseIds.clear();
                            isAll = false;
                            btn_selAll.setText("全选");
                        }
                    }


                } else {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                }
            }
        });
    }

    /**
     * Checks the network before asking for the course URL. Only courseStatus 1 opens
     * NoticeWebViewActivity; any other status shows a "coming soon" toast.
     */
    private void getTrainingURL(long courseId, long trainingId, final String courseName, final int courseStatus) {
        // Offline, nothing is requested and only the error toast appears.
        if (AppUtils.currentNetState(mContext)) {
            showLoadingDialog();
            TrainingController.getInstance().getTrainingURL(courseId, trainingId, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    dismissLoadingDialog();
                    if (data != null) {
                        if(data instanceof JsonResultEntity){
                            JsonResultEntity jsonResultEntity=(JsonResultEntity)data;
                            if(jsonResultEntity.getCode().equals("601")){
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, jsonResultEntity.getMessage().toString());
                        }else{
                            // A URL result opens the web page only for courseStatus 1.
                            if (courseStatus == 1) {
                                // A result that is not a JsonResultEntity is read as the course
                                // URL string.
                                String url = (String) data;
                                Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("courseName", courseName);
                                startActivity(intent);
                            } else {
                                ToastUtil.showShortToast(MyCollectActivity.this, "该课程即将上线");
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                    }
                }
            });
        }else {
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
        }
    }

    /**
     * Called by the adapter when a course is tapped. The implementation in initData forwards to
     * getTrainingURL.
     */
    public interface StartCourse {
        void startCourse(long courseId, long trainingId, String courseName, int courseStatus);
    }

    /**
     * Receives one check flag per row, in the same order as mList.
     */
    public interface CheckChange {
        void checkChange(List<Boolean> checks);
    }
}
