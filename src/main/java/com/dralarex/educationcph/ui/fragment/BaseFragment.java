/*
 * Base fragment holding one progress dialog and a logout helper. initLoadingDialog must run first;
 * until then showLoadingDialog and dismissLoadingDialog do nothing.
 */
package com.dralarex.educationcph.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.activity.LoginActivity;
import com.dralarex.educationcph.ui.custom.CustomDialog;

public class BaseFragment extends Fragment{
	
	protected ProgressDialog mCusLoadingDialog;
	
	protected void initLoadingDialog(String title,
			String subTitle){
		// Only the first call builds the dialog, so titles passed later are ignored.
		if(mCusLoadingDialog==null){
			mCusLoadingDialog = CustomDialog.getProgressDialog(getActivity(), title, subTitle);
			mCusLoadingDialog.setCanceledOnTouchOutside(false);
		}
		}
	
	/**
	 * loading中dialog消失
	 */
	public void dismissLoadingDialog() {
		if (mCusLoadingDialog != null && mCusLoadingDialog.isShowing()) {
			mCusLoadingDialog.dismiss();
		}
	}
	
	/**
	 * loading中dialog显示
	 */
	public void showLoadingDialog() {
		if (mCusLoadingDialog != null && !mCusLoadingDialog.isShowing()) {
			mCusLoadingDialog.show();
		}
	}
	
	/**
	 * Sets the stored user id to -1, opens the login screen and finishes the host activity, so it
	 * needs an attached activity.
	 */
	public void userOut(){
		//清空userID
		ConfigDao.getInstance().setUserId(-1);
		//跳转至重登录
		startActivity(new Intent(getActivity(), LoginActivity.class));
		getActivity().finish();
	}
}
