/*
 * Wraps the video SDK's manager and meeting singletons behind one lazily created helper that
 * tracks login and meeting state, checks meeting-entry arguments, opens the login or meeting
 * screen, and shows toasts. The constructor registers two callback objects. Their SDK events write
 * mLoginUserID and mBInMeeting, which hasLogin, getLoginUserID and isInMeeting then read.
 * enterMeeting stores the application context that getErrStr and the resource-id showToast
 * overloads read, so those need an enterMeeting call first. Toasts are posted through a handler so
 * they are built and shown on that handler's thread.
 */
package com.dradaren.wnvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qualerex.cloudroomvideosdk.CRMeetingCallback;
import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;

public class VideoSDKHelper {
    /**
     * Also serves as the lock object in getInstance, so the log tag string doubles as the
     * singleton's monitor.
     */
    private static final String TAG = "VideoCallSDKMgr";
    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static VideoSDKHelper mInstance;
    /**
     * Application context captured by enterMeeting; it stays null until then, and getErrStr and
     * the resource-id toast overloads call getString on it.
     */
    private Context mContext = null;
    /**
     * 事件回调，用于接收SDK事件
     */
    private CRMgrCallback mMgrCallback=new CRMgrCallback() {

        /**
         * 登录失败
         * @param ret
         * @param cookie
         */
        @Override
        public void loginFail(CRVIDEOSDK_ERR_DEF ret, final String cookie) {
            // A failed login clears any earlier user ID, so hasLogin reports false afterwards.
            mLoginUserID = null;
        }

        /**
         * 登录成功。
         * @param userID 用户ID。
         * @param cookie
         */
        @Override
        public void loginSuccess(final String userID, final String cookie) {

            //记录登录用户ID
            mLoginUserID = userID;

        }

        // Losing the connection also counts as logged out: clearing the ID keeps hasLogin false
        // until the next loginSuccess.
        @Override
        public void lineOff(CRVIDEOSDK_ERR_DEF reason) {
            //清空登录用户ID
            mLoginUserID = null;

        }

    };

    /**
     * Registered with the meeting singleton in the constructor; after its initial false,
     * mBInMeeting is written only by these callbacks.
     */
    private CRMeetingCallback mMeetingCallback=new CRMeetingCallback(){
        /**
         * 进入会议结果通知。
         * @param errCode  错误号，参见 CRVIDEOSDK_ERR_DEF 中的定义。
         */
        @Override
        public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF errCode) {
            // Any code other than CRVIDEOSDK_NOERR, for example CRVIDEOSDK_AUTHERROR, leaves the
            // helper marked as outside a meeting.
            if (errCode== CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                mBInMeeting=true;
            }else {
                mBInMeeting=false;
            }
        }

        /**
         * 会议掉线
         */
        @Override
        public void meetingDropped() {
            // Both a drop and a stop clear the flag, so isInMeeting returns false until another
            // successful enterMeetingRslt.
            mBInMeeting=false;
        }

        /**
         * 会议中停
         */
        @Override
        public void meetingStopped() {
            mBInMeeting=false;
        }
    };

    /**
     * Created during construction, so it posts to the Looper of the thread that first calls
     * getInstance; showToast depends on that thread to build and show toasts.
     */
    private Handler mMainHandler = new Handler(){};
    /**
     * Written only by the meeting callbacks and read by isInMeeting.
     */
    private boolean mBInMeeting=false;
    /**
     * Set by loginSuccess and cleared by loginFail, lineOff and logout; hasLogin only tests it for
     * null.
     */
    private String mLoginUserID=null;
    /**
     * Holds the last toast so the next one can cancel it instead of queuing behind it.
     */
    private Toast mToast = null;

    /**
     * Builds the single instance inside a block locked on TAG, so concurrent first calls create
     * only one helper; later calls return the stored instance.
     */
    public static VideoSDKHelper getInstance(){
        synchronized(TAG){
            if (null == mInstance)
                mInstance = new VideoSDKHelper();
        }
        return mInstance;
    }

    /**
     * Field initializers run before this body, so both callback objects already exist when they
     * are handed to the SDK; registration happens once, since only getInstance calls this
     * constructor.
     */
    private VideoSDKHelper(){
        QualerexVideoMgr.getInstance().registerCallback(mMgrCallback);
        QualerexVideoMeeting.getInstance().registerCallback(mMeetingCallback);
    }

    /**
     * Clears the stored ID before asking the SDK to log out, so hasLogin returns false at once
     * instead of waiting for a callback.
     */
    void logout() {
        mLoginUserID = null;
        QualerexVideoMgr.getInstance().logout();
    }

    public String getLoginUserID(){
        return mLoginUserID;
    }

    boolean hasLogin(){
        return mLoginUserID != null;
    }

    boolean isInMeeting(){
        return mBInMeeting;
    }

    /**
     * Initializes the SDK at most once: if it already reports success, this logs and returns
     * without applying the options again. The context passed here goes to the SDK and is separate
     * from mContext.
     */
    public void initQualerexVideoSDK(Context context){
        if (QualerexVideoSDK.getInstance().isInitSuccess()){
            Log.d(TAG,"initQualerexVideoSDK has init");
            return;
        }

        //获取SDK版本信息
        String uiSdkVer = QualerexVideoSDK.getInstance().GetQualerexVideoSDKVer();
        Log.d(TAG,"QualerexVideoSDKVer:" + uiSdkVer);

        //配置初始化选项
        SdkInitDat initDat = new SdkInitDat();
        //noQueue 不使用排队呼叫控制；noCall 不使用呼叫控制。
        initDat.noQueue = true;
        initDat.noCall = true;

        //初始化SDK
        QualerexVideoSDK.getInstance().init(context,initDat);
    }

    /**
     * Convenience entry with meeting ID 0 and an empty password and nickname, so once the server,
     * account and password checks pass it always goes to LoginActivity. Exceptions are printed and
     * turned into false.
     */
    public boolean enterMeeting(final Activity activity,String userID,String server,String authAccount,String authPswd){
        try{
            return enterMeeting(activity,0,"",userID,"",server,authAccount,authPswd);
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Checks server, account and password in that order, then branches on meetID. A non-positive
     * ID hands every argument to LoginActivity. A positive ID must also pass the length and
     * nickname checks before MeetingActivity is started the same way. Returns true once an
     * activity is started, and false on a failed check or an exception.
     */
    protected boolean enterMeeting(Activity activity,int meetID,String meetPswd,String userID,String nickname,String server,String authAccount,String authPswd){
        try{
            // Stored first so the showToast calls below can resolve resource IDs; the application
            // context is kept rather than the activity itself.
            mContext = activity.getApplicationContext();

            //检查服务器地址
            if (TextUtils.isEmpty(server)) {
                // Each failed check shows a toast and returns false before any later check or
                // activity launch runs.
                VideoSDKHelper.getInstance().showToast(R.string.null_server);
                return false;
            }

            //检查帐号
            if (TextUtils.isEmpty(authAccount)) {
                VideoSDKHelper.getInstance().showToast(R.string.null_account);
                return false;
            }

            //检查密码
            if (TextUtils.isEmpty(authPswd)) {
                VideoSDKHelper.getInstance().showToast(R.string.null_pswd);
                return false;
            }

            //检查会议号
            if (meetID <= 0){
                //显示登录界面
                LoginActivity.meetID = meetID;
                LoginActivity.meetPswd = meetPswd;
                LoginActivity.userID = userID;
                LoginActivity.nickName = nickname;
                LoginActivity.server = server;
                LoginActivity.authAccount = authAccount;
                LoginActivity.authPswd = authPswd;
                // Arguments reach the new screen only through the static fields set just above, so
                // they must be assigned before startActivity; the intent carries no extras.
                Intent it = new Intent(activity, LoginActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(it);
            }else{
                // The ID must print as exactly eight decimal digits: 12345678 passes, while
                // 1234567 or 123456789 shows err_meetid.
                String tmpStr = ""+meetID;
                if (meetID<=0 || tmpStr.length()!=8){
                    VideoSDKHelper.getInstance().showToast(R.string.err_meetid);
                    return false;
                }

                //检查昵称
                if (TextUtils.isEmpty(nickname)) {
                    // A nickname is required only on this meeting path; the login path passes an
                    // empty one through.
                    VideoSDKHelper.getInstance().showToast(R.string.null_nickname);
                    return false;
                }
                //显示会议界面
                MeetingActivity.meetID = meetID;
                MeetingActivity.meetPswd = meetPswd;
                MeetingActivity.userID = userID;
                MeetingActivity.nickName = nickname;
                MeetingActivity.server = server;
                MeetingActivity.authAccount = authAccount;
                MeetingActivity.authPswd = authPswd;
                // Same static-field hand-off as the login path, here into MeetingActivity.
                Intent it = new Intent(activity, MeetingActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(it);
            }
            // True means an activity was started, not that a meeting was joined; the join result
            // arrives later through enterMeetingRslt.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Get错误枚举值的字符串描述
     */
    String getErrStr(CRVIDEOSDK_ERR_DEF errNo) {
        // This default covers every enum value without a case below, including CRVIDEOSDK_NOERR,
        // so such values show the unknown-error text.
        int resId = R.string.CRVIDEOSDK_UNKNOWERR;
        // Each case maps an error constant to the string resource of the same name; a new SDK
        // error needs both a case and a matching resource, or it falls back to the default.
        switch(errNo) {
            case CRVIDEOSDK_OUTOF_MEM:
                resId = R.string.CRVIDEOSDK_OUTOF_MEM;
                break;
            case CRVIDEOSDK_INNER_ERR:
                resId = R.string.CRVIDEOSDK_INNER_ERR;
                break;
            case CRVIDEOSDK_MISMATCHCLIENTVER:
                resId = R.string.CRVIDEOSDK_MISMATCHCLIENTVER;
                break;
            case CRVIDEOSDK_MEETPARAM_ERR:
                resId = R.string.CRVIDEOSDK_MEETPARAM_ERR;
                break;
            case CRVIDEOSDK_ERR_DATA:
                resId = R.string.CRVIDEOSDK_ERR_DATA;
                break;
            case CRVIDEOSDK_ANCTPSWD_ERR:
                resId = R.string.CRVIDEOSDK_ANCTPSWD_ERR;
                break;
            case CRVIDEOSDK_SERVER_EXCEPTION:
                resId = R.string.CRVIDEOSDK_SERVER_EXCEPTION;
                break;
            case CRVIDEOSDK_LOGINSTATE_ERROR:
                resId = R.string.CRVIDEOSDK_LOGINSTATE_ERROR;
                break;
            case CRVIDEOSDK_USER_BEEN_KICKOUT:
                resId = R.string.CRVIDEOSDK_USER_BEEN_KICKOUT;
                break;
            case CRVIDEOSDK_NOT_INIT:
                resId = R.string.CRVIDEOSDK_NOT_INIT;
                break;
            case CRVIDEOSDK_NOT_LOGIN:
                resId = R.string.CRVIDEOSDK_NOT_LOGIN;
                break;
            case CRVIDEOSDK_BASE64_COV_ERR:
                resId = R.string.CRVIDEOSDK_BASE64_COV_ERR;
                break;
            case CRVIDEOSDK_NETWORK_INITFAILED:
                resId = R.string.CRVIDEOSDK_NETWORK_INITFAILED;
                break;
            case CRVIDEOSDK_NO_SERVERINFO:
                resId = R.string.CRVIDEOSDK_NO_SERVERINFO;
                break;
            case CRVIDEOSDK_NOSERVER_RSP:
                resId = R.string.CRVIDEOSDK_NOSERVER_RSP;
                break;
            case CRVIDEOSDK_CREATE_CONN_FAILED:
                resId = R.string.CRVIDEOSDK_CREATE_CONN_FAILED;
                break;
            case CRVIDEOSDK_SOCKETEXCEPTION:
                resId = R.string.CRVIDEOSDK_SOCKETEXCEPTION;
                break;
            case CRVIDEOSDK_SOCKETTIMEOUT:
                resId = R.string.CRVIDEOSDK_SOCKETTIMEOUT;
                break;
            case CRVIDEOSDK_FORCEDCLOSECONNECTION:
                resId = R.string.CRVIDEOSDK_FORCEDCLOSECONNECTION;
                break;
            case CRVIDEOSDK_CONNECTIONLOST:
                resId = R.string.CRVIDEOSDK_CONNECTIONLOST;
                break;
            case CRVIDEOSDK_VOICEENG_INITFAILED:
                resId = R.string.CRVIDEOSDK_VOICEENG_INITFAILED;
                break;
            case CRVIDEOSDK_QUE_ID_INVALID:
                resId = R.string.CRVIDEOSDK_QUE_ID_INVALID;
                break;
            case CRVIDEOSDK_QUE_NOUSER:
                resId = R.string.CRVIDEOSDK_QUE_NOUSER;
                break;
            case CRVIDEOSDK_QUE_USER_CANCELLED:
                resId = R.string.CRVIDEOSDK_QUE_USER_CANCELLED;
                break;
            case CRVIDEOSDK_QUE_SERVICE_NOT_START:
                resId = R.string.CRVIDEOSDK_QUE_SERVICE_NOT_START;
                break;
            case CRVIDEOSDK_ALREADY_OTHERQUE:
                resId = R.string.CRVIDEOSDK_ALREADY_OTHERQUE;
                break;
            case CRVIDEOSDK_INVALID_CALLID:
                resId = R.string.CRVIDEOSDK_INVALID_CALLID;
                break;
            case CRVIDEOSDK_ERR_CALL_EXIST:
                resId = R.string.CRVIDEOSDK_ERR_CALL_EXIST;
                break;
            case CRVIDEOSDK_ERR_BUSY:
                resId = R.string.CRVIDEOSDK_ERR_BUSY;
                break;
            case CRVIDEOSDK_ERR_OFFLINE:
                resId = R.string.CRVIDEOSDK_ERR_OFFLINE;
                break;
            case CRVIDEOSDK_ERR_NOANSWER:
                resId = R.string.CRVIDEOSDK_ERR_NOANSWER;
                break;
            case CRVIDEOSDK_ERR_USER_NOT_FOUND:
                resId = R.string.CRVIDEOSDK_ERR_USER_NOT_FOUND;
                break;
            case CRVIDEOSDK_ERR_REFUSE:
                resId = R.string.CRVIDEOSDK_ERR_REFUSE;
                break;
            case CRVIDEOSDK_MEETNOTEXIST:
                resId = R.string.CRVIDEOSDK_MEETNOTEXIST;
                break;
            case CRVIDEOSDK_AUTHERROR:
                resId = R.string.CRVIDEOSDK_AUTHERROR;
                break;
            case CRVIDEOSDK_MEMBEROVERFLOWERROR:
                resId = R.string.CRVIDEOSDK_MEMBEROVERFLOWERROR;
                break;
            case CRVIDEOSDK_RESOURCEALLOCATEERROR:
                resId = R.string.CRVIDEOSDK_RESOURCEALLOCATEERROR;
                break;
            case CRVIDEOSDK_MEETROOMLOCKED:
                resId = R.string.CRVIDEOSDK_MEETROOMLOCKED;
                break;
            case CRVIDEOSDK_BALANCELESSERROR:
                resId = R.string.CRVIDEOSDK_BALANCELESSERROR;
                break;
            case CRVIDEOSDK_SEVICE_NOTENABLED:
                resId = R.string.CRVIDEOSDK_SEVICE_NOTENABLED;
                break;
            case CRVIDEOSDK_ALREADYLOGIN:
                resId = R.string.CRVIDEOSDK_ALREADYLOGIN;
                break;
            case CRVIDEOSDK_CATCH_SCREEN_ERR:
                resId = R.string.CRVIDEOSDK_CATCH_SCREEN_ERR;
                break;
            case CRVIDEOSDK_RECORD_MAX:
                resId = R.string.CRVIDEOSDK_RECORD_MAX;
                break;
            case CRVIDEOSDK_RECORD_NO_DISK:
                resId = R.string.CRVIDEOSDK_RECORD_NO_DISK;
                break;
            case CRVIDEOSDK_SENDFAIL:
                resId = R.string.CRVIDEOSDK_SENDFAIL;
                break;
            case CRVIDEOSDK_CONTAIN_SENSITIVEWORDS:
                resId = R.string.CRVIDEOSDK_CONTAIN_SENSITIVEWORDS;
                break;
            case CRVIDEOSDK_SENDCMD_LARGE:
                resId = R.string.CRVIDEOSDK_SENDCMD_LARGE;
                break;
            case CRVIDEOSDK_SENDBUFFER_LARGE:
                resId = R.string.CRVIDEOSDK_SENDBUFFER_LARGE;
                break;
            case CRVIDEOSDK_SENDDATA_TARGETINVALID:
                resId = R.string.CRVIDEOSDK_SENDDATA_TARGETINVALID;
                break;
            case CRVIDEOSDK_SENDFILE_FILEINERROR:
                resId = R.string.CRVIDEOSDK_SENDFILE_FILEINERROR;
                break;
            case CRVIDEOSDK_TRANSID_INVALID:
                resId = R.string.CRVIDEOSDK_TRANSID_INVALID;
                break;
            case CRVIDEOSDK_RECORDFILE_STATE_ERR:
                resId = R.string.CRVIDEOSDK_RECORDFILE_STATE_ERR;
                break;
            case CRVIDEOSDK_RECORDFILE_NOT_EXIST:
                resId = R.string.CRVIDEOSDK_RECORDFILE_NOT_EXIST;
                break;
            case CRVIDEOSDK_RECORDFILE_UPLOAD_FAILED:
                resId = R.string.CRVIDEOSDK_RECORDFILE_UPLOAD_FAILED;
                break;
            case CRVIDEOSDK_RECORDFILE_DEL_FAILED:
                resId = R.string.CRVIDEOSDK_RECORDFILE_DEL_FAILED;
                break;
            case CRVIDEOSDK_IPCAM_URLERR:
                resId = R.string.CRVIDEOSDK_IPCAM_URLERR;
                break;
            case CRVIDEOSDK_IPCAM_ALREADYEXIST:
                resId = R.string.CRVIDEOSDK_IPCAM_ALREADYEXIST;
                break;
            case CRVIDEOSDK_IPCAM_TOOMANYCAM:
                resId = R.string.CRVIDEOSDK_IPCAM_TOOMANYCAM;
                break;
            case CRVIDEOSDK_FILE_NOT_EXIST:
                resId = R.string.CRVIDEOSDK_FILE_NOT_EXIST;
                break;
            case CRVIDEOSDK_FILE_READ_ERR:
                resId = R.string.CRVIDEOSDK_FILE_READ_ERR;
                break;
            case CRVIDEOSDK_FILE_WRITE_ERR:
                resId = R.string.CRVIDEOSDK_FILE_WRITE_ERR;
                break;
        }

        // Resolves through mContext, so this needs an earlier enterMeeting call.
        return mContext.getString(resId);
    }

    /**
     * Null or empty text is dropped silently; any other text is shown as a long toast.
     */
    void showToast(final String txt){
        if (TextUtils.isEmpty(txt))
            return;

        // Posting lets callers on any thread reach the Looper thread that owns mMainHandler, where
        // the toast is built and shown.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    if (null != mToast) {
                        // Cancelling the previous toast means a burst of messages shows only the
                        // latest one instead of a queue.
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(mContext, txt,
                            Toast.LENGTH_LONG);
                    mToast.show();
                } catch (Exception e) {
                    // Toast errors are printed and swallowed, so they never reach the poster or
                    // stop the handler's loop.
                    e.printStackTrace();
                }
            }
        });
    }

    void showToast(final int resId){
        // Resolves the resource through mContext, then takes the plain-text path with its
        // empty-text check.
        showToast(mContext.getString(resId));
    }

    void showToast(final String txt,CRVIDEOSDK_ERR_DEF errNo){
        // Appends the error text in parentheses: "Login failed" with CRVIDEOSDK_AUTHERROR gives
        // "Login failed ( " plus the auth error text plus " )".
        showToast(String.format("%s ( %s )", txt, VideoSDKHelper.getInstance().getErrStr(errNo)));
    }

    void showToast(final int resId,CRVIDEOSDK_ERR_DEF errNo){
        // Resolves the resource first, then formats it together with the error text like the
        // string overload.
        showToast(mContext.getString(resId),errNo);
    }

}
