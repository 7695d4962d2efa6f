package com.belbetro.xiaozhenai.entity.temp;

/**
 * 文件上传 (图片、语音) 的回复: data 里是上传后的文件地址 url
 */
public class UrlResponse {
    UrlData data;

    public UrlData getData() {
        return data;
    }

    public static class UrlData {
        String url;

        public String getUrl() {
            return url;
        }
    }
}
