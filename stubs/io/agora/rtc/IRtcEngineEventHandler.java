/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc), whose call engine is native code that can't load
 * here. The engine's event callbacks; each does nothing unless the app overrides it, as in the SDK.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** 离开频道时的通话统计 */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int users;

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + ", txBytes=" + txBytes + ", rxBytes=" + rxBytes
                    + ", users=" + users + "}";
        }
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onLocalUserRegistered(int uid, String userAccount) {
    }

    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
