/*
 * Runs the course search screen, which is driven by typed text, a tapped history entry, or an id
 * or title passed in the starting intent. Each way in goes through searchCourses. It records the
 * term and asks HomeController for one page of courses, and its callback fills mListData and the
 * adapter, then switches between the history panel, the result list and the empty view. Search
 * history is one comma-joined string per user in SharedPreferences. refreshHistory rebuilds
 * mapList from that string every time recordHis, adjustOrder or a row deletion rewrites it. Row
 * actions in the result list come back through Collect and StartCourse, and StartCourse opens a
 * course through getTrainingURL.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.CourseListEntity;
import com.dralarex.educationcph.entity.CoursePageEntity;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.HistoryAdapter;
import com.dralarex.educationcph.ui.adapter.SearchListAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局搜索界面
 * 
 */
public class SearchActivity extends BaseActivity {

	private EditText et_search;
	private TextView tv_search;
	private XListView list;
	private ListView his_list;
	private SearchListAdapter adapter;
	private HistoryAdapter mHistoryAdapter;
	private HomeController controller;
	private List<HomeNewCourseEntity> mListData;
	private List<Map<String, String>> mapList;
	private LinearLayout layout_history;
	private RelativeLayout rl_empty;
	/**
	 * Holds the raw text, spaces included; pull-to-refresh and load-more repeat the search with
	 * this value.
	 */
	private String currentStr;// 当前输入的内容
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * -1 means no course id; initData resets it after the one id search.
	 */
	private long courseId = -1;//传入的课程id
	private String title;
	/**
	 * Keeps the last page response; only the callback in searchCourses sets it.
	 */
	private CoursePageEntity mPageEntity;
	private CourseListEntity mListEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initLoadingDialog(null, null);
		findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		layout_history = (LinearLayout) findViewById(R.id.layout_history);
		his_list = (ListView) findViewById(R.id.his_list);
		list = (XListView) findViewById(R.id.list);
		// Load-more stays off until a result page comes back with ten or more items.
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(true);
		adapter = new SearchListAdapter(mContext,new Collect(){

			@Override
			public void goCollect(int position) {
				// The position indexes mListData, so the adapter must be showing that same list;
				// the change is only local and sets the collected flag to 1.
				mListData.get(position).setIscollected(1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void userFailure() {
				// Called when the adapter reports an invalid session; the user is logged out
				// before the toast.
				userOut();
				ToastUtil.showShortToast(mContext, "用户信息失效，请重新登录");
			}
		
		}, new StartCourse() {

			@Override
			public void startCourse(long courseId, long trainingId, String name, int status) {
				getTrainingURL(courseId,trainingId, name, status);
			}
		});
		list.setAdapter(adapter);
		list.setXListViewListener(ixListener);
		list.setOnItemClickListener(itemListener);
		rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
	}

	@Override
	void initData() {
		controller = HomeController.getInstance();
		mListData = new ArrayList<HomeNewCourseEntity>();
		mapList = new ArrayList<Map<String, String>>();
		Intent intent = getIntent();
		if(intent != null){
			courseId = intent.getLongExtra("id", -1);
			// An id search sends a blank text, which is stripped to empty before the request. The
			// field is reset so later searches, refresh and load-more too, go by text. If both id
			// and title are passed, two requests are sent.
			if(courseId > 0){
				currentStr = " ";
				searchCourses(currentStr,courseId,0);
				courseId = -1;
			}
			title = intent.getStringExtra("title");
			if(!TextUtils.isEmpty(title)){
				currentStr = title;
				searchCourses(currentStr,-1,0);
			}
		}
		// The key is the user id plus "searchHistory", so each user keeps a separate history
		// inside the one preferences file.
		mySharedPreferences = getSharedPreferences("adks_history",MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		String history = mySharedPreferences.getString(ConfigDao.getInstance().getUserId()+"searchHistory", "");
		if (!TextUtils.isEmpty(history)) {
			// Entries are stored oldest first. With twelve stored entries "a..l", k is 2 and the
			// loop goes from index 11 down to 2, so the panel shows l to c, newest first, and the
			// two oldest stay hidden.
			String[] strList = history.split(",");
			int k = 0;
			if(strList.length > 10){
				k = strList.length - 10;
			}
			for (int i = strList.length - 1 ; i >= k; i--) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("history_text", strList[i]);
				mapList.add(map);
			}
		}
		mHistoryAdapter = new HistoryAdapter(mContext, mapList, new HisDel() {
			
			@Override
			public void hisDel(int position) {
				// Only the visible (at most ten) entries are written back, so this rewrite also
				// drops any older hidden entries.
				mapList.remove(position);
				if(mapList != null && mapList.size() > 0){
					StringBuffer sb = new StringBuffer();
					// Walks mapList backwards to restore the stored oldest-first order: mapList
					// [c,b,a] gives "a,b,c".
					for (int i = mapList.size() - 1 ; i >= 0 ; i--) {
						if(i != 0){
							sb.append(mapList.get(i).get("history_text") + ",");
						}else {
							sb.append(mapList.get(i).get("history_text"));
						}
					}
					String his = sb.toString().replace(" ", "");
					editor.putString(ConfigDao.getInstance().getUserId()+"searchHistory", his.replace(",,", ","));
				}else {
					editor.putString(ConfigDao.getInstance().getUserId()+"searchHistory", "");
				}
				editor.commit();
				refreshHistory();
			}
		});
		his_list.setAdapter(mHistoryAdapter);
		his_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fills the box and makes this entry the current term, so refresh and load-more
				// reuse it.
				String hisStr = mapList.get(position).get("history_text");
				et_search.setText(hisStr);
				currentStr = hisStr;
				searchCourses(hisStr,-1,0);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			currentStr = et_search.getText().toString();
			searchCourses(currentStr,-1,0);
			break;
		default:
			break;
		}
	}

	public void searchCourses(final String str,long courseId,final int start) {
		Log.e("info", "text===="+str+"===="+"id==="+courseId+"===="+"startIndex====" + start);
		showLoadingDialog();
		// History is recorded only for text searches, and only when no title extra was given;
		// title stays set for the whole activity, so opening with a title turns recording off.
		if(courseId < 0 && TextUtils.isEmpty(title)){
			recordHis(str.replace(" ", ""));
		}
		// All spaces are removed before sending, so "a b" is searched as "ab"; start is the row
		// offset of the page.
		controller.getSearchCourseList(str.replace(" ",""), courseId,start, new SimpleCallback() {
			
			@Override
			public void onCallback(Object obj) {
				// Runs on every response, errors included: the loading dialog and both list
				// indicators stop, and the history panel gives way to the result list.
				dismissLoadingDialog();
				list.stopRefresh();
				list.stopLoadMore();
				layout_history.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				if(obj != null){
					if(obj instanceof  JsonResultEntity){
						JsonResultEntity entity = (JsonResultEntity) obj;
						// Code "601" logs the user out; the server message is shown in both cases.
						if(entity.getCode().equals("601")){
							userOut();
						}
						ToastUtil.showLongToast(mContext, entity.getMessage().toString());
					}else {
						Log.e("info", "不为空");
						mPageEntity = (CoursePageEntity) obj;
						mListEntity = mPageEntity.getPage();
						if(mListEntity.getList() != null){
							// Assumes a page size of ten, so a shorter page is taken as the last
							// one.
							if(mListEntity.getList().size() < 10){
								list.setPullLoadEnable(false);
							}else {
								list.setPullLoadEnable(true);
							}
						}
						if (mListEntity.getList() != null
								&& mListEntity.getList().size() > 0) {
							// Offset 0 replaces the rows with the new page; any other offset
							// appends it.
							if (start == 0) {
								list.stopRefresh();
								mListData.clear();
								mListData.addAll(mListEntity.getList());
								list.setAdapter(adapter);
								adapter.updateList(mListData,str);
							} else {
								list.stopLoadMore();
								mListData.addAll(mListEntity.getList());
								adapter.updateList(mListData,str);
							}
						}else {
							// An empty first page clears the rows and hides the list; an empty
							// load-more page keeps the rows already shown.
							if(start == 0){
								mListData.clear();
								list.setVisibility(View.GONE);
							}
						}
						// The empty placeholder follows the adapter's row count, not mListData.
						rl_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					}
				}else {
					// A null result means the request failed at network or service level.
					ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
				}
			
			}
		});
	}
	/**
	 * Blank terms are ignored; a term already in the visible history is moved to the end by
	 * adjustOrder; anything else is appended as the newest entry, so "x" added to "a,b" gives
	 * "a,b,x".
	 */
	private void recordHis(String str){
		if(TextUtils.isEmpty(str.replace(" ", ""))){
			return;
		}
		if (adjustOrder(str)) {
			return;
		}
		String history = mySharedPreferences.getString(ConfigDao.getInstance().getUserId()+"searchHistory", "");
		if (!TextUtils.isEmpty(history)) {
			history = history + "," + str;
		} else {
			history = str;
		}
		// Removes spaces and collapses doubled commas, which an empty stored entry would otherwise
		// leave behind.
		history = history.replace(" ", "");
		history = history.replace(",,", ",");
		editor.putString(ConfigDao.getInstance().getUserId()+"searchHistory", history);
		editor.commit();
		refreshHistory();
	}

	private void refreshHistory() {
		// Empties the list in place, because HistoryAdapter holds this same instance.
		mapList.removeAll(mapList);
		String history = mySharedPreferences.getString(ConfigDao.getInstance().getUserId()+"searchHistory", "");
		if (!TextUtils.isEmpty(history)) {
			String[] strList = history.split(",");
			int k = 0;
			if(strList.length > 10){
				k = strList.length - 10;
			}
			for (int i = strList.length - 1 ; i >= k ; i--) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("history_text", strList[i]);
				mapList.add(map);
			}
		}
		mHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * 已有该搜索记录时将其移到最后，返回是否已存在
	 */
	private boolean adjustOrder(String str) {
		String history = mySharedPreferences.getString(ConfigDao.getInstance().getUserId()+"searchHistory", "");
		String[] strList = history.split(",");
		int start = 0;
		if(strList.length > 10){
			start = strList.length - 10;
		}
		for (int i = start; i < strList.length; i++) {
			if (str.equals(strList[i])) {
				if(i != strList.length - 1){
					String result = "";
					for (int j = start; j < strList.length; j++) {
						if (j != i) {
							if(j == start || (i == start && j == i + 1)){
								result = result + strList[j];
							}else {
								result = result + "," + strList[j];
							}
						}
					}
					result = result + "," + strList[i];
					result = result.replace(" ", "");
					result = result.replace(",,", ",");
					editor.putString(ConfigDao.getInstance().getUserId()+"searchHistory", result);
					editor.commit();
				}
				refreshHistory();
				return true;
			}
		}
		return false;
	}

	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// A refresh always restarts from offset 0 with the last term.
			searchCourses(currentStr,-1,0);
		}

		@Override
		public void onLoadMore() {
			if(adapter != null){
				// The number of rows already shown becomes the offset for the next page.
				searchCourses(currentStr,-1,adapter.getCount());
			}else {
				searchCourses(currentStr,-1,0);
			}
		}

	};

	/**
	 * Tapping a result row does nothing; course actions go through StartCourse instead.
	 */
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	/**
	 * Lets SearchListAdapter report a collect action or an invalid session back to this screen.
	 */
	public interface Collect{
		public void goCollect(int position);
		public void userFailure();
	}
	/**
	 * Lets HistoryAdapter ask for a history row to be deleted by position.
	 */
	public interface HisDel{
		public void hisDel(int position);
	}
	public interface StartCourse{
		public void startCourse(long courseId, long trainingId, String name, int status);
	}

	/**
	 * Checks network state first. On success the result is the course URL, which opens
	 * NoticeWebViewActivity only when status is 1; any other status only shows a coming-soon
	 * toast. A JsonResultEntity result is an error message, and code "601" also logs the user out.
	 */
	private void getTrainingURL(final long courseId, final long trainingId, final String name, final int status) {
		if (AppUtils.currentNetState(mContext)) {

			showLoadingDialog();

			TrainingController.getInstance().getTrainingURL(courseId, trainingId,
					new SimpleCallback() {

						@Override
						public void onCallback(Object obj) {
							dismissLoadingDialog();
							if (obj != null) {
								if(obj instanceof JsonResultEntity){
									JsonResultEntity entity = (JsonResultEntity) obj;
									if(entity.getCode().equals("601")){
										userOut();
									}
									ToastUtil.showShortToast(mContext, entity.getMessage().toString());
								}else {
									if(status == 1){
										String url = (String) obj;
										Intent intent = new Intent(mContext,
												NoticeWebViewActivity.class);
										intent.putExtra("url", url);
										intent.putExtra("courseName",name);
										startActivity(intent);
									}else {
										ToastUtil.showShortToast(SearchActivity.this,"该课程即将上线");
									}
								}
							} else {
								ToastUtil.showShortToast(
										mContext,
										R.string.tip_network_or_service_error);
							}
						}
					});

		} else {
			ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);
		}

	}
}
