/*
 * Shows the signed-in user's profile on the "mine" tab and routes taps to its sub-screens.
 * showBaseInfo reads the current UserInfo and fills the name, rose count, video and examine status
 * labels, both avatar images, the about-me panel, the basic-info red dot and the life-photo grid.
 * It then posts one combined red-dot flag on "TAG_PANDUANWODEHONGDIAN". It runs once the view is
 * created and again on every "TAG_LOGINFRESH" event. Video verification starts from a tap that
 * requests camera and audio permission with code 42, and its later steps arrive as event-bus
 * messages handled by tag.
 */
package com.belbetro.xiaozhenai.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_EditActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_JiYuActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_LianXiActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_LifeActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_PhotoActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_RoseActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SettingActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipActivity;
import com.belbetro.xiaozhenai.adapter.LifeGridAdapter;
import com.belbetro.xiaozhenai.entity.Image;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.AccountUtils;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.aliyun.VideoUploadHelper;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.view.InterceptLinearLayout;
import com.belbetro.xiaozhenai.view.SlantedTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home5_mine)
public class Home_Fragment4_MyMine extends BaseFragment {

    @ViewInject(R.id.mine_name)
    TextView mMineName;
    @ViewInject(R.id.mine_tupian)
    ImageView mine_tupian;
    @ViewInject(R.id.mine_tupian1)
    ImageView mine_tupian1;
    @ViewInject(R.id.mine_tupian2)
    View mine_tupian2;
    @ViewInject(R.id.mine_tupian_shenhe)
    SlantedTextView mine_tupian_shenhe;
    @ViewInject(R.id.tv_meigui)
    TextView tv_meigui;
    @ViewInject(R.id.mine_examine)
    TextView mine_examine;
    @ViewInject(R.id.mine_video)
    TextView mine_video;
    @ViewInject(R.id.ll_shenghuo_mine)
    GridView mGridView_Life;
    @ViewInject(R.id.ll_shenghuo)
    InterceptLinearLayout ll_shenghuo;
    @ViewInject(R.id.iv_shenghuodiandi)
    ImageView iv_shenghuodiandi_mine;
    @ViewInject(R.id.iv_bianji_point)
    TextView iv_bianji_point;
    @ViewInject(R.id.ll_header)
    LinearLayout ll_header;
    @ViewInject(R.id.ll_mine_guanyuwo1)
    LinearLayout ll_mine_guanyuwo1;
    @ViewInject(R.id.ll_mine_guanyuwo2)
    LinearLayout ll_mine_guanyuwo2;


    /**
     * Cleared at the start of each showBaseInfo call. Set to true when any basic field is blank or
     * there are no life photos.
     */
    boolean haveRedPoint = false;//底部的红点显示


    @Subscriber(tag = "TAG_LOGINFRESH")
    private void LoginSuccess(String sus) {
        showBaseInfo();
    }

    @Subscriber(tag = "TAG_VIDEO_BENDICHULI")
    private void afterFinishVideo(String path) {
        // Acts only when the shared Base_ResultActivity.imageType is "head_img"; other result
        // types are left to other handlers.
        if (Base_ResultActivity.imageType.equals("head_img")){//头像
            VideoUploadHelper.requestUploadAuth(getActivity(),path,1);
        }
    }

    @Subscriber(tag = "TAG_VIDEO_COPY")
    private void videocopy(String type) {
        if (type.equals("mine")){//上传视频认证
            VideoUploadHelper.startRecorder(getActivity(),5,7);
        }
    }

    @Subscriber(tag = "TAG_VIDEO_UPLOADEEND")
    private void afterCopyAndUpload(int uploadResult){
        switch (uploadResult){
            case 101:
                mine_video.setText("审核中");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountUtils.loadMyInfo(getActivity());//主动拉取个人信息
                    }
                }, 500);
                break;
            case 102:
                mine_video.setText("上传失败");
                break;
        }
    }

    /**
     * Returns the "未填写" placeholder for null or empty input and the input itself otherwise.
     */
    private String nullIsempty(String inf) {
        if (inf == null || inf.equals("")) {
            return "未填写";
        }
        return inf;
    }

    //(功能)显示基本资料
    private void showBaseInfo() {
        // With no user info the method returns at once, so no view changes and no red-dot event is
        // posted.
        final UserInfo info = getUserInfo();
        if (info == null) return;

        LogUtil.log("showbaseinfo", "userInfo=" + info.toString());

        mMineName.setText(info.getNack_name());
        // The rose value is turned into a string before the placeholder check.
        tv_meigui.setText(nullIsempty("" + info.getRose()));

        //是否视频认证了
        switch (info.getIs_video()) {
            case ""://未认证
                mine_video.setText("未认证");
                break;
            case "0"://审核中
                mine_video.setText("审核中");
                break;
            case "1"://已认证
                mine_video.setText("已认证");
                break;
        }

        //审核
        switch (info.getExamine()) {
            case "":
            case "0":
            case "1"://未认证
                mine_examine.setText("未认证");
                break;
            case "2"://已认证
                mine_examine.setText("已认证");
                break;
        }

        //头像
        Glide.with(getActivity())
                .load("https://api.example/" + info.getHead_img())
                .into(mine_tupian);

        // The same head image also goes into mine_tupian1, the header background whose height
        // onViewCreated matches to the header.
        Glide.with(getActivity())
                .load("https://api.example/" + info.getHead_img())
                .into(mine_tupian1);

        //头像审核
        if (info.getVerify_head_img() != null && info.getVerify_head_img().equals("1")) {
            mine_tupian_shenhe.setVisibility(View.VISIBLE);
        } else {
            mine_tupian_shenhe.setVisibility(View.GONE);
        }

        String problem = info.getProblem();
        LogUtil.log("dispatchTouchEvent", "problem111111111=" + problem);
        // A problem value of "1" swaps in the second about-me layout; every other value, including
        // null, shows the first.
        if (problem != null && problem.equals("1")) {
            ll_mine_guanyuwo2.setVisibility(View.VISIBLE);
            ll_mine_guanyuwo1.setVisibility(View.GONE);
        } else {
            ll_mine_guanyuwo2.setVisibility(View.GONE);
            ll_mine_guanyuwo1.setVisibility(View.VISIBLE);
        }

        //我的 页面 是否显示红点
        haveRedPoint = false;
        //基本资料的小红点的显示
        List<String> bianJi = new ArrayList<>();
        // Ten basic fields are scanned in order, and the first null or empty one shows the edit
        // dot and stops the loop. If only hometown is missing, the loop runs to the last item,
        // shows the dot and sets haveRedPoint.
        bianJi.add(info.getSex());
        bianJi.add(info.getBirthday());
        bianJi.add(info.getConstellation());
        bianJi.add(info.getHeight());
        bianJi.add(info.getWeight());
        bianJi.add(info.getEdu());
        bianJi.add(info.getOccupation());
        bianJi.add(info.getIncome());
        bianJi.add(info.getEmotion());
        bianJi.add(info.getHometown());
        // The dot is hidden before the scan, so it stays visible only while some field is still
        // missing.
        iv_bianji_point.setVisibility(View.GONE);
        for (int i = 0; i < bianJi.size(); i++) {
            String yue = bianJi.get(i);
            if (yue == null || yue.equals("")) {
                //显示"基本资料"右边的小红点，再退出
                iv_bianji_point.setVisibility(View.VISIBLE);
                //显示"我的"中的小红点
                haveRedPoint = true;
                break;
            }
        }


        //生活照显示
        List<String> life = new ArrayList<>();
        final ArrayList<Image> mLife = info.getImgs();
        LogUtil.log("hobby", "life=" + (mLife == null ? 0 : mLife.size()));
        // With at least one photo, the grid gets a fresh LifeGridAdapter and the placeholder
        // banner is hidden. Otherwise the grid is hidden and the banner is shown.
        if (mLife != null && mLife.size() > 0) {
            // life holds one marker that is non-empty when photos exist and "" when they don't.
            // The loop below therefore sets haveRedPoint only in the no-photo case.
            life.add("1111");
            ll_shenghuo.setVisibility(View.VISIBLE);
            iv_shenghuodiandi_mine.setVisibility(View.GONE);

            LifeGridAdapter mAdapter = new LifeGridAdapter(getActivity(), mLife);
            mGridView_Life.setAdapter(mAdapter);
        } else {
            life.add("");
            ll_shenghuo.setVisibility(View.GONE);
            iv_shenghuodiandi_mine.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < life.size(); i++) {
            String yue = life.get(i);
            if (yue == null || yue.equals("")) {
                //显示"我的"中的小红点
                haveRedPoint = true;
                break;
            }
        }


        LogUtil.log("hobby", "bianjihongdian=" + bianJi.toString());
        // Posted after both checks, so receivers get true when a basic field is blank or no life
        // photos exist.
        EventBus.getDefault().post(haveRedPoint, "TAG_PANDUANWODEHONGDIAN");

    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Only asks for a fresh profile; nothing is redrawn here.
        AccountUtils.loadMyInfo(getActivity());//主动拉取个人信息
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adjusts ll_header for the device before the sizes below are computed.
        initContentLayout(ll_header);//根据机型重新布局，适配不同的屏幕大小和清晰度

        //设置生活照图片的大小
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int mScreenWidth = outSize.x;
        // The banner spans the screen width minus 32 dp of side margins and keeps a 686:130 aspect
        // ratio. For example, a 1080 px screen where dp2px(32) is 96 px gives 984 px wide and
        // 984*130/686 = 186 px high (integer division). The bottom margin is a raw 20 px, not
        // converted from dp.
        LinearLayout.LayoutParams shenghuodiandi_params = new LinearLayout.LayoutParams(mScreenWidth - dp2px(32), (mScreenWidth - dp2px(32)) * 130 / 686);
        shenghuodiandi_params.setMargins(dp2px(16), dp2px(16), dp2px(16), 20);
        iv_shenghuodiandi_mine.setLayoutParams(shenghuodiandi_params);


        //显示基本信息
        showBaseInfo();

        ViewTreeObserver vto = ll_header.getViewTreeObserver();
        // Header height is unknown until layout, so this waits for the first global layout. It
        // unregisters itself first so it runs once, then sizes both background views to the
        // header's bottom edge.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_header.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mine_tupian1.getLayoutParams().height = ll_header.getBottom();

                mine_tupian2.getLayoutParams().height = ll_header.getBottom();
            }
        });


    }


    @Override
    public void logPermissionSuccess(int request) {
        super.logPermissionSuccess(request);
        // Code 42 is the one the mine_video tap requests. categoryId is set to "1" before the
        // assets are copied under the "mine" type.
        switch (request) {
            case 42://支付视频认证
                Constants.categoryId = "1";
                //去录视频
                VideoUploadHelper.copyAssetsAndLoadFilters(getActivity(), "mine");
                break;
        }
    }

    @Event({R.id.ll_shenghuo, R.id.mine_life, R.id.mine_rose, R.id.mine_edit, R.id.mine_examine, R.id.mine_jiyu, R.id.mine_jiyu1, R.id.mine_video, R.id.mine_lianxi, R.id.mine_vip, R.id.mine_self, R.id.mine_setting, R.id.mine_photo})
    private void getEvent(View view) {
        // Each clickable id opens its own screen; mine_video and mine_self need the current user
        // info as well.
        switch (view.getId()) {
            //生活照图片
            case R.id.ll_shenghuo:
            case R.id.mine_life:
                openActivity(Mine_LifeActivity.class);
                break;

            case R.id.mine_rose://玫瑰
                openActivity(Mine_RoseActivity.class);
                break;

            case R.id.mine_edit://编辑
                openActivity(Mine_EditActivity.class);
                break;

            case R.id.mine_examine://是否认证
                openActivity(Mine_ExamineActivity.class);
                break;

            case R.id.mine_jiyu://寄语
            case R.id.mine_jiyu1://寄语1
                openActivity(Mine_JiYuActivity.class);
                break;

            case R.id.mine_video://视频认证
                // Only "" (unverified) or "1" (verified) start the permission request. "0" (under
                // review) ignores the tap.
                switch (getUserInfo().getIs_video()) {
                    case "":
                    case "1":
                        checkAndRequestPermissions(Constants.cameraAudioPermissions, 42);
                        break;
                }
                break;

            case R.id.mine_lianxi://联系
                openActivity(Mine_LianXiActivity.class);
                break;

            case R.id.mine_vip://VIP
                openActivity(Mine_VipActivity.class);
                break;

            case R.id.mine_self://个人中心
                Bundle bundle_s = new Bundle();
                // Opens the self-profile screen with the user's own uid under "uid".
                bundle_s.putString("uid", getUserInfo().getUid());
                openActivityWithBundle(Mine_SelfActivity.class, bundle_s);
                break;

            case R.id.mine_setting://设置
                openActivity(Mine_SettingActivity.class);
                break;

            case R.id.mine_photo://相册
                openActivity(Mine_PhotoActivity.class);
                break;
        }
    }
}
