/*
 * Loads recorder filters, opens the short-video recorder and uploads a recorded file to the VOD
 * service, reporting the outcome over EventBus. requestUploadAuth asks the app server for upload
 * credentials, stores them in the shared static fields and only then calls uploadVideo. In
 * uploadVideo, the callback gives the client those credentials when the upload starts, then posts
 * success, failure or progress under tags chosen by type. copyAssetsAndLoadFilters builds
 * filterPaths on a background thread, and startRecorder passes whatever that array holds at call
 * time. All state is static, so a later request overwrites what an earlier one stored.
 */
package com.belbetro.xiaozhenai.aliyun;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.base64.Base64Decoder2;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

//视频上传
public class VideoUploadHelper {
    /**
     * Filled by requestUploadAuth from the server reply. onUploadStarted reads uploadAuth and
     * uploadAddress again when each upload begins, so an upload always gets the values stored at
     * that moment.
     */
    public static String uploadAuth = "";
    public static String uploadAddress = "";
    public static String accessKeyId = "";
    public static String accessKeySecret = "";
    public static String requestId = "";
    public static String expiration = "";
    public static String securityToken = "";
    public static String videoId = "";
    /**
     * Index 0 is null and means no filter. It stays null until loadFilterList finds at least one
     * file.
     */
    protected static String[] filterPaths;
    /**
     * Replaced on every uploadVideo call. onUploadStarted goes through this field, so it always
     * addresses the most recently created client.
     */
    static VODUploadClient uploadClient;

    public static void copyAssetsAndLoadFilters(final Context context, final String file_img) {
        // Runs on the shared thread pool so copying does not block the caller. onPostExecute runs
        // on the main thread and echoes file_img under TAG_VIDEO_COPY once both steps are done.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                // Assets are copied before the filter directory is listed, so the list reflects
                // the copied files.
                AssetCopier.copyAssets(context);
                loadFilterList(context);
                return null;
            }
            @Override
            protected void onPostExecute(Object o) {
                EventBus.getDefault().post(file_img, "TAG_VIDEO_COPY");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //获取上传的视频相关信息
    public static VodInfo createVodInfo() {
        //可以直接使用VodInfo
        VodInfo vodInfo = new VodInfo();
        // Every upload gets the same fixed title, description, category, cover URL, single tag,
        // priority and user data.
        vodInfo.setTitle("标题1");
        vodInfo.setDesc("描述.1");
        vodInfo.setCateId(1);
        vodInfo.setIsProcess(true);
        vodInfo.setCoverUrl("http://www.taobao.com/1.jpg");
        List<String> tags = new ArrayList<String>();
        tags.add("标签1");
        vodInfo.setTags(tags);
        vodInfo.setIsShowWaterMark(false);
        vodInfo.setPriority(7);
        vodInfo.setUserData("自定义数据1");
        return vodInfo;
    }


    // 获取视频上传信息参数
    public static void requestUploadAuth(final Activity mContext, final String video_path,final int type) {
        // The type is sent to the server as a string and is passed on to uploadVideo, where it
        // selects which events are posted.
        LogUtils.info("shipingshangchaun","get_pz_my获取视频上传信息path="+video_path);
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", ServerApi.getUcode(mContext));
        requestParams.put("type",""+type);
        // Only message code 0 is handled, and any other code is ignored. In that case nothing is
        // uploaded and no event is posted.
        new RequestHandler(mContext, "https://upload.app.example/createUploadVideo", requestParams, new RequestHandler.MessageListener() {
                    @Override
                    public void deliver(Message msg) {
                        switch (msg.what) {
                            case 0:
                                Bundle data = msg.getData();
                                String returnParams = data.getString("data");
                                // A null or empty reply ends here silently, without starting an
                                // upload.
                                if (returnParams != null && !returnParams.equals("")) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(returnParams);
                                        uploadAddress = jsonObj.getString("UploadAddress");
                                        uploadAuth = jsonObj.getString("UploadAuth");
                                        requestId = jsonObj.getString("RequestId");

                                        // UploadAuth holds a Base64-encoded JSON object. It is
                                        // decoded with the platform default charset and parsed for
                                        // the key id, secret, expiration and token.
                                        byte[] str_decode =  Base64Decoder2.decode(uploadAuth);
                                        String str_js = new String(str_decode);
                                        LogUtils.info("shipingshangchaun","str_decode length="+str_js.length());
                                        JSONObject jsonObj2 = new JSONObject(str_js);
                                        accessKeyId = jsonObj2.getString("AccessKeyId");
                                        accessKeySecret = jsonObj2.getString("AccessKeySecret");
                                        expiration = jsonObj2.getString("Expiration");
                                        securityToken = jsonObj2.getString("SecurityToken");

                                        // If any key read above is missing, a JSONException skips
                                        // the upload. Fields parsed before the missing one have
                                        // already been overwritten.
                                        videoId = jsonObj.getString("VideoId");
                                        LogUtils.info("shipingshangchaun", "\n\nVideoId=" + videoId);

                                        // Reached only when every field parsed, so uploadVideo
                                        // sees a complete set of credentials and the new videoId.
                                        uploadVideo(mContext,video_path,type);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Lists the filter folder under the app cache directory. A missing or empty folder leaves
     * filterPaths unchanged.
     */
    public static void loadFilterList(Context context) {
        String path = StorageUtils.getCacheDirectory(context).getAbsolutePath() + File.separator + "AliyunDemo" + File.separator;
        File filePath = new File(path);
        File file = new File(filePath, "filter");

        // 加载 filter 目录下的滤镜，首项为空（无滤镜）
        String[] filters = file.list();
        if (filters != null && filters.length != 0) {
            int length = filters.length;
            int idx = 0;
            // One extra slot for the leading null. For example, 3 files give 4 entries: null
            // followed by the three full paths, in the order File.list returns them.
            filterPaths = new String[length + 1];
            filterPaths[idx++] = null;
            for (String filter : filters) {
                filterPaths[idx++] = file.getPath() + "/" + filter;
            }
        }
    }

    /**
     * 录制视频
     */
    public static void startRecorder(Activity mContext,int min ,int max) {
        // The result comes back to mContext's onActivityResult with request code 2001. min and max
        // are seconds and become milliseconds: min 3 and max 15 give 3000 and 15000.
        AliyunVideoRecorder.startRecordForResult(mContext, 2001, new AliyunSnapVideoParam.Builder()
         // 分辨率模式
         .setResolutionMode(2)
         // 比例模式
         .setRatioMode(2)
         // 录制模式
         .setRecordMode(2)
         .setFilterList(filterPaths)
         // 美颜等级
         .setBeautyLevel(80)
         // 默认开启美颜
         .setBeautyStatus(true)
         // 设置默认前置还是后置摄像头
         .setCameraType(CameraType.FRONT)
         // 设置默认打开闪光灯
         .setFlashType(FlashType.ON)
         // 设置支持视频裁剪
         .setNeedClip(true)
         // 设置拍摄最大时长，ms 单位
         .setMaxDuration(max * 1000)
         // 设置拍摄最小时长，ms 单位
         .setMinDuration(min * 1000)
         // 设置视频质量
         .setVideoQuality(VideoQuality.SD)
         // 关键帧间隔
         .setGop(250)
         // 设置视频录制的编码方式：硬编码
         .setVideoCodec(VideoCodecs.H264_HARDWARE)
         .setFrameRate(25)
         // 设置填充模式
         .setCropMode(VideoDisplayMode.FILL)
         // 特效排序模式
         .setSortMode(0)
         .build());
    }


    //上传视频到阿里云
    public static void uploadVideo(final Context context, String filePath,final int type) {
        // The following steps must stay in this order: create the client, define the callback,
        // init with it, addFile, then start. Credentials are not passed here but in
        // onUploadStarted.
        OSSLog.enableLog();
        //1. 首先创建上传实体对象VODUploadClient
        uploadClient = new VODUploadClientImpl(context);
        // Copied now so that this upload's success event reports its own id even if a later
        // requestUploadAuth overwrites the static videoId.
        final String uploadVideoId = videoId;
        //2. 再定义VODUploadCallback
        VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                LogUtils.info("shipingshangchaun", "onUploadSucceed");
                // Type 1 reports a status code (101 on success) under TAG_VIDEO_UPLOADEEND. Other
                // types report the captured video id under TAG_VIDEO_ID.
                if(type==1){
                    EventBus.getDefault().post(101, "TAG_VIDEO_UPLOADEEND");
                }else{
                    EventBus.getDefault().post(uploadVideoId, "TAG_VIDEO_ID");
                }

            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                LogUtils.info("shipingshangchaun", "onUploadFailed");
                // On failure, type 1 posts 102, and other types post the string "0" in place of an
                // id.
                if(type==1){
                    EventBus.getDefault().post(102, "TAG_VIDEO_UPLOADEEND");
                }else{
                    EventBus.getDefault().post("0", "TAG_VIDEO_ID");
                }

            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                // Integer percent: 512 of 2048 bytes gives 100*512/2048 = 25. The value is posted
                // as a Long, and only for type 1.
                long s=(100*uploadedSize)/totalSize;
                LogUtils.info("shipingshangchaun", "s="+s);
                if(type==1){
                    EventBus.getDefault().post(s, "TAG_VIDEO_SHANGCHUANJINDU");
                }

            }


            @Override
            public void onUploadTokenExpired() {
                LogUtils.info("shipingshangchaun", "onUploadTokenExpired");
            }

            //上传开始的回调
            @Override
            public void onUploadStarted(UploadFileInfo info) {
                // The client asks for credentials per file here. The shared uploadAuth and
                // uploadAddress set by requestUploadAuth are attached to this file.
                LogUtils.info("shipingshangchaun", "onUploadStarted");
                // 设置上传凭证和上传地址
                uploadClient.setUploadAuthAndAddress(info, uploadAuth, uploadAddress);
            }

            @Override
            public void onUploadRetry(String code, String message) {
                LogUtils.info("shipingshangchaun", "onUploadRetry");
            }

            @Override
            public void onUploadRetryResume() {
                LogUtils.info("shipingshangchaun", "onUploadRetryResume");
            }
        };
        //3 初始化上传, 设置VODUploadCallback
        uploadClient.init(callback);
        //4. 添加上传文件地址
        uploadClient.addFile(filePath, createVodInfo());
        //5.通过调用start开始上传
        uploadClient.start();
    }
}
