/*
 * Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideo), which no registry serves and
 * whose recorder is native code. The recording settings, made with its Builder and read by the
 * recorder screen.
 */
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

/**
 * Only min and max duration, camera type and flash type have getters in this stub; the other
 * Builder settings are stored but can't be read back, unlike the SDK class, which exposes them.
 */
public class AliyunSnapVideoParam {
    private int resolutionMode;
    private int ratioMode;
    private int recordMode;
    private String[] filterList;
    private int beautyLevel;
    private boolean beautyStatus;
    private CameraType cameraType = CameraType.BACK;
    private FlashType flashType = FlashType.OFF;
    private boolean needClip;
    private int maxDuration;
    private int minDuration;
    private VideoQuality videoQuality;
    private int gop;
    private VideoCodecs videoCodec;
    private int frameRate;
    private VideoDisplayMode cropMode;
    private int sortMode;

    /** 最短时长，毫秒 */
    public int getMinDuration() {
        return minDuration;
    }

    /** 最长时长，毫秒 */
    public int getMaxDuration() {
        return maxDuration;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public FlashType getFlashType() {
        return flashType;
    }

    public static class Builder {
        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setResolutionMode(int resolutionMode) {
            param.resolutionMode = resolutionMode;
            return this;
        }

        public Builder setRatioMode(int ratioMode) {
            param.ratioMode = ratioMode;
            return this;
        }

        public Builder setRecordMode(int recordMode) {
            param.recordMode = recordMode;
            return this;
        }

        public Builder setFilterList(String[] filterList) {
            param.filterList = filterList;
            return this;
        }

        public Builder setBeautyLevel(int beautyLevel) {
            param.beautyLevel = beautyLevel;
            return this;
        }

        public Builder setBeautyStatus(boolean beautyStatus) {
            param.beautyStatus = beautyStatus;
            return this;
        }

        public Builder setCameraType(CameraType cameraType) {
            param.cameraType = cameraType;
            return this;
        }

        public Builder setFlashType(FlashType flashType) {
            param.flashType = flashType;
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            param.needClip = needClip;
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            param.maxDuration = maxDuration;
            return this;
        }

        public Builder setMinDuration(int minDuration) {
            param.minDuration = minDuration;
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            param.videoQuality = videoQuality;
            return this;
        }

        public Builder setGop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder setVideoCodec(VideoCodecs videoCodec) {
            param.videoCodec = videoCodec;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode cropMode) {
            param.cropMode = cropMode;
            return this;
        }

        public Builder setSortMode(int sortMode) {
            param.sortMode = sortMode;
            return this;
        }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}
