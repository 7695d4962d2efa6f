/*
 * Switches voice playback between the earpiece and the loudspeaker using the proximity sensor.
 * register starts listening, and each reading then picks the route. unregister stops listening and
 * puts audio back on the speaker. Both system services come from the application context, and
 * either one may be null.
 */
package com.belbetro.xiaozhenai.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import com.belbetro.xiaozhenai.MyApplication;

/**
 * 语音播放的听筒/外放切换: 贴近耳朵(距离传感器近)时走听筒, 离开时外放。
 * register 在页面 onStart 开始监听, unregister 停止并恢复外放。
 */
public class AudioModeManger implements SensorEventListener {
    private final SensorManager sensorManager;
    private final AudioManager audioManager;
    /**
     * Null when the device has no proximity sensor or no sensor service; register then does
     * nothing and the audio route is left as it was.
     */
    private final Sensor proximity;

    public AudioModeManger() {
        Context context = MyApplication.getInstance();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void register() {
        if (proximity != null) {
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Runs even when nothing was registered, so leaving the page always ends in normal mode
        // with the speaker on.
        setSpeaker(true);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 读数小于最大量程即有物体贴近
        boolean near = event.values[0] < proximity.getMaximumRange();
        // A reading below the maximum range counts as near. With a maximum range of 5, a reading
        // of 0 turns the speaker off and a reading of 5 turns it back on.
        setSpeaker(!near);
    }

    private void setSpeaker(boolean on) {
        if (audioManager == null) {
            return;
        }
        // The mode and the speakerphone flag always change together: on gives MODE_NORMAL with the
        // speaker, off gives MODE_IN_COMMUNICATION with the speakerphone off.
        audioManager.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(on);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
