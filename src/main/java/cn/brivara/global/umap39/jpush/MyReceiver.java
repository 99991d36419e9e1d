/*
 * Receives JPush broadcasts and logs each action it gets. When the user taps a notification, it
 * starts MainActivity in a new task and passes along the notification's extras. The notification
 * manager is looked up once and then kept in a field for later broadcasts.
 */
package cn.brivara.global.umap39.jpush;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.brivara.global.umap39.MainActivity;

import com.orhanobut.logger.Logger;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    private static final String TYPE_OPEN_MAIN = "1";
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Looked up on the first broadcast only; later broadcasts to the same receiver instance
        // reuse the stored manager.
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive - " + intent.getAction());

        // The literal is compared against the action, so a null action matches no branch and ends
        // in the final else.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // JPush用户注册成功
            Logger.d(TAG, "JPush 用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // 接受到推送下来的自定义消息
            Logger.d(TAG, "接受到推送下来的自定义消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // 接受到推送下来的通知
            Logger.d(TAG, "接受到推送下来的通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // 用户点击打开了通知
            Logger.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            Logger.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接收通知后的信息处理
     */
    private void receivingNotification(Context context, Bundle bundle) {
        // 通知的标题
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Log.d("ZCD", " title : " + title);

        // 通知的内容
        String message = bundle.getString("cn.jpush.android.ALERT");
        Log.d("ZCD", "message : " + message);

        // 通知附加的Extra字段
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.d("ZCD", "extras : " + extras);
    }

    /**
     * 打开点击通知后跳转到主页面
     */
    private void openNotification(Context context, Bundle bundle) {
        Log.i("ZCD", String.valueOf(bundle.getString("cn.jpush.android.EXTRA")));
        Intent mainIntent = new Intent(context, MainActivity.class);
        // Copies every JPush extra, including the custom extra field, so MainActivity can read
        // them from its launch intent.
        mainIntent.putExtras(bundle);
        // Needed because a receiver's context is not an activity, and starting an activity from it
        // requires a new task.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }


    /**
     * 判断 Context 是否位于栈顶
     */
    private boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent. If the returned list is empty, get(0)
        // throws.
        String cName = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        // Compares fully qualified class names, so only the exact class counts as on top.
        return cName.equals(cls.getName());
    }

}
