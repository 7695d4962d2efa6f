/*
 * Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload), which no registry
 * serves and whose cloud service can't be reached here. One file in the upload queue.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_FAILURE = 2;

    private final String filePath;
    private final VodInfo vodInfo;
    public int status = STATUS_WAITING;
    public String uploadAuth;
    public String uploadAddress;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() {
        return filePath;
    }
}
