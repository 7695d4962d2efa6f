/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc), whose call engine is native code that can't load
 * here. A plain engine that lets the call screens run: it joins and leaves channels (reporting both to
 * the event handler on the main thread), keeps the audio/video settings it is given, and records the
 * microphone when asked to record. No media service is reached, so no remote user ever joins.
 */
package io.agora.rtc;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.io.File;
import java.util.Random;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    // 返回码，与 SDK 一致
    private static final int OK = 0;
    private static final int ERR_FAILED = -1;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_NOT_INITIALIZED = -7;
    // 连接状态
    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTING = 2;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int REASON_CONNECTING = 0;
    private static final int REASON_JOIN_SUCCESS = 1;
    private static final int REASON_LEAVE_CHANNEL = 5;

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private String channel;
    private int localUid;
    private long joinTime;

    /**
     * These settings are only stored and nothing here reads them, whereas the SDK applies each one
     * to audio routing, the camera, beauty filtering or encoding.
     */
    private int channelProfile;
    private int audioProfile;
    private int audioScenario;
    private boolean speakerphone;
    private boolean faceDetection;
    private boolean beautyEnabled;
    private BeautyOptions beautyOptions;
    private boolean videoEnabled;
    private VideoEncoderConfiguration videoConfiguration;
    /**
     * No camera preview or remote video is ever drawn into these canvases' views, unlike the SDK,
     * which renders video into them.
     */
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private boolean frontCamera = true;
    private MediaRecorder audioRecorder;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // 只有一个引擎：再次创建时换掉旧的
        if (instance != null) {
            instance.release();
        }
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    private void release() {
        stopAudioRecording();
        channel = null;
        destroyed = true;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        channelProfile = profile;
        return OK;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        if (TextUtils.isEmpty(channelName)) return ERR_INVALID_ARGUMENT;
        if (channel != null) return ERR_REFUSED;
        channel = channelName;
        // uid 为 0 时由引擎分配
        localUid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinTime = SystemClock.elapsedRealtime();
        final int uid = localUid;
        // Callbacks are posted to the main thread here, whereas the SDK calls its event handler on
        // its own thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler == null || destroyed) return;
                handler.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, REASON_CONNECTING);
                handler.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - joinTime));
                handler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, REASON_JOIN_SUCCESS);
            }
        });
        return OK;
    }

    public int leaveChannel() {
        if (destroyed) return ERR_NOT_INITIALIZED;
        if (channel == null) return OK;
        // Only the duration and the user count are filled in; the byte counts stay 0, whereas the
        // SDK reports the call's real traffic.
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinTime) / 1000);
        stats.users = 1;
        channel = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler == null) return;
                handler.onLeaveChannel(stats);
                handler.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, REASON_LEAVE_CHANNEL);
            }
        });
        return OK;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        speakerphone = enabled;
        return OK;
    }

    public int setAudioProfile(int profile, int scenario) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        audioProfile = profile;
        audioScenario = scenario;
        return OK;
    }

    public int enableFaceDetection(boolean enabled) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        faceDetection = enabled;
        return OK;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        beautyEnabled = enabled;
        beautyOptions = options;
        return OK;
    }

    public int enableVideo() {
        if (destroyed) return ERR_NOT_INITIALIZED;
        videoEnabled = true;
        return OK;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        if (config == null) return ERR_INVALID_ARGUMENT;
        videoConfiguration = config;
        return OK;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        localCanvas = canvas;
        return OK;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        remoteCanvas = canvas;
        return OK;
    }

    public int muteLocalAudioStream(boolean muted) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        localAudioMuted = muted;
        return OK;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        remoteAudioMuted = muted;
        return OK;
    }

    public int switchCamera() {
        if (destroyed) return ERR_NOT_INITIALIZED;
        frontCamera = !frontCamera;
        return OK;
    }

    /**
     * 录下通话声音（这里只有本地麦克风）为 AAC 文件
     */
    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        if (TextUtils.isEmpty(filePath)) return ERR_INVALID_ARGUMENT;
        stopAudioRecording();
        MediaRecorder recorder = new MediaRecorder();
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            // This always writes AAC ADTS from the microphone and ignores quality, whereas the SDK
            // picks WAV or AAC from the file's extension and uses quality to set the recording
            // quality.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(sampleRate);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            audioRecorder = recorder;
            return OK;
        } catch (Exception e) {
            recorder.release();
            return ERR_FAILED;
        }
    }

    public int stopAudioRecording() {
        if (audioRecorder == null) return OK;
        try {
            audioRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有数据，MediaRecorder 会抛异常
        } finally {
            audioRecorder.release();
            audioRecorder = null;
        }
        return OK;
    }
}
