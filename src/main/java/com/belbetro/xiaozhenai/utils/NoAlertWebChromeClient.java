/*
 * Blocks JavaScript alert() dialogs in a WebView and leaves every other callback to the default
 * WebChromeClient behaviour. onJsAlert is the only override that changes anything.
 */
package com.belbetro.xiaozhenai.utils;

import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class NoAlertWebChromeClient extends WebChromeClient {
    /**
     * Returning true tells WebView the alert was handled, so none is shown. The JsResult is
     * confirmed here so the page's script continues.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // 阻止弹窗，直接返回 true 表示已处理
        result.confirm();
        return true;
    }
    /**
     * Calls super unchanged, as does every override after this one.
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }
}
