/*
 * Shows a page in a WebView with zoom enabled and with JavaScript, DOM storage and file access
 * turned off, titled from the optional "data" extra. The page address comes from the "url" extra.
 * Values that do not start with "http" get the API base put in front, and every value is passed
 * through ServerAddress.resolvePage. A WebViewClient opens a loading dialog when the first page
 * starts and closes it when a page finishes. It also keeps links inside the view and hands "tel:"
 * links to the system, and the back key steps through the view's history before leaving.
 */
package com.belbetro.xiaozhenai.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.NoAlertWebChromeClient;
import com.belbetro.xiaozhenai.utils.ServerAddress;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_webview)
public class WebViewActivity extends Base_ActionBarActivity {

    private WebView webView;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.app_name);
        if (getIntent().hasExtra("data")) {
            String stringExtra = getIntent().getStringExtra("data");
            // Concatenation turns a null extra into the text "null".
            titleText.setText("" + stringExtra);
        }
        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);// 显示放大缩小
        settings.setSupportZoom(true);// 可以缩放
        settings.setDomStorageEnabled(false);// 启用或禁用DOM缓存
        settings.setJavaScriptEnabled(false);// 禁用javascript脚本
        settings.setAllowFileAccess(false); // 禁止访问文件
        settings.setSavePassword(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局

        // This mode lets an https page load http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                try {
                    // Errors from dismissing, such as after the window is gone, are ignored.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is created only once and is never set back to null, so later page
                // loads find it set and do not show it again.
                if (loadingDialog == null) {
                    loadingDialog = DialogHelper.showLoadingDialog(WebViewActivity.this, null, false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links are handed to the system through an ACTION_VIEW intent, and every
                // other link is loaded in this view. Returning true stops the WebView's default
                // handling.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new NoAlertWebChromeClient());
        // Without a "url" extra nothing is loaded and the view stays blank.
        if (getIntent().hasExtra("url")) {
            if (!getIntent().getStringExtra("url").startsWith("http")) {
                webView.loadUrl(ServerAddress.resolvePage("https://api.example/" + getIntent().getStringExtra("url")));
            } else {
                webView.loadUrl(ServerAddress.resolvePage(getIntent().getStringExtra("url")));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when no history is left does it fall
        // through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
