/*
 * Records a voice clip while the view is held. ACTION_DOWN starts a MediaRecorder writing AMR-NB
 * to a new cache file, ACTION_UP stops it and reports whole seconds and the path to the listener,
 * and ACTION_CANCEL stops and discards. The recorder field doubles as the recording flag, so
 * finish does nothing if start failed. The clip is dropped and its file deleted when stop fails,
 * the clip is under one second, or no listener is set.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话: 按下开始录音, 松开结束并交出时长(秒)和文件; 不足 1 秒的丢弃。
 */
public class AudioRecorderImageView extends ImageView {

    public interface AudioRecorderFinishListener {
        void onFinish(int seconds, String filePath);
    }

    private AudioRecorderFinishListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public AudioRecorderImageView(Context context) {
        super(context);
    }

    public AudioRecorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAudioRecorderFinishListener(AudioRecorderFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what keeps ACTION_UP and ACTION_CANCEL coming to this
        // view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_UP:
                finish(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finish(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void start() {
        // The timestamp in the name gives each recording its own cache file.
        file = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        startTime = System.currentTimeMillis();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // The native recorder is released, and the null field tells finish there is nothing to
            // stop.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            file.delete();
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void finish(boolean send) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop throws when no valid audio was captured, for example on a very quick release;
            // the clip is then discarded.
            send = false;
        }
        recorder.release();
        recorder = null;
        // Whole seconds, truncated: 1,999 ms gives 1 and is sent, while 999 ms gives 0 and is
        // rejected.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (send && seconds < 1) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (send && listener != null) {
            listener.onFinish(seconds, file.getAbsolutePath());
        } else {
            // The file is deleted whenever the clip is not handed to the listener, so discarded
            // clips do not pile up in the cache.
            file.delete();
        }
    }
}
