/*
 * Downloads an APK with the system DownloadManager and hands it to the package installer. Each
 * start command reads the URL from WelcomeActivity.downloadpath, queues the download and registers
 * a receiver for download-complete broadcasts. When the broadcast arrives, the receiver stops the
 * service, looks up the file by download id, launches the installer and ends the app process.
 */
package cn.brivara.global.umap39;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

public class UpdateService extends Service {
    String apkurl;
    DownloadManager manager;
    DownloadCompleteReceiver receiver;


    private void initDownManager() {
        // The URL must be set in WelcomeActivity before the service starts; Uri.parse turns it
        // into the request address.
        apkurl = WelcomeActivity.downloadpath;
        manager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
        //设置下载地址
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(apkurl));
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
//        如果我们希望下载的文件可以被系统的Downloads应用扫描到并管理，
//        我们需要调用Request对象的setVisibleInDownloadsUi方法，传递参数true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }

        // The file goes to the app-specific external Downloads folder as temp.apk.
        down.setVisibleInDownloadsUi(true);

        //设置下载的路径
//        采用自定义的文件夹作为路径
        down.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "temp.apk");
        //将下载请求放入队列
        manager.enqueue(down);

        //注册下载广播
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command queues a new download and registers a new receiver.
        initDownManager();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The null check covers a service destroyed before any start command ran.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                //执行安装apk
                stopSelf();  //下载完成后关闭服务
                // On a missing id extra the lookup uses -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    Uri uri = manager.getUriForDownloadedFile(downId);
                    Log.d("kodulf","uri="+uri);
                    // A failed or cancelled download has no file to install.
                    if (uri != null) {
                        installApkNew(uri);
                    }
                }
            }
        }

        protected void installApkNew(Uri uri) {
            // 通过Intent安装APK文件
            Intent intent= new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The app's own process is ended right after the installer is launched.
            startActivity(intent);
//            关闭进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }


    }


}
