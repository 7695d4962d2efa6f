/*
 * Runs the legacy video path on top of VideoUploadHelper: copyAssets prepares recording material
 * off the main thread, jumptorecoder opens the recorder, and get_pz_my fetches an upload
 * credential from the server and passes it to upload, which drives a VOD upload client. Nothing is
 * returned to callers. Each stage posts an integer or string to EventBus under a tag, so screens
 * follow progress by subscribing to those tags. The tag picked in get_pz_my is carried through
 * both callbacks, so every event of one upload goes to the same channel.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.belbetro.xiaozhenai.aliyun.AssetCopier;
import com.belbetro.xiaozhenai.aliyun.VideoUploadHelper;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 旧版的视频录制与上传 (同 aliyun/VideoUploadHelper): 录制用 startRecorder; 上传凭证从旧版接口
 * videoup/create_upload_video 取, 再传到视频点播。进度与结果按旧版的事件发出: 认证视频在
 * "TAG_VIDEO_UPLOADEEND", 动态视频在 "TAG_VIDEO_UPLOADEDONGTAI" (103 开始, 0-100 进度, 101 成功,
 * 102 失败), 成功时视频 id 在 "TAG_VIDEO_ID"。
 */
public class VideoUtils extends VideoUploadHelper {

    /** 复制录制要用的素材并读出滤镜, 完成后在 "TAG_VIDEO_COPY" 发出滤镜目录 */
    public static void copyAssets(final Context context) {
        // THREAD_POOL_EXECUTOR lets the copy run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Copying comes first so that the filter list is read only after the material
                // exists on disk.
                AssetCopier.copyAssets(context);
                loadFilterList(context);
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // onPostExecute runs on the main thread after both steps. An empty array replaces
                // null so subscribers always receive an array, even when no filters were found.
                EventBus.getDefault().post(filterPaths == null ? new String[0] : filterPaths, "TAG_VIDEO_COPY");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** 录一段 min 到 max 秒的视频, 结果回到 onActivityResult(2001, ...) */
    public static void jumptorecoder(Activity activity, int min, int max) {
        // Only forwards to the parent. The min and max seconds are passed through unchanged.
        startRecorder(activity, min, max);
    }

    /** 取上传凭证并上传视频; renzheng 为认证视频 */
    public static void get_pz_my(Activity activity, final String path, boolean renzheng) {
        // Both the credential callback and the upload callbacks use this tag, so failures at
        // either stage end up on the same channel.
        final String tag = renzheng ? "TAG_VIDEO_UPLOADEEND" : "TAG_VIDEO_UPLOADEDONGTAI";
        // Only profile-feed uploads announce a start with 103. Verification uploads post nothing
        // until progress, success or failure.
        if (!renzheng) {
            EventBus.getDefault().post(103, tag);
        }
        RequestParams params = new RequestParams();
        params.put("ucode", CommParam.getInstance().getUid());
        // The title is just the file name, for example "/sdcard/a/clip.mp4" gives "clip.mp4".
        params.put("title", new java.io.File(path).getName());
        new MHandler(activity, APIConfig.create_upload_video, params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                try {
                    // A non-zero what counts as failure. The server's "msg" becomes the exception
                    // message, so the catch below logs it and posts 102.
                    if (message.what != 0) {
                        throw new Exception(message.getData().getString("msg"));
                    }
                    // A reply that is not JSON, or that lacks VideoId, UploadAuth or
                    // UploadAddress, also throws into the catch and ends as 102 instead of a
                    // crash.
                    JSONObject data = new JSONObject(message.getData().getString("data"));
                    upload(activity, path, tag, data.getString("VideoId"), data.getString("UploadAuth"),
                            data.getString("UploadAddress"));
                } catch (Exception e) {
                    // Any failure before the upload starts is logged and then reported as 102 on
                    // the same tag.
                    Logger.i("shipingshangchaun", "凭证获取失败 " + e.getMessage());
                    EventBus.getDefault().post(102, tag);
                }
            }
        });
    }

    private static void upload(Context context, String path, final String tag, final String videoId,
                               final String auth, final String address) {
        // A new client is made for each upload. It is final so that onUploadStarted can reach it
        // to attach the credential.
        final VODUploadClient client = new VODUploadClientImpl(context);
        client.init(new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                // Success is posted before the id, so a listener on the upload tag sees 101 before
                // "TAG_VIDEO_ID" delivers the video id from the credential reply.
                EventBus.getDefault().post(101, tag);
                EventBus.getDefault().post(videoId, "TAG_VIDEO_ID");
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                Logger.i("shipingshangchaun", "上传失败 " + code + " " + message);
                EventBus.getDefault().post(102, tag);
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                // The product is computed in long before dividing, so precision holds. For
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                EventBus.getDefault().post((int) (100 * uploadedSize / totalSize), tag);
            }

            // This callback and the two retry callbacks post nothing, so the tag hears nothing new
            // until success or failure.
            @Override
            public void onUploadTokenExpired() {
            }

            @Override
            public void onUploadStarted(UploadFileInfo info) {
                // The server's auth and address are attached when the client reports that this
                // file has started, tying them to that file.
                client.setUploadAuthAndAddress(info, auth, address);
            }

            @Override
            public void onUploadRetry(String code, String message) {
            }

            @Override
            public void onUploadRetryResume() {
            }
        });
        // The file has to be queued before start. createVodInfo from the parent supplies its
        // metadata.
        client.addFile(path, createVodInfo());
        client.start();
    }
}
