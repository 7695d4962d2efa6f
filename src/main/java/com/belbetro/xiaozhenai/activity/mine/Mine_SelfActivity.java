/*
 * Shows a user's profile page. onCreate reads the target uid, works out whether it is the
 * signed-in user, sizes the photo frame and wires the trends list, then loadResources fetches the
 * profile JSON into userInfo. A first-page response goes to renderUser, which fills the photos,
 * video, voice, label chips, hobby grid and MBTI card and then loads the first trends page.
 * Reaching the scroll bottom requests the next page, whose trends loadTrends appends. Trend rows
 * are bound by TrendsAdapterListener, whose click handlers reach back into this activity's fields
 * and lists.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.AnalyticsConfig;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_CeShi1Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_CeShi3Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Detial_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Main_Activity;
import com.belbetro.xiaozhenai.activity.love.Love_ReportActivity;
import com.belbetro.xiaozhenai.activity.other.VodPlayerActivity;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Self_BZ;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Self_ZC;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.adapter.MbtiResultAdapter;
import com.belbetro.xiaozhenai.entity.CeShi_JG;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.entity.Image;
import com.belbetro.xiaozhenai.entity.Self_Xingqu;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.entity.YinLi;
import com.belbetro.xiaozhenai.gallery.BannerViewPager_Self;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.ClickCallback;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.StringResultCallback;
import com.belbetro.xiaozhenai.utils.MusicPlayer;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.StringCallback;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.belbetro.xiaozhenai.view.LineBreakLayout;
import com.belbetro.xiaozhenai.view.MRecyclerView;
import com.belbetro.xiaozhenai.view.MyScrollView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_selfcenter)
public class Mine_SelfActivity extends Base_ActionBarActivity implements MyScrollView.ScrollListener {
    @ViewInject(R.id.iv_online)
    private TextView onlineIcon;
    @ViewInject(R.id.tv_online)
    private TextView onlineText;
    @ViewInject(R.id.ll_online)
    private View onlineLayout;

    @ViewInject(R.id.tv_nackname)
    private EmojiconTextView nicknameText;
    @ViewInject(R.id.tv_city)
    private TextView cityText;
    @ViewInject(R.id.iv_vip)
    private ImageView vipIcon;
    @ViewInject(R.id.shimingrenzheng)
    private ImageView certifiedIcon;

    @ViewInject(R.id.ll_detials1)
    View detailsLayout1;
    @ViewInject(R.id.ll_detials2)
    View detailsLayout2;

    @ViewInject(R.id.ll_user_renge)
    private LinearLayout mbtiLayout;

    @ViewInject(R.id.banner_self)
    private BannerViewPager_Self bannerView;
    @ViewInject(R.id.lbl_details)
    private LineBreakLayout labelLayout;

    @ViewInject(R.id.tv_mtime)
    TextView voiceDurationText;
    @ViewInject(R.id.iv_play)
    ImageView voicePlayIcon;
    @ViewInject(R.id.llyuyin)
    View voiceLayout;

    @ViewInject(R.id.tv_shanguang)
    private TextView mbtiLabelText;
    /**
     * Contact layout; renderUser shows it only off the excluded channel and only when contact_wx
     * is non-empty.
     */
    @ViewInject(R.id.ll_weixin)
    View wechatLayout;

    @ViewInject(R.id.iv_left)
    private ImageView identityIcon;
    @ViewInject(R.id.rl_title_bg)
    View titleBarBg;

    @ViewInject(R.id.viewjianju)
    View sectionDividerView;

    @ViewInject(R.id.gridview)
    private GridView mbtiGrid;
    @ViewInject(R.id.tv_title2)
    private TextView subtitleText;
    @ViewInject(R.id.tv_miaosu)
    private LinearLayout descLayout;
    @ViewInject(R.id.tv_dongtai)
    TextView trendsCountText;
    @ViewInject(R.id.dongtairecy)
    MRecyclerView trendsRecycler;
    @ViewInject(R.id.iv_right)
    private ImageView rightIcon;
    @ViewInject(R.id.iv_right2)
    private ImageView playOverlayIcon;
    @ViewInject(R.id.tv_right_content)
    private TextView videoStatusText;
    @ViewInject(R.id.tv_left_content)
    private TextView identityText;
    @ViewInject(R.id.tv_title)
    private EmojiconTextView titleEmojiText;
    @ViewInject(R.id.myscrollview)
    private MyScrollView scrollView;
    @ViewInject(R.id.xingqurecy)
    MRecyclerView hobbyRecycler;

    @ViewInject(R.id.tv_xingqugengduo)
    TextView hobbyMoreText;

    /**
     * Shown only when viewing someone else's profile.
     */
    @ViewInject(R.id.ll_bieren)
    private LinearLayout bierenLayout;

    @ViewInject(R.id.fl_self)
    View selfFrame;

    @ViewInject(R.id.ll_shuangchong)
    View doubleTagLayout;

    /**
     * Whole trends section; hidden when the first page has no trends or the count drops to "0".
     */
    @ViewInject(R.id.ll_dongtai)
    View trendsLayout;

    @ViewInject(R.id.ll_xihuan)
    View likeLayout;

    @ViewInject(R.id.ll_xingqu)
    View hobbyLayout;

    @ViewInject(R.id.iv_gengduo)
    View moreIcon;

    /**
     * Uid from the launching intent's "uid" extra; stays null without that extra and is sent as-is
     * by loadResources.
     */
    String targetUid;
    /**
     * True only when targetUid equals the signed-in user's uid. It hides moreIcon, shows delete
     * icons on trends, stops voice autoplay and changes the bundle startMbtiTest sends.
     */
    boolean isSelf = false;
    boolean hasVideo = false;
    /**
     * Keeps loadResources to one request at a time; the response handler clears it.
     */
    boolean isRequesting;
    /**
     * Replaced by every successful response, including next-page ones. Handlers that read it
     * expect the first response to have arrived.
     */
    public UserInfo userInfo;
    /**
     * Page number sent with each request; see loadResources for how it moves.
     */
    int pageIndex = 1;
    /**
     * Full-size photos for the banner and the image pager; refilled on each page-1 render.
     */
    private ArrayList<Image> bannerImages = new ArrayList<>();
    private ArrayList<Image> minImages = new ArrayList<>();
    /**
     * Backing list shared with trendsAdapter. LoadMoreHelper.appendFooter fills it, and
     * DeleteResultCallback removes from it by position.
     */
    ArrayList<ListItem> trendsItems = new ArrayList<>();

    /**
     * Comment entries first, then collect entries; the hobby grid's span lookup and binder index
     * into this order.
     */
    ArrayList<ListItem> hobbyItems = new ArrayList<>();
    ItemListAdapter trendsAdapter;

    boolean destroyed = false;
    boolean resumed = false;

    // 播放视频
    @Event(R.id.iv_right)
    private void onPlayVideoClick(View v) {
        // Opens the player only when renderUser set the "点击可看" text, which happens when is_video
        // is "1"; with the other status text the tap does nothing.
        if (videoStatusText.getText().toString().equals("点击可看")) {
            startActivity(new Intent(this, VodPlayerActivity.class).putExtra("url", userInfo.getVideo()));
        }
    }

    // 个人动态
    private void loadTrends(int page) {
        // Reads trends from the current userInfo, so the caller must store the latest response
        // first. Page 1 rebuilds the list; any other page appends.
        ArrayList<DongTai> dongtais = userInfo.getTrends();
        if (page == 1) {
            trendsItems.clear();
            // An empty first page hides the section and leaves trendsItems cleared.
            if (dongtais.size() == 0) {
                trendsLayout.setVisibility(View.GONE);
            } else {
                trendsLayout.setVisibility(View.VISIBLE);
                new com.belbetro.xiaozhenai.utils.LoadMoreHelper<DongTai>().appendFooter(trendsItems, dongtais, 3, trendsAdapter);
                // The label uses the server's trends_count, not the number of items loaded so far.
                setSpannableLabel("个人动态·", "" + userInfo.getTrends_count(), trendsCountText);
            }
        } else {
            // Later pages append without touching visibility or the count label.
            new com.belbetro.xiaozhenai.utils.LoadMoreHelper<DongTai>().appendFooter(trendsItems, dongtais, 3, trendsAdapter);
        }
    }

    // 人格类型
    private void bindMbti() {
        CeShi_JG mbti = userInfo.getMbti();
        // No MBTI result hides the whole card.
        if (mbti == null) {
            mbtiLayout.setVisibility(View.GONE);
        } else {
            mbtiLayout.setVisibility(View.VISIBLE);
            MbtiResultAdapter mbtiAdapter = new MbtiResultAdapter(this, mbti);
            mbtiGrid.setAdapter(mbtiAdapter);
            // A tap on any grid cell starts the same test flow as tapping the card.
            mbtiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startMbtiTest();
                }
            });
            subtitleText.setText(mbti.getLetter() + "·" + mbti.getTitle());
            // feature is a "-"-separated list, and each part becomes one inflated row; for
            // example, "a-b-c" adds three rows to descLayout.
            String[] features = mbti.getFeature().split("-");
            for (int i = 0; i < features.length; i++) {
                View item = LayoutInflater.from(this).inflate(R.layout.item_self_item_renge, null);
                TextView text = item.findViewById(R.id.tv_text);
                text.setText(features[i]);
                descLayout.addView(item);
            }
        }
    }

    @Event(R.id.iv_back)
    private void onBackClick(View view) {
        // Same exit path as the back key in onKeyDown.
        exitPage(1);
    }

    private void startMbtiTest() {
        // mbti_status comes from the signed-in user, not the viewed profile. "1" fetches and shows
        // the viewed user's result; null or any other value starts a new test at
        // Home_CeShi1Activity.
        String mbti_status = getUserInfo2().getMbti_status();
        if (mbti_status != null && mbti_status.equals("1")) {
            RequestParams params = new RequestParams();
            params.put("ucode", getUserToken());
            params.put("uid", userInfo.getUid());
            // Sends the caller's token and the viewed uid. Only code 0 with a non-empty body opens
            // the result page; other codes are ignored.
            new HttpRequest(Mine_SelfActivity.this, "https://api.app.example/mbtiPage", params, new HttpRequest.ResponseHandler() {
                @Override
                public void deliver(Message msg) {
                    if (msg.what == 0) {
                        Bundle bundle = msg.getData();
                        String datas = bundle.getString("data");
                        if (!isEmptyText(datas)) {
                            Gson gson = new Gson();
                            CeShi_JG jg = gson.fromJson(datas, new TypeToken<CeShi_JG>() {
                            }.getType());
                            Bundle bundle2 = new Bundle();
                            bundle2.putSerializable("ceshi", jg);
                            // Only one's own profile puts an empty "uid" entry in the bundle; for
                            // others the key is absent.
                            if (isSelf) {
                                bundle2.putSerializable("uid", "");
                            }
                            openActivityWithBundle(Home_CeShi3Activity.class, bundle2);
                        }
                    }
                }
            });
        } else {
            openActivity(Home_CeShi1Activity.class);
        }
    }

    private void renderUser(int page) {
        // Photos, the video thumbnail and the banner are rebuilt only for page 1; the rest of the
        // profile is rebound on every call.
        if (page == 1) {
            // Clearing first keeps a repeat page-1 load from duplicating photos.
            bannerImages.clear();
            minImages.clear();
            // "1" enables the play overlay and the video thumbnail.
            String isVideo = userInfo.getIs_video();
            if (isVideo != null && isVideo.equals("1")) {
                hasVideo = true;
                playOverlayIcon.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().loadRoundedCornerUrl(this, userInfo.getVideo_img(), rightIcon, 4);
                videoStatusText.setText("点击可看");
            } else {
                videoStatusText.setText("认证后查看");
                playOverlayIcon.setVisibility(View.GONE);
                ImageLoader2.getInstance().loadRoundedCornerWithRadius(this, R.mipmap.date_img_video, rightIcon, 4);
            }
            bannerImages.addAll(userInfo.getImgs());
            minImages.addAll(userInfo.getMin_imgs());
            if (bannerImages.size() > 0) {
                // 算宽度，
                int size = bannerImages.size();
                // Splits the screen width, minus 54dp and a 6dp gap between each pair, evenly
                // across the indicators. For example, a 1080px screen at 3px per dp with 4 photos
                // gives (1080 - 162 - 3*18) / 4 = 216px.
                int width = (screenWidth - dpToPx(54) - (size - 1) * dpToPx(6)) / size;
                bannerView.setOnBannerClickListener(new BannerViewPager_Self.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                    }
                }).setImages(bannerImages).createIndicators(6, width).attachView();
            }
        }
        // Clips the banner to its own bounds with 20dp rounded corners.
        bannerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dpToPx(20));
            }
        });
        bannerView.setClipToOutline(true);
        detailsLayout1.setVisibility(View.VISIBLE);
        detailsLayout2.setVisibility(View.VISIBLE);
        doubleTagLayout.setVisibility(View.VISIBLE);

        // 语音
        String voice = userInfo.getVoice();
        if (voice == null || voice.equals("")) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            // The voice path gets a times=1 query and is resolved against the API base. Other
            // users' voices start playing at once; on one's own profile only the button shows.
            String voicePath = voice + "?times=1";
            // The duration gets a trailing quote mark; for example, "15" shows as 15".
            voiceDurationText.setText(userInfo.getVoice_time() + "\"");
            voiceLayout.setVisibility(View.VISIBLE);
            String baseUrl = "https://api.app.example/";
            if (!isSelf) {
                MusicPlayer.play(this, baseUrl + voicePath, voicePlayIcon);
            }
        }

        // 渠道号
        String channel = AnalyticsConfig.getChannel(this);
        // On one distribution channel the contact layout is always hidden; elsewhere it shows only
        // when contact_wx is non-empty. The divider shows exactly when the contact layout is
        // hidden.
        if (!channel.equals("oppo")) {
            if (Base_PermissionActivity.isEmptyText(userInfo.getContact_wx())) {
                wechatLayout.setVisibility(View.GONE);
                sectionDividerView.setVisibility(View.VISIBLE);
            } else {
                wechatLayout.setVisibility(View.VISIBLE);
                sectionDividerView.setVisibility(View.GONE);
            }
        } else {
            wechatLayout.setVisibility(View.GONE);
            sectionDividerView.setVisibility(View.VISIBLE);
        }
        if (!isSelf) {
            bierenLayout.setVisibility(View.VISIBLE);
        }
        // Looks the scroll view up again if injection left it null, since
        // requestDisallowInterceptTouchEvent below needs it.
        if (scrollView == null) {
            scrollView = findViewById(R.id.myscrollview);
        }
        nicknameText.setText(userInfo.getNack_name());

        String online = userInfo.getLogin_out();
        String ageOccupationText = buildOccupationText(userInfo.getAge(), userInfo.getOccupation());
        // Strips the "职业：" prefix. renderUser checks for null first.
        if (ageOccupationText != null && !ageOccupationText.equals("")) {
            ageOccupationText = ageOccupationText.replace("职业：", "");
        }
        // Only the exact login_out value "在线" shows the status dot with the value prefixed to age
        // and occupation. Any other value shows just age and occupation.
        switch (online) {
            case "在线":
                onlineLayout.setVisibility(View.VISIBLE);
                onlineIcon.setVisibility(View.VISIBLE);
                onlineText.setText(online + "  " + ageOccupationText);
                onlineIcon.setBackgroundResource(R.drawable.shape_circle_nvdian);
                break;
            default:
                onlineLayout.setVisibility(View.VISIBLE);
                onlineIcon.setVisibility(View.GONE);
                onlineText.setText(ageOccupationText);
                break;
        }

        CeShi_JG mbti = userInfo.getMbti();
        if (mbti != null) {
            mbtiLabelText.setVisibility(View.VISIBLE);
            mbtiLabelText.setText("闪光点：" + mbti.getLabel());
            // The gradient needs the laid-out text width, so it is built in a global layout
            // listener that removes itself on its first call.
            mbtiLabelText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 在视图布局完成后执行渐变效果的逻辑
                    mbtiLabelText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 获取文本宽度
                    int width = mbtiLabelText.getWidth();
                    // 设置渐变颜色，从#F700AE到#FF5600到#552AFF
                    int[] colors = new int[]{Color.parseColor("#F700AE"), Color.parseColor("#FF5600"), Color.parseColor("#552AFF")};
                    // 创建 LinearGradient 对象
                    LinearGradient linearGradient = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP);
                    // 将渐变效果应用到 TextView 中
                    mbtiLabelText.getPaint().setShader(linearGradient);
                }
            });
        } else {
            mbtiLabelText.setVisibility(View.GONE);
        }
        String examineStatus = userInfo.getExamine();
        // Only examine status "2" shows the verified badge, text and icon; null or any other value
        // shows the unverified set.
        if (examineStatus != null && examineStatus.equals("2")) {
            certifiedIcon.setVisibility(View.VISIBLE);
            identityText.setText("已通过,性别属实");
            ImageLoader2.getInstance().loadRoundedCornerWithRadius(this, R.mipmap.date_img_identity, identityIcon, 4);
        } else {
            certifiedIcon.setVisibility(View.GONE);
            identityText.setText("身份未认证");
            ImageLoader2.getInstance().loadRoundedCornerWithRadius(this, R.mipmap.date_img_identity0, identityIcon, 4);
        }
        String vip = userInfo.get_vip();
        if (vip == null) {
            vipIcon.setVisibility(View.GONE);
        } else {
            // "1" shows the VIP icon and "" or "0" hide it (null is hidden above). Any other value
            // leaves the icon as it was.
            switch (vip) {
                case "":
                case "0":
                    vipIcon.setVisibility(View.GONE);
                    break;
                case "1":
                    vipIcon.setImageResource(R.mipmap.common_icon_vip);
                    vipIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }
        String city = userInfo.getAddress();
        String distance = userInfo.getDistance();
        // No city hides the line. A city without a distance shows plainly, and with a distance
        // gets the coloured "距你" prefix.
        if (city == null || city.equals("")) {
            cityText.setVisibility(View.GONE);
        } else {
            cityText.setVisibility(View.VISIBLE);
            if (distance == null || distance.equals("")) {
                cityText.setText(city);
            } else {
                String str = "距你 " + distance + " · " + city;
                SpannableString ss = new SpannableString(str);
                int begin = 2;
                // Colours the space before the distance and the distance itself. For example, distance
                // "3km" gives the span [2, 6) over " 3km".
                int end = begin + distance.length() + 1;
                int color = Color.parseColor("#FFB663");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                ss.setSpan(colorSpan, begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                cityText.setText(ss);
            }
        }
        // Chips appear in this fixed order, each skipped when its value is null or empty; height
        // and weight share one chip.
        ArrayList<YinLi> yinlis = new ArrayList<>();
        addLabel(R.mipmap.common_icon_marriage, userInfo.getEmotion(), yinlis);
        addLabel(R.mipmap.common_icon_constellation, userInfo.getConstellation(), yinlis);
        addHeightWeightLabel(R.mipmap.common_icon_height, userInfo.getHeight(), userInfo.getWeight(), yinlis);
        addLabel(R.mipmap.common_icon_education, userInfo.getEdu(), yinlis);
        addLabel(R.mipmap.common_icon_occupation, userInfo.getOccupation(), yinlis);
        addLabel(R.mipmap.common_icon_income, userInfo.getIncome(), yinlis);
        addLabel(R.mipmap.common_icon_hose, userInfo.getHouse_city(), yinlis);
        addLabel(R.mipmap.common_icon_car, userInfo.getCar_brand(), yinlis);
        addLabel(R.mipmap.common_icon_hometown, userInfo.getHometown(), yinlis);
        labelLayout.setLables_yinli(yinlis);

        scrollView.requestDisallowInterceptTouchEvent(true);
        Self_Xingqu hobby = userInfo.getHobby_info();
        String hobbyCount = userInfo.getMy_hobby();
        // Hidden when my_hobby is null or "0". A non-zero count with null hobby_info leaves the
        // section's visibility untouched.
        if (hobbyCount == null || hobbyCount.equals("0")) {
            hobbyLayout.setVisibility(View.GONE);
        } else {
            if (hobby != null) {
                hobbyItems.clear();
                hobbyItems.addAll(hobby.getComment());
                hobbyItems.addAll(hobby.getCollect());
                hobbyLayout.setVisibility(View.VISIBLE);
                ItemListAdapter hobbyAdapter = new ItemListAdapter<>(Mine_SelfActivity.this, hobbyItems, hobbyCallback);
                ((SimpleItemAnimator) hobbyRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                // Type 1 items sit two per row in the 2-span grid; any other type takes the full
                // width.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int i = hobbyItems.get(position).gettype();
                        if (i == 1) {
                            return 1;
                        }
                        return 2;
                    }
                });
                hobbyRecycler.setLayoutManager(gridLayoutManager);
                hobbyRecycler.setAdapter(hobbyAdapter);
                setSpannableLabel("兴趣标签·", "" + hobbyCount, hobbyMoreText);
            }
        }

        // 绑定人格和动态列表
        bindMbti();
        loadTrends(1);
    }

    @Event(R.id.iv_right3)
    private void onReportClick(View v) {
        v.setEnabled(false);
        // onResult opens the report screen for this uid. onCancel adds the user to the "self"
        // collection and, once the server answers, posts the uid on TAG_XIAOXI_BUXIHUAN and closes
        // the page.
        DialogHelper.showReportMenu(this, v, new StringResultCallback() {
            @Override
            public void onResult(String data) {// 举报
                Bundle bundle = new Bundle();
                bundle.putString("uid", userInfo.getUid());
                openActivityWithBundle(Love_ReportActivity.class, bundle);

            }

            @Override
            public void onCancel() {// 不喜欢
                UserUtil.addCollection(Mine_SelfActivity.this, userInfo.getUid(), "self", new StringCallback() {
                    @Override
                    public void onResult(String data) {
                        EventBus.getDefault().post(userInfo.getUid(), "TAG_XIAOXI_BUXIHUAN");
                        finish();
                    }
                });
            }
        });
    }

    // 开启人格测试
    @Event(R.id.ll_user_renge)
    private void onMbtiClick(View v) {
        startMbtiTest();
    }

    // 我喜欢它
    @Event(value = R.id.ll_xihuan)
    private void onLikeClick(View view) {
        // The view stays disabled until viewWx delivers a result, which goes to the dialog
        // together with userInfo.
        view.setEnabled(false);
        UserUtil.viewWx(this, targetUid, new ClickCallback<String>() {
            @Override
            public void onResult(String data) {
                view.setEnabled(true);
                // 微信号弹窗
                DialogHelper.showWxDialog(Mine_SelfActivity.this, userInfo, data);
            }
        });
    }

    // 发消息
    @Event(value = R.id.iv_gengduo)
    private void onEditClick(View view) {
        // Does nothing until the first profile response has arrived.
        if (userInfo == null) {
            return;
        }
        // Only when checkRealNameAuth calls back is the view disabled and checkMessage called with
        // the viewed uid, first head image and nickname.
        ToastUtil.checkRealNameAuth(this, new ClickCallback<String>() {
            @Override
            public void onResult(String data) {
                view.setEnabled(false);
                UserUtil.checkMessage(Mine_SelfActivity.this, view, userInfo.getUid(), userInfo.getHead_img_1(), userInfo.getNack_name());
            }
        });
    }

    private void openImagePager(Image image) {
        ArrayList<String> urls = new ArrayList<>();
        int index = 0;
        // Collects every banner url and picks the last one equal to the given image's url as the
        // start index; with no match the pager opens at 0.
        for (int i = 0; i < bannerImages.size(); i++) {
            if (image.getUrl().equals(bannerImages.get(i).getUrl())) {
                index = i;
            }
            urls.add(bannerImages.get(i).getUrl());
        }
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        startActivity(intent);
    }

    @Event(R.id.tv_xingqugengduo)
    private void onMoreHobbyClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", userInfo.getUid());
        openActivityWithBundle(Mine_Interesting_Main_Activity.class, bundle);
    }

    @Event(R.id.iv_play)
    private void onVoicePlayClick(View v) {
        String voice = userInfo.getVoice();
        // Same times=1 path format as renderUser's autoplay.
        String voicePath = voice + "?times=1";
        MusicPlayer.play(this, "https://api.app.example/" + voicePath, voicePlayIcon);
    }

    /**
     * Both back paths and the 10006 response code lead here to closeActivity.
     */
    private void exitPage(int position) {
        closeActivity();
    }

    /**
     * Concatenates label and value; for example, ("个人动态·", "5") shows 个人动态·5. DeleteResultCallback
     * also calls it with the server's new count.
     */
    void setSpannableLabel(String label, String value, TextView view) {
        SpannableString ss = new SpannableString(label + value);
        view.setText(ss);
    }

    /**
     * Joins age and occupation with " · ". For example, ("25", "教师") gives "25 · 教师", and ("25",
     * "") gives "25". When age is empty the result is the occupation, or "" when both are empty.
     */
    public String buildOccupationText(String age, String occupation) {
        if (age == null || age.equals("")) {
            if (occupation == null || occupation.equals("")) {
                return "";// 都空
            }
            return occupation;// 年龄空
        }
        // 年龄有值
        if (occupation == null || occupation.equals("")) {
            return age;
        } else {
            return age + " · " + occupation;
        }
    }

    /**
     * Adds at most one chip: "170cm·60kg" when both are set, the single value when only one is,
     * and nothing when neither is.
     */
    public void addHeightWeightLabel(int head, String height, String weight, ArrayList<YinLi> list) {
        if (height != null && !height.equals("")) {
            if (weight != null && !weight.equals("")) {
                list.add(new YinLi(head, height + "·" + weight));
            } else {
                list.add(new YinLi(head, height));
            }
        } else {
            if (weight != null && !weight.equals("")) {
                list.add(new YinLi(head, weight));
            }
        }
        LogUtil.info("adsds", "list=" + list.toString());
    }

    /**
     * Skips null or empty text, so absent fields leave no chip.
     */
    public void addLabel(int head, String text, ArrayList<YinLi> list) {
        if (text != null && !text.equals("")) {
            list.add(new YinLi(head, text));
        }
        LogUtil.info("adsds", "list=" + list.toString());
    }

    @Override
    public void onScrollBottom() {
        // Requests the next page; isRequesting drops repeat calls while one is pending.
        loadResources(targetUid, 2);
    }

    @Override
    public void onScrollTop() {
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public void loadResources(String uid, final int page) {
        // A call made while a request is pending is ignored, not queued.
        if (!isRequesting) {
            isRequesting = true;
            RequestParams params = new RequestParams();
            params.add("ucode", getUserToken());
            params.add("uid", uid);
            // page 2 means "next page", not a page number: successive scrolls send 2, 3, 4. Any
            // other value restarts at 1.
            if (page == 2) pageIndex++;
            else pageIndex = 1;
            params.add("page", pageIndex + "");
            params.setHttpEntityIsRepeatable(true);
            new HttpRequest(Mine_SelfActivity.this, "https://api.app.example/resourcesView", params, new HttpRequest.ResponseHandler() {
                @Override
                public void deliver(Message msg) {
                    isRequesting = false;
                    // A failed next-page request rolls pageIndex back, so the same page is asked
                    // for on the next scroll.
                    if (page == 2 && msg.what != 0) pageIndex--;
                    switch (msg.what) {
                        case 0:
                            Bundle data = msg.getData();
                            if (data != null) {
                                String result = data.getString("data");
                                if (!result.equals("")) {
                                    Gson gson = new Gson();
                                    // Every successful response replaces userInfo, so loadTrends
                                    // reads that page's trends from it.
                                    userInfo = gson.fromJson(result, UserInfo.class);
                                    titleEmojiText.setText(userInfo.getNack_name());
                                    // Next pages only append trends; the first page renders the
                                    // whole profile.
                                    if (page == 2) {
                                        loadTrends(2);
                                    } else {
                                        renderUser(page);
                                    }
                                }
                            }
                            break;
                        // Response code 10006 leaves the page after 500ms; other non-zero codes
                        // only roll back pageIndex.
                        case 10006:
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitPage(0);
                                }
                            }, 500);
                            break;
                    }
                }
            });
        }
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        adjustViewForStatusBar(titleBarBg, 4);
        // Without a "uid" extra, targetUid stays null and isSelf stays false.
        if (getIntent().hasExtra("uid")) {
            targetUid = getIntent().getStringExtra("uid");
            String uid = getUserInfo2().getUid();
            if (targetUid != null && uid != null && targetUid.equals(uid)) {
                isSelf = true;
                moreIcon.setVisibility(View.GONE);
            }
        }
        // A global AppCache flag hides the like section for every profile.
        if (AppCache.hideLike) {
            likeLayout.setVisibility(View.GONE);
        }
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // The photo frame is 30dp narrower than the screen, at a 3:4 width to height. For example,
        // 1080px with 90px for 30dp gives 990 × 1320.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - dpToPx(30), (width - dpToPx(30)) * 4 / 3);
        selfFrame.setLayoutParams(params);
        // Clips the scroll view to a 20dp-rounded outline built from its position in the parent,
        // shifted 15dp left and extended 15dp down.
        scrollView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(view.getLeft() - dpToPx(15), view.getTop() - dpToPx(0), view.getRight() - dpToPx(15), view.getBottom() + dpToPx(15), dpToPx(20));
            }
        });
        scrollView.setClipToOutline(true);
        scrollView.setScrollViewListener(this);
        // The adapter exists before the first request, so loadTrends can fill trendsItems and
        // notify it.
        trendsAdapter = new ItemListAdapter<>(this, trendsItems, trendsCallback);
        trendsRecycler.setLayoutManager(new LinearLayoutManager(this));
        trendsRecycler.setAdapter(trendsAdapter);
        // Starts the page-1 request that leads to renderUser.
        loadResources(targetUid, 1);
    }

    /**
     * Binds the hobby grid. Type 0 shows a BZ item with image, title and content; type 1 shows a
     * ZC item whose image path is resolved against the API base. Both open
     * Mine_Interesting_Detial_Activity with the item's hid.
     */
    ItemBinder hobbyCallback = new ItemBinder() {
        @Override
        public void bindItem(ItemViewHolder container, ListItem item, int position) {
            int intType = item.gettype();
            switch (intType) {
                case 0:
                    Interesting_Self_BZ bz = (Interesting_Self_BZ) item.getdata();
                    ImageView iv_image = container.getView(R.id.iv_image);
                    ImageLoader2.getInstance().loadRoundedCornerUrl(Mine_SelfActivity.this, bz.getImg(), iv_image, 10);
                    TextView tv_title = container.getView(R.id.tv_title);
                    tv_title.setText(bz.getTitle());
                    TextView tv_content = container.getView(R.id.tv_content);
                    tv_content.setText(bz.getContent());
                    container.getView(R.id.cl_item).setOnClickListener(v -> {
                        openBzDetail(bz, v);
                    });
                    break;
                case 1:
                    Self_Xingqu hobby = userInfo.getHobby_info();
                    View item_layout2 = container.getView(R.id.cl_item);
                    if (hobby.getComment() != null) {
                        // Subtracting the comment count makes the first type-1 item offset 0. Even
                        // offsets then get a right margin and odd offsets a left one; with 3
                        // comments, position 3 gives 0 (right margin) and 4 gives 1 (left).
                        int i = (position - hobby.getComment().size()) % 2;
                        switch (i) {
                            case 0:
                                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) item_layout2.getLayoutParams();
                                layoutParams1.setMargins(0, 0, dpToPx(5), 0);
                                break;
                            case 1:
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_layout2.getLayoutParams();
                                layoutParams.setMargins(dpToPx(5), 0, 0, 0);
                                break;
                        }
                    }
                    Interesting_Self_ZC zc = (Interesting_Self_ZC) item.getdata();
                    ImageView iv_image11 = container.getView(R.id.iv_image);
                    ImageLoader2.getInstance().loadRoundedCornerUrl(Mine_SelfActivity.this, "https://api.app.example/" + zc.getImg(), iv_image11, 10);
                    TextView tv_title1 = container.getView(R.id.tv_title);
                    tv_title1.setText(zc.getTitle());
                    container.getView(R.id.cl_item).setOnClickListener(v -> {
                        openZcDetail(zc, v);
                    });
                    break;
            }
        }

        private void openBzDetail(Interesting_Self_BZ bz, View v) {
            Bundle bundle = new Bundle();
            bundle.putString("hid", bz.getHid());
            openActivityWithBundle(Mine_Interesting_Detial_Activity.class, bundle);
        }

        private void openZcDetail(Interesting_Self_ZC zc, View v) {
            Bundle bundle = new Bundle();
            bundle.putString("hid", zc.getHid());
            openActivityWithBundle(Mine_Interesting_Detial_Activity.class, bundle);
        }

    };
    /**
     * Field initializers run before onCreate, so this binder exists when trendsAdapter is built.
     */
    ItemBinder trendsCallback = new TrendsAdapterListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Releases the shared player so voice playback does not outlive the page.
        MusicPlayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to exitPage; other keys fall through.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitPage(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Leaving the foreground also releases the player, stopping any voice that is playing.
        MusicPlayer.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        destroyed = false;
        resumed = true;
    }
}
