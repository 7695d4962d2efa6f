package com.belbetro.xiaozhenai.utils;

import android.Manifest;

import com.belbetro.xiaozhenai.entity.ResourceKV;
import com.belbetro.xiaozhenai.entity.SaiXuan;

import java.util.AbstractList;
import java.util.List;

/**
 * 页面之间共享的设置与状态
 */
public class AppConfig {
    /** 选择相册图片前申请的权限 */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 旧版页面的叫法, 同 PERMISSIONS */
    public static final String[] PHOTO_PERMISSIONS = PERMISSIONS;

    /** 列表按哪个性别的资料加载的; 登录后性别变了, 话题列表重新加载 */
    public static String userSex = "";

    /** 列表没有数据时的图和文字, 同 AppCache.showEmptyState */
    public static void showEmptyView(android.widget.ImageView imageView, android.widget.TextView textView, String type) {
        AppCache.showEmptyState(imageView, textView, type);
    }

    /** 广场页当前选中的标签: 0, 1, 2 */
    public static int squareTab = 0;

    /** 兴趣首页: 0 还没有兴趣, 1 已有兴趣 */
    public static int hobbyState = 0;

    // ======== 首页筛选(activity/home/Home_PopActivity), 确定后写入, 下次打开时还原 ========
    /** 年龄区间; ageMin 为 0 表示还没选过, 按选项的全范围显示. 确定时另存到偏好 xza_min_age_/xza_max_age_ + uid */
    public static int ageMin = 0;
    public static int ageMax = 0;
    /** 学历区间, 50/90 为默认(不筛) */
    public static int eduMin = 50;
    public static int eduMax = 90;
    /** 年薪区间, 0/100 为默认(不筛) */
    public static int incomeMin = 0;
    public static int incomeMax = 100;
    /** 选中的城市; 空为不限 */
    public static String city = "";
    /** 选中的距离(距离选项的 v); 空为不限 */
    public static String distance = "";

    /** 资料字段按 name 取(如 "km"), 与 AppCache.filterConfig 是同一份 */
    public static SaiXuan resources = AppCache.filterConfig;

    /** 资料字段列表, 始终读 AppCache.resourceList 当前那一份(拉取资料字段时整个换掉) */
    public static final List<ResourceKV> resourceKVList = new AbstractList<ResourceKV>() {
        @Override
        public ResourceKV get(int index) {
            return AppCache.resourceList.get(index);
        }

        @Override
        public int size() {
            return AppCache.resourceList == null ? 0 : AppCache.resourceList.size();
        }
    };
}
