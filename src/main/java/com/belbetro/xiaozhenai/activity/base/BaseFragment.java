/*
 * Base for fragments. It keeps the host Activity in the activity field across attach, detach and
 * resume, registers the fragment with EventBus and injects views with xUtils in onCreateView, and
 * unregisters in onDestroy. It also registers a video picker whose result is checked through
 * PhotoFileHelper and handed to the onVideoSelected hook. The visibility hint drives isVisible and
 * the onShowVisible and onHideInvisible hooks. The other methods are helpers for subclasses:
 * starting activities with a slide-in transition, sizing and padding views, reading the token and
 * user info through UserUtil, and filling a lock hint from loadLockInfo.
 */
package com.belbetro.xiaozhenai.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.APermissionsFragment;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.belbetro.xiaozhenai.entity.NoVip;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.PhotoFileHelper;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.UserUtil;

import org.simple.eventbus.EventBus;
import org.xutils.x;

public abstract class BaseFragment extends APermissionsFragment {
    /**
     * Created in onCreateView, and pickVideo expects it to be set, so pickVideo must not be called
     * before the view is created.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickVideoLauncher;
    /**
     * Set only by this class's onCreateView. If a subclass overrides onCreateView without calling
     * super, the flag stays false and onViewCreated injects the views instead.
     */
    private boolean mFragmentIsCreated = false;
    protected boolean isVisible;
    /**
     * Used by most helpers here. It is set in both onAttach overloads, cleared in onDetach, and
     * restored from getActivity in onResume.
     */
    public Activity activity;


    private void handleVideoSelected(Uri uriNoCrop) {
        if (uriNoCrop != null) {
            // validateVideo decides acceptance: a null or empty path drops the selection without
            // notice, so onVideoSelected only ever gets a non-empty path.
            String videoPath = PhotoFileHelper.validateVideo(activity, uriNoCrop);
            if (videoPath != null && !videoPath.equals("")) {
                onVideoSelected(videoPath);
            }
        }
    }

    /**
     * Empty hook that subclasses override to receive the validated path.
     */
    protected void onVideoSelected(String videoPath) {
    }

    protected void onShowVisible() {

    }
    protected void startActivity(Class<?> targetActivity) {
        Intent intent = new Intent(activity, targetActivity);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void startActivityWithBundle(Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent(activity, targetActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Calls Fragment.startActivity(Intent), not the Class overload above, then applies the
        // same slide transition on the host.
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Starts the activity normally with the token in the "uid" extra. It requests no result.
     */
    protected void startActivityWithUid(Class<?> targetActivity, String token) {
        Intent intent =new Intent(activity, targetActivity);
        intent.putExtra("uid", token);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void pickVideo() {
        // Opens the system picker limited to videos, and the pick comes back through
        // handleVideoSelected.
        pickVideoLauncher.launch(
                new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                        .build()
        );
    }

    // 更新View的状态栏处理
    public void applyStatusBarPadding(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the height grows by the status bar only once; without this,
                // every later layout pass would add it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int statusBarHeight = 0;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                // Falls back to 60 px when the system dimension is missing or zero.
                if (statusBarHeight < 1) {
                    statusBarHeight = 60;
                }
                // Adds the status bar height to the measured height and uses it as top padding, so
                // the content keeps its original height below the bar. For example, a 150 px view
                // with a 72 px status bar becomes 222 px with 72 px of top padding.
                view.getLayoutParams().height = view.getHeight() + statusBarHeight;
                view.setPadding(0, statusBarHeight, 0, 0);
            }
        });
    }

    public void setHalfWidth(View view) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Half the screen width with a 3:2 width-to-height ratio; for example, 1080 px gives 540 ×
        // 360.
        int width = (outMetrics.widthPixels / 2);
        int height = width * 2 / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentIsCreated = true;
        EventBus.getDefault().register(this);
        pickVideoLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                uri -> handleVideoSelected(uri)
        );
        // The returned view comes from xUtils injection, which also binds the annotated fields and
        // events.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.activity == null) {
            this.activity = getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mFragmentIsCreated) {
            x.view().inject(this, getView());
        }
    }

    //转换dp和px
    public int dpToPx(float dpValue) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 16dp at density
        // 2.75 gives 44.0 + 0.5, which becomes 44.
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

    //获取令牌
    public String getToken() {
        return UserUtil.getUcode(activity);
    }

    //获取用户信息
    public UserInfo getUserInfo() {
        return UserUtil.getUserInfo(activity);
    }

    public Activity getSafeActivity() {
        // Falls back to getActivity when the field is null.
        return activity != null ? activity : getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//判断fragment是否显示
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it, and each call fires exactly one of the two
        // hooks.
        if (getUserVisibleHint()) {
            isVisible = true;
            onShowVisible();
        } else {
            isVisible = false;
            onHideInvisible();
        }
    }

    protected void onHideInvisible() {

    }

    public boolean isWeChatAvailable() {
        String wxAppKey = MyApplication.WX_APP_ID;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, null);
        wxapi.registerApp(wxAppKey);
        // True only when the app is installed and reports an API level at or above a fixed
        // threshold; registerApp is called with the app id before the query.
        return wxapi.isWXAppInstalled() && wxapi.getWXAppSupportAPI() >= 570425345;
    }

    //text和link相等则显示，否则隐藏
    public void setVisibleIfEqual(String text, String link, View view) {
        if (text != null && text.equals(link)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    //判断是否为"1"
    public boolean isTrueFlag(String text) {
        return text != null && text.equals("1");
    }

    //无权限时显示解锁提示
    public void showNoVipHint(View view, String type) {
        int is_vip;
        // Type "8" counts as unlocked when the user's examine value is "2"; every other type is
        // unlocked by the VIP flag.
        if (type.equals("8")) {
            is_vip = getUserInfo().getExamine().equals("2") ? 1 : 0;
        } else {
            is_vip = getUserInfo().getIs_vip() ? 1 : 0;
        }
        LinearLayout llnovip = view.findViewById(R.id.llnovip);
        if (is_vip == 0) {
            llnovip.setVisibility(View.VISIBLE);
            ImageView ivnovip = view.findViewById(R.id.ivnovip);
            TextView tvtitle = view.findViewById(R.id.tvtitle);
            TextView tvcontent = view.findViewById(R.id.tvcontent);
            TextView tvcontent2 = view.findViewById(R.id.tvcontent2);
            TextView tvkaitong = view.findViewById(R.id.tvkaitong);
            // Hides the hint parts while loadLockInfo is pending, so only the empty container
            // shows until the result arrives.
            ivnovip.setVisibility(View.INVISIBLE);
            tvtitle.setVisibility(View.INVISIBLE);
            tvcontent.setVisibility(View.INVISIBLE);
            tvkaitong.setVisibility(View.INVISIBLE);
            UserUtil.loadLockInfo(activity, type, new ResultCallback<NoVip>() {
                @Override
                public void onResult(NoVip result) {
                    int count = result.getCount();
                    // A count of 0 from the server hides the whole hint, even for a locked user.
                    if (count == 0) {
                        llnovip.setVisibility(View.GONE);
                    } else {
                        llnovip.setVisibility(View.VISIBLE);
                        ivnovip.setVisibility(View.VISIBLE);
                        tvtitle.setVisibility(View.VISIBLE);
                        tvcontent.setVisibility(View.VISIBLE);
                        tvkaitong.setVisibility(View.VISIBLE);
                        int desc_count = result.getDesc_count();

                        tvcontent2.setVisibility(View.GONE);
                        if (desc_count != 0) {
                            tvcontent2.setVisibility(View.VISIBLE);
                            String desc = result.getDesc();
                            // The "t" in desc is a placeholder replaced by desc_count, and the
                            // span colors only the digits at its first place. For example, "has t
                            // more" with 12 gives "has 12 more", colored from 4 to 6.
                            int n1 = desc.indexOf("t");
                            String s = desc.replace("t", desc_count + "");
                            int n2 = n1 + (desc_count + "").length();
                            SpannableString ss = new SpannableString(s);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#766BF2")),
                                    n1, n2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvcontent2.setText(ss);
                        }

                        String title = result.getTitle();
                        // The title uses the same scheme with "n" replaced by count; for example,
                        // "n visitors" with count 3 gives "3 visitors", colored from 0 to 1.
                        int n1 = title.indexOf("n");
                        String s = title.replace("n", count + "");
                        int n2 = n1 + (count + "").length();
                        SpannableString ss = new SpannableString(s);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#766BF2")),
                                n1, n2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvtitle.setText(ss);

                        tvcontent.setText(result.getText());
                        tvkaitong.setText(result.getButton());
                        tvkaitong.setOnClickListener(v -> {
                            String jump = result.getJump();
                            // Jump "8" opens the examine page, and any other value, null included,
                            // opens the VIP page.
                            if (jump != null && jump.equals("8")) {
                                Intent intent = new Intent(activity, Mine_ExamineActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else {
                                UserUtil.openVipPage(activity);
                            }
                        });
                    }
                }
            });
        } else {
            llnovip.setVisibility(View.GONE);
        }
    }

    //判断是否存在且不等于
    public void setVisibleIfNonEmptyAndDifferent(String text, String link, View view) {
        // Unlike setVisibleIfEqual, an empty text counts as absent and hides the view.
        if (text != null && !text.equals("") && !text.equals(link)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the context to Activity; both onAttach overloads store the host, so either one
        // fills activity.
        this.activity = (Activity) context;
    }
}
