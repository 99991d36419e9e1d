/*
 * A Cordova plugin for several media actions. "choiceimage" opens the system image picker, and its
 * result is copied as a JPEG to external storage, with the path returned to JavaScript. "video"
 * logs in to a video server on a background thread, and on success opens the resource list.
 * "share" starts the capture activity, and "takephoto" is acknowledged without doing anything. The
 * callback context is kept in a field, because the picker and login results arrive later, in
 * onActivityResult and in MsgHandler.
 */
package cn.brivara.global.umap39.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import cn.brivara.global.umap39.CustomCapture;
import cn.brivara.global.umap39.R;
import cn.brivara.global.umap39.camera.CameraActivity;

import com.demo.sdk6x.constants.Constants;
import com.demo.sdk6x.data.TempData;
import com.demo.sdk6x.resource.ResourceListActivity;
import com.demo.sdk6x.utils.UIUtil;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.util.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class UMAPShare extends UMAPlugin {
    private static final String ACTION_CHOICE_IMAGE = "choiceimage";
    private static final String ACTION_TAKE_PHOTO = "takephoto";
    private static final String ACTION_VIDEO = "video";
    private static final String ACTION_SHARE = "share";
    private CallbackContext callbackContext;
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        Log.e("UMAPShare",action);
        // Overwritten on every call, so a second action started before the first finishes
        // redirects the earlier result to the newer callback.
        this.callbackContext = callbackContext;
        if (action.equals(ACTION_CHOICE_IMAGE)) {
            openAlbum();
            return true;
        }
        // Returns true without ever calling the callback.
        if (action.equals(ACTION_TAKE_PHOTO)) {

            return true;
        }
        if(action.equals(ACTION_VIDEO)){
            login();
            return true;
        }
        if(action.equals(ACTION_SHARE)){
            Intent intent = new Intent(cordova.getActivity(), CustomCapture.class);
            cordova.getActivity().startActivity(intent);

            Intent intentshareMedia = new Intent(cordova.getActivity(), CameraActivity.class);

            return true;
        }
        return false;
    }
    /**
     * A non-empty message goes to success. Null or empty goes to error with a fixed text, which is
     * how a cancelled pick is reported.
     */
    private void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    private void openAlbum(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        cordova.startActivityForResult(this, intent, 1);
    }
    @Override
    public void onActivityResult( int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled. Other request codes reaching this plugin are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String sdStatus = Environment.getExternalStorageState();
            // If external storage is not mounted, the method returns after logging, and the
            // callback is never answered.
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                Log.e("TestFile",
                        "SD card is not avaiable/writeable right now.");
                return;
            }
            // The file name is the current time formatted as yyyyMMdd_hhmmss plus ".jpg". In this
            // pattern hh is the 12-hour hour field.
            String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar
                    .getInstance(Locale.CHINA)) + ".jpg";

            Toast.makeText(cordova.getActivity().getApplicationContext(), name,

                    Toast.LENGTH_LONG).show();



                // Creates the target folder if needed. The mkdirs result is not checked.
                new File(Environment.getExternalStorageDirectory() + "/myImage/").mkdirs();

                String fileName = Environment.getExternalStorageDirectory() + "/myImage/" + name;

                FileOutputStream fOut = null;

                try {

                    // Decodes the picked content URI fully into memory, then re-encodes it at JPEG
                    // quality 100 below.
                    Bitmap bitmap = BitmapFactory.decodeStream(cordova.getActivity().getContentResolver().openInputStream(data.getData()));

                    fOut = new FileOutputStream(fileName);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    fOut.close();

                    // The callback receives the absolute path of the saved copy.
                    echo(fileName, callbackContext);

                } catch (FileNotFoundException e) {

                    // On a file or IO error the stack trace is only printed, and JavaScript gets
                    // no callback.
                    e.printStackTrace();

                } catch (IOException e) {

                    e.printStackTrace();

                }
        } else if (requestCode == 1) {
            // A cancelled or failed pick sends an empty message, which echo turns into an error.
            echo("", callbackContext);
        }

    }
    /**
     * An empty MAC address shows a toast and returns without answering the callback. Otherwise the
     * login runs off the calling thread. Success stores the server info in TempData and sends
     * message 4, while failure or any exception sends message 5.
     */
    protected void login()
    {
        // 服务器登录
        final Handler handler = new MsgHandler();
        final ServInfo servInfo = new ServInfo();

        String macAddress = getMacAddr();
        if (macAddress.length() == 0)
        {
            UIUtil.showToast(getAppContext(), "MacAddress is empty !");
            return;
        }

        // 执行异步实现的登录操作
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    // 设置http超时60秒
                    HttpUtil.getInstace().setTimeout(60 * 1000);
                    boolean success = VMSNetSDK.getInstance().login(Constants.ADDR, Constants.ADDR_yhm,
                            Constants.ADDR_mm, macAddress, servInfo);
                    if (success)
                    {
                        TempData.getInstance().setLoginData(servInfo);
                        handler.sendEmptyMessage(4);
                    }
                    else
                    {
                        // Toasts must be shown on the UI thread, so the failure toast is posted
                        // there from the worker thread.
                        cordova.getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(UMAPShare.this.cordova.getActivity().getApplicationContext(), "服务器登录失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        handler.sendEmptyMessage(5);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                }
            }
        }).start();
    }

    protected String getMacAddr()
    {
        WifiManager wifiMgr = (WifiManager) cordova.getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        // getMacAddress can return null, and it is mapped to "" so that login's length check
        // works.
        return mac == null ? "" : mac;
    }
    /**
     * Dispatches on message codes: 2 and 3 show or hide the login progress dialog, 4 handles a
     * successful login and 5 a failed one. login sends only 4 and 5.
     */
    private final class MsgHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 2:
                    showLoginProgress();
                    break;
                case 3:
                    cancelProgress();
                    break;
                case 4:
                    onLoginSuccess();
                    break;
                case 5:
                    onLoginFailed();
                    break;
                default:
                    break;
            }
        }
    }
    private void showLoginProgress()
    {
        UIUtil.showProgressDialog(UMAPShare.this.cordova.getActivity(), R.string.login_process_tip);
    }

    private void cancelProgress()
    {
        UIUtil.cancelProgressDialog();
    }
    public void onLoginFailed()
    {
        // Reports failure on the callback saved by the most recent execute call.
        callbackContext.error("登录失败");
    }

    public void onLoginSuccess()
    {
        // Sends success before opening the resource list, so JavaScript is answered whether or not
        // that activity starts.
        UMAPShare.this.callbackContext.success();
        Intent intent = new Intent(cordova.getActivity(), ResourceListActivity.class);
        cordova.getActivity().startActivity(intent);
    }
}
