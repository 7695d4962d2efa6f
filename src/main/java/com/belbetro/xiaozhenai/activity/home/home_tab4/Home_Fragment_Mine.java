/*
 * Drives the profile tab. refreshUserInfo reads getUserInfo and fills the avatar, name, rose
 * count, completeness bar, hobby labels and a row list of Mine_List items plus a trailing footer,
 * all shown through one shared adapter. Row clicks are routed by title to activities, the video
 * flow or the WeChat invite share. Methods marked @Subscriber receive EventBus posts by tag,
 * covering login refresh, share success and video upload progress and end. Video uploads go
 * through permission code 41, a blocking loading dialog whose msg view shows progress, and a
 * reload of the user info once the upload succeeds.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab4;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.BaseFragment;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Add_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Main_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_EditActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_PhotoActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SettingActivity;
import com.belbetro.xiaozhenai.activity.publics.Public_Voice_Activity;
import com.belbetro.xiaozhenai.adapter.Mine_List;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Self_BZ;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Self_ZC;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.aliyun.VideoUploadHelper;
import com.belbetro.xiaozhenai.entity.Self_Xingqu;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.StringResultCallback;
import com.belbetro.xiaozhenai.view.LineBreakLayout2;
import com.belbetro.xiaozhenai.view.MRecyclerView;
import com.belbetro.xiaozhenai.view.TextProgressBar;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_mine)
public class Home_Fragment_Mine extends BaseFragment {

    @ViewInject(R.id.mine_tupian)
    ImageView mine_tupian;

    @ViewInject(R.id.mine_tupian1)
    ImageView mine_tupian1;

    @ViewInject(R.id.mine_name)
    TextView mine_name;

    @ViewInject(R.id.seek_wanchengdu)
    TextProgressBar textProgressBar;

    @ViewInject(R.id.tv_text)
    private TextView tv_text;

    @ViewInject(R.id.lbl_details)
    private LineBreakLayout2 lblDetails;

    @ViewInject(R.id.mine_llmeiguibeibao)
    LinearLayout mine_llmeiguibeibao;

    @ViewInject(R.id.mine_zhenaihuiyuan)
    LinearLayout mine_zhenaihuiyuan;

    @ViewInject(R.id.tv_meigui)
    TextView tv_meigui;

    /**
     * Made visible by refreshUserInfo when any of the ten checked profile fields is null or empty,
     * and made invisible otherwise.
     */
    @ViewInject(R.id.iv_my_point)
    View iv_my_point;//小红点

    /**
     * Created in onViewCreated over the same list instance, so every change to list must be
     * followed by a notify call on this adapter.
     */
    ItemListAdapter adapter;
    /**
     * Row data for the recycler; refreshUserInfo clears and refills it on every refresh.
     */
    ArrayList<ListItem> list = new ArrayList<>();

    @ViewInject(R.id.mine_tupian_shenhe)
    TextView mine_tupian_shenhe;

    /**
     * Crops from the top-left to a square whose side is the shorter edge, then encodes it as JPEG
     * at quality 100 into a byte array; the result is always square RGB_565 data.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        int i = 0;
        int j = 0;
        // Example: a 300 wide by 200 high bitmap is not taller than wide, so i = j = 200 and only
        // the left 200x200 region is kept; a 200x200 thumb passes through uncropped.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            i = bitmap.getWidth();
            j = bitmap.getWidth();
        } else {
            i = bitmap.getHeight();
            j = bitmap.getHeight();
        }

        Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(localBitmap);

        // ByteArrayOutputStream.close has no effect, so the first pass returns the bytes.
        while (true) {
            localCanvas.drawBitmap(bitmap, new Rect(0, 0, i, j), new Rect(0, 0, i, j), null);
            // Recycling comes after drawBitmap, because the pixels are already copied into
            // localBitmap; when needRecycle is true the caller must not use the source afterwards.
            if (needRecycle)
                bitmap.recycle();
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
            localBitmap.recycle();
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            try {
                localByteArrayOutputStream.close();
                return arrayOfByte;
            } catch (Exception e) {
                i = bitmap.getHeight();
                j = bitmap.getHeight();
            }
        }
    }

    /**
     * Appends the current time in milliseconds to the prefix; a null prefix gives the bare
     * millisecond value, and prefix "abc" at 123 gives "abc123". Two calls within the same
     * millisecond yield the same tag.
     */
    private String buildUniqueTag(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    /**
     * Maps null or "" to "0" and returns anything else unchanged, so the rose label never ends
     * with an empty count.
     */
    private String defaultIfEmpty(String value) {
        if (value == null || value.equals("")) {
            return "0";
        }
        return value;
    }

    /**
     * Binds rows by type: type 1 rows carry a Mine_List and get an icon, title, subtitle and a
     * click handler. Type 9 rows are hidden and given zero height. Any other type is left as
     * bound.
     */
    ItemBinder itemClickListener = new ItemBinder() {

        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int position) {
            switch (item.gettype()) {
                case 1: {
                    Mine_List shuju = (Mine_List) item.getdata();

                    LinearLayout cl_contentlin = (LinearLayout) holder.getView(R.id.cl_meide);//总布局
                    ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                    TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                    TextView tv_text = (TextView) holder.getView(R.id.tv_text);

                    iv_img.setImageResource(shuju.getImg());
                    String temp = shuju.getTitle();
                    tv_title.setText(temp);
                    tv_text.setText(shuju.getText());

                    // The click is dispatched by the title text, so the titles added in
                    // refreshUserInfo must match the cases in handleItemClick exactly, or the
                    // click does nothing.
                    cl_contentlin.setOnClickListener(v -> {
                        handleItemClick(temp, v);
                    });
                    return;
                }
                case 9:
                    RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.ll_item);
                    rl_item.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams lp = rl_item.getLayoutParams();
                    lp.height = (int) dpToPx(0);
                    break;
            }
        }

        // Opens the matching screen or flow for a row title; a title with no matching case is
        // ignored. The invite case first checks that WeChat is available and shows a toast instead
        // of sharing when it is not.
        private void handleItemClick(String title, View v) {
            switch (title) {
                case "声音介绍":
                    startActivity(Public_Voice_Activity.class);
                    break;
                case "形象视频":
                    checkVideoStatus();
                    break;
                case "实名认证":
                    startActivity(Mine_ExamineActivity.class);
                    break;
                case "邀请好友":
                    DialogHelper dialogHelper = new DialogHelper(activity);
                    dialogHelper.showInviteOptions(activity, (which, dialog, url) -> {
                        if (!isWeChatAvailable()) {
                            CommonUtils.showToast(activity, "检测到您尚未安装微信，请确认后再试");
                            return;
                        }
                        // Kept before sharing so that shareSuccess can dismiss this dialog once
                        // the share completes; choice "好友" shares to a chat (scene 0) and "朋友" to
                        // the timeline (scene 1).
                        shareDialog = dialog;
                        switch (which) {
                            case "好友":
                                shareToWeChat(0);
                                break;
                            case "朋友":
                                shareToWeChat(1);
                                break;
                        }
                    });
                    break;

                case "设置":
                    startActivity(Mine_SettingActivity.class);
                    break;
            }
        }

    };
    /**
     * Null until the first invite choice; dismissed by shareSuccess.
     */
    Dialog shareDialog;
    /**
     * One footer instance, re-added as the last row on every rebuild.
     */
    FootBean footBean = new FootBean();

    @ViewInject(R.id.recyclerView)
    MRecyclerView recyclerView;

    /**
     * Sets up the recycler and adapter before refreshUserInfo, since refreshing calls
     * adapter.notifyDataSetChanged and would fail with a null adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //recyclerview 防止动态改item闪屏
        recyclerView.setHasFixedSize(true);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Fixed size plus disabled change animations keep in-place item updates from flashing.
        adapter = new ItemListAdapter(activity, list, itemClickListener);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter so the rebuilt rows are shown at once.
        refreshUserInfo();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置动态高度
        ViewGroup.LayoutParams lp0 = mine_tupian1.getLayoutParams();
        // Makes the large avatar's height equal to the screen width in pixels, e.g. 1080 on a
        // 1080-pixel-wide display; this is set before the coming layout pass.
        lp0.height = dm.widthPixels;
        setRoundedCorners(mine_llmeiguibeibao);
        setRoundedCorners(mine_zhenaihuiyuan);

    }

    /**
     * The first resume only records hasResumed. Later resumes call ServerApi.loadMyInfo only while
     * isPaused is true, which onShowVisible sets and onHideInvisible clears.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hasResumed) {
            hasResumed = true;
        } else if (isPaused) {
            ServerApi.loadMyInfo(getActivity());
        }
    }

    /**
     * Acts only on "邀请", the keyword shareToWeChat stores in AppCache.keyword before sending. It
     * dismisses the invite dialog, posts the token, and on a reply whose what is 0 reloads user
     * info after 500 ms.
     */
    @Subscriber(tag = "TAG_SHARE_SUCCESS")
    private void shareSuccess(String atag) {
        switch (atag) {
            case "邀请":
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                RequestParams params = new RequestParams();
                params.put("ucode", getToken());
                new RequestHandler(activity, "https://app.example/receiveRose2", params, message -> {
                    if (message.what == 0) {
                        // The no-argument Handler binds to the calling thread's Looper, so this
                        // callback must run on a thread that has one.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                ServerApi.loadMyInfo(getActivity());
                            }
                        }, 500);
                    }
                });
                break;
        }
    }

    @Event(value = R.id.cl_youxian)
    private void interestingClick(View v) {
        startActivity(Mine_Interesting_Main_Activity.class);
    }

    @Event(value = R.id.mine_tupian1)
    private void editClick(View v) {
        startActivity(Mine_EditActivity.class);
    }

    @Event(value = R.id.mine_llmeiguibeibao)
    private void meiguibeibaoClick(View v) {
        ServerApi.openRoseActivity(activity);
    }

    @Event(value = R.id.mine_zhenaihuiyuan)
    private void zhenaihuiyuanClick(View v) {
        ServerApi.openSVipActivity(activity);
    }

    /**
     * Passes the user's own uid under the key "uid"; unlike refreshUserInfo, this does not check
     * getUserInfo for null.
     */
    @Event(value = R.id.mine_ziliao)
    private void ziliaoClick(View v) {
        Bundle bd = new Bundle();
        bd.putString("uid", getUserInfo().getUid());
        startActivityWithBundle(Mine_SelfActivity.class, bd);
    }

    @Event(value = R.id.mine_zhaopian)
    private void zhaopianClick(View v) {
        startActivity(Mine_PhotoActivity.class);
    }


    /**
     * The outline reads the view's current width and height each time it is requested, so the 10
     * dp rounded corners follow later size changes; clipToOutline clips the children to that
     * shape.
     */
    private void setRoundedCorners(LinearLayout imageView) {
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                int cornerRadius = dpToPx(10); // 设置圆角半径
                outline.setRoundRect(0, 0, imageView.getWidth(), imageView.getHeight(), cornerRadius);
            }
        });
        imageView.setClipToOutline(true);
    }

    /**
     * Only the "mine" tag is handled, the same tag logPermissionSuccess passes to
     * copyAssetsAndLoadFilters, so recording starts only for uploads begun on this screen.
     */
    @Subscriber(tag = "TAG_VIDEO_COPY")
    private void videoCopy(String aTag) {
        if (aTag.equals("mine")) {
            VideoUploadHelper.startRecorder(getActivity(), 5, 7);
        }
    }

    /**
     * Chooses the flow from is_video. An empty value opens the pick options directly, and "1"
     * first shows a confirm dialog. In the pick options, choice 1 picks an existing video and
     * choice 2 requests camera and audio permissions under code 41, handled in
     * logPermissionSuccess. Any other value, such as "0", does nothing.
     */
    private void checkVideoStatus() {
        switch (getUserInfo().getIs_video()) {
            case "":
                DialogHelper dialogHelper = new DialogHelper(activity);
                dialogHelper.showPickOptions(activity, (which) -> {
                    if (which == 1) {
                        pickVideo();
                    } else if (which == 2) {
                        checkAndRequestPermissions(AppCache.cameraAudioPermissions, 41);
                    }
                });
                break;
            case "1":
                DialogHelper dialogHelper1 = new DialogHelper(activity);
                dialogHelper1.showVideoConfirm(activity, new StringResultCallback() {
                    @Override
                    public void onResult(String url) {
                        DialogHelper dialogHelper = new DialogHelper(activity);
                        dialogHelper.showPickOptions(activity, (which) -> {
                            if (which == 1) {
                                pickVideo();
                            } else if (which == 2) {
                                checkAndRequestPermissions(AppCache.cameraAudioPermissions, 41);
                            }
                        });
                    }

                    // Cancelling the confirm clears the video on the server and, when the reply's
                    // what is 0, reloads user info.
                    @Override
                    public void onCancel() {
                        RequestParams params = new RequestParams();
                        params.add("ucode", getToken());
                        new RequestHandler(activity, "https://app.example/clearVideo", params, message -> {
                            if (message.what == 0) {
                                ServerApi.loadMyInfo(activity);
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * With a null user this does nothing and leaves the last shown values. Otherwise it rebuilds
     * every section from the cached info and ends by posting the completeness flag.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            String head_img = userInfo.getHead_img();
            // The same image path feeds a circular small avatar and the full-size mine_tupian1.
            ImageLoader2.getInstance().loadCircleUrl(activity, "https://app.example/" + head_img, mine_tupian);
            Glide.with(getActivity())
                    .load("https://app.example/" + head_img)
                    .into(mine_tupian1);

            // Label choice: under review wins; otherwise a default.png avatar shows either the
            // upload prompt (sign_no_head "1") or the rejected text; any other avatar hides the
            // label. Example: verify "0", a path containing default.png and sign_no_head "1" show
            // the upload prompt.
            boolean verifyHeadImg = userInfo.getVerify_head_img().equals("1");
            if (head_img.contains("default.png") || verifyHeadImg) {
                if (verifyHeadImg) {
                    mine_tupian_shenhe.setText("审核中");
                } else {
                    if (userInfo.getSign_no_head().equals("1")) {
                        mine_tupian_shenhe.setText("上传头像\n获得曝光");
                    } else {
                        mine_tupian_shenhe.setText("头像未通过");
                    }
                }
                mine_tupian_shenhe.setVisibility(View.VISIBLE);

            } else {
                mine_tupian_shenhe.setVisibility(View.GONE);
            }


            mine_name.setText(userInfo.getNack_name());

            // A rose value of 12 shows "玫瑰 · 12"; an empty value shows "0".
            tv_meigui.setText("玫瑰 · " + defaultIfEmpty("" + userInfo.getRose()));

            UserInfo info = getUserInfo();
            int degree = info.getDegree();
            textProgressBar.setProgress(degree); // 设置百分比

            // Cleared first so repeated refreshes do not duplicate rows.
            list.clear();
            Self_Xingqu self_xingqu = info.getHobby_info();
            ArrayList<Interesting_Self_BZ> bzList = self_xingqu.getComment();//兴趣爱好
            ArrayList<Interesting_Self_ZC> zcList = self_xingqu.getCollect();//兴趣爱好

            // Comment entries are inserted at the front in their own order, ahead of the collect
            // entries: comments [A,B] and collect [C] give [A,B,C].
            for (int i = 0; i < bzList.size(); i++) {
                Interesting_Self_BZ bz = bzList.get(i);
                zcList.add(i, new Interesting_Self_ZC(bz.getHid(), bz.getTitle(), bz.getImg()));
            }

            String my_hobby = info.getMy_hobby();

            // A count of null, "" or "0" shows the placeholder; "3" shows "3个".
            boolean bNull = my_hobby == null || my_hobby.equals("") || my_hobby.equals("0");

            tv_text.setText(bNull ? "待完善" : my_hobby + "个");

            // Putting the add entry at index 0 turns [A,B,C] into [+,A,B,C]; any label click, not
            // just this one, opens the add-interest screen.
            zcList.add(0, new Interesting_Self_ZC("", "+ 添加兴趣", ""));
            lblDetails.setLables_click(activity, zcList, s -> {
                startActivity(Mine_Interesting_Add_Activity.class);
            });
            //1：认证成功，2：审核中
            switch (info.getVoice_status()) {
                // Each status switch adds at most one row, and a value with no case adds none, so
                // the list can be shorter than five rows.
                case ""://无
                    list.add(new Mine_List(R.mipmap.mine_icon_list_voice, "声音介绍", "待认证"));
                    break;
                case "1":
                    list.add(new Mine_List(R.mipmap.mine_icon_list_voice, "声音介绍", "已认证"));
                    break;
                case "2":
                    list.add(new Mine_List(R.mipmap.mine_icon_list_voice, "声音介绍", "审核中"));
                    break;
            }
            switch (info.getIs_video()) {
                case ""://无
                    list.add(new Mine_List(R.mipmap.mine_icon_list_video, "形象视频", "待认证"));
                    break;
                case "0":
                    list.add(new Mine_List(R.mipmap.mine_icon_list_video, "形象视频", "审核中"));
                    break;
                case "1":
                    list.add(new Mine_List(R.mipmap.mine_icon_list_video, "形象视频", "已认证"));
                    break;
            }
            // "", "0" and "1" all show as pending; only "2" shows as verified.
            switch (info.getExamine()) {
                case "":
                case "0":
                case "1":
                    list.add(new Mine_List(R.mipmap.mine_icon_list_identity, "实名认证", "待认证"));
                    break;
                case "2":
                    list.add(new Mine_List(R.mipmap.mine_icon_list_identity, "实名认证", "已认证"));
                    break;
            }
            // Row order is voice, video, identity, invite, settings, then the footer; clicks rely
            // only on the titles, not on positions.
            list.add(new Mine_List(R.mipmap.mine_icon_list_invite, "邀请好友", info.getSharing_text() + ""));
            list.add(new Mine_List(R.mipmap.mine_icon_list_set, "设置", ""));

            //占位置
            footBean.setText("占个茅坑");
            // Notified once, after the whole list is rebuilt.
            list.add(footBean);
            adapter.notifyDataSetChanged();

            //判断用户信息是否补充完全
            ArrayList<String> inforList = new ArrayList<>();
            // Reset before checking so that a now-complete profile clears the dot.
            hasIncompleteInfo = false;

            inforList.add(info.getSex());
            inforList.add(info.getBirthday());
            inforList.add(info.getConstellation());
            inforList.add(info.getHeight());
            inforList.add(info.getWeight());
            inforList.add(info.getEdu());
            inforList.add(info.getOccupation());
            inforList.add(info.getIncome());
            inforList.add(info.getEmotion());
            inforList.add(info.getHometown());

            // Stops at the first null or empty field; e.g. only hometown empty still sets the flag
            // to true.
            for (int i = 0; i < inforList.size(); i++) {
                String vname = inforList.get(i);
                if (vname == null || vname.equals("")) {
                    hasIncompleteInfo = true;
                    break;
                }
            }
            if (hasIncompleteInfo) {
                iv_my_point.setVisibility(View.VISIBLE);
            } else {
                iv_my_point.setVisibility(View.INVISIBLE);
            }
            // Posted on every refresh, whether true or false, so subscribers to this tag can match
            // the dot state.
            EventBus.getDefault().post(hasIncompleteInfo, "TAG_PANDUANWODEHONGDIAN");
        }
    }

    /**
     * Rebuilds the screen whenever a post with this tag arrives.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void loginResh(String aTag) {
        refreshUserInfo();
    }

    /**
     * msg exists only after showLoadingDialog has run, so progress that arrives earlier is only
     * logged.
     */
    @Subscriber(tag = "TAG_VIDEO_SHANGCHUANJINDU")
    private void videoProgress(int progress) {
        LogUtils.info("TAG_VIDEO_SHANGCHUANJINDU", "上传进度=" + progress);
        if (msg != null) {
            msg.setText("上传进度：" + progress);
        }

    }

    //uploadEnd 101 上传成功，102 上传失败
    @Subscriber(tag = "TAG_VIDEO_UPLOADEEND")
    private void videoUploadEnd(int uploadEnd) {
        if (uploadEnd == 101) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    ServerApi.loadMyInfo(getActivity());
                }
            }, 500);
        } else if (uploadEnd == 102) {
            CommonUtils.showToast(activity, "上传失败");
        }
        if (dialogUpload != null) {
            dialogUpload.dismiss();
        }


    }

    /**
     * Sets the flag that lets onResume reload user info.
     */
    @Override
    protected void onShowVisible() {
        super.onShowVisible();
        isPaused = true;
    }

    @Override
    protected void onHideInvisible() {
        super.onHideInvisible();
        isPaused = false;
    }

    /**
     * Written by refreshUserInfo and mirrored by iv_my_point and the posted event.
     */
    boolean hasIncompleteInfo = false;

    /**
     * hasResumed skips the reload on the first onResume; isPaused gates later reloads.
     */
    boolean hasResumed = false;
    boolean isPaused = false;
    private Dialog dialogUpload;
    /**
     * Progress text view inside the upload dialog; replaced on each showLoadingDialog call.
     */
    TextView msg;

    /**
     * Builds a dialog that cannot be cancelled by back or outside touch, so it stays up until
     * videoUploadEnd dismisses it. An exception during setup is caught and not rethrown, so the
     * upload still proceeds.
     */
    public void showLoadingDialog(Context context) {
        try {
            // 加载自定义布局xml
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            ImageView loadingImageView = view.findViewById(R.id.img_loading);
            // 创建动画效果
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.ani_loading);
            loadingImageView.setAnimation(animation);
            msg = view.findViewById(R.id.msg);
            dialogUpload = new Dialog(context, R.style.CustomDialog);
            dialogUpload.setContentView(view);
            dialogUpload.setCancelable(false);
            // 设置点击外部不可关闭
            dialogUpload.setCanceledOnTouchOutside(false);
            dialogUpload.show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The dialog is shown before requesting upload authorization so that progress events find a
     * msg view to update.
     */
    @Override
    protected void onVideoSelected(String aVideoUrl) {
        LogUtils.info("shipingshangchaun", "mine 视频选择回调url:" + aVideoUrl);
        showLoadingDialog(activity);
        VideoUploadHelper.requestUploadAuth(activity, aVideoUrl, 1);
    }

    /**
     * Code 41 matches the requests made in checkVideoStatus; categoryId is set before the assets
     * are copied under the tag "mine".
     */
    @Override
    public void logPermissionSuccess(int requestCode) {
        super.logPermissionSuccess(requestCode);

        switch (requestCode) {
            case 41:
                AppCache.categoryId = "1";
                VideoUploadHelper.copyAssetsAndLoadFilters(getActivity(), "mine");
                break;
        }
    }

    /**
     * Shares the invite image; a result of 0 targets a chat session and any other value targets
     * the timeline.
     */
    public void shareToWeChat(int result) {
        int scene;
        Bitmap thumb;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mine_pop_share);
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // Scales to 200x200 before recycling the source, which must stay intact until both the
        // image object and the thumb are built; bmpToByteArray then encodes the square thumb and
        // recycles it.
        thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request a distinct transaction id built from the prefix and the current
        // millisecond.
        req.transaction = buildUniqueTag("imgshareappdata");
        req.message = msg;
        if (result == 0)
            scene = SendMessageToWX.Req.WXSceneSession;
        else
            scene = SendMessageToWX.Req.WXSceneTimeline;
        req.scene = scene;

        // Stored before sendReq so that shareSuccess recognises this share as the invite.
        AppCache.keyword = "邀请";
        MyApplication.wxApi.sendReq(req);
    }


}
