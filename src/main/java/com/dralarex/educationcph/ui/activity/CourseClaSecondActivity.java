/*
 * Lists courses for one category with pull-to-refresh and page-by-page loading, lets the user
 * narrow the list to a child category, and opens a course's web page. The category id and name
 * arrive in the launching Intent. A nonzero "cwType" extra hides the category bar and routes every
 * load to getCourseListCw instead of getData. Both loaders share startIndex and mListData: an
 * offset of 0 replaces the rows, and any other offset appends to them. Adapter callbacks mark a
 * row collected, log the user out, or request a course URL through getTrainingURL.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.CourseClaChildEntity;
import com.dralarex.educationcph.entity.CourseClsEntity;
import com.dralarex.educationcph.entity.CourseListEntity;
import com.dralarex.educationcph.entity.CoursePageEntity;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.CourseAdapter;
import com.dralarex.educationcph.ui.adapter.OnlyTVAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CourseClaSecondActivity
 * @Description 课程第二层
 */
public class CourseClaSecondActivity extends BaseActivity {

    /**
     * Rows shown by the adapter. Both loaders fill it, and goCollect indexes it by row position,
     * so its order must match the adapter's rows.
     */
    private List<HomeNewCourseEntity> mListData;
    private CoursePageEntity mPageEntity;
    private CourseListEntity mListEntity;
    private XListView course_list;
    private CourseAdapter adapter;
    private HomeController controller;
    /**
     * Category id from the Intent. It stays fixed and is the parent used to fetch child
     * categories, while courseCatalogId moves to whichever child is picked.
     */
    private long parentId;
    /**
     * Offset sent with each list request. It is 0 for a fresh load and the adapter's row count for
     * the next page.
     */
    private int startIndex = 0;
    private int courseType;
    private String name;
    private List<CourseClsEntity> listCla;
    private RelativeLayout rl_cla;
    private TextView tv_cla;
    private Dialog sel_dialog;
    private OnlyTVAdapter tv_adapter;
    /**
     * Category whose courses are listed. It starts as the Intent id and is replaced by a child's
     * sort id when the user picks one.
     */
    private long courseCatalogId = -1;
    private int cwType = 0;//0:课程 其他：不同类型的菜单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_second);
        initUi();
        initData();
    }

    @Override
    void initUi() {

        initLoadingDialog(null, null);
        initTitleBar(R.string.common_back, R.string.app_name, -1);

        rl_cla = (RelativeLayout) findViewById(R.id.rl_cla);
        rl_cla.setOnClickListener(this);
        tv_cla = (TextView) findViewById(R.id.tv_cla);

        course_list = (XListView) findViewById(R.id.course_list);
        course_list.setPullLoadEnable(true);// 开启加载下一页功能
        course_list.setPullRefreshEnable(true);// 开启下拉刷新功能
        // The Collect and StartCourse callbacks are built here so the adapter can reach this
        // screen's rows, logout and URL lookup.
        adapter = new CourseAdapter(mContext, new Collect() {
            @Override
            public void userFailure() {
                userOut();
            }

            @Override
            public void goCollect(int position) {
                // Only the local flag changes, and the row is redrawn from it without reloading
                // the page.
                mListData.get(position).setIscollected(1);
                adapter.notifyDataSetChanged();
            }
        }, new StartCourse() {
            @Override
            public void startCourse(long courseId, long trainingId, String courseName, int courseStatus) {
                // The course name goes to NoticeWebViewActivity and the status decides whether it
                // opens.
                getTrainingURL(courseId, trainingId, courseName, courseStatus);
            }
        });
        course_list.setAdapter(adapter);
        // ixListener is a field set when the activity object is constructed, so it already holds a
        // value when initUi runs.
        course_list.setXListViewListener(ixListener);
    }

    @Override
    void initData() {
        controller = HomeController.getInstance();
        mListData = new ArrayList<HomeNewCourseEntity>();
        listCla = new ArrayList<>();

        // The "name" extra is stored in name and also becomes the screen title.
        initTitleBar(name = this.getIntent().getStringExtra("name"), -1);
        // Both ids read the same extra, and -1 means the Intent carried none.
        parentId = this.getIntent().getLongExtra("id", -1);
        courseCatalogId = this.getIntent().getLongExtra("id", -1);
        cwType = this.getIntent().getIntExtra("cwType", 0);
        startIndex = 0;
        // For a nonzero cwType the category bar is hidden, because getCourseListCw requests by
        // menu type and offset only and takes no catalog id.
        if (cwType != 0) {
            rl_cla.setVisibility(View.GONE);
            getCourseListCw();
        } else {
            getData();
        }
    }

    /**
     * 下拉刷新、加载更多
     */
    private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            startIndex = 0;
            if (cwType != 0) {
                getCourseListCw();
            } else {
                getData();
            }
        }

        @Override
        public void onLoadMore() {
            if (adapter != null) {
                // The next page starts at the current row count. For example, after two full pages
                // of 10 the request uses offset 20.
                startIndex = adapter.getCount();
                if (cwType != 0) {
                    getCourseListCw();
                } else {
                    getData();
                }
            } else {
                // With no adapter, this falls back to loading from the start.
                startIndex = 0;
                if (cwType != 0) {
                    getCourseListCw();
                } else {
                    getData();
                }
            }
        }
    };

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {

        }
    };




    public void getData() {
        showLoadingDialog();
        controller.getCourseList(courseCatalogId, courseType, startIndex, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                // Both stop calls run on every reply, so the pull indicators also clear after
                // errors.
                course_list.stopRefresh();
                course_list.stopLoadMore();
                if (data != null) {
                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity errEntity = (JsonResultEntity) data;
                        if (errEntity.getCode().equals("601")) {
                            userOut();
                        } else {
                            ToastUtil.showLongToast(mContext, errEntity.getMessage().toString());
                        }
                    } else {
                        Log.e("info","不为空===");
                        mPageEntity = (CoursePageEntity) data;
                        mListEntity = mPageEntity.getPage();
                        // A page with fewer than 10 rows, or none, is taken as the last, so pull-up
                        // loading is turned off. A full page of 10 leaves it on.
                        if (mListEntity.getList() == null || mListEntity.getList().size() < 10) {
                            course_list.setPullLoadEnable(false);
                        } else {
                            course_list.setPullLoadEnable(true);// 开启加载下一页功能
                        }
                        if (mListEntity.getList() != null && mListEntity.getList().size() > 0) {
                            course_list.setVisibility(View.VISIBLE);
                            // Offset 0 means a refresh or a new category. Old rows are dropped
                            // before the new ones are added, and the adapter is attached again.
                            if (startIndex == 0) {
                                course_list.stopRefresh();
                                mListData.clear();
                                mListData.addAll(mListEntity.getList());
                                course_list.setAdapter(adapter);
                                adapter.updateList(mListData);
                            } else {
                                course_list.stopLoadMore();
                                mListData.addAll(mListEntity.getList());
                                adapter.updateList(mListData);
                            }
                        } else {

                            // An empty first page hides the list. An empty later page leaves the
                            // rows already shown.
                            if (startIndex == 0) {
                                mListData.clear();
                                course_list.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {
                    Log.e("info","为空===");
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                    // After a failed request the list is hidden only if nothing was loaded before,
                    // so earlier pages stay visible.
                    if (mListData.size() == 0) {
                        course_list.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Pages and merges rows the same way as getData, but requests the list for the menu type in
     * cwType. Unlike getData, it shows the server message even after a 601 logout and never makes
     * the list visible itself.
     */
    public void getCourseListCw() {
        showLoadingDialog();
        controller.getCourseListCw(cwType, startIndex, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                course_list.stopRefresh();
                course_list.stopLoadMore();
                if (data != null) {
                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity errEntity = (JsonResultEntity) data;
                        if (errEntity.getCode().equals("601")) {
                            userOut();
                        }
                        ToastUtil.showLongToast(mContext, errEntity.getMessage().toString());
                    } else {
                        mPageEntity = (CoursePageEntity) data;
                        mListEntity = mPageEntity.getPage();
                        if (mListEntity.getList() == null || mListEntity.getList().size() < 10) {
                            course_list.setPullLoadEnable(false);
                        } else {
                            course_list.setPullLoadEnable(true);// 开启加载下一页功能
                        }
                        if (mListEntity.getList() != null && mListEntity.getList().size() > 0) {
                            if (startIndex == 0) {
                                course_list.stopRefresh();
                                mListData.clear();
                                mListData.addAll(mListEntity.getList());
                                course_list.setAdapter(adapter);
                                adapter.updateList(mListData);
                            } else {
                                course_list.stopLoadMore();
                                mListData.addAll(mListEntity.getList());
                                adapter.updateList(mListData);
                            }
                        } else {

                            if (startIndex == 0) {
                                mListData.clear();
                                course_list.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                    if (mListData.size() == 0) {
                        course_list.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap on the category bar fetches the children of the original category again.
            case R.id.rl_cla:
                getChildCla();
                break;
        }
    }

    /**
     * Fetches the child categories of parentId and opens the selection dialog only when at least
     * one exists; an empty list gives a toast instead. No loading dialog is shown during this
     * request.
     */
    public void getChildCla() {
        controller.getCourseChildCls(parentId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity errEntity = (JsonResultEntity) data;
                        if (errEntity.getCode().equals("601")) {
                            userOut();
                        }
                        ToastUtil.showLongToast(mContext, errEntity.getMessage().toString());
                    } else {
                        CourseClaChildEntity entity = (CourseClaChildEntity) data;
                        listCla = entity.getCourseChildCatalogList();
                        if (listCla != null && listCla.size() > 0) {
                            sel_dialog = getSelDialog();
                            sel_dialog.show();
                        } else {
                            ToastUtil.showLongToast(mContext, "没有分类");
                        }
                    }
                } else {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call over the current listCla. Picking a row sets the category
     * label and title, resets the offset to 0, reloads through the loader that matches cwType, and
     * then closes the dialog.
     */
    public Dialog getSelDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_common);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_com, null);
        ListView list_view = (ListView) view.findViewById(R.id.list_view);
        tv_adapter = new OnlyTVAdapter(mContext, new OnlyTVAdapter.DepartmentCallBack() {
            @Override
            public void callBack(int position) {
                tv_cla.setText(listCla.get(position).getName());
                initTitleBar(R.string.common_back, listCla.get(position).getName(), -1);
                // The child's sort id becomes the catalog id for all later requests, including
                // refresh and paging.
                courseCatalogId = listCla.get(position).getCourseSortId();
                // Clearing first means a failed reload finds no rows and hides the list. The
                // adapter shows this list, so it is told at once and no stale row stays shown.
                mListData.clear();
                adapter.notifyDataSetChanged();
                startIndex = 0;
                if (cwType != 0) {
                    getCourseListCw();
                } else {
                    getData();
                }
                dialog.dismiss();
            }
        }, listCla);
        list_view.setAdapter(tv_adapter);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the search key while the dialog is open. Other keys keep
                // their default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * Callback the adapter uses to start a course. initUi implements it by calling getTrainingURL.
     */
    public interface StartCourse {
        public void startCourse(long courseId, long trainingId, String courseName, int courseStatus);
    }

    /**
     * Callbacks for the adapter's collect action: goCollect marks the row at that position as
     * collected, and userFailure is answered with userOut.
     */
    public interface Collect {
        public void goCollect(int position);

        public void userFailure();
    }

    /**
     * Checks the network first and makes no request when offline. On success the reply itself is
     * the URL string. Only status 1 opens the page; any other status shows a short notice that the
     * course is coming soon.
     */
    private void getTrainingURL(long courseId, long trainingId, final String courseName, final int status) {
        if (AppUtils.currentNetState(mContext)) {
            showLoadingDialog();
            TrainingController.getInstance().getTrainingURL(courseId, trainingId, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    dismissLoadingDialog();
                    if (data != null) {
                        if (data instanceof JsonResultEntity) {
                            JsonResultEntity errEntity = (JsonResultEntity) data;
                            // Code 601 logs the user out, and the server message is still shown as
                            // a short toast afterwards.
                            if (errEntity.getCode().equals("601")) {
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, errEntity.getMessage().toString());
                        } else {
                            if (status == 1) {
                                String url = (String) data;
                                Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
                                intent.putExtra("url", url);
                                Log.d("", "courseName ==> " + courseName);
                                intent.putExtra("courseName", courseName);
                                startActivity(intent);
                            } else {
                                ToastUtil.showShortToast(CourseClaSecondActivity.this, "该课程即将上线");
                            }

                        }
                    } else {
                        ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                    }
                }
            });
        } else {
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
        }
    }
}
