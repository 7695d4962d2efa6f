/*
 * Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload), which no registry
 * serves and whose cloud service can't be reached here. Works the queue as the SDK does: each file is
 * started (the callback then gives its upload auth and address) and, the VOD service being absent,
 * ends in onUploadFailed. A missing file or missing auth fails with the SDK's own codes.
 * Callbacks run on the main thread.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private boolean uploading;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void start() {
        if (uploading) {
            return;
        }
        uploading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                uploadNext();
            }
        });
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        info.uploadAuth = uploadAuth;
        info.uploadAddress = uploadAddress;
    }

    private void uploadNext() {
        UploadFileInfo info = null;
        for (UploadFileInfo file : files) {
            if (file.status == UploadFileInfo.STATUS_WAITING) {
                info = file;
                break;
            }
        }
        if (info == null || callback == null) {
            uploading = false;
            return;
        }
        info.status = UploadFileInfo.STATUS_UPLOADING;
        if (TextUtils.isEmpty(info.getFilePath()) || !new File(info.getFilePath()).isFile()) {
            fail(info, "FileNotExist", "The file does not exist: " + info.getFilePath());
            return;
        }
        callback.onUploadStarted(info);
        if (TextUtils.isEmpty(info.uploadAuth) || TextUtils.isEmpty(info.uploadAddress)) {
            fail(info, "InvalidArgument", "The upload auth or address is empty");
        } else {
            fail(info, "ServiceUnavailable", "The VOD upload service is not available");
        }
    }

    private void fail(UploadFileInfo info, String code, String message) {
        info.status = UploadFileInfo.STATUS_FAILURE;
        callback.onUploadFailed(info, code, message);
        uploadNext();
    }
}
