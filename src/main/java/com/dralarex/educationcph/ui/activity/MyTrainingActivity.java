/*
 * Shows the user's trainings under two tabs, current and history, each with its own XListView,
 * adapter and load-more paging. getTrainingList fetches PAGE_SIZE items of one type from a start
 * index. Index 0 builds a fresh adapter; a later index appends to the existing adapter's list. The
 * current tab loads when the screen opens and the history tab loads on its first switch. Load-more
 * uses the adapter's row count as the next start index. A tapped row opens a detail screen by
 * gradeId, with a different target screen for each tab.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MyTrainingEntity;
import com.dralarex.educationcph.entity.MyTrainingListEntity;
import com.dralarex.educationcph.ui.adapter.MyTrainingBeforeAdapter;
import com.dralarex.educationcph.ui.adapter.MyTrainingNowAdapter;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 我的培训
 */
public class MyTrainingActivity extends BaseActivity {

    /**
     * Progress dialog shown while each request runs and dismissed when its callback arrives.
     */
    private Dialog dialog;
    private XListView x_now;
    private XListView x_history;
    private TextView textBefore,textNow;

    // 当前培训起始位置
    private int startIndexNow = 0;
    // 历史培训起始位置
    private int startIndexBefore = 0;
    /**
     * Sent to the controller as the list type, and also used to pick which XListView a response
     * belongs to.
     */
    private final static int NOW_TYPE = 1;
    private final static int HISTORY_TYPE = 2;
    //每页请求10条
    private static final int PAGE_SIZE = 10;

    /**
     * The history list is fetched on switches to its tab until a page of it has arrived. Later
     * switches show whatever was already loaded.
     */
    private boolean now_first_load = true, rl_before_first_load = true;
    /**
     * Each adapter stays null until the first non-empty page of its type arrives.
     */
    private MyTrainingNowAdapter myTrainingNowAdapter;
    private MyTrainingBeforeAdapter myTrainingBeforeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        this.initTitleBar(1, R.string.class_mine, -1);
        dialog = CustomDialog.getProgressDialog(this, null, null);
        textNow = (TextView) findViewById(R.id.tv_now);
        textNow.setOnClickListener(this);
        // The disabled tab marks the selected one, so the current tab starts selected.
        textNow.setEnabled(false);
        textBefore = (TextView) findViewById(R.id.tv_before);
        textBefore.setOnClickListener(this);
        textBefore.setEnabled(true);
        x_now = (XListView) findViewById(R.id.xlistview_now);
        x_history = (XListView) findViewById(R.id.xlistview_history);
        x_history.setVisibility(View.GONE);

        // Pull-to-refresh is off on both lists, which matches their empty onRefresh handlers.
        x_now.setPullRefreshEnable(false);
        x_history.setPullRefreshEnable(false);
        x_now.setXListViewListener(iXListViewListenerNow);
        x_history.setXListViewListener(iXListViewListenerBefore);
        x_now.setOnItemClickListener(nowOnItemClickListener);
        x_history.setOnItemClickListener(historyOnItemClickListener);
    }

    @Override
    void initData() {
        // Only the current list is fetched at start. The history list waits for its tab.
        getTrainingList(NOW_TYPE,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching back to the current tab only swaps visibility, with no new request.
            case R.id.tv_now:
                textNow.setEnabled(false);
                textBefore.setEnabled(true);
                x_now.setVisibility(View.VISIBLE);
                x_history.setVisibility(View.GONE);
                break;
            case R.id.tv_before:
                textNow.setEnabled(true);
                textBefore.setEnabled(false);
                x_now.setVisibility(View.GONE);
                x_history.setVisibility(View.VISIBLE);

                //第一次加载标识
                if (rl_before_first_load) {
                    // The flag is cleared only when a history list response arrives. A server
                    // error or an offline switch leaves it set, so the next switch to this tab
                    // tries again.
                    getTrainingList(HISTORY_TYPE, startIndexBefore);
                }
                break;
            default:
                break;
        }
    }

    private void getTrainingList(final int type, final int startIndex) {
        if (AppUtils.currentNetState(mContext)) {
            dialog.show();
            TrainingController.getInstance().getMyTraining(type, startIndex, PAGE_SIZE, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    // Before reading the result, the dialog is dismissed and the load-more
                    // indicator on the list matching type is stopped.
                    dialog.dismiss();
                    (type == NOW_TYPE ? x_now : x_history).stopLoadMore();
                    if (data != null){
                        if(data instanceof  JsonResultEntity){
                            JsonResultEntity jsonResultEntity=(JsonResultEntity)data;
                            // Code "601" calls userOut(), and the server message is toasted either
                            // way.
                            if(jsonResultEntity.getCode().equals("601")){
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, jsonResultEntity.getMessage().toString());
                        }else{
                            // A result of any other type is ignored.
                            if(data instanceof MyTrainingListEntity){
                                MyTrainingListEntity dataEntity = (MyTrainingListEntity) data;
                                List<MyTrainingEntity> list = dataEntity.getList();
                                if (type == NOW_TYPE) {
                                    // An empty page only turns load-more off. On a first fetch no
                                    // adapter is created, so the list stays without one.
                                    if (list==null||list.size() == 0) {
                                        x_now.setPullLoadEnable(false);
                                    } else {
                                        if (startIndex == 0) {
                                            // The new adapter wraps the returned list. Later pages
                                            // are appended into adapter.getList().
                                            myTrainingNowAdapter = new MyTrainingNowAdapter(mContext, list);
                                            x_now.setAdapter(myTrainingNowAdapter);
                                        } else {
                                            myTrainingNowAdapter.getList().addAll(list);
                                        }

                                        myTrainingNowAdapter.notifyDataSetChanged();
                                        // For example, 7 items turns load-more off, while 10 items
                                        // keeps it on.
                                        if(list.size()<PAGE_SIZE){
                                            x_now.setPullLoadEnable(false);
                                        } else {
                                            // A full page may have more behind it.
                                            x_now.setPullLoadEnable(true);
                                        }
                                    }

                                } else if (type == HISTORY_TYPE) {
                                    // Cleared for any history response, including an empty one, so
                                    // later tab switches do not refetch.
                                    rl_before_first_load = false;
                                    if (list==null||list.size() == 0) {
                                        x_history.setPullLoadEnable(false);
                                    } else {
                                        if (startIndex == 0) {
                                            myTrainingBeforeAdapter = new MyTrainingBeforeAdapter(mContext, list);
                                            x_history.setAdapter(myTrainingBeforeAdapter);

                                        } else {
                                            myTrainingBeforeAdapter.getList().addAll(list);
                                        }
                                        myTrainingBeforeAdapter.notifyDataSetChanged();
                                        if(list.size()<PAGE_SIZE){
                                            x_history.setPullLoadEnable(false);
                                        } else {
                                            // A full page may have more behind it.
                                            x_history.setPullLoadEnable(true);
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                    }
                }
            });

        } else {
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
            (type == NOW_TYPE ? x_now : x_history).stopLoadMore();
        }

    }

    private AdapterView.OnItemClickListener nowOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The click position is shifted down by one before indexing, so position 1 maps to
            // list item 0.
            long gradeId = myTrainingNowAdapter.getList().get(position - 1).getGradeId();
            // Current trainings open TrainingDetailActivityTest. History rows open
            // TrainingDataActivity with the same gradeId extra.
            Intent intent = new Intent(mContext, TrainingDetailActivityTest.class);
            intent.putExtra("gradeId", gradeId);
            startActivity(intent);


        }
    };
    private AdapterView.OnItemClickListener historyOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            long gradeId = myTrainingBeforeAdapter.getList().get(position - 1).getGradeId();
            Intent intent = new Intent(mContext, TrainingDataActivity.class);
            intent.putExtra("gradeId", gradeId);
            startActivity(intent);

        }
    };

    private XListView.IXListViewListener iXListViewListenerNow = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Without an adapter or rows, no request is made. Otherwise the row count is the next
            // start index, for example 10 after one full page.
            if (myTrainingNowAdapter != null&&myTrainingNowAdapter.getCount()!=0) {
                getTrainingList(NOW_TYPE, myTrainingNowAdapter.getCount());
            }
        }
    };
    private XListView.IXListViewListener iXListViewListenerBefore = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Same paging rule as the current list, applied to the history adapter.
            if (myTrainingBeforeAdapter != null&&myTrainingBeforeAdapter.getCount()!=0) {
                getTrainingList(HISTORY_TYPE, myTrainingBeforeAdapter.getCount());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
