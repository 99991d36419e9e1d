/*
 * Shows the top level of course categories in a grid and opens the second-level screen for a
 * tapped one. onCreate runs initUi before initData, because initData attaches the adapter and
 * click listener to the grid that initUi looks up. getData then fetches the categories through the
 * home controller. Its callback swaps the server list into both the list field and the adapter, so
 * the click listener reads the same rows the grid shows.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.CourseClaListEntity;
import com.dralarex.educationcph.entity.CourseClsEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.CourseFirstAdapter;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CourseClaFirstActivity
 * @Description 课程分类第一层
 */
public class CourseClaFirstActivity extends BaseActivity {

    private CourseClaListEntity entity;
    private GridView gridview;
    private HomeController controller;
    /**
     * Rows behind the grid. It starts empty, and each successful fetch replaces it rather than
     * appending to it.
     */
    private List<CourseClsEntity> list;
    private CourseFirstAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_first);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(R.string.common_back, R.string.cla, -1);
        initLoadingDialog(null, null);
        gridview = (GridView) findViewById(R.id.gridview);
    }

    @Override
    void initData() {
        initLoadingDialog(null, null);
        controller = HomeController.getInstance();
        list = new ArrayList<CourseClsEntity>();
        adapter = new CourseFirstAdapter(mContext);
        adapter.setData(list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new listener());
        getData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Tap handler for grid cells. A row whose name is null opens nothing.
     */
    class listener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (list.get(position).getName() != null) {
                Intent intent = new Intent(mContext, CourseClaSecondActivity.class);
                // Passes the row id that the adapter supplies, not a field read from the entity.
                // The second screen reads it back as a long under the same key.
                intent.putExtra("id", id);
                intent.putExtra("name", list.get(position).getName());
                startActivity(intent);
            }
        }
    }

    private void getData() {
        showLoadingDialog();
        controller.getCourseCls(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                if (data != null) {

                    if (data instanceof JsonResultEntity){
                        JsonResultEntity errEntity = (JsonResultEntity) data;
                        // Server code "601" logs the user out. Any other error shows its message
                        // as a long toast.
                        if (errEntity.getCode().equals("601")) {
                            userOut();
                        }else {
                            ToastUtil.showLongToast(mContext, errEntity.getMessage().toString());
                        }
                    } else {
                        // Any reply that is not an error is cast to the category list type. A
                        // missing catalog list is reported as a network or service error.
                        entity = (CourseClaListEntity) data;
                        if (entity != null && entity.getCourseCatalogList() != null) {
                            list = entity.getCourseCatalogList();
                            adapter.setData(list);
                        } else {
                            ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                        }
                    }

                } else {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                }
            }
        });
    }

}
