/*
 * Shows one candidate profile card at a time from a queue of users fetched page by page from the
 * server, with location, filter and age range sent as request parameters. loadCards fills
 * showUsers and sets current_user to its head. The handler then runs updateView, which rebuilds
 * the dynamics list and calls refreshViews to fill photos, details, answers and hobbies.
 * refreshRangeSeekBars swipes the head card away and promotes the next one. It tops the queue up
 * when three cards remain. Event-bus subscribers react to location, login, filter, dislike,
 * matching and dynamic-update events by reloading, removing cards or patching the dynamics list.
 */
package com.belbetro.xiaozhenai.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_PopActivity;
import com.belbetro.xiaozhenai.activity.home.Home_VideoActivity;
import com.belbetro.xiaozhenai.activity.home.Home_VoiceActivity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Detial_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Main_Activity;
import com.belbetro.xiaozhenai.activity.love.Love_ReportActivity;
import com.belbetro.xiaozhenai.activity.other.VodPlayerActivity;
import com.belbetro.xiaozhenai.adapter.DongTaiAdapter;
import com.belbetro.xiaozhenai.adapter.base.BaseViewHolder;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Self_BZ;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Self_ZC;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.MultiTypeAdapter;
import com.belbetro.xiaozhenai.entity.Blind;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.entity.FindCard;
import com.belbetro.xiaozhenai.entity.Image;
import com.belbetro.xiaozhenai.entity.Self_Xingqu;
import com.belbetro.xiaozhenai.entity.Shuaxin;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.gallery.BannerViewPager_LunBo;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;
import com.belbetro.xiaozhenai.service.LocationService;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.ImageLoader;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.MediaPlayerUtils;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.SpUtils;
import com.belbetro.xiaozhenai.utils.StringUtils;
import com.belbetro.xiaozhenai.utils.UserUtils;
import com.belbetro.xiaozhenai.view.LineBreakLayout;
import com.belbetro.xiaozhenai.view.MRecyclerView;
import com.belbetro.xiaozhenai.view.MyHorizontalScrollView;
import com.belbetro.xiaozhenai.view.MyScrollView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页.寻找挚爱页面
 */
@ContentView(R.layout.fragment_home_finalove)
public class Home_Fragment_FindLove extends BaseFragment {
    /**
     * Set from the signed-in user in onViewCreated; stays blank if no user info is available then.
     */
    String uid = "";
    /**
     * Hidden once a location event arrives or the stored location flag is "1", and shown by
     * onViewCreated otherwise.
     */
    @ViewInject(R.id.ll_mengban)
    private View ll_mengban;
    /**
     * Empty-state view, shown when the card queue runs out and hidden after a load returns at
     * least one card.
     */
    @ViewInject(R.id.meishuju)
    private LinearLayout meishuju;
    //动态
    @ViewInject(R.id.ll_dongtai)
    private LinearLayout ll_dongtai;
    @ViewInject(R.id.tv_dongtaigengduo)
    TextView tv_dongtaigengduo;
    /**
     * Lists the current card's dynamics and is driven by the DongTaiAdapter built in updateView.
     */
    @ViewInject(R.id.self_dongtais)
    private MRecyclerView self_dongtais;
    /**
     * Backing list shared with the DongTaiAdapter: cleared and reseeded for every new card, and
     * appended to when further pages arrive.
     */
    private List<DongTai> dongTaiItems = new ArrayList<>();
    //动态
    boolean has_more_dongtai = false;
    @ViewInject(R.id.zuiwaicheng)
    private LinearLayout zuiwaicheng;
    @ViewInject(R.id.ll_jubao)
    private LinearLayout ll_jubao;
    @ViewInject(R.id.tv_jubao)
    private TextView tv_jubao;
    @ViewInject(R.id.myscrollview)
    private MyScrollView scrollview;
    /**
     * Card queue whose element 0 is the card on screen; swiping removes element 0, and top-up
     * loads append at the end.
     */
    ArrayList<FindCard> showUsers = new ArrayList<>();
    /**
     * Dynamics page already loaded for the current card; reset to 1 in updateView and incremented
     * before each further request.
     */
    int dongtaiPage = 1;//动态页码
    /**
     * Full-size media for the current card, index-aligned with dataImage_small; when the card has
     * a video, index 0 holds it.
     */
    private ArrayList<Image> dataImage_large = new ArrayList<>();
    /**
     * Thumbnail media, built in the same order as dataImage_large so a thumbnail position also
     * picks the matching full-size image.
     */
    private ArrayList<Image> dataImage_small = new ArrayList<>();
    /**
     * Marks that index 0 of both image lists is the card's video rather than a photo.
     */
    boolean has_video = false;
    @ViewInject(R.id.id_gallery)
    private LinearLayout mGallery;
    /**
     * Thumbnail ImageViews in gallery order; showBanner uses their indices to highlight the
     * selected one.
     */
    ArrayList<ImageView> dels = new ArrayList<>();
    @ViewInject(R.id.id_horizontalScrollView)
    private MyHorizontalScrollView bottomScrollView;
    @ViewInject(R.id.banner)
    private BannerViewPager_LunBo banner;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    @ViewInject(R.id.da_video)
    private ImageView da_video;
    //兴趣
    ArrayList<ListItem> items = new ArrayList<>();
    /**
     * Binds hobby rows: type 0 items are cast to Interesting_Self_BZ and type 1 items to
     * Interesting_Self_ZC, and each opens the detail screen by its hid.
     */
    ItemBinder hobbyBinder = new ItemBinder() {
        @Override
        public void bind(BaseViewHolder holder, final ListItem item, int pos) {
            switch (item.gettype()) {
                case 0:
                    final Interesting_Self_BZ bz = (Interesting_Self_BZ) item.getdata();
                    ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
                    ImageLoader.getInstance().loadRoundImage(mContext, bz.getImg(), iv_image, 10);

                    TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                    tv_title.setText(bz.getTitle());

                    TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                    tv_content.setText(bz.getContent());
                    holder.getView(R.id.cl_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBzDetail(bz, v);
                        }
                    });
                    break;
                case 1:
                    // Type 1 entries come after the comment entries in items, so their offset from
                    // the comment count tells which grid column they sit in.
                    Self_Xingqu self_xingqu = current_user.getHobby_info();
                    final View cl_item = holder.getView(R.id.cl_item);
                    final Interesting_Self_ZC zc = (Interesting_Self_ZC) item.getdata();
                    if ((self_xingqu.getComment() != null)) {
                        // Even offsets get a 5dp right margin and odd offsets a 5dp left margin,
                        // leaving a gap between the two columns; with 3 comments, position 3 gives
                        // 0 and takes the left column, and position 4 gives 1 and takes the right
                        // one.
                        switch ((pos - self_xingqu.getComment().size()) % 2) {
                            case 0:
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cl_item.getLayoutParams();
                                lp.setMargins(0, 0, dp2px(5), 0);
                                break;
                            case 1:
                                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) cl_item.getLayoutParams();
                                lp2.setMargins(dp2px(5), 0, 0, 0);
                                break;
                        }
                    }
                    ImageView iv_image2 = (ImageView) holder.getView(R.id.iv_image);
                    // Collect images hold relative paths, so the fixed server base is prepended
                    // here.
                    ImageLoader.getInstance().loadRoundImage(mContext, "https://app.example/" + zc.getImg(), iv_image2, 10);
                    TextView tv_title2 = (TextView) holder.getView(R.id.tv_title);
                    tv_title2.setText(zc.getTitle());
                    holder.getView(R.id.cl_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openZcDetail(zc, v);
                        }
                    });
                    break;
            }
        }
    };
    //个人信息
    @ViewInject(R.id.im_header)
    private ConstraintLayout im_header;
    @ViewInject(R.id.ll_bieren)
    View ll_bieren;
    @ViewInject(R.id.civ_bg1)
    private TextView civ_bg1;
    @ViewInject(R.id.tv_online)
    private TextView tv_online;
    @ViewInject(R.id.tv_nackname)
    private EmojiconTextView tv_nackname;
    @ViewInject(R.id.iv_vip)
    private ImageView iv_vip;
    @ViewInject(R.id.bt_lianxifangshi)
    private LinearLayout bt_lianxifangshi;
    @ViewInject(R.id.shimingrenzheng)
    private ImageView shimingrenzheng;
    @ViewInject(R.id.iv_text_top_bg)
    private ImageView iv_text_top_bg;
    @ViewInject(R.id.tv_detials3)
    private LinearLayout tv_detials3;
    @ViewInject(R.id.ll_detials3)
    private LinearLayout ll_detials3;
    @ViewInject(R.id.lbl_details)
    private LineBreakLayout lbl_details;
    @ViewInject(R.id.zhiding)
    View zhiding;
    @ViewInject(R.id.iv_play)
    ImageView iv_play;
    @ViewInject(R.id.tv_mtime)
    TextView tv_mtime;
    @ViewInject(R.id.llyuyin)
    View llyuyin;
    @ViewInject(R.id.ll_xingqu)
    View ll_xingqu;
    @ViewInject(R.id.tv_xingqu)
    TextView tv_xingqu;
    @ViewInject(R.id.tv_xingqugengduo)
    TextView tv_xingqugengduo;
    @ViewInject(R.id.xingqurecy)
    MRecyclerView xingqurecy;
    @ViewInject(R.id.ll_content)
    View ll_content;
    @ViewInject(R.id.ll_phone)
    LinearLayout ll_phone;
    @ViewInject(R.id.tv_shifouyanzheng)
    TextView tv_shifouyanzheng;
    @ViewInject(R.id.chaojixihuan)
    ImageView chaojixihuan;
    /**
     * Replaced by a new adapter each time showHobbies runs.
     */
    MultiTypeAdapter xingQuAdapter;
    /**
     * Card currently on screen, always set to the head of showUsers before updateView is
     * triggered.
     */
    FindCard current_user;
    DongTaiAdapter adapter;
    View pendingView;
    /**
     * Latest filter received from the filter event; null until one arrives, which makes loadCards
     * send empty filter values.
     */
    Shuaxin findBean;
    /**
     * Server page for card loads: reset to 1 by initial and reset loads, incremented by each
     * top-up.
     */
    int homePage = 1;
    /**
     * Number of cards requested per page.
     */
    int pageSize = 6;
    /**
     * Queue size that triggers a top-up: reaching exactly this size after a swipe, or dropping to
     * this size or below after a dislike removal.
     */
    int remainPageIndex = 3;
    /**
     * Built without an explicit Looper, so it runs on the thread that creates the fragment;
     * message 1 redraws the card through updateView, and other message codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                updateView();
            }
        }
    };

    @Override
    public void startActivityWith(Class aClass, Bundle bundle) {
        // The bundle is optional; the activity is started from the host context rather than from
        // the fragment.
        Intent intent = new Intent(mContext, aClass);
        if (bundle != null)
            intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Request code 1 is the one used when asking for the location permissions; the service is
        // stopped first if it is running, so it always starts anew.
        if (requestCode == 1) {
            if (CommonUtils.isServiceRunning(mContext, LocationService.class.getName()))
                mContext.stopService(new Intent(mContext, LocationService.class));
            mContext.startService(new Intent(mContext, LocationService.class));
        }
    }

    /**
     * Uploads the new position and reloads the queue from page 1 once the upload reports a result.
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void onLocationReceived(BDLocation bdLocation) {
        LogUtils.log("TAG_SOCKET_BIND_SUCCESS", "定位成功加载数据");
        // The overlay is hidden before the null check, so even an empty location event removes it.
        ll_mengban.setVisibility(View.GONE);
        if (null == bdLocation)
            return;
        UserUtils.uploadLocation(getActivity(), bdLocation, new ResultCallback() {
            @Override
            public void onResult(String message) {
                loadCards(0);
            }
        });
    }

    /**
     * Stops any voice clip when the fragment stops being visible.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        MediaPlayerUtils.stop();
    }

    /**
     * Shares its tag with onLocationReceived but takes a String; it only hides the overlay, and
     * only when the stored location flag is "1".
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void onLocationPermissionChecked(String name) {
        if (SpUtils.get(mContext, "xza_quanxian_dingwei", "0").toString().equals("1")) {
            ll_mengban.setVisibility(View.GONE);
        }
    }

    /**
     * Only message "6" is handled: the user's age range is copied into AppConfig and stored under
     * the uid-keyed preference keys, which loadCards reads back before resetting the queue.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String message) {
        if (message.equals("6")) {
            AppConfig.minAge = getUserInfo().getAge_min();
            AppConfig.maxAge = getUserInfo().getAge_max();
            SpUtils.put(mContext, "xza_min_age_" + getUserInfo().getUid(), AppConfig.minAge);
            SpUtils.put(mContext, "xza_max_age_" + getUserInfo().getUid(), AppConfig.maxAge);
            loadCards(1);
        }
    }

    /**
     * The stored filter applies to every later request, top-ups included, and the queue restarts
     * from page 1 here.
     */
    @Subscriber(tag = "TAG_FINDLOVE_SAIXUATIAOJIAN")
    public void onFilterChanged(Shuaxin data) {
        findBean = data;
        loadCards(1);
    }

    /**
     * The JSON payload is parsed into Blind and passed to the video screen under the "video" key.
     */
    @Subscriber(tag = "TAG_TYPE_BLIND_VIDEO_PIPEI")
    public void onBlindVideoMatched(String data) {
        Blind blind = new Gson().fromJson(data, Blind.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("video", blind);
        startActivityWith(Home_VideoActivity.class, bundle);
    }

    /**
     * Same as the video case, but stored under the "voice" key and opening the voice screen.
     */
    @Subscriber(tag = "TAG_TYPE_BLIND_VOICE_PIPEI")
    public void onBlindVoiceMatched(String data) {
        Blind blind = new Gson().fromJson(data, Blind.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("voice", blind);
        startActivityWith(Home_VoiceActivity.class, bundle);
    }

    /**
     * A dislike of the card on screen swipes it left, which also advances the queue. Otherwise
     * matching cards are removed from the waiting part of the queue, and a top-up page is
     * requested once the queue holds remainPageIndex cards or fewer.
     */
    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void onDislikeUser(final String uid) {
        // 如果是当前展示卡片，执行划走动画 + 自动加载下一张
        if ((this.current_user.getUid().equals(uid))) {
            refreshRangeSeekBars(true);
            return;
        }

        // 否则从待展示队列中原地移除（不影响当前展示）
        for (int i = 1; i < this.showUsers.size(); i++) {
            // The search starts at 1 so the card on screen, at index 0, is left untouched.
            if (showUsers.get(i).getUid().equals(uid)) {
                showUsers.remove(i);
                adapter.notifyItemRemoved(i);
                adapter.notifyDataSetChanged();
            }
        }

        // 队列不足时主动补充
        if (showUsers.size() <= remainPageIndex) loadCards(2);
    }

    /**
     * Loads the first page only when the location permissions are already granted; otherwise the
     * permission or location path triggers loading.
     */
    @Subscriber(tag = "TAG_SOCKET_BIND_SUCCESS")
    private void onSocketBound(String message) {
        LogUtils.log("TAG_SOCKET_BIND_SUCCESS", "socket绑定成功");
        // Without location permissions this does nothing.
        if (!lacksPermissions(AppConfig.locationPermissions)) loadCards(0);
    }

    /**
     * Copies the like count and like state onto the dynamic with the same id.
     */
    @Subscriber(tag = "TAG_DYNAMIC_DIANZAN_LIEBIAO")
    private void onDynamicLiked(final DongTai item) {
        for (int i = 0; i < dongTaiItems.size(); i++) {
            if (dongTaiItems.get(i).getDid().equals(item.getDid())) {
                dongTaiItems.get(i).setGood(item.getGood());
                dongTaiItems.get(i).setIs_good(item.getIs_good());
                // The payload string reaches onBindViewHolder, so a payload-aware bind can redraw
                // just that part of the row.
                adapter.notifyItemRangeChanged(i, 1, "点赞");
            }
        }
    }

    /**
     * Copies the comment count onto the dynamic with the same id and redraws the whole list.
     */
    @Subscriber(tag = "TAG_DYNAMIC_PINGLUN_LIEBIAO")
    private void onDynamicCommented(DongTai item) {
        for (int i = 0; i < dongTaiItems.size(); i++) {
            if (dongTaiItems.get(i).getDid().equals(item.getDid())) {
                dongTaiItems.get(i).setDy_comment_count(item.getDy_comment_count());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Lists the card's answers, one TextView each; a null or empty array hides the whole section.
     */
    private void showAnswers() {
        String[] detail = current_user.getAnswer();
        if ((detail == null) || (detail.length == 0)) {
            ll_detials3.setVisibility(View.GONE);
            return;
        }
        ll_detials3.setVisibility(View.VISIBLE);
        iv_text_top_bg.setVisibility(View.VISIBLE);
        tv_detials3.removeAllViews();
        for (int i = 0; i < detail.length; i++) {
            if ((detail[i] != null) && (!detail[i].equals(""))) {
                TextView textView = new TextView(mContext);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(15);
                // Every shown answer except the one at array index 0 gets a 10dp top gap, so if
                // entry 0 is blank the first visible answer still has the gap.
                if ((i != 0)) {
                    textView.setPadding(0, dp2px(10), 0, 0);
                }
                SpannableString spannableString = new SpannableString(detail[i]);
                // Greys the text up to and including the first colon. For "Job: teacher" the colon
                // is at 3, so characters 0 to 3 are grey; with no colon indexOf gives -1 and the
                // span ends at 0.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0,
                        detail[i].indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                tv_detials3.addView(textView);
            }
        }
    }

    /**
     * Adds the value only when it is non-null and non-empty.
     */
    private void addIfNotEmpty(String vaule,ArrayList<String> list) {
        if ((vaule != null) && (!vaule.equals("")))
            list.add(vaule);
    }

    /**
     * Fills the header and detail labels from current_user; each badge is shown or hidden
     * explicitly, so values from the previous card do not linger.
     */
    private void fillUserInfo() {
        String play_voice = current_user.getVoice();
        if ((play_voice != null) && (!play_voice.equals(""))) {
            llyuyin.setVisibility(View.VISIBLE);
            // The voice duration is shown with a trailing double-quote mark as its unit.
            tv_mtime.setText(current_user.getVoice_time() + "\"");
        } else {
            llyuyin.setVisibility(View.GONE);
        }
        tv_nackname.setText(current_user.getNack_name());
        ll_jubao.setVisibility(View.VISIBLE);
        tv_jubao.setText("举报 " + current_user.getNack_name());
        String online = current_user.getLogin_out();
        // A null status also counts as online.
        if ((online == null) || (online.equals("在线"))) {
            tv_online.setVisibility(View.VISIBLE);
        } else {
            tv_online.setVisibility(View.GONE);
        }
        String formIsTrue = current_user.getExamine();
        // Only examine value "2" shows the real-name badge.
        if ((formIsTrue != null) && (formIsTrue.equals("2"))) {
            shimingrenzheng.setVisibility(View.VISIBLE);
        } else {
            shimingrenzheng.setVisibility(View.GONE);
        }
        String workwhite = current_user.getHome_top();
        // Only home_top value "1" shows the pinned marker.
        if ((workwhite != null) && (workwhite.equals("1"))) {
            zhiding.setVisibility(View.VISIBLE);
        } else {
            zhiding.setVisibility(View.GONE);
        }
        // "0" or empty hides the VIP icon and "1" or "2" shows it; any other value leaves its
        // visibility as it was.
        String is_vip = current_user.get_vip();
        if (is_vip == null) {
            iv_vip.setVisibility(View.GONE);
        } else {
            switch (is_vip) {
                case "0":
                case "":
                    iv_vip.setVisibility(View.GONE);
                    break;
                case "1":
                case "2":
                    iv_vip.setImageResource(R.mipmap.tab_vip);
                    iv_vip.setVisibility(View.VISIBLE);
                    break;
            }
        }
        bt_lianxifangshi.setVisibility(View.GONE);
        ArrayList<String> details = new ArrayList<>();
        // This entry contains "-", so it is never empty and is always the first label, even when
        // sex or age is null.
        addIfNotEmpty(current_user.getSex() + "-" + current_user.getAge(),details);
        String address = current_user.getAddress(), distances = current_user.getDistance();
        // Distance is shown only together with an address, as "distance·address"; without an
        // address the distance is dropped.
        if ((address != null) && (!address.equals("")))
            if ((distances != null) && (!distances.equals("")))
                addIfNotEmpty(distances + "·" + address,details);
            else
                addIfNotEmpty(address,details);
        addIfNotEmpty(current_user.getConstellation(),details);
        addIfNotEmpty(current_user.getHeight(),details);
        addIfNotEmpty(current_user.getWeight(),details);
        addIfNotEmpty(current_user.getEmotion(),details);
        addIfNotEmpty(current_user.getEdu(),details);
        addIfNotEmpty(current_user.getIncome(),details);
        addIfNotEmpty(current_user.getOccupation(),details);
        addIfNotEmpty(current_user.getHouse_city(),details);
        addIfNotEmpty(current_user.getCar_brand(),details);
        addIfNotEmpty(current_user.getHometown(),details);
        // Label order follows the add calls above.
        String items[] = details.toArray(new String[0]);
        lbl_details.removeAllViews();
        lbl_details.setLables_self(items);
    }

    /**
     * Rebuilds both image lists for current_user, putting the video first when there is one, then
     * builds the thumbnail strip.
     */
    private void prepareImages() {
        dataImage_large.clear();
        dataImage_small.clear();
        String is_video = current_user.getIs_video();
        // Only the exact value "1" counts as having a video here.
        if ((is_video != null) && (is_video.equals("1"))) {
            has_video = true;
            dataImage_large.add(new Image(current_user.getVideo_img(), current_user.getVideo()));
            dataImage_small.add(new Image(current_user.getVideo_img(), current_user.getVideo()));
        } else {
            has_video = false;
        }
        // Assumes getImgs and getMin_imgs have matching order so the two lists stay index-aligned.
        dataImage_large.addAll(current_user.getImgs());
        dataImage_small.addAll(current_user.getMin_imgs());
        // With no large images, the gallery is emptied instead of rebuilt.
        if (dataImage_large.size() > 0) {
            try {
                showThumbnails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mGallery.removeAllViews();
            dels.clear();
        }
    }

    /**
     * A null or "0" hobby count hides the section; otherwise the grid is rebuilt from comment
     * entries followed by collect entries.
     */
    private void showHobbies() {
        Self_Xingqu hobby_info = current_user.getHobby_info();
        String hobby = current_user.getMy_hobby();
        if ((hobby == null) || (hobby.equals("0"))) {
            ll_xingqu.setVisibility(View.GONE);
            return;
        }
        if ((hobby_info != null)) {
            items.clear();
            if (hobby_info.getComment() != null)
                items.addAll(hobby_info.getComment());
            // Collect entries are appended after the comments, which the margin calculation in
            // hobbyBinder depends on.
            items.addAll(hobby_info.getCollect());
            ll_xingqu.setVisibility(View.VISIBLE);
            ((SimpleItemAnimator) xingqurecy.getItemAnimator()).setSupportsChangeAnimations(false);
            if (xingQuAdapter != null)
                xingQuAdapter.notifyDataSetChanged();
            // A fresh adapter over the shared items list is attached on every call.
            xingQuAdapter = new MultiTypeAdapter<>(mContext, items, hobbyBinder);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            // Type 1 items take one of the two columns; every other type spans the full row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (items.get(position).gettype() == 1) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
            xingqurecy.setLayoutManager(gridLayoutManager);
            xingqurecy.setAdapter(xingQuAdapter);
            // Header text reads as the prefix plus the hobby count.
            setPrefixedText("兴趣·", "" + hobby, tv_xingqugengduo);
        }
    }

    /**
     * Joins the two parts; the SpannableString carries no spans, so the text shows plainly.
     */
    private void setPrefixedText(String str1,String str2,TextView textView) {
        String text = str1 + str2;
        SpannableString spannableString = new SpannableString(text);
        textView.setText(spannableString);
    }

    /**
     * The view argument is not used; only the hid is passed to the detail screen.
     */
    private void openZcDetail(Interesting_Self_ZC data, View view1) {
        Bundle bundle = new Bundle();
        bundle.putString("hid", data.getHid());
        startActivityWith(Mine_Interesting_Detial_Activity.class, bundle);
    }

    private void openBzDetail(Interesting_Self_BZ data, View view1) {
        Bundle bundle = new Bundle();
        bundle.putString("hid", data.getHid());
        startActivityWith(Mine_Interesting_Detial_Activity.class, bundle);
    }

    /**
     * Redraws the card in current_user, reached through handler message 1. It sets up the phone
     * area, restarts the dynamics list from the card's embedded first page and installs infinite
     * scrolling, then calls refreshViews for the rest.
     */
    private void updateView() {
        tv_nackname.setText(current_user.getNack_name());
        String phone = current_user.getPhone();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_phone.getLayoutParams();
        lp.setMargins(0, dp2px(10), 0, dp2px(4));
        ll_phone.setLayoutParams(lp);
        // Phone display and purchase state come from the card; the last argument names the calling
        // screen.
        CommonUtils.setupPhoneView(mContext, ll_phone, tv_shifouyanzheng, phone, current_user.getUid(), current_user.getHead_img(),
                current_user.getBuy_phone(), "主页");
        // 处理动态
        dongtaiPage = 1;
        // The old adapter is told the list emptied before a new adapter replaces it, since both
        // share dongTaiItems.
        dongTaiItems.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        adapter = new DongTaiAdapter(mContext, dongTaiItems, "home");
        ArrayList<DongTai> dataDongtai = current_user.getDynamic();
        if ((dataDongtai == null) || (dataDongtai.size() <= 0)) {
            has_more_dongtai = false;
            adapter.setFooterState(3);
            adapter.notifyDataSetChanged();
        } else {
            // The embedded page has three entries at most, so exactly three signals that more may
            // follow (footer state 1); fewer ends the list (footer state 3).
            if (dataDongtai.size() == 3) {
                has_more_dongtai = true;
                adapter.setFooterState(1);
            } else {
                has_more_dongtai = false;
                adapter.setFooterState(3);
            }
            dongTaiItems.addAll(dataDongtai);
            adapter.notifyDataSetChanged();
        }
        if ((dongTaiItems.size() > 0)) {
            ll_dongtai.setVisibility(View.VISIBLE);
            setPrefixedText("动态·",""+current_user.getDynamic_count(),tv_dongtaigengduo);
        } else {
            ll_dongtai.setVisibility(View.GONE);
        }

        chaojixihuan.setOnClickListener(view -> onMoreClick(view));
        // The bottom-scroll paging listener is only installed on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollview.setScrollViewListener(new MyScrollView.ScrollListener() {
                @Override
                public void onScrollChanged(int x, int y, int oldx, int oldy) {

                }

                @Override
                public void onScrollTop() {

                }

                @Override
                public void onScrollBottom() {
                    // Reads has_more_dongtai and current_user when the bottom is reached, so it
                    // always pages the card currently shown.
                    if (has_more_dongtai) {
                        // The page number is advanced before the request, so the first scroll asks
                        // for page 2.
                        dongtaiPage++;
                        RequestParams requestParams = new RequestParams();
                        requestParams.add("ucode", getUcode());
                        requestParams.add("page", "" + dongtaiPage);
                        requestParams.add("num", "3");
                        requestParams.add("uid", current_user.getUid());
                        new HttpRequest(mContext, "https://app.example/dynamicUser", requestParams, new HttpRequest.ResponseCallback() {
                            @Override
                            public void onResponse(Message msg) {
                                String str = msg.getData().getString("data");
                                if (StringUtils.isEmpty(str)) {
                                    return;
                                }
                                // The same three-entry rule as the first page decides whether
                                // paging continues; an empty page ends it.
                                ArrayList<DongTai> alistItemt = new Gson().fromJson(str,
                                        new TypeToken<List<DongTai>>() {
                                        }.getType());
                                if (alistItemt.size() > 0) {
                                    if (alistItemt.size() == 3) {
                                        has_more_dongtai = true;
                                        adapter.setFooterState(1);
                                    } else {
                                        has_more_dongtai = false;
                                        adapter.setFooterState(3);
                                    }
                                    dongTaiItems.addAll(alistItemt);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    has_more_dongtai = false;
                                    adapter.setFooterState(3);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        self_dongtais.setLayoutManager(mLinearLayoutManager);
        self_dongtais.setAdapter(adapter);
        // Each new card starts scrolled to the top.
        scrollview.scrollTo(0, 0);
        // Runs after the dynamics setup so photos, details, answers and hobbies match the same
        // card.
        refreshViews();
    }

    /**
     * Any non-empty is_video value opens the player with the card's video URL.
     */
    private void onVideoClick(View v) {
        String hadVideo = current_user.getIs_video();
        if ((hadVideo != null) && (!hadVideo.equals(""))) {
            String videoUrl = current_user.getVideo();
            Bundle bundle = new Bundle();
            bundle.putString("url", videoUrl);
            Home_Fragment_FindLove.this.startActivityWith(VodPlayerActivity.class, bundle);
        }
    }

    /**
     * Opens the full-size viewer at the tapped image.
     */
    private void onImageClick(final Image url, View v) {
        openImagePreview(url);
    }

    /**
     * After the menu reports a result, the card is swiped out to the right.
     */
    private void onMoreClick(View windowUtils) {
        UserUtils.showUserMenu(mContext, current_user.getUid(), current_user.getHead_img(),
                current_user.getNack_name(), windowUtils, new ResultCallback() {
                    @Override
                    public void onResult(String message) {
                        refreshRangeSeekBars(false);
                    }
                });
    }

    /**
     * Opens the report screen for the current card's uid.
     */
    @Event(R.id.ll_jubao)
    private void onReportClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", current_user.getUid());
        startActivityWith(Love_ReportActivity.class, bundle);
    }

    /**
     * Asks for the location permissions with request code 1, which on grant restarts
     * LocationService.
     */
    @Event(2131231448)
    private void onContactClick(View view22) {
        askPermissions(AppConfig.locationPermissions, 1);
    }

    @Event(R.id.ll_xingqu)
    private void onInterestClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", current_user.getUid());
        startActivityWith(Mine_Interesting_Main_Activity.class, bundle);
    }

    /**
     * Plays the card's voice clip from the server base path, with iv_play passed as the playing
     * indicator.
     */
    @Event(R.id.llyuyin)
    private void onVoicePlayClick(View view) {
        String voice = current_user.getVoice();
        MediaPlayerUtils.play(mContext, "https://app.example/" + voice, iv_play);
    }

    /**
     * Each step reads only current_user and the views it owns, so the order matters only in that
     * prepareImages must run before any thumbnail is tapped.
     */
    private void refreshViews() {
        // 准备头像
        prepareImages();
        // 填充基本信息
        fillUserInfo();
        // 填充个性化回答
        showAnswers();
        // 填充兴趣
        showHobbies();

        // Keeps the scroll view's parents from taking its touch events.
        scrollview.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Shows thumbnail number position as the large card image and sets its tap action. position
     * must be valid for dataImage_small, dataImage_large and dels.
     */
    public void showBanner(final int position) {
        String ordinaryUrl = dataImage_small.get(position).getUrl();
        String smallPic;
        // Absolute URLs are used as they are; relative paths get the server base.
        if ((ordinaryUrl.startsWith("http:")) || (ordinaryUrl.startsWith("https:"))) {
            smallPic = ordinaryUrl;
        } else {
            smallPic = "https://app.example/" + ordinaryUrl;
        }
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop());
        // The large view also loads the small image's URL, center-cropped and drawn with 20dp
        // rounded corners.
        Glide.with(mContext).asBitmap().load(smallPic).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(requestOptions).into(new BitmapImageViewTarget(iv_banner) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                RoundedBitmapDrawable mm = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                mm.setCornerRadius(dp2px(20));
                iv_banner.setImageDrawable(mm);
                // The video marker is updated only when the bitmap arrives, so it can lag behind
                // the click.
                if ((position == 0) && (has_video)) {
                    da_video.setVisibility(View.VISIBLE);
                } else {
                    da_video.setVisibility(View.GONE);
                }
            }
        });
        // Position 0 of a card with a video plays it; any other position opens the image viewer at
        // the matching full-size entry.
        if ((position == 0) && (has_video)) {
            iv_banner.setOnClickListener(view -> onVideoClick(view));
        } else {
            final Image th = dataImage_large.get(position);
            iv_banner.setOnClickListener(view -> onImageClick(th, view));
        }
        // Marks the selected thumbnail with the white background and all others with the grey one.
        for (int i = 0; i < dels.size(); i++) {
            if (position == i) {
                dels.get(i).setBackgroundResource(R.drawable.shape_corner_white);
            } else {
                dels.get(i).setBackgroundResource(R.drawable.shape_corner_grey);
            }
        }
    }

    /**
     * Rebuilds the thumbnail strip from dataImage_small, one inflated item per entry, and shows
     * the first entry in the large view.
     */
    private void showThumbnails() {
        // Fixes the strip height at 80dp.
        bottomScrollView.getLayoutParams().height = dp2px(80);
        mGallery.removeAllViews();
        dels.clear();
        try {
            for (int i = 0; i < dataImage_small.size(); i++) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.banner_img_layout, null);
                ImageView del = layout.findViewById(R.id.iv_img);
                ImageView video = layout.findViewById(R.id.xiao_video);
                Image th = dataImage_small.get(i);
                String ordinaryUrl = th.getUrl();
                String smallPic;
                // Plain http URLs are rewritten to https before the absolute/relative check, so
                // only relative paths get the server base.
                if (ordinaryUrl.startsWith("http:")) ordinaryUrl = ordinaryUrl.replace("http:", "https:");
                if (ordinaryUrl.startsWith("http")) {
                    smallPic = ordinaryUrl;
                } else {
                    smallPic = "https://app.example/" + ordinaryUrl;
                }
                if (th.isIsvideo())
                    video.setVisibility(View.VISIBLE);
                else
                    video.setVisibility(View.GONE);
                // Copied into a final local so each click listener keeps its own index.
                final int position = i;
                RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop());
                Glide.with(mContext).asBitmap().load(smallPic).placeholder(R.mipmap.blank_findlove).apply(requestOptions).into(new BitmapImageViewTarget(del) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable mm = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        mm.setCornerRadius(dp2px(10));
                        del.setImageDrawable(mm);
                    }
                });
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBanner(position);
                    }
                });
                dels.add(del);
                // The first entry is shown as soon as its thumbnail is in dels, so showBanner(0)
                // can highlight it.
                if (i == 0)
                    showBanner(0);
                mGallery.addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(2131231314)
    private void onPopClick(View view) {
        openActivity(Home_PopActivity.class);
    }

    /**
     * Stops any voice clip when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaPlayerUtils.stop();
    }

    /**
     * Resumes playback in the dynamics adapter at position 0 if the adapter already exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter!=null)
            adapter.resumePlay(mContext, 0);
    }

    /**
     * Sizes the card to the screen width minus 30dp, rounds the clipping of the scroll area and
     * empty view, then asks for location permissions or sets the overlay from the stored flag.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adaptStatusBar(zuiwaicheng);
        iv_banner.setVisibility(View.VISIBLE);
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUid();
            AppConfig.minAge = userInfo.getAge_min();
            AppConfig.maxAge = userInfo.getAge_max();
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        // The header fills the screen width minus 15dp per side.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth - dp2px(30),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        im_header.setLayoutParams(headerParams);
        // 卡片图片区域宽高比 3:4
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(screenWidth - dp2px(30),
                (screenWidth - dp2px(30)) * 4 / 3);
        // The image area is 3:4: on a 1080px screen at density 3, 30dp is 90px, giving a 990px
        // width and a 1320px height.
        civ_bg1.setLayoutParams(imageParams);
        banner.setLayoutParams(imageParams);
        iv_banner.setLayoutParams(imageParams);
        // Outline clipping exists from API 21, so older versions keep square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            // 圆角裁剪
            scrollview.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // The rounded outline is shifted 15dp left within the view bounds and uses
                        // a 20dp radius.
                        outline.setRoundRect(view.getLeft() - dp2px(15), view.getTop() - dp2px(0),
                                view.getRight() - dp2px(15), view.getBottom() - dp2px(0), dp2px(20));
                    }
                }
            });
            scrollview.setClipToOutline(true);
            meishuju.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        outline.setRoundRect(view.getLeft() - dp2px(15), view.getTop() - dp2px(0),
                                view.getRight() - dp2px(15), view.getBottom() - dp2px(0), dp2px(20));
                    }
                }
            });
            meishuju.setClipToOutline(true);
        }
        // Missing permissions trigger a request; otherwise the stored flag "1" hides the overlay,
        // and any other value shows it.
        if (lacksPermissions(AppConfig.locationPermissions)) {
            askPermissions(AppConfig.locationPermissions, 1);
        } else if (SpUtils.get(mContext, "xza_quanxian_dingwei", "0").toString().equals("1")) {
            ll_mengban.setVisibility(View.GONE);
        } else {
            ll_mengban.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载寻找挚爱的用户（初始/刷新/补充）。
     *
     * @param loadType 0=初始加载, 1=刷新重置, 2=补充加载(主动预加载 / 队列不足)。
     */
    private void loadCards(int loadType) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        // A top-up asks for the next page; initial and reset loads restart from page 1.
        if (loadType == 2) {
            homePage++;
        } else {
            homePage = 1;
        }
        params.add("num", "" + pageSize);
        params.add("page", "" + homePage);
        // Null or empty filter fields are sent as empty strings; without a filter, all four are
        // sent empty.
        if (findBean != null) {
            String city1 = findBean.getCity();
            if ((city1 == null) || (city1.equals("")))
                city1 = "";
            params.put("city", city1);
            String edu1 = findBean.getEdu();
            if ((edu1 == null) || (edu1.equals("")))
                edu1 = "";
            params.put("edu", edu1);
            String distance1 = findBean.getDistance();
            if ((distance1 == null) || (distance1.equals("")))
                distance1 = "";
            params.put("km", distance1);
            String income1 = findBean.getIncome();
            if ((income1 == null) || (income1.equals("")))
                income1 = "";
            params.put("h_income", income1);
        } else {
            params.put("city", "");
            params.put("edu", "");
            params.put("km", "");
            params.put("h_income", "");
        }
        params.put("version", "1");
        // 年龄筛选：SP 中存有非默认范围时覆盖当前范围
        int minAge = (int) SpUtils.get(mContext, "xza_min_age_" + getUserInfo().getUid(), 18);
        int maxAge = (int) SpUtils.get(mContext, "xza_max_age_" + getUserInfo().getUid(), 70);
        // A stored range differing from the 18 to 70 defaults overrides AppConfig; when both
        // stored values are the defaults, the current AppConfig range is kept.
        if ((minAge != 18) || (maxAge != 70)) {
            AppConfig.minAge = minAge;
            AppConfig.maxAge = maxAge;
        }
        // Sent as "min,max", for example "25,35".
        params.put("age", AppConfig.minAge + "," + AppConfig.maxAge);
        new HttpRequest(mContext, "https://app.example/homeList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Code 0 is the success case; other codes leave the queue and views unchanged.
                if (msg.what == 0) {
                    String str = msg.getData().getString("data");
                    if (!StringUtils.isEmpty(str)) {
                        ArrayList<FindCard> alistItemt = new Gson().fromJson(str, new TypeToken<List<FindCard>>() {
                        }.getType());
                        LogUtils.log("下位_用户", "str=" + alistItemt.toString());
                        if (alistItemt.size() > 0) {
                            // Initial and reset loads replace the whole queue and show its first
                            // entry through the handler. Top-ups append, and show their first
                            // entry only when the queue was empty.
                            if (((loadType == 0) || (loadType == 1))) {
                                // 刷新/重置：直接替换队列
                                showUsers.clear();
                                showUsers.addAll(alistItemt);
                                current_user = alistItemt.get(0);
                                // The redraw is posted through the handler rather than done inside
                                // the callback.
                                handler.sendEmptyMessage(1);
                            } else {
                                // 补充加载：追加到队列
                                boolean wasEmpty = showUsers.isEmpty();
                                // Appending keeps the card on screen; only an empty queue gets a
                                // new head and a redraw.
                                showUsers.addAll(alistItemt);
                                if (wasEmpty) {
                                    current_user = showUsers.get(0);
                                    handler.sendEmptyMessage(1);
                                }
                            }
                            meishuju.setVisibility(View.GONE);
                        } else {
                            // 服务端返回空
                            // 初始页 / 刷新重置：队列清空
                            if (homePage == 1) showUsers.clear();
                        }
                        LogUtils.log("当前_用户", "下位_用户=" + showUsers.size());
                        // An empty queue after either branch shows the empty-state view; an empty
                        // top-up page leaves a non-empty queue as it was.
                        if ((showUsers.size() == 0)) {
                            meishuju.setVisibility(View.VISIBLE);
                        }
                    }
                    // Shown on every successful response, even when the data was empty.
                    ll_bieren.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends the block request for the card on screen; only a success response swipes the card out
     * to the left.
     */
    private void blockUser() {
        RequestParams addParam = new RequestParams();
        addParam.add("ucode", getUcode());
        addParam.add("uid", current_user.getUid());
        new HttpRequest(mContext, "https://app.example/shieldHome", addParam, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    refreshRangeSeekBars(true);
                }
            }
        });
    }

    /**
     * Keeps the tapped view in pendingView and then blocks the current card's user.
     */
    @Event(2131231789)
    private void onBlockClick(View v) {
        pendingView = v;
        blockUser();
    }

    /**
     * 启动查看大图的网络图片
     *
     * @param info 照片对象
     */
    private void openImagePreview(Image info) {
        // 图片的路径数组
        ArrayList<String> images_url = new ArrayList<>();
        // Stays 0 when no URL matches; with duplicate URLs, the last match wins.
        int index = 0;
        for (int i = 0; i < dataImage_large.size(); i++) {
            // Matching is by URL string, so the tapped image need not be the same object as the
            // list entry.
            if (info.getUrl().equals(dataImage_large.get(i).getUrl()))
                index = i;
            images_url.add(dataImage_large.get(i).getUrl());
        }

        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // 图片数组
        intent.putExtra("image_urls", images_url);
        // 第几个图片
        intent.putExtra("image_index", index);
        // 开启
        mContext.startActivity(intent);
    }

    /**
     * 将当前卡片划出并显示队列中的下一张
     *
     * @param finish true 向左划出，false 向右划出
     */
    public void refreshRangeSeekBars(boolean finish) {
        // Stops any voice clip, animates ll_content off screen for 500ms, then promotes the next
        // queued card or shows the empty view.
        MediaPlayerUtils.stop();
        int valueX;
        int valueZ;
        // false swings the card 3000px right with a 60 degree turn; true swings it 3000px left
        // with a -60 degree turn.
        if (!finish) {
            valueX = 3000;
            valueZ = 60;
        } else {
            valueX = -3000;
            valueZ = -60;
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ll_content, "rotation", valueZ);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(ll_content, "translationX", 0, valueX);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(rotation, translationX);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_content.clearAnimation();
                // The card stays invisible until the next card's fade-in resets it.
                ll_content.setAlpha(0f);
                //显示下一个
                if (showUsers.size() > 0) {
                    // The removed head is the card just swiped away.
                    showUsers.remove(0);
                    LogUtils.log("当前_用户", "" + showUsers.size());
                }
                if (showUsers.size() > 0) {
                    current_user = showUsers.get(0);
                    handler.sendEmptyMessage(1);
                    // The 200ms delay lets the posted redraw run before the card is reset and
                    // fades in while sliding up 1000px over 300ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_content.setTranslationX(0);
                            ll_content.setTranslationY(0);
                            ll_content.setRotation(0);
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(ll_content, "alpha",
                                    0f, 1f);
                            ObjectAnimator translationY = ObjectAnimator.ofFloat(ll_content, "translationY",
                                    1000, 0);
                            AnimatorSet set = new AnimatorSet();
                            set.setDuration(300);
                            set.setInterpolator(new AccelerateDecelerateInterpolator());
                            set.playTogether(alpha, translationY);
                            set.start();
                        }
                    }, 200);

                    // 队列剩余 remainPageIndex 张时，主动补充
                    if (showUsers.size() == remainPageIndex) {
                        // Checking for exactly three remaining cards requests one top-up per pass
                        // through that size, not one per swipe below it.
                        loadCards(2);
                    }
                } else {
                    // With no card left, the transforms and alpha are reset after 200ms and the
                    // empty-state view is shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_content.setTranslationX(0);
                            ll_content.setTranslationY(0);
                            ll_content.setRotation(0);
                            ll_content.setAlpha(1f);
                        }
                    }, 200);
                    LogUtils.log("当前_用户", "22222222222222222222");
                    meishuju.setVisibility(View.VISIBLE);
                }
            }
        });
        set.start();
    }

    /**
     * Opens Home_PopActivity, like onPopClick.
     */
    @Event(2131230952)
    private void onPopIconClick(View view) {
        openActivity(Home_PopActivity.class);
    }
}
