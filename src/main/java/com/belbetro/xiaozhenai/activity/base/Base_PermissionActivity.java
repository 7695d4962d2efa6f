/*
 * Base activity that screens extend to share permission handling and common UI helpers.
 * checkAndRequestPermissions stores one request code, optionally shows a confirm dialog, and
 * requests the missing permissions. onRequestPermissionsResult matches the result against that
 * stored code and calls the overridable onPermissionGranted/onPermissionDenied hooks, then shows a
 * settings dialog or records a location refusal. The class also provides status-bar tinting and
 * padding, birthday, age and option pickers, duration and date formatting, transition animations,
 * and static groups of activities that can be finished together. onCreate measures the screen,
 * injects views, registers with EventBus and records the keyboard height once. isResumed, set in
 * onResume and cleared in onPause, decides which instances react to the exit and no-network
 * events.
 */
package com.belbetro.xiaozhenai.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.InlineTimePickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.addresourse.Add_Resource1_JBZL;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.PageEventListener;
import com.belbetro.xiaozhenai.utils.LoadCallback;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.utils.UserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 基类，主要是针对6.0及以上权限的分门别类处理
 * 此类用于：1.属于公共方法，主要是基类，如果新增公共类，可以继承Base_PermissionActivity
 * 2.手动管理权限（检测权限，动态申请危险权限等）
 */
public class Base_PermissionActivity extends AppCompatActivity {
    /**
     * Log tag used by the default permission hooks.
     */
    private final String logTag = "MPermissions";
    /**用户权限主动申请码（危险权限）*/
    private int permissionRequestCode = 153;

    /**
     * screenWidth and screenHeight are the default display size in pixels, filled in onCreate.
     */
    public int screenWidth, screenHeight, cellSize;
    /**
     * Built in onCreate: half the screen width minus 35dp, wrap-content height, 27dp left margin
     * and 3dp bottom margin.
     */
    public ConstraintLayout.LayoutParams pickerLayoutParams;

    /**
     * Soft keyboard height in pixels, read from preferences in onCreate. It stays 0 until a
     * keyboard hide event has been measured and stored.
     */
    public int keyboardHeight;

    // 当前Activity的Handler对象
    public Handler mainHandler = new Handler(Looper.myLooper());

    /**弹框已关闭的标识*/
    public boolean pickerIdle = true;
    /**
     * True between onResume and onPause. The TAG_EXIT and TAG_DUANWANGL subscribers use it to
     * decide whether this instance is in the foreground.
     */
    boolean isResumed = false;

    /**
     * Set by exitApp just before the activity closes.
     */
    public boolean isExiting = false;

    /**组队对象分组*/
    private static Map<String, Set<Activity>> activityGroups = new HashMap<String, Set<Activity>>(); // key是组队唯一ID，value是同一组的实例集合
    /**保存Activity实例到对应分组*/
    public static synchronized void registerActivity(String flightKey, Activity activity) {
        // A group is created on first use. The set stores the same instance once however often
        // it is registered, and holds it weakly.
        Set<Activity> list = activityGroups.get(flightKey);
        // A weak-keyed set lets an activity that was never finished be garbage collected without
        // being removed from its group explicitly.
        if (list == null) {
            list = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
            activityGroups.put(flightKey, list);
        }
        list.add(activity);
    }
    /**finish所有组队绑定的Activity实例*/
    public static synchronized void finishActivities(String flightKey) {
        // An unknown key does nothing. The group entry stays in the map after its activities are
        // finished, and later registrations under the same key add to it.
        Set<Activity> list = activityGroups.get(flightKey);
        if (list != null) {
            for (Activity activity : list) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**将秒数格式化为 时:分:秒 或 分:秒*/
    public static String formatDuration(Object value) {
        // Integer values are used as they are, and String values are parsed with Integer.valueOf,
        // which throws NumberFormatException on non-numeric text. Any other type, or null, counts
        // as 0 and gives "00:00". Example: 3725 gives seconds 5 and totalMinutes 62, so minutes 2
        // and hours 1, giving "1:02:05". 75 gives "01:15", and 42 gives "00:42".
        int totalSeconds = 0;
        if (value instanceof Integer) {
            totalSeconds = (Integer) value;
        }
        if (value instanceof String) {
            totalSeconds = Integer.valueOf((String) value);
        }
        int seconds = totalSeconds % 60;
        int totalMinutes = totalSeconds / 60;
        String secondText = seconds >= 10 ? "" + seconds : "0" + seconds;
        if (totalMinutes > 0) {
            int minutes = totalMinutes % 60;
            int hours = totalMinutes / 60;
            String minuteText = minutes >= 10 ? "" + minutes : "0" + minutes;
            if (hours > 0) {
                // 小时不补零
                return hours + ":" + minuteText + ":" + secondText;
            }
            return minuteText + ":" + secondText;
        }
        return "00:" + secondText;
    }

    /**导航栏启用*/
    public static boolean navigationBarExist=false;
    /**导航栏背景资源名*/
    static final String navigationBarBackgroundName = "navigationBarBackground";

    /**
     * Null and the empty string both count as empty; whitespace-only text does not.
     */
    public static boolean isEmptyText(String text) {
        return text==null || text.equals("");
    }

    /**
     * Scans the decor view's direct children for one whose resource entry name is
     * "navigationBarBackground". Children without an id (-1) are skipped before the name lookup.
     */
    public static boolean hasNavigationBar(@NonNull Activity activity) {
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                String packageName = viewGroup.getChildAt(i).getContext().getPackageName();
                if (viewGroup.getChildAt(i).getId() != -1 && navigationBarBackgroundName.equals(activity.getResources().getResourceEntryName(viewGroup.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The perms argument is not read; the branch depends only on the stored request code. Codes 1
     * and 2 post a TAG_LOCATION_CHANGE event. Code 1 then only logs and stores "1" under
     * "xza_quanxian_dingwei". Every other code, including 2, shows a dialog whose positive button
     * opens the app's system settings page.
     */
    private void handlePermissionDenied(String[] perms) {
        if (permissionRequestCode == 1 || permissionRequestCode == 2) {
            // 拒绝了定位权限时发送通知
            EventBus.getDefault().post("拒绝了定位权限", "TAG_LOCATION_CHANGE");
        }
        if (permissionRequestCode == 1) {
            LogUtils.info("TAG_SOCKET_BIND_SUCCESS", "拒绝了定位权限");
            PrefsUtil.put(this, "xza_quanxian_dingwei", "1");
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("权限未开启")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }) //设置取消按钮
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openAppSettings();
                        }
                    }) //设置确定按钮
                    .show();//显示对话框
        }
    }

    /**
     * Opens the system details screen for this package using a "package:" URI, from which the user
     * can enable permissions by hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);

    }

    /**
     * An empty array returns true, because no entry fails the check.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty or null names are skipped. A permission is collected when it is not granted, or when
     * shouldShowRequestPermissionRationale returns true for it.
     */
    private List<String> getDeniedPermissions(String[] perms) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String perm : perms) {
            if (!isEmptyText(perm)) {
                if (ContextCompat.checkSelfPermission(this, perm) !=
                        PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                    deniedPermissions.add(perm);
                }
            }
        }

        return deniedPermissions;
    }

    /**
     * Concatenates year, month (1-based) and day without zero padding. For example, month 3 and
     * day 7 append "37" after the year.
     */
    public static String getDateKey() {
        Calendar now = Calendar.getInstance();
        return "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Formats as yyyy-MM-dd with zero padding. The pickers below split this result on "-" to get
     * numeric year, month and day.
     */
    private String formatDateText(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd");
        return _sdf.format(date);
    }

    /**
     * Built by showOptionsPicker; kept in a field so subclasses can fill and show it.
     */
    public OptionsPickerView optionsPicker;
    /**
     * The birthday picker from showBirthdayPicker. Its custom layout buttons dismiss it through
     * this field.
     */
    public TimePickerView lunarPicker;
    /**
     * Label in the birthday picker layout that shows the zodiac sign for the chosen date.
     */
    TextView lunarLabel;
    /**
     * Label in the inline age picker that shows "<age>岁  <sign>".
     */
    TextView ageLunarLabel;
    /**
     * The inline age picker built by showAgePicker.
     */
    public TimePickerView agePicker;

    /**
     * Only builds the picker and stores it in optionsPicker; it is not shown here. Selecting
     * reports the first two column indices through listener.onProgress, and onClear reports
     * through listener.onComplete.
     */
    public void showOptionsPicker(final PageEventListener listener) {
        optionsPicker = new OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                listener.onProgress(options1, option2);
            }

            @Override
            public void onClear() {
                LogUtils.info("onItemClick", "onOptionsCancle");
                listener.onComplete();
            }
        }).setContentTextSize(20).setDividerColor(0xFFCCCCCC).setBgColor(Color.WHITE).setTitleColor(getResources().getColor(R.color.dark))
                .setCancelColor(getResources().getColor(R.color.line))
                .setSubmitColor(getResources().getColor(R.color.zhusediao))
                .setTitleBgColor(Color.WHITE)
                .setTextColorCenter(getResources().getColor(R.color.dark))
                .isCenterLabel(false).setOutSideColor(0x40000000)
                .build();
    }

    /**
     * The selectable range runs from the first age option's getIosBegin year to its getIosEnd
     * year, both on today's month and day. dateText must be non-null. If it is empty, the picker
     * preselects today's date 25 years back; otherwise it must be "y-m-d", with the month
     * converted to 0-based for Calendar. Confirming reports an unpadded "y-m-d" string, the age
     * and the zodiac sign through callback.onResult.
     */
    public void showBirthdayPicker(ViewGroup view, final String dateText, final LoadCallback callback) {
        Option ageFilter = AppCache.filterConfig.getResourceKV("age").getOption().get(0);
        final Calendar now = Calendar.getInstance();
        final int currentYear = now.get(Calendar.YEAR);
        final int currentMonth = 1 + now.get(Calendar.MONTH);
        final int currentDay = now.get(Calendar.DAY_OF_MONTH);
        /**开始日期*/
        Calendar start = Calendar.getInstance();
        start.set(ageFilter.getIosBegin(), currentMonth - 1, currentDay);
        /**结束日期*/
        Calendar end = Calendar.getInstance();
        end.set(ageFilter.getIosEnd(), currentMonth - 1, currentDay);
        LogUtils.info("onItemClick", "当前年龄=" + dateText);
        /**默认选中日期*/
        Calendar selectedDate = Calendar.getInstance();
        if (dateText.equals("")) {
            selectedDate.set(currentYear - 25, currentMonth - 1, currentDay);
        } else {
            String[] parts = dateText.split("-");
            int defYear = Integer.valueOf(parts[0]);
            int defMonth = Integer.valueOf(parts[1]) - 1;
            int defDay = Integer.valueOf(parts[2]);
            LogUtils.info("onItemClick", "传入的年:" + defYear + "  月:" + defMonth + "  日:" + defDay);
            selectedDate.set(defYear, defMonth, defDay);
        }

        lunarPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String birthday = formatDateText(date);
                String[] parts = birthday.split("-");
                int selYear = Integer.valueOf(parts[0]);
                int selMonth = Integer.valueOf(parts[1]);
                int selDay = Integer.valueOf(parts[2]);
                String xingzuo = DialogHelper.getConstellation(Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
                // Age is the year difference, reduced by one if this year's birthday has not come
                // yet. Example: today is month 6 day 10 and the selected date is 30 years ago on
                // month 6 day 15. The months are equal and 10 < 15, so ageStr is "29".
                int age = currentYear - selYear;
                String ageStr;
                if (currentMonth > selMonth) {
                    ageStr = age + "";
                } else if (currentMonth == selMonth) {
                    if (currentDay < selDay) {
                        ageStr = (age - 1) + "";
                    } else {
                        ageStr = age + "";
                    }
                } else {
                    ageStr = (age - 1) + "";
                }
                callback.onResult(selYear + "-" + selMonth + "-" + selDay, ageStr, xingzuo);
            }
        }).setDate(selectedDate)//设置选中项日期
                .setRangDate(start, end)//设置开始时间和结束时间
                .setLayoutRes(R.layout.pickerview_custom_lunar, new com.bigkoo.pickerview.listener.CustomListener() {//自定义布局事件回调
                    @Override
                    public void customLayout(View vv) {
                        final TextView tv_finish = (TextView) vv.findViewById(R.id.tv_finish);
                        final TextView iv_cancel = (TextView) vv.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After the 300 ms delay, returnData makes the library call
                                // onTimeSelect above, so the callback fires before the picker is
                                // dismissed.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        //将弹框隐藏掉
                                        lunarPicker.returnData();
                                        lunarPicker.dismiss();
                                        pickerIdle = true;
                                    }
                                }, 300L);
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //将弹框隐藏掉
                                lunarPicker.dismiss();
                                pickerIdle = true;
                            }
                        });
                        lunarLabel = (TextView) vv.findViewById(R.id.cb_lunar);
                        // 若已传入日期，初始化时就显示对应的星座
                        if (dateText.equals("")) {
                            String xingzuo2 = DialogHelper.getConstellation(currentMonth, currentDay);
                            lunarLabel.setText(xingzuo2);
                        } else {
                            String[] parts = dateText.split("-");
                            String xingzuo2 = DialogHelper.getConstellation(Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
                            lunarLabel.setText(xingzuo2);
                        }
                    }
                })
                .setDecorView(view)
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.line))
                .isCyclic(false)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        String birthday = formatDateText(date);
                        String[] parts = birthday.split("-");
                        String xingzuo3 = DialogHelper.getConstellation(Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
                        Log.i("xingzuo", "xingzuo3=" + xingzuo3);
                        if (lunarLabel != null) {
                            lunarLabel.setText(xingzuo3);
                        }
                    }
                })
                .build();
        // Dismissing by any route, including tapping outside, marks the picker slot idle again.
        lunarPicker.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                pickerIdle = true;
            }
        });
        lunarPicker.show();
    }

    /**
     * Builds an inline picker without calling show on it. dateText is only logged; the default is
     * always today's date 25 years back, within the same iosBegin/iosEnd range as the birthday
     * picker. When its layout is inflated, it reports that default at once as age "25". Each wheel
     * change then reports the zero-padded yyyy-MM-dd birthday, the age and the sign.
     */
    public void showAgePicker(ViewGroup view, final String dateText, final LoadCallback callback) {
        Option ageFilter = AppCache.filterConfig.getResourceKV("age").getOption().get(0);
        final Calendar now = Calendar.getInstance();
        final int currentYear = now.get(Calendar.YEAR);
        final int currentMonth = 1 + now.get(Calendar.MONTH);
        final int currentDay = now.get(Calendar.DAY_OF_MONTH);
        /**开始日期*/
        Calendar start = Calendar.getInstance();
        start.set(ageFilter.getIosBegin(), currentMonth - 1, currentDay);
        /**结束日期*/
        Calendar end = Calendar.getInstance();
        end.set(ageFilter.getIosEnd(), currentMonth - 1, currentDay);
        LogUtils.info("onItemClick", "当前年龄=" + dateText);
        /**默认选中25岁*/
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(currentYear - 25, currentMonth - 1, currentDay);

        agePicker = new InlineTimePickerBuilder(this).setDate(selectedDate)
        .setRangDate(start, end)
        .setLayoutRes(R.layout.pickerview_custom_lunar2, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View vv) {
                ageLunarLabel = (TextView) vv.findViewById(R.id.cb_lunar);
                String xingzuo2 = DialogHelper.getConstellation(currentMonth, currentDay);
                ageLunarLabel.setText("25岁  " + xingzuo2);
                callback.onResult((currentYear - 25) + "-" + currentMonth + "-" + currentDay, "25", xingzuo2);
            }
        }).setDecorView(view)
        .setType(new boolean[]{true, true, true, false, false, false})
        .isCenterLabel(false)
        .setDividerColor(getResources().getColor(R.color.line))
        .isCyclic(false)
        .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                String birthday = formatDateText(date);
                String[] parts = birthday.split("-");
                int selYear = Integer.valueOf(parts[0]);
                int selMonth = Integer.valueOf(parts[1]);
                int selDay = Integer.valueOf(parts[2]);
                String xingzuo = DialogHelper.getConstellation(Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
                int age = currentYear - selYear;
                String ageStr;
                if (currentMonth > selMonth) {
                    ageStr = age + "";
                } else if (currentMonth == selMonth) {
                    if (currentDay < selDay) {
                        ageStr = (age - 1) + "";
                    } else {
                        ageStr = age + "";
                    }
                } else {
                    ageStr = (age - 1) + "";
                }
                // The callback is invoked only once the custom layout has set ageLunarLabel, so
                // changes that arrive before inflation are not reported.
                if (ageLunarLabel != null) {
                    Log.i("xingzuo11111", "xingzuo2=" + xingzuo);
                    ageLunarLabel.setText(ageStr + "岁" + "  " + xingzuo);
                    callback.onResult(birthday, ageStr, xingzuo);

                }
            }
        }).build();
    }

    /**
     * Returns true only for an EditText when the touch Y is above the field's top edge, as read in
     * window coordinates, minus 10 px. Example: the top is at 500, so the threshold is 490, and a
     * touch at y 300 returns true.
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int top = leftTop[1] - 10;
            if (event.getY() < top) {
                return true;
            }
        }
        return false;
    }

    // 是否安装并支持微信支付
    public boolean isWeChatSupported() {
        // Registers this app's WX_APP_ID, then requires both that the WeChat app is installed and
        // that its reported API level is at least the fixed minimum compared here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(MyApplication.WX_APP_ID);
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() &&
                api.getWXAppSupportAPI() >= 570425345;
        LogUtils.info("sIsWXAppInstalledAndSupported", "sIsWXAppInstalledAndSupported=" + sIsWXAppInstalledAndSupported);
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * A null label always hides the view. The view becomes visible only on an exact,
     * case-sensitive match with keyword.
     */
    public void setVisibleIfEqual(String label, String keyword, View view) {
        if (label != null && label.equals(keyword)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**关闭Activity*/
    protected void closeActivity() {
        // Plays only the slide-out exit animation, with no enter animation for the screen
        // underneath.
        finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**打开Activity*/
    protected void openActivity(Class<?> pClass) {
        // Same as openActivityWithBundle with no extras.
        openActivityWithBundle(pClass, null);
    }

    /**打开Activity*/
    protected void openActivityWithBundle(Class<?> pClass, Bundle pBundle) {
        // startActivity below already sets a slide-in transition. playPushAnimation runs after it
        // and replaces it with the push animation.
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
        playPushAnimation();
    }

    /**
     * Does nothing when no stored user info exists. An rid that is non-empty and not "0" leads to
     * the home screen and allows the relogin prompt. Otherwise the user goes to the basic-profile
     * screen. Both paths use the overridden startActivity, so they get the slide-in animation.
     */
    public void navigateAfterLogin(Context myActivity) {
        if (getUserInfo2() != null) {
            String rid = getUserInfo2().getRid();
            if (!isEmptyText(rid) && !rid.equals("0")) {
                // 已有资料时进入首页，否则去填写基本资料
                AppCache.reloginPromptAllowed = true;
                startActivity(new Intent(myActivity, Home_MainActivity.class));
            } else {
                startActivity(new Intent(myActivity, Add_Resource1_JBZL.class));
            }
        }
    }

    /**
     * Default denial hook, called with the stored request code; subclasses override it to react.
     */
    public void onPermissionDenied(int code) {
        Log.d(logTag, "获取权限失败=" + code);
    }

    /**
     * Default success hook. It runs both after a granted result and directly when nothing needs
     * requesting, including below API 23.
     */
    public void onPermissionGranted(int code) {
        Log.d(logTag, "获取权限成功=" + code);
    }

    /**
     * Relies on permissionRequestCode having been set by checkAndRequestPermissions. If every
     * permission is already granted and none needs a rationale, no request is made and no result
     * callback follows.
     */
    @RequiresApi(api = 23)
    public void requestDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = getDeniedPermissions(permissions);
        if (deniedPermissions != null && deniedPermissions.size() != 0) {
            String[] _abc = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            if (_abc != null && _abc.length != 0) {
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), permissionRequestCode);
            }
        }
    }

    /**申请某组全部权限*/
    public void retryPermissionRequest(String[] permissions, int requestCode) {
        // Plain alias of checkAndRequestPermissions.
        checkAndRequestPermissions(permissions, requestCode);
    }

    /**检测并申请危险权限*/
    public void checkAndRequestPermissions(String[] permissions, int requestCode) {
        // Below API 23 the stored code is left unchanged and success is reported straight away. On
        // API 23 and later, code 1 requests at once. Any other code first shows a confirm dialog
        // with a code-specific hint, and requests only when the "去开启" button (which == 2) is
        // tapped. Cancelling the dialog triggers no hook.
        if (Build.VERSION.SDK_INT >= 23) {
            this.permissionRequestCode = requestCode;
            if (!hasAllPermissions(permissions)) {
                if (this.permissionRequestCode != 1) {
                    new DialogHelper(this).showConfirmDialog(1, "权限申请", "取消", "去开启",
                            null, AppCache.getPermissionHint(this, requestCode),
                            new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // 2 表示点击了“去开启”
                                    if (which == 2) {
                                        requestDeniedPermissions(permissions);
                                    }
                                }
                            });
                } else {
                    requestDeniedPermissions(permissions);
                }
            } else {
                onPermissionGranted(this.permissionRequestCode);
            }
        }else{
            onPermissionGranted(requestCode);
        }
    }


    /**申请某组权限Compat*/
    public void requestPermissionsCompat(String[] permissions, int requestCode) {
        // Plain alias of checkAndRequestPermissions.
        checkAndRequestPermissions(permissions, requestCode);
    }

    /**申请某组权限*/
    public void requestPermissionGroup(String[] permissions, int requestCode) {
        // Plain alias of checkAndRequestPermissions.
        checkAndRequestPermissions(permissions, requestCode);
    }


    /**
     * Makes content draw under a transparent status bar on every call. On API 23 and later it then
     * sets or clears only the light-status-bar flag, leaving the layout flags set just before in
     * place.
     */
    public void setLightStatusBar(boolean isLight) {
        int version = Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (version < 23) return; //6.0以上才支持
        View decorView = getWindow().getDecorView();
        if (decorView == null) return;
        int vis = decorView.getSystemUiVisibility();
        if (isLight) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//light
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//dark
        }
        decorView.setSystemUiVisibility(vis);

    }


    // 设置状态栏图标深色
    public void enableLightStatusIcons() {
        // 6.0以上才支持
        if (Build.VERSION.SDK_INT >= 23) {
            // Reads the current flags and ORs in the light flag, so other system UI flags are
            // kept.
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 使状态栏图标显示为深色
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    // 设置状态栏图标浅色
    public void disableLightStatusIcons() {
        // 6.0以上才支持
        if (Build.VERSION.SDK_INT >= 23) {
            // Clears only the light flag and keeps the other system UI flags.
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 取消深色图标模式
                decorView.setSystemUiVisibility(vis);
            }
        }
    }


    /**
     * Runs once, after the next layout pass, because the listener removes itself. It grows the
     * view by the status bar height and pads its top by the same amount, so the content keeps its
     * place below the bar. view_type must match the parent layout: 1 LinearLayout, 2 FrameLayout,
     * 3 RelativeLayout, 4 ConstraintLayout. Any other value changes nothing. The new params carry
     * only width and height, so earlier margins, weights, rules or constraints are not kept.
     */
    public void adjustViewForStatusBar(final View view, final int view_type) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        // view树进行监听，当窗体View树发生变化时，会调用OnGlobalLayoutListener接口里的onGlobalLayout方法
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override// 这里全局监听Layout布局的变化，此方法的执行时间点有界面中view的visible、invisible状态改变、view新增或删除、view的位置改变等。
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int oldHeight = view.getHeight();
                int oldWidth = view.getWidth();
                int statusBarHeight = -1;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                // When the system dimension is missing or non-positive, a fixed 60 px is used
                // instead.
                if (statusBarHeight < 1) statusBarHeight = 60;
                switch (view_type) {
                    case 1:
                        LinearLayout.LayoutParams newLayoutParams1 = new LinearLayout.LayoutParams(
                                oldWidth, oldHeight + statusBarHeight);
                        int topPadding1 = statusBarHeight;
                        view.setPadding(0, topPadding1, 0, 0);
                        view.setLayoutParams(newLayoutParams1);
                        break;
                    case 2:
                        FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(
                                oldWidth, oldHeight + statusBarHeight);
                        int topPadding = statusBarHeight;
                        view.setPadding(0, topPadding, 0, 0);
                        view.setLayoutParams(newLayoutParams);
                        break;
                    case 3:
                        RelativeLayout.LayoutParams newLayoutParams3 = new RelativeLayout.LayoutParams(
                                oldWidth, oldHeight + statusBarHeight);
                        int topPadding3 = statusBarHeight;
                        view.setPadding(0, topPadding3, 0, 0);
                        view.setLayoutParams(newLayoutParams3);
                        break;
                    case 4:
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                                oldWidth, oldHeight + statusBarHeight);
                        int topPadding4 = statusBarHeight;
                        view.setPadding(0, topPadding4, 0, 0);
                        view.setLayoutParams(layoutParams);
                        break;
                }
            }
        });
    }


    /**检测是否同意某项权限*/
    public boolean hasAllPermissions(String[] permissions) {
        // Below API 23, permissions are granted at install time, so this reports true. An empty
        // array also returns true.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every registered instance receives TAG_EXIT. Only those not in the foreground close
     * themselves, so the visible screen stays open.
     */
    @Subscriber(tag = "TAG_EXIT")
    public void onExitEvent(String tag) {
        // 如果当前屏幕未显示出来，就执行本地退出
        if (!isResumed) {
            closeActivity();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 35dp at density 3.0
     * gives 105.5, which becomes 105.
     */
    public int dpToPx(float dip) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**给标题栏加上状态栏的高度*/
    public void shezhiheader(final View view) {
        // Works like adjustViewForStatusBar but edits the existing layout params' height in place,
        // so margins and other layout rules are kept. The listener removes itself, so it runs
        // once. It falls back to 60 px when the status bar height cannot be read.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int statusBarHeight = 0;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                if (statusBarHeight < 1) statusBarHeight = 60;
                view.getLayoutParams().height = view.getHeight() + statusBarHeight;
                view.setPadding(0, statusBarHeight, 0, 0);
            }
        });
    }

    /**
     * Every activity start from a subclass gets the slide-in/remain transition, unless a later
     * overridePendingTransition call replaces it.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    /**
     * Push-left transition, used after openActivityWithBundle starts an activity.
     */
    protected void playPushAnimation() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The screen closes only when UserUtil.loadLeaveList delivers its result, so the activity
     * stays open until that callback runs.
     */
    public void exitApp() {
        LogUtils.info("TAG_TYPE_BLIND_PIPEI_58", "zhijie_tuichu");
        UserUtil.loadLeaveList(this, new ResultCallback<String>() {
            @Override
            public void onResult(String json) {
                LogUtils.info("TAG_TYPE_BLIND_PIPEI_58", "myfinish");
                isExiting = true;
                closeActivity();
            }
        });

    }

    /**
     * Resets the configuration to defaults on every call, including the many internal calls from
     * dpToPx and the pickers, so the font scale stays at the default. Any exception during the
     * update is swallowed, and the resources are returned anyway.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            //防止系统字体大小设置影响显示
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Back always goes through closeActivity, so it gets the same slide-out animation as the other
     * exits.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Returns 0 when the system dimension is not found, unlike the two header helpers above, which
     * fall back to 60 px.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Screen size and pickerLayoutParams are computed before view injection, so injected code can
     * use them. Registering with EventBus here is paired with unregistering in onDestroy. Cached
     * data loads only after "xza_yinsixieyi" has been stored as "1".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        pickerLayoutParams = new ConstraintLayout.LayoutParams(screenWidth / 2 - dpToPx(35), ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerLayoutParams.setMargins(dpToPx(27), 0, 0, dpToPx(3));

        org.xutils.x.view().inject(this);

        enableLightStatusIcons();
        EventBus.getDefault().register(this);

        String isSigned = PrefsUtil.get(getApplicationContext(), "xza_yinsixieyi", "0").toString();
        boolean showAgreement = isSigned != null && isSigned.equals("1");
        if (showAgreement) {
            AppCache.loadDataIfEmpty(this);

        }
        // The height is measured once per install. The watcher stores the first height reported on
        // a keyboard hide and then unregisters itself.
        keyboardHeight = (int) PrefsUtil.get(this, "new_KeyboardHeight", 0);
        if (keyboardHeight == 0) {
            // 尚未记录键盘高度时，监听键盘并保存其高度
            SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
                @Override
                public void onKeyboardShown(int keyboardHeight) {
                }

                @Override
                public void onKeyboardHidden(int keyboardHeight) {
                    Base_PermissionActivity.this.keyboardHeight = keyboardHeight;
                    PrefsUtil.put(Base_PermissionActivity.this, "new_KeyboardHeight", keyboardHeight);
                    SoftKeyboardWatcher.unregister();
                }
            });
        }
    }

    /**
     * EventBus holds subscribers, so skipping this unregister would keep delivering events to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消EventBus注册
        EventBus.getDefault().unregister(this);
    }


    /**
     * Only the foreground instance shows the toast, so one disconnection gives a single message
     * even with several activities alive.
     */
    @Subscriber(tag = "TAG_DUANWANGL")
    private void onNoNetwork(String type) {
        if (isResumed) {
            LogUtils.info("TAG_DUANWANGL","没网啦");
            ToastUtil.showToast(this, "网络连接已断开！");
        }
    }


    /**
     * Clearing the flag lets this instance respond to TAG_EXIT while another screen is on top.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Results whose code differs from the stored one are ignored. After a denial, the denial hook
     * always runs. If no permission wants a rationale, the settings dialog is skipped only for
     * code 27. Otherwise handlePermissionDenied runs in both branches.
     */
    @Override
    public void onRequestPermissionsResult(int RC, @NonNull String[] perms, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(RC, perms, grantResults);

        LogUtils.info("onRequestPermissionsResult", "requestCode=" + RC);
        if (RC == permissionRequestCode) {
            if (allGranted(grantResults)) {
                onPermissionGranted(permissionRequestCode);
            } else {
                onPermissionDenied(permissionRequestCode);
                if (!shouldShowRationale(perms)) {
                    if (permissionRequestCode != 27) {
                        handlePermissionDenied(perms);
                    }
                } else {
                    handlePermissionDenied(perms);
                }

            }
        }
    }

    /**
     * Returns true when any permission in perms wants a rationale. Below API 23 it always returns
     * false.
     */
    public boolean shouldShowRationale(String[] perms) {
        if (Build.VERSION.SDK_INT >= 23) {
            for (String perm : perms) {
                boolean b = shouldShowRequestPermissionRationale(perm);
                LogUtils.info("checkPermissions", "需不需要提示用户=" + b);
                if (b) return true;
            }
        }
        return false;
    }

    /**
     * Marks the instance as foreground and clears the shared mediaChatPending flag each time a
     * screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info("channelName1212121","onResume");
        isResumed = true;
        AppCache.mediaChatPending = false;
    }

    /**
     * navigationBarExist is static, so the last activity to gain or lose focus sets the value seen
     * by all of them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //检测导航栏是否存在
        navigationBarExist = hasNavigationBar(this);
        LogUtils.info("onWindowFocusChanged", "isNavigationBarExist=" + navigationBarExist);

    }

    /**
     * Returns the user code kept by UserUtil for this context.
     */
    public String getUserToken() {
        return UserUtil.getUcode(this);
    }

    /**
     * Returns null when UserUtil has no stored user, which navigateAfterLogin treats as "do
     * nothing".
     */
    public UserInfo getUserInfo2() {
        return UserUtil.getUserInfo(this);
    }

}
