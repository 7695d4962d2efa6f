/*
 * Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideo), which no registry serves and
 * whose recorder is native code. Which camera records.
 */
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    BACK, FRONT
}
