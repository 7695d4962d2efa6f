/*
 * Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideo), which no registry serves and
 * whose recorder is native code. The flash mode while recording.
 */
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    ON, OFF
}
