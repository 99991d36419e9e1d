/*
 * Runs the home screen. On creation a "logout" intent is passed on to the login screen; any other
 * intent builds the views and loads data, and every resume loads the data again. getData asks
 * HomeController for the home content. The reply fills a picture carousel in the list header and
 * the adapter's two groups: new courses and courses being studied. The adapter reports taps back
 * through the StartCourse and Collect callbacks, which lead to getTrainingURL and refreshCollect.
 * The carousel advances itself through a Handler that posts message 0 every 5000 ms until
 * onDestroy removes it.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.entity.HomeEntity;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.HomeTopPicEntity;
import com.dralarex.educationcph.entity.HomeUserCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.HomeAdapter;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity  {

	private LinearLayout ll_bg;     
	private TextView tv_title;
	private RelativeLayout rl_title; 
	private RelativeLayout rl_title_left; 
	private RelativeLayout rl_title_mid; 
	private RelativeLayout rl_title_right;
	/**
	 * Expandable list whose header view, from initHeader, holds the carousel and the three
	 * shortcut panels; its groups come from mHomeAdapter.
	 */
	private ExpandableListView  listview;  
	
	private LinearLayout ll_train; 
	private LinearLayout ll_process; 
	private LinearLayout ll_problem; 

	private HomeController controller;
	private UpdateController mUpdateController;
	
	private HomeEntity mHomeEntity;
	private List<HomeTopPicEntity> topList;
	private List<HomeNewCourseEntity> newCourseList;
	private List<HomeUserCourseEntity> usercourseList;
    private HomeAdapter mHomeAdapter;

    private 	LayoutInflater mLayoutInflater;
	private  List<View> mViewList =  new ArrayList<View>(); // 轮播页面的视图集合
	private ViewPager guide_pager;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Page indicator dots, one for each carousel page, kept in the same order as mViewList;
	 * inflaterView rebuilds both.
	 */
	private ImageView[] tips;
    private LinearLayout imgIndexLayout;
    
    private String url = "";
    private String cmsTypeName = "";
    private List<String> cmsTypeNames;
	// 每5秒自动切换到下一页，最后一页之后回到第一页
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Wraps to the first page after the last one. For example, with 3 pages, page 2 goes
			// to 0 and page 0 goes to 1. The message is only posted after inflaterView has set the
			// adapter.
			if (guide_pager.getCurrentItem() == guide_pager.getAdapter().getCount() - 1) {
				guide_pager.setCurrentItem(0, true);
			} else {
				guide_pager.setCurrentItem(guide_pager.getCurrentItem() + 1, true);
			}
			// Posts the next tick from inside the handler, so the cycle keeps running until
			// message 0 is removed (onDestroy removes it).
			handler.sendEmptyMessageDelayed(0, 5000);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		Intent mIntent = getIntent();
		String action = mIntent.getAction();
		// finish() called inside onCreate skips onStart and onResume, so getData never runs with
		// the views and controller still unset.
		if("logout".equals(action)){
			HomeActivity.this.finish();
			Intent mIntentLogin = new Intent(HomeActivity.this, LoginActivity.class);
			mIntentLogin.setAction(action);
			mIntentLogin.putExtra("message", getIntent().getStringExtra("message"));
			startActivity(mIntentLogin);
		} else {
			initUi();			
			initData(); 
		}
 	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On first launch initData has already called getData, so that launch sends two home
		// requests.
		getData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		// Same logout forwarding as onCreate, for an intent that reaches this instance while it is
		// already running.
		if("logout".equals(action)){
			HomeActivity.this.finish();
			Intent mIntentLogin = new Intent(HomeActivity.this, LoginActivity.class);
			mIntentLogin.setAction(action);
			mIntentLogin.putExtra("message", intent.getStringExtra("message"));
			startActivity(mIntentLogin);
		}
	}
	
	@Override
	void initUi() { 
		// Sets up the loading dialog before any show or dismiss call in getData or getTrainingURL.
		initLoadingDialog(null, null);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg); 
		rl_title = (RelativeLayout)findViewById(R.id.rl_title);
		rl_title_left = (RelativeLayout)findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
		rl_title_right = (RelativeLayout)findViewById(R.id.rl_title_right);
		rl_title_right.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		rl_title_mid = (RelativeLayout)findViewById(R.id.rl_title_mid);
		rl_title_mid.setOnClickListener(this);
		
		listview = (ExpandableListView) findViewById(R.id.listview);
		// A null indicator hides the default expand arrow on each group row.
		listview.setGroupIndicator(null);
		
		// The header is added here, before initData calls setAdapter; older ListView versions
		// require headers to be added before the adapter.
		initHeader();
	}

	@Override
	void initData() { 
		controller = HomeController.getInstance();
 		topList = new ArrayList<HomeTopPicEntity>();
		newCourseList = new ArrayList<HomeNewCourseEntity>(); 
		usercourseList = new ArrayList<HomeUserCourseEntity>();
		cmsTypeNames = new ArrayList<String>();
		// The adapter's callbacks lead back into this activity. Starting a course fetches its
		// training URL, collecting sets the item's flag, and a user failure logs the user out.
		mHomeAdapter = new HomeAdapter(mContext, listview, new StartCourse() {
			
			@Override
			public void startCourse(long cid, long classid) { 
				 getTrainingURL(cid,classid);
			}
		} , new Collect() { 
			
			@Override
			public void goCollect(int groupPosition, int childPosition) { 
				refreshCollect(groupPosition, childPosition);
			}
			
			@Override
			public void userFailure() { 
				userOut();
			}
		});
		listview.setAdapter(mHomeAdapter);

		getData(); 
	}
	
	/**
	 * groupPosition 0 is the new-course list, 1 the studying list; childPosition must be inside
	 * that list. The flag is only ever set to 1 here.
	 */
	public void refreshCollect(int groupPosition, int childPosition) {
		switch (groupPosition) {
		case 0:
			newCourseList.get(childPosition).setIscollected(1);
			// Hands the same lists back to the adapter so the changed flag is redrawn.
			mHomeAdapter.setData(newCourseList, usercourseList);
			break;
		case 1: 
			usercourseList.get(childPosition).setIscollected(1);
			mHomeAdapter.setData(newCourseList, usercourseList);
			break;
		default:
			break;
		}
	}
	
/**************************************  getData  ****************************************/
	
	public void getData() { 
		if (AppUtils.netState(mContext)) {
			showLoadingDialog(); 
			// On the callback, a JsonResultEntity carries a server message shown as a toast, any
			// other non-null object is taken as a HomeEntity, and null means a network or service
			// error.
			controller.home(new SimpleCallback() { 
				
				@Override
				public void onCallback(Object object) {
					dismissLoadingDialog(); 
					if (object != null) {
						if(object instanceof JsonResultEntity) {
							JsonResultEntity jre = (JsonResultEntity) object;
							ToastUtil.showLongToast(mContext, jre.getMessage().toString());
						}else {
							mHomeEntity = (HomeEntity) object;
							if(mHomeEntity == null) {
 								listview.setVisibility(View.GONE);
							}else {
	 							// Builds the carousel only when the picture list is non-empty, so
	 							// an empty reply leaves the previous pages in place.
	 							topList = mHomeEntity.getTpxwList();
							if(topList!=null && topList.size()>0){
								inflaterView(topList);
							} 
							newCourseList = mHomeEntity.getTopNewCourseList();
                     		usercourseList = mHomeEntity.getStudyingCourseUserList();

							mHomeAdapter.setData(newCourseList, usercourseList);
							// Only the first group, the new courses, is opened by default.
							listview.expandGroup(0);
							}
						}
					} else { 
						ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);					}
					
					// 检查更新
					mUpdateController = new UpdateController(HomeActivity.this);
					mUpdateController.checkUpdate( false );
				}
			});
		} else {
			ToastUtil.showLongToast(mContext, "请检查网络连接");		}
	}
	
/**************************************   onClick   ****************************************/

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_title_left) {
			startActivity(new Intent(HomeActivity.this,MineActivity.class));
		} else if (id == R.id.rl_title_right) { 
			startActivity(new Intent(HomeActivity.this,CourseClaFirstActivity.class));
		} else if (id == R.id.rl_title_mid) { 
			// Request code 1000 is not handled: onActivityResult only calls super.
			startActivityForResult(new Intent(this, SearchActivity.class), 1000);
		} else if (id == R.id.ll_train) {
			startActivity(new Intent(mContext, MyTrainingActivity.class));
		} else if (id == R.id.ll_process) {
			startActivity(new Intent(mContext, LearningActivity.class));
		} else if (id == R.id.ll_problem) {
			startActivity(new Intent(mContext, FAQActivity.class));
		}
	}

	private void initHeader()  {
        mLayoutInflater = getLayoutInflater();
         // The header is inflated with no parent, so its layout params come from the list once it
         // is added.
         View headView = View.inflate(this, R.layout.item_header, null);
         guide_pager = (ViewPager) headView.findViewById(R.id.guide_pager);
         imgIndexLayout = (LinearLayout)headView.findViewById(R.id.image_index_layout);
         
     	 ll_train = (LinearLayout) headView.findViewById(R.id.ll_train); 
    	 ll_train.setOnClickListener(this);
    	 ll_process = (LinearLayout) headView.findViewById(R.id.ll_process); 
    	 ll_process.setOnClickListener(this);
    	 ll_problem = (LinearLayout) headView.findViewById(R.id.ll_problem); 
    	 ll_problem.setOnClickListener(this);
         
        listview.addHeaderView(headView);
	}
	 
 
	private void setImageBackground(int selectItems){
		// Marks only the dot at selectItems as checked. With 3 dots and position 1, dot 1 is
		// checked and dots 0 and 2 are not; an index out of range leaves every dot unchecked.
		for(int i=0; i < tips.length; i++){
			if(i == selectItems){
				tips[i].setBackgroundResource(R.drawable.e_image_check);
			}else{
				tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
			}
		}
	}
	
	/**
	 * 动态加载资讯图片以及小圈圈
	 */
	private void inflaterView(final List<HomeTopPicEntity> list) {
		// Starts new dot and page collections and clears the indicator layout, so a reload
		// replaces the carousel instead of appending to it.
		tips = new ImageView[list.size()];
		mViewList = new ArrayList<View>();
	 
		imgIndexLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view = mLayoutInflater.inflate(
					R.layout.item_page, null);
			ImageView imageView = new ImageView(view.getContext());
			ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(10, 10);
			imageView.setLayoutParams(mLayoutParams);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.e_image_check);
			} else {
				tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
			}
			LinearLayout.LayoutParams lp = new LinearLayout
					.LayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,//宽度
					LinearLayout.LayoutParams.WRAP_CONTENT));//高度

			lp.leftMargin = 5;
			lp.rightMargin = 5;
			// The LinearLayout params passed here take the place of the 10x10 params set on the
			// view above.
			imgIndexLayout.addView(imageView, lp);
			ImageView guideImg = (ImageView) view
					.findViewById(R.id.iv_guide);
			AsyncImageLoaderImpl.loadImage(guideImg, list.get(i)
					.getTitlePicture(), R.drawable.app_icon);
			final int index = i;
			// index is captured as a final copy so each page opens the search screen with its own
			// picture's title.
			guideImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
 					Intent mIntent = new Intent(mContext, SearchActivity.class);
					mIntent.putExtra("title", list.get(index).getTitle());
					startActivity(mIntent);
				}
			});
 			mViewList.add(view);
		}
 		myPagerAdapter = new MyPagerAdapter();
		guide_pager.setAdapter(myPagerAdapter);
		// Scrolling and scroll-state changes reset the 5000 ms timer. Selecting a page removes the
		// pending tick and updates the dots. A manual swipe therefore delays the next automatic
		// move.
		guide_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 5000);
			}

			@Override
			public void onPageSelected(int position) {
				handler.removeMessages(0);
				setImageBackground(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 5000);

			}
		});
		// Starts the automatic cycle; each later tick is posted by the handler itself.
		this.handler.sendEmptyMessageDelayed(0, 5000);
	}
 

	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Page count follows the current mViewList, which inflaterView replaces on each load
			// with pictures.
			return mViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page itself: mViewList may already hold the pages of a newer, shorter list.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
	}

	@Override
	protected void onDestroy() {
		// Ends the carousel's self-posting tick, which would otherwise keep this screen alive.
		handler.removeMessages(0);
		super.onDestroy();
	}
	
/**************************************   page back   ****************************************/
	private boolean backToBg() {
		// 回到桌面
		Intent home = new Intent(Intent.ACTION_MAIN);
		// Starting the launcher's main activity sends the app to the background without finishing
		// this activity.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
		// Returning true consumes the back key event.
		return true;
	}
	
	/**
	 * Time of the last back press that showed the exit warning. Starting at 0 means the first
	 * press always lands in the warning branch.
	 */
	private long backtime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// A second press within 3000 ms opens the home screen.
		long timeMillis = System.currentTimeMillis();
	    if (timeMillis - backtime < 3000) {
	      return backToBg();
	    } else {
	    	ToastUtil.showShortToast(this, R.string.warn_msg_exit);
			this.backtime = timeMillis;
	    }
		}
		
		// Other keys, and a first back press, return false without calling super.
		return false;
	}
	
/**************************************   getTrainingURL   ***************************************/
	private void getTrainingURL(long cid, long classid) {
		if(AppUtils.currentNetState(mContext)) {
			showLoadingDialog(); 
			TrainingController.getInstance().getTrainingURL(cid,classid,new  SimpleCallback() {
				
				@Override
				public void onCallback(Object object) {
					dismissLoadingDialog();
					if(object!=null){
						if(object instanceof JsonResultEntity) {
							JsonResultEntity jre = (JsonResultEntity) object;
							// Code "601" also logs the user out; the server message is shown in
							// either case.
							if(jre.getCode().equals("601")){
								userOut();
							}
							ToastUtil.showShortToast(mContext, jre.getMessage().toString()); 
						}else {

							// A non-error reply is the training URL as a String, opened in
							// NoticeWebViewActivity.
							String url = (String) object; 
							Intent mIntent = new Intent(mContext,NoticeWebViewActivity.class);
							mIntent.putExtra("url", url);
							startActivity(mIntent);
						}
					} else{
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error); 
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error); 
		}
	}
/**************************************   checkUpdate   ****************************************/

	public void checkUpdate () {
	}
	/**
	 * Implemented in initData so the adapter can start a course by its cid and classid, which are
	 * forwarded to getTrainingURL.
	 */
	public  interface StartCourse  {
		void startCourse(long cid, long classid);
	}
	
	/**
	 * Implemented in initData: goCollect goes to refreshCollect with the adapter's group and child
	 * positions, and userFailure goes to userOut.
	 */
	public  interface Collect  {
		void goCollect(int groupPosition, int childPosition);
		void userFailure();
	}

}
