/*
 * Opens the store details page for a package, choosing the store app from the device brand.
 * tryOpenMarket upper-cases Build.BRAND, maps it to a store package and falls back to two other
 * stores in order when the brand is unknown. It then sends a market view intent bound to that
 * package. When the bound store is missing, openMarketWithPackage shows a system chooser over
 * every market handler. When tryOpenMarket returns false, launchMarketOrSelf opens the chooser for
 * the calling app's own package. openMarketApp is a separate static path that takes its store
 * package from the caller.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MarketUtils {
    /**
     * Scheme and path that store apps handle; the package id is appended.
     */
    private static final String marketUriPrefix = "market://details?id=";
    private static MarketUtils instance;
    /**
     * Package names of store apps that an intent can be bound to with setPackage.
     */
    public static class MarketPackages {
        public static final String OPPO_MARKET = "com.oppo.market";
        public static final String HEYTAP_MARKET = "com.heytap.market";
        public static final String BBK_APPSTORE = "com.bbk.appstore";
        public static final String HUAWEI_APPMARKET = "com.huawei.appmarket";
        public static final String QIHOO_APPSTORE = "com.qihoo.appstore";
        public static final String XIAOMI_MARKET = "com.xiaomi.market";
        public static final String MEIZU_MSTORE = "com.meizu.mstore";
        public static final String LENOVO_APPSTORE = "com.lenovo.leos.appstore";
        public static final String ZTE_MARKET = "zte.com.market";
        public static final String ZHUOYI_MARKET = "com.zhuoyi.market";
        public static final String GOOGLE_VENDING = "com.android.vending";
        public static final String NUBIA_NEOSTORE = "com.nubia.neostore";
        public static final String MEITU_APPSTORE = "com.android.mobile.appstore";
        public static final String BAIDU_APPSEARCH = "com.baidu.appsearch";
        public static final String TENCENT_QQDOWNLOADER = "com.tencent.android.qqdownloader";
        public static final String PP_ASSISTANT = "com.pp.assistant";
        public static final String GOAPK_MARKET = "com.goapk.market";
        public static final String WANDOUJIA_PHONENIX = "com.wandoujia.phonenix2";
    }

    /**
     * Brand strings compared against the upper-cased Build.BRAND.
     */
    public static class MarketBrands {
        public static final String HUAWEI = "HUAWEI";
        public static final String HONOR = "HONOR";
        public static final String OPPO = "OPPO";
        public static final String MEIZU = "MEIZU";
        public static final String VIVO = "VIVO";
        public static final String XIAOMI = "XIAOMI";
        public static final String LENOVO = "LENOVO";
        public static final String ZTE = "ZTE";
        public static final String XIAOLAJIAO = "XIAOLAJIAO";
        public static final String THREE_SIXTY = "360";
        public static final String NUBIA = "NUBIA";
        public static final String ONEPLUS = "ONEPLUS";
        public static final String MEITU = "MEITU";
        public static final String SONY = "SONY";
        public static final String GOOGLE = "GOOGLE";
        public static final String HTC = "HTC";
        public static final String ZUK = "ZUK";
    }

    private void launchMarketChooser(Context context, String appId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(marketUriPrefix + appId);
            intent.setData(uri);
            // The chooser lists every installed handler of the market URI; if there is none,
            // startActivity throws and the toast is shown instead.
            context.startActivity(Intent.createChooser(intent, "请选择要查看的市场软件"));

        } catch (Exception exception) {
            ToastUtils.showToast(context,"您手机中暂无我们能够识别应用市场，请手动去设置");
            exception.getStackTrace();
        }
    }

    /**
     * Returns the store package for a known upper-case brand, or an empty string for any other
     * brand. For two brands the result depends on whether one particular store package is
     * installed.
     */
    private String marketPackageForBrand(Context context, String brand) {
        if (MarketBrands.HUAWEI.equals(brand)) {
            return MarketPackages.HUAWEI_APPMARKET;
        } else if (MarketBrands.OPPO.equals(brand)) {
            boolean isExitoppo2= isPackageInstalled(context,MarketPackages.HEYTAP_MARKET);
            Log.e("MarketUtils","isExitoppo2="+isExitoppo2+"");
            if(isExitoppo2) {
                return MarketPackages.HEYTAP_MARKET;
            }else{
                return MarketPackages.OPPO_MARKET;
            }

        } else if (MarketBrands.VIVO.equals(brand)) {
            return MarketPackages.BBK_APPSTORE;
        } else if (MarketBrands.XIAOMI.equals(brand)) {
            return MarketPackages.XIAOMI_MARKET;
        } else if (MarketBrands.LENOVO.equals(brand)) {
            return MarketPackages.LENOVO_APPSTORE;
        } else if (MarketBrands.THREE_SIXTY.equals(brand)) {
            return MarketPackages.QIHOO_APPSTORE;
        } else if (MarketBrands.MEIZU.equals(brand)) {
            return MarketPackages.MEIZU_MSTORE;
        } else if (MarketBrands.HONOR.equals(brand)) {
            // This brand shares the store package of the first brand checked.
            return MarketPackages.HUAWEI_APPMARKET;
        } else if (MarketBrands.XIAOLAJIAO.equals(brand)) {
            return MarketPackages.ZHUOYI_MARKET;
        } else if (MarketBrands.ZTE.equals(brand)) {
            return MarketPackages.ZTE_MARKET;
        } else if (MarketBrands.NUBIA.equals(brand)) {
            return MarketPackages.NUBIA_NEOSTORE;
        } else if (MarketBrands.ONEPLUS.equals(brand)) {
            boolean isExitoppo= isPackageInstalled(context,MarketPackages.HEYTAP_MARKET);
            if(isExitoppo) {
                return MarketPackages.HEYTAP_MARKET;
            }else{
                return MarketPackages.OPPO_MARKET;
            }
        } else if (MarketBrands.MEITU.equals(brand)) {
            return MarketPackages.MEITU_APPSTORE;
        } else if (MarketBrands.SONY.equals(brand)) {
            return MarketPackages.GOOGLE_VENDING;
        } else if (MarketBrands.GOOGLE.equals(brand)) {
            return MarketPackages.GOOGLE_VENDING;
        }
        // An empty result tells tryOpenMarket to try its fallback stores.
        return "";
    }

    // 获取手机品牌
    private String getBrand() {
        return Build.BRAND;
    }
    public static MarketUtils getInstance() {
        if (instance == null) {
            instance = new MarketUtils();
        }
        return instance;
    }

    /**
     * Collects every installed package name and checks for an exact match; this flag also lists
     * packages that were uninstalled but kept their data.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packInfos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<String> apps = new ArrayList<String>();
        if (packInfos != null) {
            for (int i = 0; i < packInfos.size(); i++) {
                String packageName = packInfos.get(i).packageName;
                apps.add(packageName);
            }
        }
        return apps.contains(packagename);
    }
    private boolean isAppInstalled(Context context, String name) {
        return packageExists(name, context);
    }

    /**
     * Looks up a single package; a lookup miss leaves pi null, so the result is false.
     */
    private boolean packageExists(@NonNull String name,Context context){
        if ("".equals(name) || name.length() <= 0) {
            return false;
        }

        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
        }

        return pi != null;
    }
    /**
     * The fallback opens the chooser for the calling app's own package, not for appId.
     */
    private void launchMarketOrSelf(Context context, String appId) {
        if (!tryOpenMarket(context, appId)) {
            launchMarketChooser(context, context.getPackageName());
        }
    }

    /**
     * Static one-shot variant. An empty packageName does nothing. An empty marketPackage leaves
     * the intent unbound, so the system picks the handler. NEW_TASK allows a non-activity context.
     */
    public static void openMarketApp(Context context, String packageName, String marketPackage) {
        try {
            // Nothing is opened when CommonUtils reports the package name as empty.
            if (CommonUtils.isEmptyString(packageName)) { return; }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!CommonUtils.isEmptyString(marketPackage)) {
                intent.setPackage(marketPackage); //如：com.android.vending
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the store page of the running app itself.
     */
    public void openAppMarketPage(Context context) {
        String appPackage = context.getPackageName();
        launchMarketOrSelf(context, appPackage);
    }

    public void openMarketWithPackage(Context context, String appId, String marketPackage) {
        try {
            Uri uri = Uri.parse(marketUriPrefix + appId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits the intent to that store; if it is not installed, startActivity
            // throws ActivityNotFoundException and the chooser is shown instead.
            intent.setPackage(marketPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 要跳转的应用市场不存在，改用选择器
            Log.e("MarketUtils", "要跳转的应用市场不存在!333333333333333333");
            launchMarketChooser(context, appId);
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }

    }


    /**
     * Returns true once an intent has been sent. openMarketWithPackage catches its own errors, so
     * a missing store shows the chooser there and never reaches these catch blocks. False comes
     * back when the brand is empty or an exception escapes the brand lookup.
     */
    public boolean tryOpenMarket(Context context, String appId) {
        try {
            // Upper-casing with Locale.ROOT keeps the brand match independent of the device
            // language.
            String brand = getBrand().toUpperCase(Locale.ROOT);
            if(CommonUtils.isEmptyString(brand)){
                Log.e("MarketUtils","没有读取到手机厂商~~");
                return false;
            }
            String marketPackageName = marketPackageForBrand(context, brand);
            Log.e("MarketUtils","marketPackageName="+marketPackageName);
            // For an unknown brand the two fallback stores are tried in order; if neither is
            // installed, control falls through with the empty name.
            if (marketPackageName == null || "".equals(marketPackageName)) {
                if(isAppInstalled(context,MarketPackages.BAIDU_APPSEARCH)){
                    openMarketWithPackage(context,appId,MarketPackages.BAIDU_APPSEARCH);
                    return true;
                }else if(isAppInstalled(context,MarketPackages.TENCENT_QQDOWNLOADER)){
                    openMarketWithPackage(context,appId,MarketPackages.TENCENT_QQDOWNLOADER);
                    return true;
                }
            }
            openMarketWithPackage(context, appId, marketPackageName);

            return true;
        } catch (ActivityNotFoundException e) {
            // 要跳转的应用市场不存在
            Log.e("MarketUtils", "要跳转的应用市场不存在!111111111111");
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
        return false;
    }

    /**
     * Same path as openAppMarketPage but for any appId; the fallback chooser still targets the
     * calling app.
     */
    public void launchMarket(Context context, String appId) {
        launchMarketOrSelf(context, appId);
    }
}
