/*
 * Static helpers for profile forms and shared screens. They turn server-provided option resources
 * into pick-list strings, build styled or clickable text, set up payment choices from the saved
 * user, and move to the login screen. The three option methods share one conversion: a "select"
 * resource yields its option values, and a "number" resource yields a stepped numeric range with
 * its unit. In the "number" case, and in the "select" case when options exist, the list is written
 * back into the resource with setNumlist before the method returns or calls back. Resources come
 * from AppCache, either its resource list or its filter configuration, so that cache must be
 * filled before these methods run.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.svideo.common.utils.DensityUtils;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.login.Login_main_Activity;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.ResourceKV;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.view.FixedSpeedScroller;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FormUtils<T> {
    /**
     * Finds the first entry in AppCache.resourceList whose title equals title. An empty cache or a
     * missing title returns an empty list without calling back.
     */
    public static ArrayList<String> fillOptionsByTitle(String title,OptionCallback callback){
        ArrayList<String> data = new ArrayList<>();
        ArrayList<ResourceKV> resourceKVList = AppCache.resourceList;
        LogUtil.info( "resourcesfield","resourceKVList=" + resourceKVList.size());
        if(resourceKVList.size()>0){
            ResourceKV resourceKV = null;
            for(int j=0;j<resourceKVList.size();j++){
                String currentTitle = resourceKVList.get(j).getTitle();
                LogUtil.info("resourcesfield","title=" + currentTitle);
                if(currentTitle.equals(title)){
                    resourceKV = resourceKVList.get(j);
                    break;
                }
            }
            if(resourceKV == null){
                return data;
            }
            LogUtil.info( "resourcesfield","resourceKV=" + resourceKV.toString());
            String resourcesType = resourceKV.getType();
            // Types other than "select" and "number" leave data empty, but the resource still
            // reaches the callback.
            switch (resourcesType){
                case "select":
                    ArrayList<Option> optionArrayList = resourceKV.getOption();
                    // A null option list leaves data empty and does not touch the resource's
                    // numlist.
                    if(optionArrayList!=null){
                        for(Option op:optionArrayList ){
                            data.add(op.getV());
                        }
                        resourceKV.setNumlist(data);
                    }
                    break;
                case "number":
                    data = new ArrayList<>();
                    ArrayList<Option> numberOptArray = resourceKV.getOption();
                    int begin = numberOptArray.get(0).getBegin();
                    int end = numberOptArray.get(0).getEnd();
                    int inc = numberOptArray.get(0).getInterval();
                    // Produces begin, begin+inc and so on while the value is not past end,
                    // appending the unit to each; only the first option carries the range. For
                    // example, begin 18, end 22, interval 2 and unit "kg" give 18kg, 20kg and
                    // 22kg, while end 21 stops at 20kg.
                    for(;begin<=end; begin = begin + inc){
                        data.add(begin + resourceKV.getUnit());
                    }
                    resourceKV.setNumlist(data);
                    break;
            }

            callback.onResourceReady(resourceKV);
        }
        return data;
    }

    /**
     * Same conversion as fillOptionsByTitle, but the resource is looked up by title in
     * AppCache.filterConfig and no callback is made.
     */
    public static ArrayList<String> getOptionValues(String title){

        ArrayList<String> data = new ArrayList<>();
        ResourceKV resourceKV = AppCache.filterConfig.getResourceKV(title);

        String resourcesType = resourceKV.getType();
        switch (resourcesType){
            case "select":
                ArrayList<Option> optionArrayList = resourceKV.getOption();
                if(optionArrayList!=null){
                    for(Option op:optionArrayList ){
                        data.add(op.getV());
                    }
                    resourceKV.setNumlist(data);
                }
                break;
            case "number":
                data = new ArrayList<>();
                ArrayList<Option> numberOptArray = resourceKV.getOption();
                int begin = numberOptArray.get(0).getBegin();
                int end = numberOptArray.get(0).getEnd();
                int inc = numberOptArray.get(0).getInterval();
                for(;begin<=end; begin = begin + inc){
                    data.add(begin + resourceKV.getUnit());
                }
                resourceKV.setNumlist(data);
                break;
        }


        return data;

    }

    /**
     * Like getOptionValues, but it then passes the resource to the callback for every type, after
     * numlist has been set.
     */
    public static ArrayList<String> getOptionValuesAndNotify(String title,OptionCallback callback){

        ArrayList<String> data = new ArrayList<>();
        ResourceKV resourceKV = AppCache.filterConfig.getResourceKV(title);
        String resourcesType = resourceKV.getType();
        switch (resourcesType){
            case "select":
                ArrayList<Option> optionArrayList = resourceKV.getOption();
                if(optionArrayList!=null){
                    for(Option op:optionArrayList ){
                        data.add(op.getV());
                    }
                    resourceKV.setNumlist(data);
                }
                break;
            case "number":
                data = new ArrayList<>();
                ArrayList<Option> numberOptArray = resourceKV.getOption();
                int begin = numberOptArray.get(0).getBegin();
                int end = numberOptArray.get(0).getEnd();
                int inc = numberOptArray.get(0).getInterval();
                for(;begin<=end; begin = begin + inc){
                    data.add(begin + resourceKV.getUnit());
                }
                resourceKV.setNumlist(data);
                break;
        }
        callback.onResourceReady(resourceKV);
        return data;

    }

    /**
     * Returns an Html.ImageGetter that parses each img source as an integer drawable resource id;
     * a non-numeric source throws NumberFormatException. Size "1" gives a 12dp square offset up by
     * 5 pixels, and "2" a 16dp square offset up by 2 pixels. Any other size leaves the drawable's
     * bounds as loaded.
     */
    private static Html.ImageGetter createImageGetter(Activity activity, String imageSize) {
        return source -> {
            Drawable drawable = activity.getDrawable(Integer.parseInt(source));
            int width = DensityUtils.dip2px(activity, 12.0F);
            int height = DensityUtils.dip2px(activity, 16.0F);
            switch (imageSize) {
                case "1":
                    drawable.setBounds(0, -5, width, width);
                    break;
                case "2":
                    drawable.setBounds(0, -2, height, height);
                    break;
            }

            return drawable;
        };
    }

    /**
     * True for any non-null string other than the empty string; a string of only whitespace counts
     * as not empty.
     */
    public static boolean isNotEmpty(String s){
        if(s!=null && !s.equals("")){
            return true;
        }
        return  false;
    }
    /**
     * Joins the non-empty entries with commas and skips null and empty ones, so ["a", "", null,
     * "b"] gives "a,b". A null or empty list gives "".
     */
    public static String joinNonEmpty(ArrayList<String> values){
        String result = "";
        if(values!=null && values.size()>0){
            for (int i=0;i<values.size();i++){
                String value = values.get(i);
                if(isNotEmpty(value)){
                    if(isNotEmpty(result)){
                        result = result + "," +value;
                    }else{
                        result = value;
                    }
                }
            }
        }
        return result;
    }
    /**
     * 退出登录
     *
     * @param context
     * @return void
     */
    public static void logout(Context context, boolean clearCache) {

        // With clearCache, the saved user detail and password are removed from the
        // user_share_xiaozhenai preferences, and the stored unionid and ucode are blanked. Without
        // it, those values stay in place.
        if (clearCache) {
            SharedPreferences sp = context.getSharedPreferences("user_share_xiaozhenai", Context.MODE_PRIVATE);
            SharedPrefsUtil.remove(sp, "user_detail");
            SharedPrefsUtil.remove(sp, "current_pwd");
            PrefsUtil.put(context,"base_unionid","");
            PrefsUtil.put(context,"xza_ucode","");
        }
        // The audio-login flag is reset and the login screen is opened in every case. The calling
        // screen is not finished here.
        PrefsUtil.put(context, "xza_audiologin", "0");
        Intent intent = new Intent(context, Login_main_Activity.class);
        context.startActivity(intent);
    }

    //打开一个新的页面，并带有一个参数
    public static void startActivityWithExtra(Activity activity, Class toClass, String extraKey, String extraValue) {
        // The extra is added only when extraValue is non-empty, so the target receives no extra at
        // all for null or "".
        Intent intent = new Intent(activity, toClass);
        if(extraValue!=null && !extraValue.equals("")){
            intent.putExtra(extraKey, extraValue);
        }

        activity.startActivity(intent);
        // overridePendingTransition applies to the activity switch just started, so it has to
        // follow startActivity.
        activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

    //根据性别设置图标
    public static void setGenderIcon(String gender,ImageView imageView){
        // Only the exact value "男" selects the first icon; null and every other value get the
        // second.
        if(gender!=null && gender.equals("男")) {
            imageView.setImageResource(R.mipmap.icon_nan);
        }else{
            imageView.setImageResource(R.mipmap.icon_nv);
        }
    }

    /**
     * 反射替换ViewPager的Scroller
     * @param viewPager
     */
    public static void setViewPagerScroller(NoScrollViewPager viewPager) {
        // Replaces the private mScroller field of ViewPager with a FixedSpeedScroller through
        // reflection. The field is looked up on ViewPager.class because getDeclaredField does not
        // search superclasses. If reflection fails, the exception is swallowed and the pager keeps
        // its own scroller.
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext());
            mField.set(viewPager, mScroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored) {

        }
    }

    public static void setDarkFilter(ImageView view){
        // Tints the image with a translucent black color filter; clearFilter removes it again.
        view.setColorFilter(Color.parseColor("#60000000"));
    }
    public static void clearFilter(ImageView view){
        view.clearColorFilter();
    }

    public static void setClickableIconText(Activity activity, String text, int iconResId, int width, int height, TextView textView,ClickCallback callback) {
        // Three spaces are appended so that the last one can carry the icon. The ImageSpan draws
        // the drawable in place of that character, and the ClickableSpan on the same one-character
        // range sends clicks to the callback with an empty string.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text + "   ");

        Drawable drawable = activity.getResources().getDrawable(iconResId);
        // width and height are given in dp and converted to pixels for the bounds; ImageSpan uses
        // these bounds to size the icon.
        drawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, activity.getResources().getDisplayMetrics()));
        ImageSpan imageSpan = new ImageSpan(drawable);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                LogUtil.info("dongtai","text=11111111111111111111111111111");
                callback.onClick("");
            }
        }, ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(imageSpan, ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers touches to a ClickableSpan; without it, the icon
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);
    }

    public static void setTagStyle(TextView textView,String tag){
        textView.setText(tag);
        textView.setVisibility(View.VISIBLE);
        // The checks run in this order, so a tag holding several codes takes the first match; one
        // with both "IN" and "ES" gets the IN style. A tag with none of the four codes still has
        // its text set, but the view is hidden.
        if (tag.contains("EN")) {
            textView.setTextColor(Color.parseColor("#14A9FF"));
            textView.setBackgroundResource(R.drawable.shape_circle_renge_en);
        } else if (tag.contains("IN")) {
            textView.setTextColor(Color.parseColor("#DBA888"));
            textView.setBackgroundResource(R.drawable.shape_circle_renge_in);
        } else if (tag.contains("IS")) {
            textView.setTextColor(Color.parseColor("#22B86A"));
            textView.setBackgroundResource(R.drawable.shape_circle_renge_is);
        } else if (tag.contains("ES")) {
            textView.setTextColor(Color.parseColor("#FD6A8C"));
            textView.setBackgroundResource(R.drawable.shape_circle_renge_es);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据用户信息设置支付方式选项
     */
    public static void setPayOptions(Activity activity,View view){
        // Both radio buttons must exist in view. A default_pay of "1" checks rb_alipay and "2"
        // checks rb_wechatpay; any other value, or null, leaves both unchanged.
        RadioButton rb_wechatpay = (RadioButton) view.findViewById(R.id.rb_wechatpay);
        RadioButton rb_alipay = (RadioButton) view.findViewById(R.id.rb_alipay);
        //初始化用户的支付方式
        UserInfo user = UserUtil.getUserInfo(activity);
        String wx_pay= user.getWx_pay();
        String ali_pay= user.getAli_pay();
        String default_pay= user.getDefault_pay();
        boolean isWxVisible = false;
        boolean isAliVisible = false;

        if(default_pay!=null){
            switch (default_pay){
                case "1":
                    rb_alipay.setChecked(true);
                    break;
                case "2":
                    rb_wechatpay.setChecked(true);
                    break;
            }
        }

        // Each button is shown only when its flag in the saved user info is exactly "1".
        isWxVisible = wx_pay!=null && wx_pay.equals("1");
        isAliVisible = ali_pay!=null && ali_pay.equals("1");

        // setCompoundDrawables uses the drawable's current bounds, so they are set to the
        // icon_size dimension first. A fresh drawable is loaded for the second button so that each
        // button holds its own instance.
        int iconSize = (int) activity.getResources().getDimension(R.dimen.icon_size);
        // 设置RadioButton的大小
        Drawable drawable = activity.getResources().getDrawable(R.drawable.imagebutton_radiobutton);
        // 设置图片的边界，即宽度和高度
        drawable.setBounds(0, 0, iconSize, iconSize);

        // 将drawable设置到RadioButton上
        rb_wechatpay.setCompoundDrawables(null, null, drawable, null);

        drawable = activity.getResources().getDrawable(R.drawable.imagebutton_radiobutton);
        drawable.setBounds(0, 0, iconSize, iconSize);
        rb_alipay.setCompoundDrawables(null, null, drawable, null);

        if(isWxVisible){
            rb_wechatpay.setVisibility(View.VISIBLE);
        }else{
            rb_wechatpay.setVisibility(View.GONE);
        }

        if(isAliVisible){
            rb_alipay.setVisibility(View.VISIBLE);
        }else{
            rb_alipay.setVisibility(View.GONE);
        }

    }

    /**
     * 根据用户信息设置支付方式选项
     */
    public static void setPayOptionsInWindow(Activity activity,Window window){
        // Same logic as setPayOptions, but the two buttons are found through the given window
        // instead of a view.
        RadioButton rb_wechatpay = window.findViewById(R.id.rb_wechatpay);
        RadioButton rb_alipay = window.findViewById(R.id.rb_alipay);
        UserInfo user = UserUtil.getUserInfo(activity);
        String wx_pay= user.getWx_pay();
        String ali_pay= user.getAli_pay();
        String default_pay= user.getDefault_pay();
        boolean isWxVisible = false;
        boolean isAliVisible = false;

        if(default_pay!=null){
            switch (default_pay){
                case "1":
                    rb_alipay.setChecked(true);
                    break;
                case "2":
                    rb_wechatpay.setChecked(true);
                    break;
            }
        }

        isWxVisible = wx_pay!=null && wx_pay.equals("1");
        isAliVisible = ali_pay!=null && ali_pay.equals("1");

        int iconSize = (int) activity.getResources().getDimension(R.dimen.icon_size);
        // 设置RadioButton的大小
        Drawable drawable = activity.getResources().getDrawable(R.drawable.imagebutton_radiobutton);
        // 设置图片的边界，即宽度和高度
        drawable.setBounds(0, 0, iconSize, iconSize);

        // 将drawable设置到RadioButton上
        rb_wechatpay.setCompoundDrawables(null, null, drawable, null);

        drawable = activity.getResources().getDrawable(R.drawable.imagebutton_radiobutton);
        drawable.setBounds(0, 0, iconSize, iconSize);
        rb_alipay.setCompoundDrawables(null, null, drawable, null);

        if(isWxVisible){
            rb_wechatpay.setVisibility(View.VISIBLE);
        }else{
            rb_wechatpay.setVisibility(View.GONE);
        }

        if(isAliVisible){
            rb_alipay.setVisibility(View.VISIBLE);
        }else{
            rb_alipay.setVisibility(View.GONE);
        }

    }

    /**
     * 跳转到登录页并延时关闭当前页面
     * @param activity
     * @return void
     */
    public static void redirectToLogin(Activity activity) {
        // Opens the login screen with a fade, then finishes the current activity 500 ms later. The
        // Handler binds to the calling thread's looper, so this must run on a thread that has one,
        // such as the main thread.
        Intent intent = new Intent(activity, Login_main_Activity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 500);
    }
}
