/*
 * Records the screen to an mp4 from a foreground service. onStartCommand either stops on the
 * notification's stop action, or shows the foreground notification, rebuilds the MediaProjection
 * from the passed result code and data Intent, registers a stop callback and starts recording.
 * startRecording sizes a MediaRecorder to the screen rounded down to even numbers, prepares it,
 * mirrors the screen into its surface through a VirtualDisplay, then starts. Every stop path ends
 * in stopSelf, and onDestroy releases the recorder, the display and the projection in that order.
 */
package com.belbetro.xiaozhenai.service;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.belbetro.xiaozhenai.utils.LogUtils;

import java.io.File;

/**
 * 录屏服务：用 Home_VideoActivity 传来的授权结果（"code"、"data"）取得 MediaProjection，
 * 把屏幕（有录音权限时连同麦克风声音）录成 mp4，存在应用的 Movies 目录。
 * 点通知或系统收回投屏权限时停止录制，文件随之写完。
 */
public class ScreenRecorder extends Service {
    private static final String TAG = "ScreenRecorder";
    private static final String CHANNEL_ID = "screen_recorder";
    private static final String ACTION_STOP = "com.belbetro.xiaozhenai.action.STOP_SCREEN_RECORD";
    private static final int NOTIFY_ID = 1022;

    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder recorder;
    /**
     * Kept so a recording that fails to stop can be deleted, and so its path can be logged after
     * saving.
     */
    private File outputFile;

    private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            // 用户在系统里结束了投屏
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A tap on the notification comes back here with ACTION_STOP. stopSelf leads to onDestroy,
        // which finishes the file.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // 前台服务必须先 startForeground，再取 MediaProjection
        showNotification();
        // Starting again while recording only refreshes the notification and keeps the current
        // session.
        if (recorder != null) {
            return START_NOT_STICKY;   // 已经在录
        }
        // A null intent gives no data, so no projection is obtained and the service stops below.
        int code = intent == null ? Activity.RESULT_CANCELED : intent.getIntExtra("code", Activity.RESULT_CANCELED);
        Intent data = intent == null ? null : (Intent) intent.getParcelableExtra("data");
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (data != null && manager != null) {
            projection = manager.getMediaProjection(code, data);
        }
        if (projection == null) {
            LogUtils.error(TAG, "没有录屏授权");
            stopSelf();
            return START_NOT_STICKY;
        }
        // Registered on the main looper, so onStop calls stopSelf on the main thread.
        projection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
        try {
            startRecording();
            Toast.makeText(this, "开始录屏", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            LogUtils.error(TAG, "录屏启动失败: " + e.getMessage());
            Toast.makeText(this, "录屏失败", Toast.LENGTH_SHORT).show();
            // Stopping here runs stopRecording from onDestroy, which releases whatever
            // startRecording had already created.
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void startRecording() throws Exception {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 编码器要求宽高为偶数
        int width = metrics.widthPixels / 2 * 2;
        int height = metrics.heightPixels / 2 * 2;

        // App-specific external storage needs no storage permission. The internal files directory
        // is the fallback when external storage is unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outputFile = new File(dir, "screen_" + System.currentTimeMillis() + ".mp4");

        // Audio is optional: without the microphone permission the file is video only, and both
        // audio setters are skipped together.
        boolean withAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        recorder = new MediaRecorder();
        // MediaRecorder needs its sources set before the output format, and the encoders and size
        // after it, so this order cannot change.
        if (withAudio) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (withAudio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        recorder.setVideoSize(width, height);
        recorder.setVideoFrameRate(30);
        // The bit rate works out to 3 bits per pixel each second: a 1080 by 2340 screen gives
        // 7,581,600 bits per second.
        recorder.setVideoEncodingBitRate(3 * width * height);
        recorder.prepare();

        // The virtual display draws into the recorder's surface, which exists only after prepare.
        // So prepare must come first and start must come last.
        virtualDisplay = projection.createVirtualDisplay(TAG, width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        recorder.start();
    }

    private void showNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm != null) {
            // Low importance keeps the ongoing notification silent.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW));
        }
        Intent stop = new Intent(this, ScreenRecorder.class).setAction(ACTION_STOP);
        // The stop Intent never changes, so an immutable PendingIntent is enough.
        PendingIntent stopIntent = PendingIntent.getService(this, 0, stop,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("正在录屏")
                .setContentText("点击结束录屏")
                .setContentIntent(stopIntent)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later, the media projection service type is passed so the system allows the
            // projection while in the foreground.
            startForeground(NOTIFY_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFY_ID, notification);
        }
    }

    private void stopRecording() {
        boolean saved = false;
        if (recorder != null) {
            try {
                // stop throws if no frame was recorded; saved then stays false and the saved toast
                // is not shown.
                recorder.stop();
                saved = true;
            } catch (RuntimeException e) {
                // 还没录到任何画面就停止，文件无效
                if (outputFile != null) {
                    outputFile.delete();
                }
            }
            // release runs whether or not stop succeeded, which frees the encoder either way.
            recorder.release();
            recorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            // The field is cleared and the callback removed before stop, so stopping the
            // projection cannot call stopSelf again through onStop.
            MediaProjection p = projection;
            projection = null;
            p.unregisterCallback(projectionCallback);
            p.stop();
        }
        if (saved) {
            LogUtils.info(TAG, "录屏已保存: " + outputFile.getAbsolutePath());
            Toast.makeText(this, "录屏已保存", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Recording is finished before the service leaves the foreground, so the file is complete
        // by the time the notification disappears.
        stopRecording();
        stopForeground(true);
        super.onDestroy();
    }
}
