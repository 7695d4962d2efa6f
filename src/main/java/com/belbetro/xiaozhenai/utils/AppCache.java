/*
 * Holds app-wide state in static fields shared by every caller, along with helpers for permission
 * checks, empty-list placeholders, permission explanation text and a highlighted rules link. The
 * empty-state helpers chain together: showNoData forwards to the four-argument showNoResource,
 * which handles its own types and hands any other type to showEmptyState, the fallback that the
 * three-argument overload also uses. getPermissionHint builds on hasPermission so that it explains
 * only what is still missing. loadDataIfEmpty fills resourceList the first time it is needed.
 */
package com.belbetro.xiaozhenai.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.entity.EmoJicons;
import com.belbetro.xiaozhenai.entity.ResourceKV;
import com.belbetro.xiaozhenai.entity.SaiXuan;

import java.util.ArrayList;

/**
 * @Desc 用于缓存App数据或一次性的临时数据
 */
public class AppCache {
    /**
     * Ages default to 18 through 70. These are plain mutable statics, so a change made by one
     * screen is seen by every other screen.
     */
    public static int minAge = 18;
    public static int maxAge = 70;
    public static int defaultHeight = 50;
    public static int maxHeight = 90;
    public static int currentPage = 0;
    public static int maxProgress = 100;
    public static String keyword = "";
    public static boolean isRefreshing = false;
    public static boolean isLoading = false;
    public static String city = "";
    public static boolean isFirstLaunch = false;
    public static int selectedIndex = 0;
    public static boolean isSelected = false;
    public static boolean isEnabled = true;
    public static boolean reloginPromptAllowed = true;
    public static boolean mediaChatPending = false;
    public static boolean hideLike = false;
    public static boolean isVoiceRunning = false;
    public static boolean isVisible = true;
    public static int sortType = 0;
    public static int pageIndex = 0;
    public static long lastClickTime = 0;
    public static String versionName;
    public static ArrayList<EmoJicons> emojiList = new ArrayList<>();
    public static String chatText = "";
    public static String categoryId = "1";
    public static String nickname = "";
    public static SaiXuan filterConfig = new SaiXuan();
    /**
     * Stays empty until a load is requested through loadDataIfEmpty, which treats an empty list as
     * the only sign that a load is needed.
     */
    public static ArrayList<ResourceKV> resourceList = new ArrayList<>();

    public static String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    public static String[] cameraAudioPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * 判断是否有某项权限
     */
    public static boolean hasPermission(Activity context, String permStr) {
        // Before API 23, permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            // A null activity counts as granted instead of being checked, so a caller without an
            // activity gets true.
            return context == null || ContextCompat.checkSelfPermission(context, permStr) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /** 旧版列表的空白页: 喜欢(2 喜欢我的, 1 我喜欢的)、评我(1 给我的评分, 2 我给的评分) */
    public static void showNoData(ImageView imageView, TextView textView, String type, int which) {
        // Delegates unchanged, so both method names share one mapping of types to texts.
        showNoResource(imageView, textView, type, which);
    }

    public static void showNoResource(ImageView imageView, TextView textView, String type, int which) {
        imageView.setImageResource(R.mipmap.common_img_null);
        // Only exact strings match. For 喜欢, a which of 2 selects the received-likes text and any
        // other value selects the own-likes text. For 评我, a which of 1 selects ratings received
        // and any other value selects ratings given.
        if (type.equals("喜欢")) {
            textView.setText(which == 2 ? "还没有人喜欢你，完善资料更容易被喜欢哦~" : "你还没有喜欢的人~");
        } else if (type.equals("评我")) {
            textView.setText(which == 1 ? "还没有人给你评分~" : "你还没有给别人评过分~");
        } else {
            // Unmatched types fall through to the generic placeholders, and the image is set again
            // there with the same resource.
            showEmptyState(imageView, textView, type);
        }
    }

    public static void showNoResource(ImageView imageView, TextView textView, String type) {
        imageView.setImageResource(R.mipmap.common_img_null);
        if (type.equals("印象")) {
            textView.setText("还没有人对你留下印象~");
        } else {
            showEmptyState(imageView, textView, type);
        }
    }

    /**
     * Every branch shows the same image and only the text differs; an unmatched type gets the
     * generic no-data text.
     */
    public static void showEmptyState(ImageView imageView, TextView textView, String type) {
        switch (type) {
            case "泡泡":
                imageView.setImageResource(R.mipmap.common_img_null);
                textView.setText("还没有戳过泡泡哦~");
                break;
            case "黑名单":
                imageView.setImageResource(R.mipmap.common_img_null);
                textView.setText("所有联系皆友善，暂无屏蔽对象");
                break;
            default:
                imageView.setImageResource(R.mipmap.common_img_null);
                textView.setText("暂无数据内容");
        }
    }

    /**
     * Returns the explanation text for a feature code, where an empty string means nothing needs
     * explaining. Codes 1 and 2 always get the location text, 31 to 40 always get the microphone
     * text, and 41 to 49 depend on the current grants. Any other code returns an empty string.
     */
    public static String getPermissionHint(Activity activity, int chatType) {
        String hasLocation = "", hasAudio = "", hasCamera = "", info = "";

        // Both checks run whatever the code is, but only the 41 to 49 branch reads their results.
        boolean cameraPermission = hasPermission(activity, Manifest.permission.CAMERA);//获取相机权限
        boolean audioPermission = hasPermission(activity, Manifest.permission.RECORD_AUDIO);//获取音频权限

        switch (chatType) {
            case 1:
            case 2:
                hasLocation = "定位权限：小真爱将根据您的位置为您在推荐列表中展示附近的人、查看用户与您的距离、自动填写您的城市，使用百度地图定位服务。";
                info = hasLocation;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                hasAudio = "麦克风权限：用于录制声音，录制视频，音视频聊天。";
                info = hasAudio;
                break;
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                if (!audioPermission) hasAudio = "麦克风权限：用于录制声音，录制视频，音视频聊天。";
                if (!cameraPermission) hasCamera = "相机权限：用于录制视频和视频聊天。";
                // Example: camera denied and microphone granted gives only the camera line. Both
                // denied gives the microphone line, a newline, then the camera line. Both granted
                // leaves info empty.
                if (!cameraPermission && audioPermission) info = hasCamera;
                else if (cameraPermission && !audioPermission) info = hasAudio;
                else if (!cameraPermission && !audioPermission) info = hasAudio + "\n" + hasCamera;
                break;
        }

        LogUtils.info("info", "info=" + info);
        return info;
    }

    public static void loadDataIfEmpty(Activity context) {
        // Fetches only while the cached list is empty, so calls made after a successful load do
        // nothing.
        if (AppCache.resourceList.size() == 0) UserUtil.loadResourceFields(context);
    }

    public static void setRulesLink(Context context, TextView flowText, String content) {
        // The span covers 8 characters, which is exactly the length of the bracketed title,
        // starting where the title first appears in content.
        int startIndex = content.indexOf("《社区管理规范》");
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#766BF2"));//需要变色的部分
        spannableString.setSpan(span, startIndex, startIndex + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置字体颜色
        flowText.setText(spannableString);
        // The listener is set on the whole TextView, so a tap anywhere on the text opens the page,
        // not just a tap on the coloured title.
        flowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The extra named data carries the page title, and the url extra points at the
                // rules document with id 3.
                intent.putExtra("data", "《社区管理规范》");
                intent.putExtra("url", "https://app.example/treaty?id=" + 3);
                context.startActivity(intent);
            }
        });
    }
}
