/*
 * Shows the signed-in user's own profile page. The header has the avatar, name and rose count, and
 * below it is a list of profile tasks: video, real-name verification, interest tags, voice,
 * about-me, phone binding, sharing and settings. showUserInfo reads the current UserInfo and
 * rebuilds the shared items list, and itemCallback draws those rows and routes their clicks by
 * title. Picking or recording a profile video starts a chain through startForResult,
 * onRequestResult and EventBus tags for copy, local processing, upload progress and upload end,
 * with a loading dialog whose text shows upload progress. Sharing the invite image sends a WeChat
 * request, and a later share-success event claims a reward over HTTP.
 */
package com.belbetro.xiaozhenai.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.c0;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Main_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_BangDing_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_AboutMe1_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_AboutMe2_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_EditActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_PhotoActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SettingActivity;
import com.belbetro.xiaozhenai.activity.publics.Public_Voice_Activity;
import com.belbetro.xiaozhenai.adapter.Mine_List;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.MultiTypeAdapter;
import com.belbetro.xiaozhenai.adapter.base.BaseViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.aliyun.AliyunVideoUtils;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.GlideLoader;
import com.belbetro.xiaozhenai.utils.ToastUtils;
import com.belbetro.xiaozhenai.utils.ShareCallback;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.DialogHelper.OnDialogActionListener;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.HttpRequest.ResponseCallback;
import com.belbetro.xiaozhenai.utils.UserUtils;
import com.belbetro.xiaozhenai.utils.VideoCallback;
import com.belbetro.xiaozhenai.view.MRecyclerView;
import com.belbetro.xiaozhenai.view.SlantedTextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_mine)
public class Home_Fragment_Mine extends BaseFragment {
    /**
     * Second avatar image; onViewCreated sets its height to the header's bottom so it spans the
     * header area.
     */
    @ViewInject(R.id.mine_tupian1)
    ImageView imgTupian;
    /**
     * Sized to the header's bottom plus 10 pixels once the first layout pass is done.
     */
    @ViewInject(R.id.mine_tupian2)
    View ivTupian1;
    @ViewInject(R.id.mine_tupian)
    ImageView ivTupian;

    @ViewInject(R.id.mine_name)
    TextView tvName;

    /**
     * Shown only when the user's verify_head_img flag is "1".
     */
    @ViewInject(R.id.mine_tupian_shenhe)
    SlantedTextView tvShenhe;

    @ViewInject(R.id.tv_meigui)
    TextView tvMeigui;


    /**
     * Red-dot marker, made visible when any of ten basic profile fields is null or empty.
     */
    @ViewInject(R.id.iv_bianji_point)
    TextView tvEditPoint;

    @ViewInject(R.id.ll_header)
    LinearLayout llHeader;

    @ViewInject(R.id.mine_zhenaihuiyuan)
    LinearLayout llHuiyuan;

    @ViewInject(R.id.mine_meiguibeibao)
    LinearLayout llBeibao;


    /**
     * About-me shortcut, hidden once the problem flag is "1", when a list row takes its place.
     */
    @ViewInject(R.id.ll_mine_guanyuwo1)
    LinearLayout llGuanyuwo1;

    /**
     * Voice shortcut, shown while voice status is empty and hidden for "1" or "2", when a list row
     * stands in for it.
     */
    @ViewInject(R.id.ll_mine_shengyin1)
    View llShengyin1;


    @ViewInject(R.id.recyclerView)
    MRecyclerView recyclerview;
    @ViewInject(R.id.iv_tubiao)
    ImageView ivTubiao;

    @ViewInject(R.id.tv_text)
    TextView tvText;

    /**
     * items is handed to the adapter at creation and refilled in place by showUserInfo, which then
     * calls notifyDataSetChanged rather than setting a new list.
     */
    MultiTypeAdapter adapter;
    ArrayList<ListItem> items = new ArrayList<>();

    /**
     * Share dialog handed back by the share callback, kept so onShareSuccess can dismiss it.
     */
    Dialog shareDialog;
    /**
     * Progress text inside the latest loading dialog; null until showLoadingDialog has run, which
     * onUploadProgress checks.
     */
    TextView tvProgress;
    private Dialog mLoadingDiaLog;//上传对话框

    /**
     * Binds each row by its type: type 1 rows carry a Mine_List entry, type 9 is the bottom
     * placeholder, and other types get no binding here.
     */
    ItemBinder itemCallback = new ItemBinder() {
        @Override
        public void bind(BaseViewHolder holder, ListItem item, int itemCount) {
            int itemType = item.gettype();
            switch (itemType) {
                case 1:
                    // Despite its name this local is the row's Mine_List data, not the list
                    // adapter.
                    Mine_List adapter = ((Mine_List) item.getdata());
                    LinearLayout cl_meide = (LinearLayout) holder.getView(R.id.cl_meide);
                    ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                    TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                    TextView tv_text = (TextView) holder.getView(R.id.tv_text);


                    String title = adapter.getTitle();
                    iv_img.setImageResource(adapter.getImg());
                    tv_title.setText(title);
                    tv_text.setText(adapter.getText());

                    cl_meide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routing is by title string, so these cases must match exactly the
                            // titles showUserInfo gives its Mine_List entries; an unmatched title
                            // does nothing.
                            switch (title) {    //判断标题
                                case "绑定手机":
                                    openActivity(Login_Regiest_BangDing_Activity.class);
                                    break;
                                case "实名认证":
                                    openActivity(Mine_ExamineActivity.class);
                                    break;
                                case "兴趣标签":
                                    openActivity(Mine_Interesting_Main_Activity.class);
                                    break;
                                case "声音介绍":
                                    openActivity(Public_Voice_Activity.class);
                                    break;
                                case "形象视频":
                                    handleVideoItem();
                                    break;
                                case "分享邀请":
                                    DialogHelper dialog1=new DialogHelper(activity);
                                    dialog1.showShareDialog(activity, new ShareCallback<String, Dialog, String>() {
                                        @Override
                                        public void onResult(String result, Dialog remark, String type) {
                                            // Kept so onShareSuccess can close the dialog after
                                            // the share completes.
                                            shareDialog= remark;
                                            switch (result){
                                                // "好友" maps to type 0 (chat session) and "朋友" to
                                                // type 1 (timeline) in shareWeChatImage; any other
                                                // result does nothing.
                                                case "好友":
                                                    shareWeChatImage(0);
                                                    break;
                                                case "朋友":
                                                    shareWeChatImage(1);
                                                    break;
                                            }
                                        }
                                    });
                                    break;
                                case "设置":
                                    openActivity(Mine_SettingActivity.class);
                                    break;
                                case "关于我":
                                    openActivity(Mine_AboutMe2_Activity.class);
                                    break;
                            }
                        }
                    });
                    break;
                // The footer row is hidden but kept 50 dp tall, leaving blank space below the last
                // real row.
                case 9://底部占位
                    RelativeLayout foot = (RelativeLayout) holder.getView(R.id.ll_item);
                    foot.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParam = foot.getLayoutParams();
                    layoutParam.height = dpToPx(50.0F);
                    break;
            }
        }
    };

    /**
     * Crops a square from the top-left corner of source, with side equal to its shorter edge,
     * redraws it as RGB_565 and returns JPEG bytes at quality 100; a 300x200 bitmap yields a
     * 200x200 crop of its left part. The square bitmap is recycled before returning, and so is
     * source when recycleSource is true, so callers must not reuse it then.
     */
    public static byte[] compressBitmap(Bitmap source, boolean recycleSource) {
        int targetWidth = 0;
        int targetHeight = 0;
        // Side is min(width, height): a taller-than-wide bitmap uses its width, otherwise its
        // height.
        if (source.getHeight() > source.getWidth()) {
            targetWidth = source.getWidth();
            targetHeight = source.getWidth();
        } else {
            targetWidth = source.getHeight();
            targetHeight = source.getHeight();
        }

        Bitmap target =
                Bitmap.createBitmap(targetWidth,
                        targetHeight,
                        Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(target);

        while (true) {
            // Source and destination rects are equal, so pixels are copied unscaled from the
            // top-left corner.
            Rect targetRect = new Rect(0, 0, targetWidth, targetHeight);
            Rect destRect = new Rect(0, 0, targetWidth, targetHeight);

            canvas.drawBitmap(source, targetRect, destRect, null);
            if (recycleSource) {
                source.recycle();
            }

            // 压缩为 JPEG 字节
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            target.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            target.recycle();
            byte[] bytes = baos.toByteArray();
            try {
                baos.close();
                return bytes;
            } catch (Exception e) {
                targetWidth = source.getHeight();
                targetHeight = source.getHeight();
            }
        }
    }

    /**
     * Bottom placeholder row, reused and re-added on every showUserInfo rebuild.
     */
    FootBean footBean = new FootBean();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeaderLayout(llHeader);
        recyclerview.setHasFixedSize(true);
        ((c0) recyclerview.getItemAnimator()).Y(false);
        // The adapter gets the shared items list and itemCallback, so every row drawn from items
        // goes through the binder above.
        adapter = new MultiTypeAdapter(activity, items, itemCallback);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(activity);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapter);

        // Fills header and list from cached user info right away; later redraws come through
        // TAG_LOGINFRESH.
        showUserInfo();
        //头像区域的高
        llHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once, on the first layout pass,
                // when getBottom and getWidth hold real values.
                llHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imgTupian.getLayoutParams().height = llHeader.getBottom();
                ivTupian1.getLayoutParams().height = llHeader.getBottom() + 10;
                // Both banners take an 80:333 height-to-width ratio from the membership banner's
                // width; width 666 gives height 160, and integer division truncates.
                llHuiyuan.getLayoutParams().height = llHuiyuan.getWidth() * 80 / 333;
                llBeibao.getLayoutParams().height = llHuiyuan.getWidth() * 80 / 333;
            }
        });
    }

    @Event(value = R.id.ll_header)
    private void onHeaderClick(View view) {
        UserUtils.openHeaderPage(activity);
    }

    @Event(R.id.iv_bianji)
    private void onEditClick(View view) {
        openActivity(Mine_EditActivity.class);
    }

    @Event(R.id.mine_zxcl)
    private void onSelfClick(View view) {

        Bundle bundle = new Bundle();
        // Passes the current user's uid so the self page opens on this user.
        bundle.putString("uid", getUserInfo().getUid());
        openActivity(Mine_SelfActivity.class, bundle);
    }

    @Event(R.id.mine_xiangce)
    private void onPhotoClick(View view) {
        openActivity(Mine_PhotoActivity.class);
    }

    @Event(R.id.mine_zhenaihuiyuan)
    private void onRoseBagClick(View view) {
        UserUtils.openRoseBag(activity);
    }

    @Event(R.id.iv_jianbianji)
    private void onAboutMeClick(View view) {
        openActivity(Mine_AboutMe1_Activity.class);
    }

    @Event(R.id.iv_jianshengyin)
    private void onVoiceClick(View view) {
        openActivity(Public_Voice_Activity.class);
    }

    /**
     * Appends the current time in milliseconds to the prefix, or returns the bare count when the
     * prefix is null; two calls in the same millisecond give the same id.
     */
    private String buildUniqueId(String idPrefix) {
        if (idPrefix == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return idPrefix + System.currentTimeMillis();
        }
    }

    /**
     * Maps null or empty to "0" so the rose count never shows blank.
     */
    private String orZero(String str) {
        return str == null || str.equals("") ? "0" : str;
    }


    /**
     * 处理视频项
     */
    private void handleVideoItem() {
        // Only is_video values "" and "1" open a dialog; any other status, such as "0" shown
        // elsewhere as under review, does nothing.
        UserInfo userInfo = getUserInfo();
        String videoStatus = userInfo.getIs_video();
        switch (videoStatus) {
            // No video yet: option 1 picks a file (request 12), option 2 records one (request 42),
            // both handled in onRequestResult.
            case "":
                DialogHelper dialogHelper1=new DialogHelper(activity);
                dialogHelper1.showVideoOptions(activity, new OnDialogActionListener() {
                    @Override
                    public void onOptionSelected(int actionType) {
                        switch (actionType){
                            case 1:
                                startForResult(AppConfig.MINE_VIDEO_PICK,12);
                                break;
                            case 2:
                                startForResult(AppConfig.MINE_VIDEO_RECORD,42);
                                break;
                        }

                    }
                });
                break;
            case "1":
                DialogHelper dialogHelper2=new DialogHelper(activity);
                // With a video present, the picker dialog lets the user replace it, which reopens
                // the same pick-or-record choice, or clear it.
                dialogHelper2.showVideoPicker(activity, new VideoCallback() {
                    @Override
                    public void onVideoSelected(String videoPath) {
                        DialogHelper dialogHelper=new DialogHelper(activity);
                        dialogHelper.showVideoOptions(activity, new OnDialogActionListener() {
                            @Override
                            public void onOptionSelected(int actionType) {
                                switch (actionType){
                                    case 1:
                                        startForResult(AppConfig.MINE_VIDEO_PICK,12);
                                        break;
                                    case 2:
                                        startForResult(AppConfig.MINE_VIDEO_RECORD,42);
                                        break;
                                }

                            }
                        });
                    }

                    @Override
                    public void onVideoCleared() {


                        // Clearing sends the user's ucode to the server; only a response with what
                        // 0 triggers a user info refresh, and other results are ignored.
                        RequestParams requestParams = new RequestParams();
                        requestParams.add("ucode", getUcode());
                        new HttpRequest(activity, "https://api.example/clearVideo", requestParams, new ResponseCallback() {
                            @Override
                            public void onResponse(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        UserUtils.refreshUserInfo(activity);
                                        break;
                                }

                            }
                        });
                    }
                });
                break;
        }
    }



    @Override
    public void onRequestResult(int requestCode) {
        super.onRequestResult(requestCode);
        // Codes 12 and 42 are the ones handleVideoItem passes to startForResult.
        switch (requestCode){
            case 12:
                com.lcw.library.imagepicker.b_2.b().g("视频选择器").h(false).i(false).j(true).a(false).e(1)
                        .f(true).c(new GlideLoader())
                        .k(activity,2001);
                // Sets the slide-in transition for the screen opened on the line above.
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 42:
                // Marks the video source as "1" in shared config before recording starts under the
                // "mine" tag.
                AppConfig.videoSource="1";
                AliyunVideoUtils.startRecord(getActivity(),"mine");
                break;
        }
    }


    /**
     * Only copies tagged "mine", the tag passed to startRecord here, go on to local processing
     * with arguments 5 and 7.
     */
    @Subscriber(tag = "TAG_VIDEO_COPY")
    private void copyComplete(String str){
        if(str.equals("mine")){
            AliyunVideoUtils.processVideo(getActivity(), 5, 7);

        }
    }

    @Subscriber(tag = "TAG_VIDEO_BENDICHULI")
    private void onVideoLocalProcessed(String str) {
        // Uploads only when the global uploadType is "head_img"; the loading dialog is shown first
        // so tvProgress exists before progress events arrive.
        if (Base_ResultActivity.uploadType.equals("head_img")) {
            showLoadingDialog(activity);
            AliyunVideoUtils.uploadVideo(activity, str, 1);

        }
    }

    @Subscriber(tag = "TAG_VIDEO_SHANGCHUANJINDU")
    private void onUploadProgress(int progress) {
        // Progress that arrives before any loading dialog exists is only logged.
        LogUtils.d("TAG_VIDEO_SHANGCHUANJINDU", "上传进度=" + progress);
        if (tvProgress != null) {
            tvProgress.setText("上传进度：" + progress);
        }
    }

    @Subscriber(tag = "TAG_VIDEO_UPLOADEEND")
    private void onUploadEnd(int msg) {
        // 101 marks success and schedules a user info refresh after 500 ms; 102 marks failure with
        // a toast. The loading dialog is dismissed after any code, unknown ones included.
        switch (msg) {
            case 101://成功
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        UserUtils.refreshUserInfo(getActivity());
                    }
                }, 500);
                break;
            case 102://失败
                ToastUtils.show(activity, "上传失败");
                break;
        }
        if (mLoadingDiaLog != null) {
            mLoadingDiaLog.dismiss();
        }
    }

    /**
     * A login refresh redraws header and list from the latest cached user info.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String str) {
        showUserInfo();
    }

    @Subscriber(tag = "TAG_SHARE_SUCCESS")
    private void onShareSuccess(String res) {
        // "邀请" is the share type shareWeChatImage stores in AppConfig.shareType; only this value
        // closes the dialog and claims the reward, and other values are ignored.
        if (res.equals("邀请")) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }


            RequestParams requestParams = new RequestParams();
            requestParams.put("ucode", getUcode());

            new HttpRequest(activity, "https://api.example/receiveRose2", requestParams, new ResponseCallback() {
                @Override
                public void onResponse(Message msg) {
                    switch (msg.what) {
                        case 0:
                            // Reward granted: refresh user info after 500 ms so the rose count can
                            // update.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    UserUtils.refreshUserInfo(getActivity());
                                }
                            }, 500);
                            break;
                    }
                }
            });
        }


    }

    /**
     * Cleared on start and set on stop, so onResume can tell a return after the fragment was
     * stopped.
     */
    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        paused = false;
    }

    @Override
    protected void onFragmentStop() {
        super.onFragmentStop();
        paused = true;
    }

    /**
     * resumed marks that the first onResume has passed; paused records whether onFragmentStop ran
     * since the last start.
     */
    boolean resumed = false;
    boolean paused = false;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag, since onViewCreated already showed the user info;
        // later resumes refresh only after a stop.
        if (resumed) {
            if (paused) {
                //用户信息展示
                UserUtils.refreshUserInfo(getActivity());

            }
        } else {
            resumed = true;
        }
    }

    /**
     * 显示上传进度对话框
     */
    public void showLoadingDialog(Context context) {
        // Each call builds a new non-cancelable dialog and replaces mLoadingDiaLog and tvProgress;
        // onUploadEnd dismisses it. Inflate or show failures are swallowed, leaving the fields as
        // far as they were set.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            ImageView img_loading = (ImageView) view.findViewById(R.id.img_loading);
            img_loading.setAnimation(AnimationUtils.loadAnimation(context, R.anim.ani_loading));
            tvProgress = (TextView) view.findViewById(R.id.msg);
            mLoadingDiaLog = new Dialog(context, R.style.CustomDialog);
            mLoadingDiaLog.setContentView(view);
            mLoadingDiaLog.setCancelable(false);
            mLoadingDiaLog.setCanceledOnTouchOutside(false);
            mLoadingDiaLog.show();
        } catch (Exception e) {
            e.getStackTrace();
            return;
        }
    }

    /**
     * 展示用户信息
     */
    private void showUserInfo() {
        // A null user info leaves the whole page unchanged.
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            LogUtils.d("showbaseinfo", "userInfo=" + userInfo.toString());
            //头像
            Glide.with(getActivity()).load("https://api.example/" + userInfo.getHead_img()).into(ivTupian);
            //头像
            Glide.with(getActivity()).load("https://api.example/" + userInfo.getHead_img()).into(imgTupian);
            /**
             * 头像显示风格
             */
            String headExamine = userInfo.getHead_examine();
            // head_examine "1" shows the edit-photo icon and text; any other value, null included,
            // shows the failed-avatar tip.
            if (headExamine != null && headExamine.equals("1")) {
                ivTubiao.setImageResource(R.mipmap.mine_icon_editphoto);
                tvText.setText("编辑图片");
            } else {
                ivTubiao.setImageResource(R.mipmap.mine_head_icon_tip);
                tvText.setText("头像不合格");
            }
            /**
             * 头像认证，已认证显示认证图标
             */
            String verify_head_img = userInfo.getVerify_head_img();
            if (verify_head_img != null && verify_head_img.equals("1")) {
                tvShenhe.setVisibility(View.VISIBLE);
            } else {
                tvShenhe.setVisibility(View.GONE);
            }
            //名称
            tvName.setText(userInfo.getNack_name());
            //总玫瑰
            tvMeigui.setText("玫瑰 · " + orZero("" + userInfo.getRose()));
            // The list is rebuilt from scratch, with rows added so pending tasks such as an
            // unuploaded video or unverified identity come before finished ones.
            items.clear();
            /**
             * 形象视频
             */
            String isVideo = userInfo.getIs_video();
            // An empty is_video adds the "未上传" video row at the top; "0" and "1" add their row
            // further down, and other values add none.
            switch (isVideo) {
                case "":
                    items.add(new Mine_List(R.mipmap.mine_icon_vdieo, "形象视频", "未上传"));
                    break;
            }
            String examine = userInfo.getExamine();
            // examine "", "0" or "1" counts as unverified and goes near the top; "2" adds a
            // verified row later; other values add no row.
            switch (examine) {
                case "":
                case "0":
                case "1":
                    items.add(new Mine_List(R.mipmap.mine_icon_name, "实名认证", "未认证"));
                    break;

            }
            /**
             * 兴趣标签
             */
            String userHobby = userInfo.getMy_hobby();
            String rightText = "";
            // A hobby count of null, "" or "0" shows "待完善"; otherwise the count is shown with "个",
            // so "3" becomes "3个".
            boolean state = userHobby == null || userHobby.equals("") || userHobby.equals("0");
            if (!state) {
                rightText = userHobby + "个";
            } else {
                rightText = "待完善";
            }
            items.add(new Mine_List(R.mipmap.mine_icon_interest, "兴趣标签", rightText));

            /**
             * 声音介绍
             */
            String voiceStatus = userInfo.getVoice_status();
            // Voice status "1" or "2" hides the header shortcut and adds a row, labelled "审核中" for
            // "2"; "" shows the shortcut with no row; any other value changes neither.
            switch (voiceStatus) {
                case "1":
                    llShengyin1.setVisibility(View.GONE);
                    items.add(new Mine_List(R.mipmap.mine_icon_sound, "声音介绍", ""));
                    break;

                case "":
                    llShengyin1.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    llShengyin1.setVisibility(View.GONE);
                    items.add(new Mine_List(R.mipmap.mine_icon_sound, "声音介绍", "审核中"));
                    break;
            }
            if (isVideo.equals("0")) {
                items.add(new Mine_List(R.mipmap.mine_icon_vdieo, "形象视频", "审核中"));
            } else if (isVideo.equals("1")) {
                items.add(new Mine_List(R.mipmap.mine_icon_vdieo, "形象视频", "已上传"));
            }


            if (examine.equals("2")) {
                items.add(new Mine_List(R.mipmap.mine_icon_name, "实名认证", "已认证"));
            }

            /**
             * 关于我
             */
            String problem = userInfo.getProblem();

            // problem "1" swaps the about-me shortcut for a row labelled "审核中" when my_examine is
            // "1", and blank otherwise.
            if (problem != null && problem.equals("1")) {
                llGuanyuwo1.setVisibility(View.GONE);
                String myExamine = userInfo.getMy_examine();
                String isExaminState = "";
                if (myExamine.equals("1")) {
                    isExaminState = "审核中";
                }
                items.add(new Mine_List(R.mipmap.mine_icon_about, "关于我", isExaminState));
            } else {
                llGuanyuwo1.setVisibility(View.VISIBLE);
            }


            String phone = userInfo.getPhone();
            LogUtils.d("phone", "phone=" + phone);
            // The bind-phone row appears only while no phone is set; share and settings rows
            // follow on every rebuild, then the footer.
            if (phone == null || phone.equals("")) {
                items.add(new Mine_List(R.mipmap.mine_icon_phone, "绑定手机", "打电话给喜欢的人"));
            }
            items.add(new Mine_List(R.mipmap.mine_icon_share, "分享邀请", "" + userInfo.getSharing_text()));
            items.add(new Mine_List(R.mipmap.mine_icon_set, "设置", ""));

            //底部信息
            footBean.setText("占个茅坑");
            items.add(footBean);
            // One full-list notify after the rebuild.
            adapter.notifyDataSetChanged();

            ArrayList<String> list = new ArrayList<>();
            // Any null or empty field among the ten shows the edit red dot; the loop stops at the
            // first one found.
            isHave = false;
            list.add(userInfo.getSex());
            list.add(userInfo.getBirthday());
            list.add(userInfo.getConstellation());
            list.add(userInfo.getHeight());
            list.add(userInfo.getWeight());
            list.add(userInfo.getEdu());
            list.add(userInfo.getOccupation());
            list.add(userInfo.getIncome());
            list.add(userInfo.getEmotion());
            list.add(userInfo.getHometown());

            tvEditPoint.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i);
                if (value == null || value.equals("")) {
                    isHave = true;
                    tvEditPoint.setVisibility(View.VISIBLE);
                    break;
                }

            }
            // Posts the result so other subscribers of this tag can mirror the red dot.
            EventBus.getDefault().post(isHave, "TAG_PANDUANWODEHONGDIAN");
        }
    }


    /**
     * Set by showUserInfo; true when a basic profile field is missing.
     */
    boolean isHave = false;

    public void shareWeChatImage(int type) {
        // The invite image serves both as the shared image and, scaled to 200x200, as its
        // thumbnail; the full bitmap is recycled only after both are built.
        Bitmap imageObj = BitmapFactory.decodeResource(getResources(), R.mipmap.mine_pic_share_xza);
        WXImageObject imgObj = new WXImageObject(imageObj);
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(imageObj, 200, 200, true);
        imageObj.recycle();
        // compressBitmap also recycles the scaled thumbnail; a 200x200 input gives a 200x200 JPEG.
        msg.thumbData = compressBitmap(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the fixed prefix plus the current millisecond time.
        req.transaction = buildUniqueId("imgshareappdata");
        req.message = msg;
        // Type 0 posts to a chat session; any other value posts to the timeline.
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Stored before sending; onShareSuccess acts only on the value "邀请".
        AppConfig.shareType = "邀请";

        MyApplication.wxApi.sendReq(req);
    }

}
