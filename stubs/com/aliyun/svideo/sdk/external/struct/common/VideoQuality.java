/*
 * Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideo), which no registry serves and
 * whose recorder is native code. Picture quality for a recording.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    SD
}
