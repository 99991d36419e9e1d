/*
 * Home screen that shows a banner carousel and the user's training classes from the server, and
 * opens other screens from its title bar, shortcut texts and grid. onCreate runs initUi before
 * initData, because the callbacks that getData starts write into the views, pager and adapter that
 * initUi creates. getData sends two requests. The home response builds the banner pages through
 * inflaterView, or shows a default image. The list response replaces dataList and the adapter's
 * data. A Handler advances the banner every 5 seconds; page events restart its timer and onDestroy
 * cancels it. An intent whose action is "logout", whether it arrives at creation or later, closes
 * this screen and opens LoginActivity with the same "message" extra.
 */
package com.dralarex.educationcph.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.HomeEntity;
import com.dralarex.educationcph.entity.HomeListBean;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.HomeTopPicEntity;
import com.dralarex.educationcph.entity.HomeUserCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.ChangDeHomeAdapter;
import com.dralarex.educationcph.ui.custom.InScrollGridView;
import com.dralarex.educationcph.ui.custom.RecycleViewDivider;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.github.library.listener.OnItemClickListener;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Is the click listener for the title areas and shortcut texts that initUi registers with
 * setOnClickListener(this); the grid uses the separate onItemClickListener field instead.
 */
public class HomeForChangDeActivity extends BaseActivity{
    private RelativeLayout rl_title,rl_title_right,rl_title_left,rl_title_mid;
    private LinearLayout ll_bg,ll_train,ll_process,ll_problem;
    private HomeController controller;
    private TextView tv_optional_course,tv_personal_information,tv_common_problem,tv_learning_process,tv_history_class,tv_title;
    private RecyclerView rc;
    private ImageView iv_default;
    private InScrollGridView inScrollGridView;
    /**
     * Built in initRecyleView over dataList; the getHomeList callback calls setNewData on it, so
     * it must exist before getData is called.
     */
    private BaseQuickAdapter adapter;
    private ViewPager guide_pager;// 页卡内容
    /**
     * Starts as an empty list in initData and is replaced by the home response's top pictures only
     * when that list is non-null.
     */
    private List<HomeTopPicEntity> topList;
    private List<HomeNewCourseEntity> newCourseList;
    private List<HomeUserCourseEntity> usercourseList;
    /**
     * inflaterView swaps in a new list on each load, and MyPagerAdapter reads this field each time
     * it is called, so the swap has to happen before the new adapter is set.
     */
    private List<View> mViewList = new ArrayList<View>();// 把需要滑动的页卡添加到这个list中
    /**
     * Holds one indicator dot per banner page; index i is the dot for pager position i, which
     * setImageBackground relies on.
     */
    private ImageView[] tips;
    private LinearLayout imgIndexLayout;
    private LayoutInflater mLayoutInflater;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Holds the last parsed home response; it is replaced on every successful home request.
     */
    private HomeEntity mHomeEntity;
    private String url = "";
    private String cmsTypeName = "";
    private List<String> cmsTypeNames;
    /**
     * Fallback banner image loaded into iv_default when the home response has no top pictures,
     * with R.drawable.default_banner as the local placeholder.
     */
    private String defalutUrl = "https://portal.example/static/download/images/appbanner.png";
    private UpdateController mUpdateController;
    /**
     * Request code for the single batched permission request that checkPermission sends.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_for_changde_new);
        // Views, adapters and the loading dialog must exist before initData, because initData
        // starts the requests whose callbacks use them.
        initUi();
        initData();
        // The logout check runs after initData, so the home requests are already in flight when
        // this screen closes; finish() only marks the activity for closing, so the login screen
        // still starts after it.
        String action=getIntent().getAction();
        if ("logout".equals(action)) {
            finish();
            Intent i = new Intent(this, LoginActivity.class);
            i.setAction(action);
            i.putExtra("message", getIntent().getStringExtra("message"));
            startActivity(i);
        }

        // Runs on every creation, including the logout path above.
        checkPermission();
    }


    /**
     * 检查权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    void checkPermission() {
        // Collects only the permissions not yet granted, so one dialog asks for all of them at
        // once; for example, if camera and phone are already granted, the array holds only the
        // three storage entries.
        List<String> permissionsList = new ArrayList<String>();
        // Below API 23 runtime checks do not exist, so the list stays empty and nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if(checkSelfPermission(Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
                permissionsList.add(Manifest.permission.CALL_PHONE);
            }
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if(checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)!=PackageManager.PERMISSION_GRANTED){
                permissionsList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            }
            // Skips the request entirely when every permission is already granted.
            if(permissionsList.size()!=0){
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),REQUEST_PHONE_PERMISSIONS);
            }
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles the same logout action as onCreate for an intent delivered to an instance that
        // already exists, where onCreate does not run again.
        String action=intent.getAction();
        if ("logout".equals(action)) {
            finish();
            Intent i = new Intent(this, LoginActivity.class);
            i.setAction(action);
            i.putExtra("message", intent.getStringExtra("message"));
            startActivity(i);
        }
    }

    @Override
    void initUi() {
        // Creates the dialog that showLoadingDialog and dismissLoadingDialog use later in getData
        // and getTrainingURL, so it must come before any request.
        initLoadingDialog(null,null);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        rl_title =(RelativeLayout) findViewById(R.id.rl_title);
        rl_title_left=(RelativeLayout) findViewById(R.id.rl_title_left);
        // Clicks on the title areas and shortcut texts all go to this activity's onClick switch,
        // keyed by view id.
        rl_title_left.setOnClickListener(this);
        rl_title_right=(RelativeLayout) findViewById(R.id.rl_title_right);
        rl_title_right.setOnClickListener(this);
        tv_optional_course=(TextView)findViewById(R.id.tv_optional_course);
        tv_personal_information=(TextView)findViewById(R.id.tv_personal_information);
        tv_common_problem=(TextView)findViewById(R.id.tv_common_problem);
        tv_learning_process=(TextView)findViewById(R.id.tv_learning_process);
        tv_history_class=(TextView)findViewById(R.id.tv_history_class);
        tv_title=(TextView)findViewById(R.id.tv_title);
        rc=(RecyclerView)findViewById(R.id.recyclerView);
        tv_optional_course.setOnClickListener(this);
        tv_personal_information.setOnClickListener(this);
        tv_common_problem.setOnClickListener(this);
        tv_learning_process.setOnClickListener(this);
        tv_history_class.setOnClickListener(this);
        rl_title_mid=(RelativeLayout) findViewById(R.id.rl_title_mid);
        rl_title_mid.setOnClickListener(this);
        inScrollGridView = (InScrollGridView) findViewById(R.id.gridview);
        // Grid cells are matched to screens by position in onItemClickListener, so the order of
        // items in ChangDeHomeAdapter must match that switch.
        inScrollGridView.setAdapter(new ChangDeHomeAdapter(this));
        inScrollGridView.setOnItemClickListener(onItemClickListener);
        iv_default = (ImageView) findViewById(R.id.iv_default);
        // The empty listener makes the default banner clickable, so taps on it are consumed and do
        // nothing.
        iv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // initHeader has to run before any data arrives, because inflaterView uses the pager,
        // indicator layout and inflater it stores.
        initRecyleView();
        initHeader();
    }

    private void initRecyleView() {
        rc.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the dataList field (empty at first); getHomeList later hands it
        // the fetched rows.
        adapter=new BaseQuickAdapter<HomeListBean.PageBean.RowsBean, BaseViewHolder>(R.layout.item_home_class,dataList) {
            @Override
            protected void convert(BaseViewHolder helper, HomeListBean.PageBean.RowsBean item) {

                // The image address is the configured image server prefix joined directly with the
                // row's logo path.
                Glide.with(HomeForChangDeActivity.this)
                        .load(ConfigDao.getInstance().getImgServer() + item.getLogoPath())
                        .into((ImageView) helper.getView(R.id.iv_path));
                helper.setText(R.id.tv_title,item.getName());
                // Shows earned over required credits, for example "必修：3/10" when the user has 3 of
                // 10 required credits; the next line does the same for optional credits.
                helper.setText(R.id.tv_must_class, "必修："+item.getUserRequiredCredit()+"/"+item.getRequiredCredit());
                helper.   setText(R.id.tv_may_class, "选修："+item.getUserOptionalCredit()+"/"+item.getOptionalCredit());
                // Both dates are formatted by DateUtil.calendarToPostTimePoint and joined with " -
                // ".
                helper.setText(R.id.tv_time, "时间："+DateUtil.calendarToPostTimePoint(item.getStartDate())+" - "+DateUtil.calendarToPostTimePoint(item.getEndDate()));
            }
        };
        RecycleViewDivider recycleViewDivider =new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, this.getResources().getColor(R.color.color_EBF0F5));
        rc.addItemDecoration(recycleViewDivider);
        rc.setNestedScrollingEnabled(false);
        rc.setAdapter(adapter);
        // position indexes dataList, which is the same list given to the adapter through
        // setNewData, so the tapped row and the gradeId passed to ClassActivity refer to the same
        // item.
        rc.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(HomeForChangDeActivity.this,ClassActivity.class);
                intent.putExtra("gradeId",dataList.get(position).getGradeId());
                startActivity(intent);
            }
        });


    }




    /**
     * Opens the course URL in NoticeWebViewActivity and also passes courseName. The two-argument
     * overload below sends only the URL.
     */
    private void getTrainingURL(final long courseId, final long trainingId, final String courseName) {
        // Only starts the request when AppUtils.currentNetState reports a connection; otherwise it
        // shows the same error toast as a null response.
        if (AppUtils.currentNetState(mContext)) {
            showLoadingDialog();
            TrainingController.getInstance().getTrainingURL(courseId, trainingId,
                    new SimpleCallback() {
                        @Override
                        public void onCallback(Object response) {
                            // Dismisses the dialog before looking at the response, so every
                            // outcome, including errors, closes it.
                            dismissLoadingDialog();
                            if (response != null) {
                                // An error entity means the request failed; code "601" also calls
                                // userOut, and its message is shown as a toast in every error
                                // case.
                                if (response instanceof JsonResultEntity) {
                                    JsonResultEntity result = (JsonResultEntity) response;
                                    if (result.getCode().equals("601")) {
                                        userOut();
                                    }
                                    ToastUtil.showShortToast(mContext, result
                                            .getMessage().toString());
                                } else {
                                    // Any other non-null response is taken to be the course
                                    // address as a String.
                                    String url = (String) response;
                                    Intent intent = new Intent(mContext,
                                            NoticeWebViewActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("courseName", courseName);
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtil.showShortToast(mContext,
                                        R.string.tip_network_or_service_error);
                            }
                        }
                    });
        } else {
            ToastUtil.showShortToast(mContext,
                    R.string.tip_network_or_service_error);
        }

    }

    @Override
    void initData() {
        // The lists are created before getData so the callbacks and the size check on topList
        // never see null.
        controller = HomeController.getInstance();
        topList=new ArrayList<HomeTopPicEntity>();
        newCourseList=new ArrayList<HomeNewCourseEntity>();
        usercourseList=new ArrayList<HomeUserCourseEntity>();
        cmsTypeNames=new ArrayList<String>();
        getData();
    }



    public void getData(){
        // Without a network neither request is sent, so the banner and class list stay as they are
        // and only a toast appears.
        if (AppUtils.netState(mContext)) {
            showLoadingDialog();
            // The two requests below are sent one after the other and may complete in either
            // order; only this first one shows and dismisses the loading dialog.
            controller.home(new SimpleCallback() {

                @Override
                public void onCallback(Object response) {
                    dismissLoadingDialog();
                    if (response != null) {
                        if (response instanceof JsonResultEntity) {
                            JsonResultEntity result = (JsonResultEntity) response;
                            if (result.getCode().equals("601")) {
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, result
                                    .getMessage().toString());
                        }else{

                            mHomeEntity = (HomeEntity) response;
                            if (mHomeEntity != null) {


                                // A null picture list keeps the previous topList, which on the
                                // first load is the empty list from initData, so the default
                                // banner appears.
                                if (mHomeEntity.getTpxwList() != null) {
                                    topList = mHomeEntity.getTpxwList();

                                }

                                // Any pictures rebuild the carousel and hide the default image; no
                                // pictures show the default image with the bundled placeholder.
                                if(topList!= null&&topList.size()>0){
                                    inflaterView(topList);
                                    iv_default.setVisibility(View.GONE);
                                }else{

                                    iv_default.setVisibility(View.VISIBLE);
                                    AsyncImageLoaderImpl.loadImage(iv_default,defalutUrl, R.drawable.default_banner);
                                }


                            }
                        }
                    } else {
                        ToastUtil.showLongToast(mContext,
                                R.string.tip_network_or_service_error);
                    }
                    // Runs after every home response, including error entities and null, so the
                    // update check happens once per getData call that reaches this callback.
                    mUpdateController =  new UpdateController(HomeForChangDeActivity.this);
                    mUpdateController.checkUpdate(false);
                }
            });

            controller.getHomeList(new SimpleCallback() {

                @Override
                public void onCallback(Object response) {
                    if (response != null) {
                        // Same error handling as the home request: code "601" calls userOut, then
                        // the message is shown as a toast.
                        if (response instanceof JsonResultEntity) {
                            JsonResultEntity result = (JsonResultEntity) response;
                            if (result.getCode().equals("601")) {
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, result
                                    .getMessage().toString());
                        }else{

                            HomeListBean  bean=(HomeListBean) response;
                            // Replaces the dataList reference, which the item touch listener
                            // reads, and hands the same list to the adapter so clicked positions
                            // line up with the rows shown.
                            dataList=bean.getPage().getRows();
                            adapter.setNewData(dataList);
                        }

                    }}});


        } else {
            ToastUtil.showLongToast(mContext, "请检查网络连接");
        }

    }

    public void checkUpdate() {
    }


    @Override
    public void onClick(View v) {
        // Each case opens one screen by view id; cases that pass "id" and "name" extras choose the
        // category CourseClaSecondActivity lists.
        switch (v.getId()) {


            case R.id.rl_title_left:
                startActivity(new Intent(this, MineActivity.class));
                break;
            case R.id.rl_title_right:
                startActivity(new Intent(this,CourseClaFirstActivity.class));
                break;
            case R.id.rl_title_mid:
                // Started for a result with request code 1000; onActivityResult only forwards
                // results to the superclass.
                startActivityForResult(new Intent(this, SearchActivity.class), 1000);
                break;
            case R.id.ll_train:
                startActivity(new Intent(mContext,MyTrainingActivity.class));
                break;

            case R.id.ll_process:
                startActivity(new Intent(mContext,LearningActivity.class));
                break;
            case R.id.ll_problem:
                startActivity(new Intent(mContext,FAQActivity.class));
                break;

            case R.id.cd_rl_1:
                startActivity(new Intent(mContext,MyTrainingActivity.class));
                break;
            case R.id.cd_rl_2:
                Intent intent2 = new Intent(mContext,CourseClaSecondActivity.class);
                intent2.putExtra("id", 379928L);
                intent2.putExtra("name", "微课");
                startActivity(intent2);
                break;
            case R.id.cd_rl_3:
                Intent intent3 = new Intent(mContext,CourseClaSecondActivity.class);
                intent3.putExtra("id", 379929L);
                intent3.putExtra("name", "学习常德");
                startActivity(intent3);
                break;
            case R.id.cd_rl_4:
                startActivity(new Intent(mContext,SettingActivity.class));
                break;

            case R.id.cd_rl_5:
                startActivity(new Intent(mContext,InfoCenterActivity.class));
                break;
            case R.id.cd_rl_6:
                startActivity(new Intent(mContext,MyCollectActivity.class));
                break;
            case R.id.cd_rl_7:
                startActivity(new Intent(mContext,LearningActivity.class));
                break;
            case R.id.cd_rl_8:
                startActivity(new Intent(mContext,FAQActivity.class));
                break;

            // Sends the same extras as grid position 2 in onItemClickListener, so both entries
            // open the same category listing.
            case R.id.tv_optional_course:
                Intent intent = new Intent(mContext,CourseClaSecondActivity.class);
                intent.putExtra("id", 379928L);
                intent.putExtra("name", "自选课程");
                intent.putExtra("cwType", 1);
                startActivity(intent);

                break;
            case R.id.tv_personal_information:
                startActivity(new Intent(mContext,SettingActivity.class));
                break;
            case R.id.tv_common_problem:
                startActivity(new Intent(mContext,FAQActivity.class));
                break;
            case R.id.tv_learning_process:
                startActivity(new Intent(mContext,LearningActivity.class));
                break;
            case R.id.tv_history_class:
                startActivity(new Intent(mContext,HistoryClassActivity.class));
                break;
            default:
                break;
        }
    }

    //滑动Header
    private void initHeader() {
        // Stores the inflater and the pager and indicator views that inflaterView fills on each
        // load.
        mLayoutInflater = getLayoutInflater();
        guide_pager = (ViewPager) findViewById(R.id.guide_pager_cd);
        imgIndexLayout = (LinearLayout) findViewById(R.id.image_index_layout);
    }

    //自动循环滚动
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Wraps around at the end: with 3 pages the positions go 0, 1, 2, 0 with a smooth
            // scroll. The adapter is set before the first message is posted, so getAdapter() is
            // non-null here.
            if(guide_pager.getCurrentItem()==guide_pager.getAdapter().getCount()-1){
                guide_pager.setCurrentItem(0,true);
            }else{
                guide_pager.setCurrentItem(guide_pager.getCurrentItem()+1,true);
            }

            // Posts the next tick, which keeps the loop running until removeMessages(0) cancels
            // it.
            handler.sendEmptyMessageDelayed(0,5000);
        }
    };

    /**
     * Marks the dot at selectItems as checked and all others unchecked; an index outside the array
     * leaves every dot unchecked.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.e_image_check);
            } else {
                tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
            }
        }
    }

    public interface Collect{
        public void goCollect(int collectType,int status);
    }

    public interface StartCourse{
        public void startCourse(long courseId, long trainingId);
    }

    /**
     * The page views are built in advance in mViewList, so this adapter only attaches and detaches
     * them. A page count change needs a new adapter, which inflaterView creates on every load.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view object itself, so the key returned from instantiateItem
            // matches its view by identity.
            return (arg0 == arg1);
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(mViewList.get(position));
        }
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }
    }

    /**
     * 填充轮览图数据
     */

    private void inflaterView(final List<HomeTopPicEntity> list) {

        // Builds one page and one indicator dot per picture; the indicator layout is cleared
        // first, so a reload does not pile up dots from the previous load.
        tips = new ImageView[list.size()];
        mViewList = new ArrayList<View>();
        imgIndexLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = mLayoutInflater.inflate(R.layout.item_page, null);
            ImageView imageView = new ImageView(view.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(layoutParams);
            tips[i] = imageView;
            // The first dot starts checked because the new adapter shows position 0 first.
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.e_image_check);
            } else {
                tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
            }
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            imgIndexLayout.addView(imageView, lp);
            ImageView guideImg = (ImageView) view.findViewById(R.id.iv_guide);
            //图片
            if (list.get(i).getCoursePic() != null) {

                AsyncImageLoaderImpl.loadImage(guideImg, list.get(i).getCoursePic(), R.drawable.default_banner);
            }
            // Copies the loop index into a final variable so each click listener reads its own
            // entry.
            final int index = i;
            guideImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Status 1 opens SearchActivity with the course name as "title", and nothing
                    // happens if the name is null; any other status shows a "coming soon" toast.
                    if (list.get(index).getCourseStatus() == 1) {

                        Intent intent = new Intent(HomeForChangDeActivity.this, SearchActivity.class);
                        if (list.get(index).getCourseName() != null) {
                            intent.putExtra("title", list.get(index).getCourseName());
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.showShortToast(HomeForChangDeActivity.this, "该课程即将上线");
                    }

                }
            });
            mViewList.add(view);
        }
        myPagerAdapter = new MyPagerAdapter();
        guide_pager.setAdapter(myPagerAdapter);
        // Each scroll callback cancels the pending tick and posts a fresh 5-second one, so a
        // manual swipe restarts the delay and ticks do not pile up. onPageSelected cancels the
        // tick and updates the dots.
        guide_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0,5000);
            }

            @Override
            public void onPageSelected(int position) {
                handler.removeMessages(0);
                setImageBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0,5000);
            }
        });

        // Starts the auto-advance loop once the pages and adapter are in place.
        handler.sendEmptyMessageDelayed(0,5000);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // Ends the auto-advance loop, which re-posts itself and would keep this screen alive.
        handler.removeMessages(0);
        super.onDestroy();
    }

    private boolean backToBg(){
        // Brings up the launcher in a new task, which moves this app to the background without
        // finishing this activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        return true;
    }

   private long backtime =0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen; the method returns false for every key, so the event also
        // goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;


    }


    /**
     * 启动培训
     */

    private void getTrainingURL(long courseId, long trainingId) {
        // Works like the three-argument overload: a network check, then a request where an error
        // entity produces a toast (code "601" also calls userOut), a String produces the address,
        // and null produces the network error toast.
        if (AppUtils.currentNetState(mContext)) {
            // 请求服务器获得学习地址
            showLoadingDialog();
            TrainingController.getInstance().getTrainingURL(courseId, trainingId,
                    new SimpleCallback() {
                        @Override
                        public void onCallback(Object response) {
                            dismissLoadingDialog();
                            if (response != null) {
                                if (response instanceof JsonResultEntity) {
                                    JsonResultEntity result = (JsonResultEntity) response;
                                    if (result.getCode().equals("601")) {
                                        userOut();
                                    }
                                    ToastUtil.showShortToast(mContext, result
                                            .getMessage().toString());
                                } else {
                                    String url = (String) response;
                                    Intent intent = new Intent(mContext,
                                            NoticeWebViewActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtil.showShortToast(mContext,
                                        R.string.tip_network_or_service_error);
                            }
                        }
                    });
        } else {
            ToastUtil.showShortToast(mContext,
                    R.string.tip_network_or_service_error);
        }

    }

    /**
     * Declared after the methods but set up when the object is constructed, so it already exists
     * when initRecyleView passes it to the adapter; getHomeList replaces it as a whole rather than
     * adding to it.
     */
    List<HomeListBean.PageBean.RowsBean> dataList =new ArrayList<>();



    /**
     * Maps grid positions 0 to 8 to screens, and any other position does nothing. Positions 2 and
     * 3 pass an "id", "name" and "cwType" so CourseClaSecondActivity opens the matching category.
     */
    AdapterView.OnItemClickListener onItemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    Intent intent = new Intent(mContext, CourseActivity.class);
                    intent.putExtra("type", "bixiu");
                    startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(mContext, CourseActivity.class);
                    intent.putExtra("type", "xuanxiu");
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(mContext, CourseClaSecondActivity.class);
                    intent.putExtra("id", 379928L);
                    intent.putExtra("name", "自选课程");
                    intent.putExtra("cwType", 1);
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(mContext, CourseClaSecondActivity.class);
                    intent.putExtra("id", 379929L);
                    intent.putExtra("name", "推荐课程");
                    intent.putExtra("cwType", 2);
                    startActivity(intent);
                    break;
                case 4:
                    startActivity(new Intent(mContext, SettingActivity.class));
                    break;
                case 5:
                    intent = new Intent(mContext, InfoCenterActivity.class);
                    startActivity(intent);
                    break;
                case 6:
                    startActivity(new Intent(mContext, MyCollectActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(mContext, FAQActivity.class));
                    break;
                case 8:
                    startActivity(new Intent(mContext, LearningActivity.class));
                    break;
                default:
                    break;
            }

        }
    };
}
