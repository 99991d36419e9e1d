package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.ClaInfoEntity;
import com.dralarex.educationcph.entity.ClaInfoListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.SysInfoEntity;
import com.dralarex.educationcph.entity.SysInfoListEntity;
import com.dralarex.educationcph.ui.adapter.InfoAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心页面
 *
 */
public class InfoCenterActivity extends BaseActivity {
	private XListView info_list;
	private static final int SYS_TYPE = 1;
	private static final int CLA_TYPE = 2;
	private List<SysInfoEntity> sysData;
	private List<ClaInfoEntity> claData;
	private SysInfoListEntity mSysInfoListEntity;
	private ClaInfoListEntity mClaInfoListEntity;
	private InfoAdapter adapter;
	private int currentType = SYS_TYPE;// 记录当前listView展示类别 1系统公告 2课程通知
	private int claClickPoi;//课程通知点击位置
	private int sysClickPoi;//系统公告点击位置
	private int claUnReadCount;
	private int sysUnReadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_center);
		initUi();
		initData();

	}

	@Override
	void initUi() {
		initLoadingDialog(null, null);
		initTitleBar(R.string.common_back, R.string.my_info, -1);
		info_list = (XListView) findViewById(R.id.info_list);
	}


	@Override
	void initData() {
		sysData = new ArrayList<SysInfoEntity>();
		claData = new ArrayList<ClaInfoEntity>();
		getList(SYS_TYPE, 0);
		adapter = new InfoAdapter(mContext);
		info_list.setAdapter(adapter);
		info_list.setXListViewListener(ixListener);
		info_list.setOnItemClickListener(itemListener);
	}

	/**
	 * 请求数据方法
	 */
	public void getList(final int type, int start) {
		showLoadingDialog();
		HomeController.getInstance().getInfoList(type, start,
				new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						dismissLoadingDialog();
						// Every reply, also a failed or empty one, ends the pull or the "more" row.
						info_list.stopRefresh();
						info_list.stopLoadMore();
						if (data != null) {
							if (data instanceof JsonResultEntity) {// 失败，返回状态码和提示信息
								JsonResultEntity mJsonResultEntity = (JsonResultEntity) data;
								if (mJsonResultEntity.getCode().equals("601")) {
									userOut();
								}
								ToastUtil.showShortToast(
										mContext,
										mJsonResultEntity.getMessage()
												.toString());
							} else if (data instanceof SysInfoListEntity) {// 查询系统公告列表成功
								mSysInfoListEntity = (SysInfoListEntity) data;
								sysUnReadCount = mSysInfoListEntity.getTotal();
								if (mSysInfoListEntity.getList().size() < 10) {
									info_list.setPullLoadEnable(false);
								} else {
									info_list.setPullLoadEnable(true);
								}
								if (mSysInfoListEntity.getList() != null
										&& mSysInfoListEntity.getList().size() > 0) {
									if (start == 0) {
										info_list.stopRefresh();
										sysData.clear();
										sysData.addAll(mSysInfoListEntity
												.getList());
										info_list.setAdapter(adapter);
										adapter.setStatus(type);
										adapter.setSys(sysData);
									} else {
										info_list.stopLoadMore();
										sysData.addAll(mSysInfoListEntity
												.getList());
										adapter.setStatus(type);
										adapter.setSys(sysData);
									}
								}
							} else if (data instanceof ClaInfoListEntity) {
								mClaInfoListEntity = (ClaInfoListEntity) data;
								claUnReadCount = mClaInfoListEntity.getTotal();
								if (mClaInfoListEntity.getList().size() < 10) {
									info_list.setPullLoadEnable(false);
								} else {
									info_list.setPullLoadEnable(true);
								}
								if (mClaInfoListEntity.getList() != null
										&& mClaInfoListEntity.getList().size() > 0) {
									if (start == 0) {
										info_list.stopRefresh();
										claData.clear();
										claData.addAll(mClaInfoListEntity
												.getList());
										info_list.setAdapter(adapter);
										adapter.setStatus(type);
										adapter.setCla(claData);
									} else {
										info_list.stopLoadMore();
										claData.addAll(mClaInfoListEntity
												.getList());
										adapter.setStatus(type);
										adapter.setCla(claData);
									}
								}
							}
						} else {
							ToastUtil.showLongToast(mContext,
									R.string.tip_network_or_service_error);
						}
					}
				});
	}

	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			switch (currentType) {
			case SYS_TYPE :
				getList(SYS_TYPE, 0);
				break;
			case CLA_TYPE :
				getList(CLA_TYPE, 0);
				break;
			default :
				break;
			}
		}

		@Override
		public void onLoadMore() {
			switch (currentType) {
			case SYS_TYPE :
				if (adapter != null) {
					getList(SYS_TYPE, adapter.getCount());
				} else {
					getList(SYS_TYPE, 0);
				}
				break;
			case CLA_TYPE :
				if (adapter != null) {
					getList(CLA_TYPE, adapter.getCount());
				} else {
					getList(CLA_TYPE, 0);
				}
				break;
			default :
				break;
			}
		}
	};
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (currentType) {
			case SYS_TYPE :
				sysClickPoi = position - 1;
				Intent intent = new Intent(InfoCenterActivity.this,
						NoticeWebViewActivity.class);
				intent.putExtra("courseName", sysData
						.get(position - 1).getNewsTitle());
				intent.putExtra("url", ConfigDao.getInstance().getImgServer()+sysData
						.get(position - 1).getNewsHtmlAdress());
				startActivityForResult(intent, 10001);
				break;
			case CLA_TYPE :
				claClickPoi = position - 1;
				getData(claData.get(position - 1));
				Intent intent1 = new Intent(InfoCenterActivity.this,
						NoticeWebViewActivity.class);
				intent1.putExtra("courseName", claData
						.get(position - 1).getNewsTitle());
				intent1.putExtra("url", ConfigDao.getInstance().getImgServer()+claData
						.get(position - 1).getNewsHtmlAdress());
				startActivityForResult(intent1, 10002);
				break;
			default :
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default :
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001:
				if(sysData.get(sysClickPoi).getIsRead()!=1) {
					sysData.get(sysClickPoi).setIsRead(1);
					adapter.notifyDataSetChanged();
					if(sysUnReadCount>0) {
						sysUnReadCount--;
						setResult(RESULT_OK);
					}
				}
				break;
			case 10002:
				if(claData.get(claClickPoi).getIsRead()!=1) {
					claData.get(claClickPoi).setIsRead(1);
					adapter.notifyDataSetChanged();	
					if(claUnReadCount>0) {
						claUnReadCount--;
						setResult(RESULT_OK);
					}
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * 请求数据方法
	 */
	public void getData(ClaInfoEntity entity) {
		if (AppUtils.netState(mContext)) {
			HomeController.getInstance().getInfoDetail(CLA_TYPE, entity.getNewsId(),entity.getGradeId(),
					new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							dismissLoadingDialog();
							if (data != null) {
								if (data instanceof JsonResultEntity) {// 失败，返回状态码和提示信息
									JsonResultEntity mJsonResultEntity = (JsonResultEntity) data;
									if (mJsonResultEntity.getCode().equals("601")) {
										userOut();
									}
									ToastUtil.showShortToast(
											mContext,
											mJsonResultEntity.getMessage()
													.toString());
								} 
							}
						}
					});
		}
	}
}
