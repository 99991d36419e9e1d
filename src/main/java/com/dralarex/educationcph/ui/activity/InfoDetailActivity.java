package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.ClaInfoDetailEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.SysInfoDetailEntity;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

/**
 * 消息详情页面
 *
 */
public class InfoDetailActivity extends BaseActivity {
	private TextView tv_title, tv_type, tv_time, tv_content;
	private int noticeType=-1;
	private long noticeId = -1L;
	private int gradeId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);
		initUi();
		initData();

	}

	@Override
	void initUi() {
		initLoadingDialog(null, null);
		initTitleBar("消息详情", -1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			noticeType = intent.getIntExtra("noticeType", -1);
			noticeId = intent.getLongExtra("noticeId", -1);
			gradeId = intent.getIntExtra("gradeId", -1);
			Log.e("info", "noticeType===="+noticeType+"==="+"noticeId==="+noticeId+"===gradeId==="+gradeId);
		}
		if(noticeType>0&&noticeId>0&&gradeId>=0) {
			getdata(noticeType,noticeId,gradeId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default :
			break;
		}
	}
	/**
	 * 请求数据方法
	 */
	private void getdata(int type,long noticeId,int gradeId) {
		showLoadingDialog();
		if (AppUtils.netState(mContext)) {
			HomeController.getInstance().getInfoDetail(type, noticeId,gradeId,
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
								} else if (data instanceof SysInfoDetailEntity) {// 查询系统公告详情成功
									mSysInfoDetailEntity = (SysInfoDetailEntity) data;
									refresh(mSysInfoDetailEntity);
									InfoDetailActivity.this.setResult(RESULT_OK);
								}else if (data instanceof ClaInfoDetailEntity) {// 查询课程通知详情成功
									mClaInfoDetailEntity = (ClaInfoDetailEntity) data;
									refresh(mClaInfoDetailEntity);
									InfoDetailActivity.this.setResult(RESULT_OK);
								}
							} else {
								ToastUtil.showLongToast(mContext,
										R.string.tip_network_or_service_error);
							}
						}
					});
		} else {
			dismissLoadingDialog();
			ToastUtil.showLongToast(mContext,
					R.string.tip_network_or_service_error);
		}
	}
	private SysInfoDetailEntity mSysInfoDetailEntity;
	private ClaInfoDetailEntity mClaInfoDetailEntity;
	public void refresh(Object data){
		if(data==null) return;
		if(data instanceof SysInfoDetailEntity) {
			tv_title.setText(mSysInfoDetailEntity.getCmsArticle().getTitle());
			tv_type.setText(mSysInfoDetailEntity.getCmsArticle().getCmsColumnName());
			tv_time.setText(DateUtil.formatDateHMSMsg(mSysInfoDetailEntity.getCmsArticle().getCreateDate()));
			tv_content.setText(mSysInfoDetailEntity.getContent());
		} else {
			tv_title.setText(mClaInfoDetailEntity.getNewsTitle());
			tv_type.setText(mClaInfoDetailEntity.getGradeName());
			tv_time.setText(DateUtil.formatDateHMSMsg(mClaInfoDetailEntity.getCreateTime()));
			tv_content.setText(mClaInfoDetailEntity.getContent());
		}
	}
}
