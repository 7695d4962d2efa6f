package com.belbetro.xiaozhenai.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 旧版页面的共享设置, 资料字段 (filterConfig, resourceList) 与 AppCache 同一份。
 * 旧版找对象筛选 (FindLove_Pop_Activity) 选中的条件放在这里, 下次打开时还原。
 */
public class Constants extends AppCache {
    /** 定位要申请的权限 */
    public static final String[] LOCATE_TAG = locationPermissions;
    /** 发动态前要申请的权限 (选图片、视频) */
    public static final String[] PUBLISH_PERMISSIONS = AppConfig.PERMISSIONS;
    /** 旧版主界面开始定位的时刻 (毫秒), 用于日志里算定位耗时 */
    public static long locationStartTime = 0;

    /** 筛选里选中的城市; 空为不限 */
    public static String cityName = "";
    /** 城市页里选过的城市, 再打开时显示在已选一行 */
    public static String selectedCity = "";

    /** 年龄区间; ageBegin 为 0 表示没选过, 按选项的全范围 */
    public static int ageBegin = 0;
    public static int ageEnd = 0;
    /** 学历区间, 50/90 为未动过 */
    public static int eduBegin = 50;
    public static int eduEnd = 90;
    /** 年薪区间, 0/100 为未动过 */
    public static int incomeBegin = 0;
    public static int incomeEnd = 100;
    /** 颜值区间 (十分之一分), 5/10 为未动过 */
    public static int scoreBegin = 5;
    public static int scoreEnd = 10;

    /** 填写须知里《社区管理规范》变色可点 */
    public static void setGuidelineText(Context context, TextView textView, String content) {
        setRulesLink(context, textView, content);
    }
}
