/*
 * Downloads an update package in the background, shows its progress in a custom notification and,
 * when complete, offers it for installation. onStartCommand reads a DownloadItemBean from the
 * start intent and, unless a download is already running, calls startDownload, which posts the
 * notification and starts a worker thread. The worker streams the URL into a temp file, sending
 * progress messages to a handler on the main thread, then moves the file to its save path if the
 * byte count matches the expected size. The handler updates the notification, hands the file on
 * for installation and broadcasts success or failure. Until success, tapping the notification
 * sends a broadcast that restarts the download if none is running.
 */
package com.belbetro.xiaozhenai.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.DownloadItemBean;
import com.belbetro.xiaozhenai.util.FileUtils;
import com.belbetro.xiaozhenai.util.SpocketHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionService extends Service {

    public static final String UPDATE_STATUS_ACTION = "UpdateVersionService.UPDATE_STATUS_ACTION";
    /**
     * Set in onCreate and cleared in onDestroy, so getUpdateVersionServiceInstance returns null
     * while the service is not running.
     */
    private static UpdateVersionService service = null;
    /**
     * Static and shared by onStartCommand, the receiver and the handler; it stays true from
     * startDownload until the handler processes SUCCESS or FAILED.
     */
    public static boolean isDownloading = false;
    private NotificationReceiver notificationReceiver;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * An empty array used only as the monitor that onStartCommand synchronizes on.
     */
    private int[] lock = new int[0];

    public static UpdateVersionService getUpdateVersionServiceInstance() {
        return service;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        // One notification object is built here and changed in place by every later step; every
        // post uses id 0, so each one replaces the previous.
        notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        notification.contentView = new RemoteViews(getPackageName(), R.layout.download_item);
        Log.i("onCreate Notification", "notification.flags" + notification.flags);
        notification.flags = Notification.FLAG_ONGOING_EVENT;//将此通知放到通知栏的"Ongoing"即"正在运行"组中
        notification.flags |= Notification.FLAG_NO_CLEAR;//表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        // Until a download succeeds, tapping the notification broadcasts UPDATE_STATUS_ACTION to
        // the receiver registered below, which is how a failed download gets retried.
        Intent notificationIntent = new Intent(UPDATE_STATUS_ACTION);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;

        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        registerMessageReceiver();
    }

    @Override
    public void onDestroy() {
        service = null;
        if (notificationReceiver != null)
            unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    public class NotificationReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Taps are ignored while isDownloading is true, so a running download is never started
            // twice from the notification.
            if (UPDATE_STATUS_ACTION.equals(action) && !isDownloading) {
                startDownload();
            }
        }
    }

    public void registerMessageReceiver() {
        notificationReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(200);
        filter.addAction(UPDATE_STATUS_ACTION);
        registerReceiver(notificationReceiver, filter);
    }


    private DownloadItemBean apkInfo;

    private class downloadRunable implements Runnable {
        @SuppressWarnings("static-access")
        @Override
        public void run() {
            File tmpFile = null;
            try {
                // The download goes to a temp file first, so the save path receives a file only
                // after its size has been checked.
                File saveFile = new File(apkInfo.save_path);
                tmpFile = FileUtils.createTempFile("IS", ".tmp");
                long downloadSize = downloadApkFile(apkInfo.url, tmpFile);

                // Success requires the byte count to equal total_size; with 5,242,880 expected and
                // 5,000,000 read, the temp file is deleted and FAILED is posted.
                if (apkInfo.total_size == downloadSize) {
                    if (!saveFile.getParentFile().exists())
                        saveFile.getParentFile().mkdirs();
                    // If the rename fails, control falls through to FAILED, just as after a size
                    // mismatch or any exception.
                    if (tmpFile.renameTo(saveFile)) {
                        // Forces the bar to 100, since the progress messages from downloadApkFile
                        // stop at 99.
                        notification.contentView.setProgressBar(R.id.download_progressbar, 100, 100, false);
                        handler.sendEmptyMessage(SUCCESS);
                        return;
                    }
                } else
                    tmpFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(FAILED);
        }
    }

    private void startDownload() {
        // apkInfo comes from the start intent's extra; without it nothing starts and the flag is
        // cleared.
        if (apkInfo != null) {
            isDownloading = true;
            notification.tickerText = "准备下载";
            notification.contentView.setTextViewText(R.id.download_title, apkInfo.title);
            notification.contentView.setTextViewText(R.id.download_progress, "准备下载");
            notification.contentView.setProgressBar(R.id.download_progressbar, 100, 0, false);
            // Replaces the flags set in onCreate, adding FLAG_SHOW_LIGHTS for the blue LED
            // configured below.
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

            notification.defaults = Notification.DEFAULT_LIGHTS;
            notification.ledARGB = 0xff0000ff;
            notification.ledOnMS = 5000;
            notification.when = System.currentTimeMillis();

            notificationManager.notify(0, notification);
            new Thread(new downloadRunable()).start();
        } else
            isDownloading = false;
    }



    private final int PROGRESS = 0;
    private final int SUCCESS = 1;
    private final int FAILED = 2;
    /**
     * Built with the no-argument constructor on the thread that creates the service, so messages
     * from the worker run on the main looper and all notification updates happen there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case PROGRESS:
                        // arg1 is the progress count from downloadApkFile, shown as a percentage
                        // on a 100-step bar.
                        notification.contentView.setProgressBar(R.id.download_progressbar, 100, msg.arg1, false);
                        notification.contentView.setTextViewText(R.id.download_progress, msg.arg1 + "%");
                        break;
                    case SUCCESS:
                        UpdateVersionService.isDownloading = false;
                        notification.tickerText = "下载完成";
                        notification.contentView.setTextViewText(R.id.download_progress, "点击安装");

                        // From Android 7 a file URI may not leave the app, so the file goes out
                        // through the FileProvider.
                        File apk = new File(apkInfo.save_path);
                        // The authority, the package name plus .provider, must match the app's
                        // registered FileProvider, or getUriForFile throws and the catch below
                        // skips the notify.
                        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(UpdateVersionService.this, getPackageName() + ".provider", apk) : Uri.fromFile(apk);
                        Intent nitificationIntent = new Intent(Intent.ACTION_VIEW);
                        nitificationIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        nitificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Replaces the retry broadcast set in onCreate, so a tap on the finished
                        // notification opens the package installer instead of restarting the
                        // download.
                        PendingIntent contentIntent = PendingIntent.getActivity(UpdateVersionService.this, 0, nitificationIntent, PendingIntent.FLAG_IMMUTABLE);

                        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notification.ledARGB = 0xff0000ff;
                        notification.ledOnMS = 5000;
                        notification.contentIntent = contentIntent;
                        notification.when = System.currentTimeMillis();

                        SpocketHelper.openApk(uri, UpdateVersionService.this);

                        Intent success_intent = new Intent();
                        success_intent.setAction("UpdateVersionService.UPDATE_SUCCESS_ACTION");
                        // Lets other components learn that the update finished; FAILED sends the
                        // matching fail action.
                        sendBroadcast(success_intent);
                        break;
                    case FAILED:
                        UpdateVersionService.isDownloading = false;
                        notification.tickerText = "下载失败";
                        notification.when = System.currentTimeMillis();
                        notification.ledARGB = 0xff0000ff;
                        notification.ledOnMS = 5000;
                        notification.defaults |= Notification.DEFAULT_SOUND;

                        // contentIntent is left as the broadcast from onCreate, so a tap on the
                        // failed notification retries through the receiver.
                        notification.contentView.setTextViewText(R.id.download_progress, "点击重试");

                        Intent fail_intent = new Intent();
                        fail_intent.setAction("UpdateVersionService.UPDATE_FAIL_ACTION");
                        sendBroadcast(fail_intent);
                        break;
                    default:
                        break;
                }
                // Every message, PROGRESS included, reposts the same notification; the service
                // stops itself only after success, so after a failure it stays alive for a retry.
                notificationManager.notify(0, notification);
                if (msg.what == SUCCESS)
                    stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // While a download is running, the new intent's extra is not read, so apkInfo keeps
            // describing the current download.
            synchronized (lock) {
                if (!isDownloading) {
                    Log.i("onStartCommand", "download now");
                    apkInfo = (DownloadItemBean) intent.getSerializableExtra("download");
                    startDownload();
                } else
                    Log.i("onStartCommand", "is downloading");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY_COMPATIBILITY asks the system to recreate the service if it is killed,
        // without promising to redeliver the intent.
        return START_STICKY_COMPATIBILITY;
    }

    private long downloadApkFile(String url, File file) throws Exception {
        long totalSize = 0;
        int downloadCount = 0;
        int updateTotalSize = 0;
        int currentSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL myurl = new URL(url);
            httpConnection = (HttpURLConnection) myurl.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0)
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");

            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength gives -1 when the server sends no length; progress then falls back
            // to apkInfo.total_size.
            updateTotalSize = httpConnection.getContentLength();

            Log.i("downloadApkFile", "apk total size:" + updateTotalSize);

            // A 404 throws inside this try, is caught below, and the method returns the bytes
            // written so far (none), leaving failure to the caller's size check.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(file, false);


            byte[] buf = new byte[4096];
            int readsize = 0;
            long progressTotal = updateTotalSize > 0 ? updateTotalSize : apkInfo.total_size;

            while ((readsize = is.read(buf)) > 0) {
                fos.write(buf, 0, readsize);
                totalSize += readsize;
                // The first chunk always sends 1; after that the count rises by one whenever the
                // integer percent exceeds it by more than one. With progressTotal 1,000,000, a
                // 4,096-byte read sends 1, and at 30,000 bytes the percent is 3, 3 - 1 > 1, so 2
                // is sent. At most one step goes out per read, and the count tops out at 99 when
                // the percent reaches 100.
                if (downloadCount == 0 || (progressTotal > 0 && (int) (totalSize * 100 / progressTotal) - 1 > downloadCount)) {
                    downloadCount += 1;
                    Log.i("downloadApkFile", "downloadCount:" + downloadCount);
                    Message msg = handler.obtainMessage();
                    msg.what = PROGRESS;
                    msg.arg1 = downloadCount;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Transfer errors are swallowed here, so the returned count is the only sign of a
            // partial download.
            e.printStackTrace();
        } finally {
            // Resources are released in finally; an exception from close propagates to the
            // runnable, which then posts FAILED.
            if (httpConnection != null)
                httpConnection.disconnect();
            if (is != null)
                is.close();
            if (fos != null)
                fos.close();
        }

        return totalSize;
    }


}
