/*
 * Stand-in for MP3Recorder (com.czt.mp3recorder), whose MP3 encoder is native code (LAME) that can't
 * load here. Records the microphone into the given file with Android's MediaRecorder (AAC, the
 * platform's own encoder, in place of MP3) and tracks whether it is recording.
 */
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private static final int SAMPLING_RATE = 44100;
    private static final int BIT_RATE = 32000;

    private File recordFile;
    private MediaRecorder recorder;
    private boolean recording;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    /** 先建, 开始前用 setFile 给出录音文件 */
    public MP3Recorder() {
    }

    public void setFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        File parent = recordFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!recordFile.exists()) {
            recordFile.createNewFile();
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(SAMPLING_RATE);
            mediaRecorder.setAudioEncodingBitRate(BIT_RATE);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            mediaRecorder.release();
            throw e;
        } catch (RuntimeException e) {
            // 麦克风不可用（无权限或被占用）
            mediaRecorder.release();
            throw new IOException("microphone unavailable", e);
        }
        recorder = mediaRecorder;
        recording = true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 开始后马上停止时没有录到数据，MediaRecorder 会抛异常
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
