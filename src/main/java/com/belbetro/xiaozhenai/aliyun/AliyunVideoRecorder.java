/*
 * Runs one recording session with the legacy Camera API and MediaRecorder. The surface callbacks
 * open and release the camera, the record button switches between startRecording and
 * stopRecording, and a ticker posted on mainHandler shows the elapsed time and ends the take at
 * the maximum length. The recording flag and startTime are shared by the tap handlers, the ticker
 * and the lifecycle callbacks. stopRecording clears the flag first and releases the recorder,
 * relocking the camera, before any result is set. Pausing, losing the surface or closing the page
 * all discard an unfinished take.
 */
package com.belbetro.xiaozhenai.aliyun;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.utils.LogUtils;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 录制短视频：按参数里的摄像头、闪光灯和最短/最长时长录一段 mp4（SD 画质），
 * 录完以 RESULT_OK 返回，结果 Intent 的 "output_path" 是文件路径；关闭则 RESULT_CANCELED。
 */
@ContentView(R.layout.activity_aliyun_video_recorder)
public class AliyunVideoRecorder extends Base_ResultActivity implements SurfaceHolder.Callback {
    private static final String TAG = "AliyunVideoRecorder";
    private static final String EXTRA_MIN_DURATION = "min_duration";
    private static final String EXTRA_MAX_DURATION = "max_duration";
    private static final String EXTRA_FRONT_CAMERA = "front_camera";
    private static final String EXTRA_FLASH_ON = "flash_on";
    /**
     * OUTPUT_PATH, RESULT_TYPE and RESULT_TYPE_RECORD are the public keys and value callers read
     * from the result. The input keys are private, so startRecordForResult is the only way shown
     * to pass settings in.
     */
    public static final String OUTPUT_PATH = "output_path";
    public static final String RESULT_TYPE = "result_type";
    public static final int RESULT_TYPE_RECORD = 4002;

    /**
     * 打开录制页，结果回到 activity 的 onActivityResult(requestCode, ...)
     */
    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        // Turns the SDK param into plain extras. Durations pass unchanged, in milliseconds; the
        // camera is front only when its type is FRONT, and the flash is on only when its type is
        // ON.
        Intent intent = new Intent(activity, AliyunVideoRecorder.class);
        intent.putExtra(EXTRA_MIN_DURATION, param.getMinDuration());
        intent.putExtra(EXTRA_MAX_DURATION, param.getMaxDuration());
        intent.putExtra(EXTRA_FRONT_CAMERA, param.getCameraType() == CameraType.FRONT);
        intent.putExtra(EXTRA_FLASH_ON, param.getFlashType() == FlashType.ON);
        activity.startActivityForResult(intent, requestCode);
    }

    @ViewInject(R.id.sv_recorder_preview)
    private SurfaceView previewView;
    @ViewInject(R.id.tv_recorder_time)
    private TextView timeText;
    @ViewInject(R.id.tv_recorder_tip)
    private TextView tipText;
    @ViewInject(R.id.tv_recorder_record)
    private TextView recordButton;

    private int minDuration, maxDuration;   // 毫秒
    private boolean frontCamera, flashOn;

    private Camera camera;
    private int cameraId;
    private int cameraOrientation;
    private MediaRecorder recorder;
    private File outputFile;
    /**
     * The single guard for every stop path. It becomes true only after recorder.start succeeds,
     * and stopRecording clears it first, so a later onPause or surfaceDestroyed does not stop the
     * recorder twice.
     */
    private boolean recording = false;
    /**
     * Set when recording starts; both the ticker and the minimum-length check measure from it.
     */
    private long startTime;

    /**
     * While recording, this reposts itself every 200 ms. With maxDuration 15000, the first tick at
     * or after 15000 ms calls stopRecording(true) instead of rescheduling, so a take can run up to
     * about 200 ms over the limit.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - startTime;
            timeText.setText(formatSeconds(elapsed));
            if (elapsed >= maxDuration) {
                stopRecording(true);   // 到最长时长自动结束
            } else {
                mainHandler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to no minimum, a 60-second maximum, the front camera and no
        // flash.
        minDuration = getIntent().getIntExtra(EXTRA_MIN_DURATION, 0);
        maxDuration = getIntent().getIntExtra(EXTRA_MAX_DURATION, 60 * 1000);
        frontCamera = getIntent().getBooleanExtra(EXTRA_FRONT_CAMERA, true);
        flashOn = getIntent().getBooleanExtra(EXTRA_FLASH_ON, false);
        // Integer division drops the remainder, so a minimum of 2500 ms is shown as 2 seconds.
        tipText.setText("最少" + minDuration / 1000 + "秒，最多" + maxDuration / 1000 + "秒");
        timeText.setText(formatSeconds(0));
        // The camera is not opened here; surfaceCreated opens it once the preview surface exists.
        previewView.getHolder().addCallback(this);
    }

    /**
     * Truncates to whole seconds and splits them into minutes and seconds: 75300 ms is 75 s, shown
     * as "01:15".
     */
    private static String formatSeconds(long millis) {
        long s = millis / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The recorder must stop, and give the camera back, before releaseCamera, because the surface
     * it draws on is going away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (recording) {
            stopRecording(false);
        }
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // Picks the first camera facing the wanted way. If none matches, cameraId stays 0, the
            // first camera whatever way it faces.
            int wanted = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted) {
                    cameraId = i;
                    break;
                }
            }
            // Read again because, when no camera matched, info still holds the last camera
            // examined rather than camera 0.
            Camera.getCameraInfo(cameraId, info);
            // Saved for setOrientationHint so the recorded file is rotated the same way as the
            // sensor.
            cameraOrientation = info.orientation;
            camera = Camera.open(cameraId);

            Camera.Parameters parameters = camera.getParameters();
            // Continuous video focus is set only when the device lists it, so setParameters never
            // receives a mode the device lacks.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // 前置摄像头一般没有闪光灯，支持时才打开
            if (flashOn && parameters.getSupportedFlashModes() != null
                    && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(parameters);
            // 竖屏预览角度；前置要考虑镜像
            int display = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - info.orientation % 360) % 360 : info.orientation;
            camera.setDisplayOrientation(display);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.error(TAG, "打开相机失败: " + e.getMessage());
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            releaseCamera();
            setResult(RESULT_CANCELED);
            closeActivity();
        }
    }

    /**
     * The null check and the reset to null make repeated calls harmless; onPause and
     * surfaceDestroyed can both lead here.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Event(R.id.tv_recorder_record)
    private void onRecordClick(View v) {
        if (!recording) {
            startRecording();
            return;
        }
        if (System.currentTimeMillis() - startTime < minDuration) {
            Toast.makeText(this, "至少录制" + minDuration / 1000 + "秒", Toast.LENGTH_SHORT).show();
            return;
        }
        stopRecording(true);
    }

    @Event(R.id.tv_recorder_close)
    private void onCloseClick(View v) {
        if (recording) {
            stopRecording(false);
        }
        setResult(RESULT_CANCELED);
        closeActivity();
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        // Uses the app's movies folder on external storage, and internal files when that is
        // unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp in the name keeps each take in a new file.
        outputFile = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        try {
            // MediaRecorder can use the camera only after unlock; releaseRecorder locks it again
            // afterwards.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources before setProfile, output and preview before
            // prepare, and prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // SD 画质
            int quality = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            recorder.setProfile(CamcorderProfile.get(cameraId, quality));
            recorder.setOrientationHint(cameraOrientation);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setPreviewDisplay(previewView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.error(TAG, "录制启动失败: " + e.getMessage());
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
            releaseRecorder();
            outputFile.delete();
            return;
        }
        // The state changes only after start has succeeded, so a failed start leaves the page
        // ready to try again.
        recording = true;
        startTime = System.currentTimeMillis();
        recordButton.setText("完成");
        mainHandler.post(ticker);
    }

    /**
     * keep 为 true 时把录好的文件交回调用方并关闭本页，否则丢弃
     */
    private void stopRecording(boolean keep) {
        // The flag is cleared and the ticker removed before stop, so no tick can call
        // stopRecording again in between.
        recording = false;
        mainHandler.removeCallbacks(ticker);
        try {
            // stop throws when too little data was captured. The take is then treated as discarded
            // even if keep was true.
            recorder.stop();
        } catch (RuntimeException e) {
            keep = false;   // 录到的数据不足，文件无效
        }
        // Runs before any result is set, so the recorder is freed and the camera relocked
        // whichever branch follows.
        releaseRecorder();
        recordButton.setText("录制");
        if (keep) {
            Intent result = new Intent();
            result.putExtra(OUTPUT_PATH, outputFile.getAbsolutePath());
            // 录制的结果 (SDK 的 RESULT_TYPE_RECORD), 旧版页面按它取 output_path
            result.putExtra(RESULT_TYPE, RESULT_TYPE_RECORD);
            setResult(RESULT_OK, result);
            closeActivity();
        } else {
            outputFile.delete();
            timeText.setText(formatSeconds(0));
        }
    }

    /**
     * reset then release frees the recorder. camera.lock takes the camera back from MediaRecorder,
     * and its failure is ignored so cleanup can go on.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recording) {
            stopRecording(false);
        }
    }
}
