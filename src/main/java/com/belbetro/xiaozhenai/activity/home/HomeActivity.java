package com.belbetro.xiaozhenai.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.publics.Public_Dynamic_Activity;
import com.belbetro.xiaozhenai.adapter.BadgeCounter;
import com.belbetro.xiaozhenai.adapter.FragmentListAdapter;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatRecordDao;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.fragment.Home_Fragment1_FindLove;
import com.belbetro.xiaozhenai.fragment.Home_Fragment2_RealLove;
import com.belbetro.xiaozhenai.fragment.Home_Fragment3_Dynamic;
import com.belbetro.xiaozhenai.fragment.Home_Fragment4_MyMine;
import com.belbetro.xiaozhenai.service.LocationService;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.utils.ActivityUtil;
import com.belbetro.xiaozhenai.utils.AccountUtils;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.AppUtils;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.DialogUtils;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.MessageServiceController;
import com.belbetro.xiaozhenai.utils.DialogCallback;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@ContentView(R.layout.activity_home)
public class HomeActivity extends Base_ActionBarActivity {
    @ViewInject(R.id.iv_home)
    private GifImageView ivHome;
    @ViewInject(R.id.iv_xiaoxi)
    private GifImageView ivMessage;
    @ViewInject(R.id.iv_find)
    private GifImageView ivFind;
    @ViewInject(R.id.iv_my)
    private GifImageView ivMine;
    @ViewInject(R.id.iv_guangchang)
    private GifImageView ivGuangchang;

    @ViewInject(R.id.tv_home)
    private TextView tvHome;
    @ViewInject(R.id.tv_xiaoxi)
    private TextView tvMessage;
    @ViewInject(R.id.tv_find)
    private TextView tvFind;
    @ViewInject(R.id.tv_my)
    private TextView tvMine;
    @ViewInject(R.id.tv_guangchang)
    private TextView tvGuangchang;

    @ViewInject(R.id.iv_xiaoxi_point)
    private TextView messagePointView;
    @ViewInject(R.id.iv_my_point)
    private TextView minePointView;

    @ViewInject(R.id.container)
    public NoScrollViewPager viewPager;

    FrameLayout.LayoutParams messagePointParams;
    FrameLayout.LayoutParams minePointParams;
    FrameLayout.LayoutParams tabMarginParams;
    FrameLayout.LayoutParams tabBadgeParams;

    GifImageView selectedIcon;
    TextView selectedText;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentListAdapter pagerAdapter;

    public static boolean isActive;

    boolean imageAuditFailed=false;

    @Event(R.id.rl_xiaozhenai_home)
    private void onHomeClick(View view) {
        switchTab(0);
    }

    @Event(R.id.rl_xiaozhenai_xiaoxi)
    private void onMessageClick(View view) {
        switchTab(1);

        if (PrefsUtil.get(this, "xza_real_top_tip","").toString().equals("")) {
            DialogUtils.showRealTopTip(this);
        }
    }


    @Event(R.id.rl_xiaozhenai_find)
    private void onFindClick(View view) {
        //已选中发现页时再次点击，进入发布动态
        if(!ivFind.isEnabled()){
            checkPermissions(Constants.PUBLISH_PERMISSIONS, 28);
        }else {
            switchTab(2);
        }
    }

    @Event(R.id.rl_xiaozhenai_guangchang)
    private void onGuangchangClick(View view) {
        switchTab(3);
    }

    @Event(R.id.rl_xiaozhenai_my)
    private void onMineClick(View view) {
        switchTab(4);
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Base_ResultActivity.imageType = "head_img";
        isActive = true;
    }

    public void switchTab(int position) {
        selectTab(position);
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarHelper.apply();
        LogUtil.log("shijianpanduan", "首页创建时间:" + System.currentTimeMillis());
        initStatusBar(true);
        initBadgeParams();
        initFragments();
        bindMessageService();

        checkPermissions(Constants.LOCATE_TAG, 1);

        updateMessageBadge();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageServiceController.getInstance().stopAndUnbind(this);
    }

    private void bindMessageService() {
        try {
            final MessageServiceController helper = MessageServiceController.getInstance();
            helper.startAndBind(this);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /** 消息服务存好一条新消息后发出 TAG_NEW_MESSAGE */
    @Subscriber(tag = "TAG_NEW_MESSAGE")
    private void onMessageReceived(ChatMessage message) {
        LogUtil.log("MessageService", "home bindMessageService 收到了新消息="+message.toString());

        refreshMessageBadge();
    }

    private void unbindMessageService() {
        try {
            MessageServiceController helper = MessageServiceController.getInstance();
            helper.stopAndUnbind(this);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void refreshMessageBadge() {
        updateMessageBadge();
        EventBus.getDefault().post("", "TAG_LOVE_SHUAXIN");
    }

    private void updateMessageBadge() {
        int newNumber = 0;
        ChatRecordDao chatRecordDao = new ChatRecordDao(this);
        List<ChatToUserRecorder> recorders = chatRecordDao.query("SELECT * FROM t_chatToUserRecorder WHERE belong_uid = ? and num > 0", new String[]{getUserInfo().getUid()});
        if (recorders != null && recorders.size() > 0) {
            for (int i = 0; i < recorders.size(); i++) {
                newNumber += recorders.get(i).getNum();
            }
        }

        newNumber += BadgeCounter.getUnreadCount();

        if (newNumber >= 1) {
            messagePointView.setText(newNumber + "");
            messagePointView.setVisibility(View.VISIBLE);
        } else {
            messagePointView.setText(newNumber + "");
            messagePointView.setVisibility(View.GONE);
        }
    }

    private void selectTab(int position) {
        GifImageView image;
        TextView text;
        switch (position) {
            case 0:
                image = ivHome;
                text = tvHome;
                break;
            case 1:
                image = ivMessage;
                text = tvMessage;
                break;
            case 2:
                image = ivFind;
                text = tvFind;
                break;
            case 3:
                image = ivGuangchang;
                text = tvGuangchang;
                break;
            case 4:
                image = ivMine;
                text = tvMine;
                break;
            default:
                image = ivHome;
                text = tvHome;
                break;
        }

        if (selectedIcon != null) {
            selectedIcon.setEnabled(true);
        }
        if (selectedIcon != null) {
            switch (selectedIcon.getId()) {
                case R.id.iv_xiaoxi:
                    selectedIcon.setImageResource(R.drawable.tab_xiaoxi);
                    break;
                case R.id.iv_guangchang:
                    selectedIcon.setImageResource(R.drawable.tab_ground);
                    break;
                case R.id.iv_find:
                    selectedIcon.setImageResource(R.drawable.tab_find);
                    break;
                case R.id.iv_my:
                    selectedIcon.setImageResource(R.drawable.tab_mine);
                    break;
                case R.id.iv_home:
                default:
                    selectedIcon.setImageResource(R.drawable.tab_home);
                    break;
            }
        }
        if (selectedText != null) {
            selectedText.setEnabled(true);
        }



        image.setEnabled(false);
        text.setEnabled(false);

        if (image != selectedIcon) {
            switch (image.getId()) {
                case R.id.iv_xiaoxi:
                    image.setImageResource(R.drawable.t_message);
                    break;
                case R.id.iv_guangchang:
                    image.setImageResource(R.drawable.t_ground);
                    break;
                case R.id.iv_find:
                    image.setImageResource(R.drawable.t_dongtai);
                    break;
                case R.id.iv_my:
                    image.setImageResource(R.drawable.t_mine);
                    break;
                case R.id.iv_home:
                default:
                    image.setImageResource(R.drawable.t_truelove);
                    break;
            }

            final GifImageView icon = image;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GifDrawable d = (GifDrawable) icon.getDrawable();
                    d.setLoopCount(1);
                    d.start();

                }
            }).start();
        } else {
            switch (image.getId()) {
                case R.id.iv_xiaoxi:
                    image.setImageResource(R.drawable.tab_xiaoxi_pre);
                    break;
                case R.id.iv_guangchang:
                    image.setImageResource(R.drawable.tab_ground_pre);
                    break;
                case R.id.iv_find:
                    image.setImageResource(R.drawable.tab_find_pre);
                    break;
                case R.id.iv_my:
                    image.setImageResource(R.drawable.tab_mine_pre);
                    break;
                case R.id.iv_home:
                default:
                    image.setImageResource(R.drawable.tab_home_pre);
                    break;
            }
        }

        selectedIcon = image;
        selectedText = text;
    }

    private void initBadgeParams() {
        int tabSize = dp2px(30);
        int badgeSize = dp2px(25);
        int badgeTopMargin = dp2px(10);
        int topMargin = dp2px(5);
        int minePointSize = dp2px(15);
        int messagePointSize = dp2px(20);
        messagePointParams = new FrameLayout.LayoutParams(messagePointSize, messagePointSize);
        messagePointParams.gravity = Gravity.TOP | Gravity.RIGHT;
        minePointParams = new FrameLayout.LayoutParams(minePointSize, minePointSize);
        minePointParams.setMargins(0, topMargin, 0, 0);
        minePointParams.gravity = Gravity.TOP | Gravity.RIGHT;

        tabMarginParams = new FrameLayout.LayoutParams(tabSize, tabSize);
        tabMarginParams.setMargins(0, topMargin, 0, 0);

        tabBadgeParams = new FrameLayout.LayoutParams(badgeSize, badgeSize);
        tabBadgeParams.setMargins(0, badgeTopMargin, 0, 0);
    }

    private void initFragments() {
        fragments.clear();
        fragments.add(new Home_Fragment1_FindLove());
        fragments.add(new Home_Fragment2_RealLove());
        fragments.add(new Home_Fragment3_Dynamic());
        fragments.add(new Home_Fragment4_MyMine());

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        ActivityUtil.configureViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        //不支持滑动
        viewPager.setNoScroll(true);
        viewPager.setOffscreenPageLimit(fragments.size());




        selectTab(0);
    }

    @Subscriber(tag = "TAG_ALL_IMAGE_UPLOADE")
    private void onAllImagesUploaded(String result) {
        checkPermissions(AppConfig.PERMISSIONS, 204);
    }

    @Subscriber(tag = "TAG_HOME_IMAGE_UPLOADE")
    private void onHomeImageUploaded(String result) {
    }

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onAvatarSelected(String url) {
        LogUtil.log("", "url=" + url);
        if (url == null || url.equals("") || !isActive)
            return;

        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.put("head_img", url);
        AccountUtils.uploadHeadImage(this, params);



        ToastUtil.show(this, "上传成功，等待审核");
    }

    @Subscriber(tag = "TAG_XIANSHINUMBER_NEW")
    private void onShowNumberNew(String xianshi) {
        updateMessageBadge();
    }

    @Subscriber(tag = "TAG_XIANSHINUMBER")
    private void onShowNumber(String xianshi) {
        refreshMessageBadge();
    }

    @Subscriber(tag = "TAG_PANDUANWODEHONGDIAN")
    private void setMineDotVisible(boolean xianshi) {
        LogUtil.log("hobby", "xianbuxianshihongdain=" + xianshi);
        if (xianshi) {
            minePointView.setVisibility(View.VISIBLE);
        } else {
            minePointView.setVisibility(View.GONE);
        }
    }

    @Subscriber(tag = "TAG_REAL_TOP_TIP")
    private void onRealTopTip(String xianshi) {
        switchTab(4);
    }

    @Subscriber(tag = "TAG_ZHUYETUPIANJIAZAI1")
    private void onHomeImageLoaded(String result) {
        if(firstLoad) {
            firstLoad=false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHomeDialog();
                }
            }, 2000);

            Home_Fragment3_Dynamic dynamic = (Home_Fragment3_Dynamic) fragments.get(2);
            dynamic.refreshDynamic();
        }
    }


    boolean firstLoad=true;

    @Subscriber(tag = "TAG_XIAOZHENAI_TUPIANSHENHESHIBAI")
    private void onAuditFailed(String result) {
        imageAuditFailed=true;


    }
    private void showHomeDialog(){
        if(imageAuditFailed) {
            DialogUtils.showAuditFailedDialog(HomeActivity.this, true, new DialogCallback() {
                @Override
                public void onResult(final Dialog dialog) {
                    checkPermissions(AppConfig.PERMISSIONS, 204);

                }
            });

        }
    }
    @Subscriber(tag = "TAG_UNIONID")
    private void onUnionId(String unionid) {
        if (!unionid.equals("")) {
            AccountUtils.wxEmpower(this, unionid, true);
        }
    }

    @Subscriber(tag = "TAG_UNIONID_SHOUQUAN")
    private void onUnionAuthSuccess(String result) {
        ToastUtil.show(this, "绑定成功");
    }
    @Subscriber(tag = "TAG_BIND_SERVICE")
    private void onBindServiceTag(String result) {
        bindMessageService();
    }

    @Subscriber(tag = "TAG_UNBIND_SERVICE")
    private void onUnbindServiceTag(String result) {
        unbindMessageService();
    }

    @Subscriber(tag = "TAG_TUISONG")
    private void uploadPushId(String deviceToken) {

        Log.i("Application", "TAG_TUISONG：deviceToken：" + "-------->  " + deviceToken);
        RequestParams tuisongParams = new RequestParams();
        tuisongParams.add("ucode", getUcode());
        tuisongParams.add("push_id", deviceToken);
        new HttpRequest(this, "https://app-server.example/upPushId", tuisongParams, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
            }
        });
    }
    @Subscriber(tag = "TAG_UNREGIESRT")
    private void onUnregister(String result) {
        try {
            FormUtils.logout(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 1:
                //启动位置服务
                Constants.locationStartTime=System.currentTimeMillis();
                LogUtil.log("shijianpanduan","开始定位时间:"+Constants.locationStartTime);
                if (AppUtils.isServiceRunning(HomeActivity.this, LocationService.class.getName())) {
                    stopService(new Intent(this, LocationService.class));
                }
                startService(new Intent(this, LocationService.class));
                LogUtil.log("LocationService", "LocationService   oncreate");
                break;
            case 28:
                openActivity(Public_Dynamic_Activity.class);
                break;
            case 204:
                pickImage();
                break;
        }
    }

}
