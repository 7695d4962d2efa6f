/*
 * Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideo), which no registry serves and
 * whose recorder is native code. The video encoder to record with.
 */
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
