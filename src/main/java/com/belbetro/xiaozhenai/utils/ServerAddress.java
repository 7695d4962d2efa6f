/*
 * Redirects app traffic to a server named by the xiaozhenai.server system property. resolve keeps
 * a URL's tail but swaps in the property's scheme and host. resolvePage limits that to hosts
 * ending in .example. applyToImages and imageLoaderConfig route Glide and Universal-Image-Loader
 * network loads through resolve. With the property unset, every URL passes through unchanged.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 服务器地址设置: 系统属性 xiaozhenai.server (如 http://127.0.0.1:8080) 给出时,
 * 请求, 长连接和图片都改用它的协议与主机, 路径不变; 未给出时用代码里写的地址
 */
public class ServerAddress {
    public static final String PROPERTY = "xiaozhenai.server";

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        // An unset or empty property, or a null URL, returns the input untouched.
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        // A string with no scheme has no host to swap and passes through.
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        if (url.startsWith("ws")) {
            return (server.startsWith("https") ? "wss" : "ws") + server.substring(server.indexOf("://")) + rest;
        }
        return server + rest;
    }

    /** 网页界面: 应用自己的页面 (占位主机 *.example) 也改用设置的地址, 其他网站不变 */
    public static String resolvePage(String url) {
        // Only hosts ending in .example are rewritten; other sites and URLs that parse to no host
        // stay as given.
        String host = url == null ? null : android.net.Uri.parse(url).getHost();
        return host != null && host.endsWith(".example") ? resolve(url) : url;
    }

    /** 设置给出时, Glide 加载的网络图片也改用它的地址 */
    public static void applyToImages(Context context) {
        if (System.getProperty(PROPERTY) == null) {
            return;
        }
        // Glide's loaders from GlideUrl to InputStream are replaced by this one, so network image
        // fetches pass through the rewrite.
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        final HttpGlideUrlLoader http = new HttpGlideUrlLoader();
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                                // Each request's URL string is rewritten, then fetched by Glide's
                                // own HttpGlideUrlLoader.
                                return http.buildLoadData(new GlideUrl(resolve(url.toStringUrl())), width, height, options);
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                // Every GlideUrl is claimed, so none bypasses the rewrite.
                                return true;
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    /** Universal-Image-Loader (旧版页面) 的配置: 网络图片同样改用设置的地址 */
    public static ImageLoaderConfiguration imageLoaderConfig(Context context, DisplayImageOptions options) {
        return new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Only network streams are overridden; the downloader's handling of other
                        // URI schemes is inherited unchanged.
                        return super.getStreamFromNetwork(resolve(imageUri), extra);
                    }
                }).build();
    }
}
