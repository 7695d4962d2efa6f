/*
 * Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideo), which no registry serves and
 * whose recorder is native code. How a recording fills the frame.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    FILL
}
