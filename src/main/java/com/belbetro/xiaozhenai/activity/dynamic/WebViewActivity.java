/*
 * Shows a web page in a WebView, with the title taken from the "data" extra or the app name. The
 * address comes from the "url" extra: values beginning with "http" load as given, and any other
 * value is appended to a fixed base address. The WebView runs with JavaScript, DOM storage, app
 * cache and zoom turned on and file access turned off. MWebViewClient shows a loading dialog when
 * the first page starts and dismisses it when a page finishes, opens tel: links outside the app
 * and loads every other link in the same view. The back key steps through the page history before
 * it leaves the screen.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.ChromeClient;
import com.belbetro.xiaozhenai.utils.DialogUtils;
import com.belbetro.xiaozhenai.utils.LogUtil;

import org.xutils.view.annotation.ContentView;

/**
 * WEBVIEW
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends Base_ActionBarActivity {


    private WebView webView;

    /**
     * Created on the first page start and kept afterwards. Because it stays non-null once
     * dismissed, later page loads in this screen do not show it again.
     */
    Dialog loadingDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.app_name);
        if (getIntent().hasExtra("data")){
            titleView.setText(getIntent().getStringExtra("data"));
        }
        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true); // 设置WebView可以使用JavaScript
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Mixed content mode exists only from API 21 on.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Images load automatically on API 19 and later and are held back on older versions.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new ChromeClient());
        if (getIntent().hasExtra("url")){
            String url =getIntent().getStringExtra("url");
            LogUtil.log("info","url="+url);
            // The "http" prefix also matches "https". A relative value such as "news/1" becomes
            // the base address followed by "news/1".
            if (url.startsWith("http")){
                webView.loadUrl(getIntent().getStringExtra("url"));
            }else {
                webView.loadUrl("https://service.example/"+getIntent().getStringExtra("url"));
            }

        }
    }


    public class MWebViewClient extends  WebViewClient{

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadingDialog==null){
                loadingDialog= DialogUtils.showLoadingDialog(WebViewActivity.this,null,false);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A tel: link is handed to whatever app handles ACTION_VIEW for it, and any other link
            // is loaded explicitly in this view. Returning true in both cases stops the WebView
            // from loading the link itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page history allows it, back steps to the previous page. On the first page,
        // the default handling takes over.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
