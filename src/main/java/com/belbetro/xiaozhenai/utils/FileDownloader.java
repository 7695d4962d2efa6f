/*
 * Downloads files in the background, one at a time, through a single-thread executor held by a
 * lazily created shared instance. download first turns a relative path into a full address on a
 * fixed base. It then queues a task that fetches the address with OkHttp and writes the whole body
 * into the target file, but only on a successful response. downloadOnLooper turns the calling
 * thread into a looper thread and reaches download through a message and startDownload. Failures
 * are only logged and are never reported to the caller.
 */
package com.belbetro.xiaozhenai.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步下载文件（带任务队列，单线程，串行下载）
 */
public class FileDownloader {
    private static final int MSG_DOWNLOAD = 5;
    private static FileDownloader instance;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private FileDownloader() throws ParserConfigurationException {
    }

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            try {
                instance = new FileDownloader();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    static void startDownload(FileDownloader fileDownloader, String url, File file) {
        fileDownloader.download(url, file);
    }

    private void download(String url, File file) {
        String fullUrl;
        // Any url not starting with http: or https: is treated as a path relative to the fixed
        // server base.
        if (url.startsWith("http:") || url.startsWith("https:"))
            fullUrl = url;
        else fullUrl = "https://server.example/" + url;// 请求地址
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.info("bendi", "url=" + fullUrl);
                LogUtils.info("bendi", "bendi=" + file.getPath());
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(fullUrl)
                        .build();
                System.out.println(request);
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        // The whole body is held in memory before writing, and PrintStream
                        // replaces the file's contents rather than appending to them.
                        byte[] bytes = response.body().bytes();// 把返回内容转为字节数组
                        try (PrintStream outStream = new PrintStream(file)) {// new一个输出流
                            outStream.write(bytes, 0, bytes.length);// 打印到file文件中
                            outStream.close();// 关闭流
                        }
                        LogUtils.info("bendi", "下载走起");
                    }
                } catch (IOException e) {
                    LogUtils.info("bendi", "IOException e=" + e.getMessage());
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * This blocks the calling thread. Looper.prepare throws if the thread already has a looper,
     * and Looper.loop does not return until that looper quits.
     */
    public void downloadOnLooper(final String url, final File file) {
        // 在当前线程创建消息循环
        Looper.prepare();
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DOWNLOAD) {
                    FileDownloader.startDownload(FileDownloader.this, url, file);
                }
            }
        };
        // The url carried in the message is never read; the handler uses the captured url and file
        // instead.
        handler.obtainMessage(MSG_DOWNLOAD, url).sendToTarget();
        Looper.loop();
    }
}
