/*
 * Collects a sign-up form, checks its fields in a fixed order, toasting the first failure, and
 * sends them through RegisterController; a successful reply toasts and closes the screen. The
 * organisation field is filled from a picker that drills down a tree: tapping it loads the list
 * under id 0, and each choice loads that organisation's children and shows the dialog again
 * whenever the list has entries. The chosen name, id and code are kept in fields and read when
 * registering. Each request is preceded by the loading dialog, which its callback dismisses.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.RegisterController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.OrgEntity;
import com.dralarex.educationcph.entity.OrgListEntity;
import com.dralarex.educationcph.ui.adapter.OrgListAdapter;
import com.dralarex.educationcph.util.JsonUtils;
import com.dralarex.educationcph.util.StringUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;

public class RegisterActivity extends BaseActivity {

    ImageView ivBack;
    EditText edName;
    EditText edTrueName;
    EditText edPasword;
    EditText edConfirmPasword;
    EditText edIdcard;
    EditText edContactPhone;
    TextView tvRegister;
    EditText etYanZheng;
    TextView btnYanZheng;
    TextView tv_work;
    String Yanzheng = "myron";


    //弹出单位
    private Dialog mOrgDialog;
    /**
     * Holds the list the dialog currently shows; the adapter and the pick callback both index into
     * it.
     */
    private List<OrgListEntity> orgList;
    private OrgListAdapter mOrgListAdapter;
    private long orgIds;//部门
    /**
     * orgid and orgcode stay 0 and null until an organisation is picked, and are sent as such if
     * registration runs without a pick.
     */
    private long orgid;
    private String orgcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initUi();
    }

    @Override
    void initUi() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        edName = (EditText) findViewById(R.id.ed_name);
        edTrueName = (EditText) findViewById(R.id.ed_true_name);
        edPasword = (EditText) findViewById(R.id.ed_pasword);
        edConfirmPasword = (EditText) findViewById(R.id.ed_confirm_pasword);
        edIdcard = (EditText) findViewById(R.id.ed_idcard);
        edContactPhone = (EditText) findViewById(R.id.ed_contactPhone);
        etYanZheng = (EditText) findViewById(R.id.et_yanzheng);
        btnYanZheng = (TextView) findViewById(R.id.getYanZheng);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tv_work = (TextView) findViewById(R.id.tv_work);

        ivBack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        btnYanZheng.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        // Must be set up here because both the register and organisation requests call
        // showLoadingDialog.
        initLoadingDialog(null,null);
    }

    @Override
    void initData() {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.tv_register) {
            // Every value is trimmed, so a field holding only spaces fails the empty checks below.
            String username = edName.getText().toString().trim();
            String truename = edTrueName.getText().toString().trim();
            String password = edPasword.getText().toString().trim();
            String repassword = edConfirmPasword.getText().toString().trim();
            String phone = edContactPhone.getText().toString().trim();
            String idcard = edIdcard.getText().toString().trim();
            String companyname = tv_work.getText().toString().trim();

            if (TextUtils.isEmpty(username)) {
                ToastUtil.showShortToast(this, "用户名不能为空!");
                return;
            }
            if (TextUtils.isEmpty(truename)) {
                ToastUtil.showShortToast(this, "真实姓名不能为空!");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showShortToast(this, "登录密码不能为空!");
                return;
            }
            if (TextUtils.isEmpty(repassword)) {
                ToastUtil.showShortToast(this, "确认密码不能为空!");
                return;
            }
            // Length is checked on the trimmed password, so "abc12" (5 characters) is rejected
            // before the two entries are compared.
            if (password.length()<6){
                ToastUtil.showShortToast(this,"密码不能少于6位!");
                return;
            }

            if (!password.equals(repassword)) {
                ToastUtil.showShortToast(this, "两次密码不一致!");
                return;
            }
            if (!StringUtils.isChinese(truename)) {
                ToastUtil.showShortToast(this, "真实姓名只能为汉字!");
                return;
            }
            if (TextUtils.isEmpty(idcard)) {
                ToastUtil.showShortToast(this, "身份证号不能为空!");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShortToast(this, "手机号码不能为空!");
                return;
            }
            if (!StringUtils.isAvailablePhoneNumber(phone)) {
                ToastUtil.showShortToast(this, "手机号码不正确!");
                return;
            }
            // The company name is the text of tv_work, which the picker fills, so this check stops
            // registration until an organisation has been chosen.
            if (TextUtils.isEmpty(companyname)) {
                ToastUtil.showShortToast(this, "所属单位不能为空!");
                return;
            }

            showLoadingDialog();
            Log.e("info", "orgCode======" + orgcode);
            RegisterController.getInstance().register(username, phone, password, truename, idcard, orgid, companyname, orgcode, new SimpleCallback() {
                @Override
                public void onCallback(Object result) {
                    dismissLoadingDialog();
                    // A null result is treated as a network or service failure; a result of any
                    // other type is ignored after the loading dialog closes.
                    if (null == result) {
                        ToastUtil.showLongToast(mContext,R.string.tip_network_or_service_error);
                    } else if (result instanceof JsonResultEntity) {
                        JsonResultEntity entity = (JsonResultEntity) result;
                        if (entity.isResult()) {
                            goback("注册成功");
                        } else {
                            // On failure the server's message is cast straight to String and shown
                            // as the toast text.
                            ToastUtil.showShortToast(mContext, (String) entity.getMessage());
                        }
                    }
                }
            });

        } else if (id == R.id.tv_work) {
            showLoadingDialog();
           // Id 0 requests the top level the drill-down starts from.
           getOrgList(0);

        }
    }
    private void goback(String str) {
        ToastUtil.showShortToast(getApplicationContext(), str);
        this.finish();
    }

    public void getOrgList(final long orgid) {
        RegisterController.getInstance().getOrgList(orgid, new SimpleCallback() {
            @Override
            public void onCallback(Object result) {
                // This also runs for drill-down requests started from the picker, which did not
                // show the loading dialog first.
                dismissLoadingDialog();
                if (null == result) {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                } else if (result instanceof JsonResultEntity) {
                    JsonResultEntity entity = (JsonResultEntity) result;
                    if (entity.isResult()) {
                        // The message object is turned back into JSON and parsed as OrgEntity,
                        // because the entity carries it as an untyped value.
                        String json = JsonUtils.toJson(entity.getMessage());
                        OrgEntity orgEntity = JsonUtils.jsonToBean(json, OrgEntity.class);
                        // orgList is replaced before the size check, so a null or empty child list
                        // still overwrites it; no dialog is shown then, and the last pick stands
                        // as the final choice.
                        orgList = orgEntity.getOrgList();
                        if(orgList!=null&&orgList.size()>0){
                            mOrgDialog = getOrgDialog();
                            mOrgDialog.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * One Dialog is created on first use and reused; each call gives it a new view and a new
     * adapter built over the current orgList.
     */
    public Dialog getOrgDialog(){
        if (mOrgDialog == null) {
            mOrgDialog = new Dialog(this, R.style.dialog_common);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_com, null);

        ListView listView = (ListView)view.findViewById(R.id.list_view);
        mOrgListAdapter = new OrgListAdapter(mContext, new OrgListAdapter.DepartmentCallBack() {
            @Override
            public void callBack(int position) {
                // Guards against a position outside the adapter's range before reading orgList.
                if(position<mOrgListAdapter.getCount()){

                    tv_work.setText(orgList.get(position).getOrgName());
                    orgIds = orgList.get(position).getOrgId();
                    // Requests the picked organisation's children; if the reply has entries,
                    // getOrgList rebuilds this dialog with them and shows it again.
                    getOrgList(orgIds);

                    // orgid and orgcode are read from orgList right after the children request is
                    // issued, so they describe the row that was tapped only while orgList has not
                    // yet been replaced by that reply.
                    orgid = orgList.get(position).getOrgId();
                    orgcode = orgList.get(position).getOrgCode();

                    mOrgDialog.dismiss();
                }
            }
        },orgList);
        listView.setAdapter(mOrgListAdapter);


        mOrgDialog.setContentView(view);
        // Touching outside closes the picker and keeps whatever was picked last.
        mOrgDialog.setCanceledOnTouchOutside(true);

        mOrgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // swallow the search key while the dialog is shown
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        return mOrgDialog;
    }
}
