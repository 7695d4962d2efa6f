/*
 * Shows a stack of candidate profile cards that the user swipes left to dislike or right to like,
 * filled by a filtered request to a discovery endpoint. onViewCreated sizes the RecyclerView and
 * wires the adapter, CardSwipeHelper and CardLayoutManager around the shared `data` list. The
 * Recommend/Nearby radio group sets `type` and calls requestList. Event-bus subscribers keep
 * `data` in step with actions taken elsewhere, such as collecting, rating, blocking, location and
 * login changes, by updating cards, removing them or reloading. Whenever the stack empties, the
 * `loading` and `lastPage` flags decide between showing the no-resource view and fetching again,
 * while ll_dialog_home acts as a loading overlay that is faded out and hidden.
 */
package com.belbetro.xiaozhenai.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.FindLove_Pop_Activity;
import com.belbetro.xiaozhenai.activity.home.HomeCityActivity;
import com.belbetro.xiaozhenai.adapter.FindLoveAdapter;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.FindLove;
import com.belbetro.xiaozhenai.utils.AccountUtils;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.FindLoveCallback2;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LabelClickListener;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.view.findlove.CardLayoutManager;
import com.belbetro.xiaozhenai.view.findlove.CardSwipeHelper;
import com.belbetro.xiaozhenai.view.findlove.CardSwipeListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页找对象Fragment
 */

@ContentView(R.layout.fragment_home1_finalove)
public class Home_Fragment1_FindLove extends BaseFragment {

    @ViewInject(R.id.zuiwaicheng)
    private LinearLayout zuiwaicheng;

    @ViewInject(R.id.ll_noresource)
    LinearLayout ll_noresource;

    @ViewInject(R.id.iv_no)
    private ImageView iv_no;

    @ViewInject(R.id.tv_no)
    private TextView tv_no;

    @ViewInject(R.id.findlove_iv_sift)
    private ImageView findlove_iv_sift;//筛选图标
    @ViewInject(R.id.findlove_header_saixuan)
    private RadioGroup header_saixuan;
    @ViewInject(R.id.findlove_bt_recomend)
    private RadioButton bt_recomend;
    @ViewInject(R.id.findlove_bt_nearby)
    private RadioButton bt_nearby;

    @ViewInject(R.id.ll_dialog_home)
    LinearLayout ll_dialog_home;

    @ViewInject(R.id.ll_bottom)
    LinearLayout ll_bottom;

    @ViewInject(R.id.findlove_recyclerview)
    RecyclerView recyclerView;
    /**
     * Created in onViewCreated over the same `data` list the swipe helper receives, so event
     * handlers that notify it assume the view has been built.
     */
    private FindLoveAdapter adapter;
    CardSwipeHelper cardSwipeHelper;
    /**
     * Cards in stack order; index 0 is the top card that the favorite button acts on and that a
     * programmatic swipe moves.
     */
    ArrayList<FindLove> data = new ArrayList<>();   // 数据
    /**
     * 0 for Recommend and 1 for Nearby; set by the radio group and reused by loadData.
     */
    int type = 0;                                   // 筛选状态
    /**
     * True from the start of requestList until its response arrives; while true, an empty stack
     * does not trigger another load.
     */
    boolean loading = false;
    /**
     * Set when the last response held fewer than 10 profiles; an empty stack then shows the
     * no-resource view instead of reloading.
     */
    boolean lastPage = false;
    /**
     * True when any filter range differs from its default; chooses the highlighted filter icon.
     */
    boolean isSerached = false;
    /**
     * City from the latest location event, sent only when Constants.selectedCity is empty.
     */
    String city = "";
    /**
     * Counts "1" events on TAG_ZHUYETUPIANJIAZAI, capped at 4, to decide when the loading overlay
     * may be dismissed.
     */
    int shownCardCount = 0;

    @Override
    protected void initData() {

    }

    /**
     * Copies the collect state onto every card whose uid matches and redraws only that position.
     */
    @Subscriber(tag = "TAG_FINDLOVE_SHOUCANF")
    private void shoucang(FindLove value) {
        LogUtil.log("channelUser", "mData=" + data.size());
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUid().equals(value.getUid())) {
                data.get(i).setCollect(value.getCollect());
                adapter.notifyItemRangeChanged(i, 1);
            }
        }
    }

    /**
     * Likes the profile with this uid: as the top card it is swiped right, so the swipe listener
     * sends the like; elsewhere in the stack it is removed and liked directly with an empty
     * callback.
     */
    @Subscriber(tag = "TAG_FINDLOVE_SUPERSHOUCANF")
    private void shoucang2(String uid) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUid().equals(uid)) {
                LogUtil.log("channelUser", "i=" + i);
                if (i == 0) {
                    cardSwipeHelper.swipeCard(recyclerView, ItemTouchHelper.RIGHT);
                } else {
                    data.remove(i);
                    adapter.notifyItemRemoved(i);
                    adapter.notifyDataSetChanged();
                    AccountUtils.likeUser(getActivity(), uid, true, new FindLoveCallback2() {
                        @Override
                        public void onResult(String s, FindLove findLove) {

                        }
                    });
                }
            }
        }
    }

    /**
     * On a non-null location, stores its city and uploads the location, reloading the cards once
     * the upload callback fires.
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void getLocation(BDLocation location) {
        Log.i("handle","location="+location);
        if (location != null) {
            Log.i("addDelCount", "定位chenggong");
            city = location.getCity();
            AccountUtils.uploadLocation(getActivity(), location, new LabelClickListener() {
                @Override
                public void onClick(String s) {
                    loadData();
                }
            });
        }
    }

    /**
     * Receives String posts on the same tag as getLocation; hides the overlay and posts "1" on
     * TAG_ZHUYETUPIANJIAZAI1 without reloading.
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void killDialog(String value) {
        Log.i("handle","location="+value);
        ll_dialog_home.setVisibility(View.GONE);
        EventBus.getDefault().post("1", "TAG_ZHUYETUPIANJIAZAI1");
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void loginSuccess(String value) {
        // A VIP user whose stack is hidden, or covered by the no-resource view, gets a reload and
        // the stack shown again.
        if (getUserInfo().getIs_vip()) {
            if (!recyclerView.isShown() || ll_noresource.isShown()) {
                loadData();
                recyclerView.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_noresource.setVisibility(View.GONE);
            }
        }
        // Reloads independently of the VIP branch when AppConfig.userSex is set and differs from
        // the current user's sex, so one event can call loadData twice.
        String sex = AppConfig.userSex;
        if (sex != null && !sex.equals("")) {
            if (!AppConfig.userSex.equals(getUserInfo().getSex())) {
                loadData();
            }
        }
    }

    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void dislike(String uid) {
        removeFromList(uid);
    }

    @Subscriber(tag = "TAG_ZHUYETUPIANJIAZAI")
    private void showNearby(String zhi) {

        // Only "1" is handled; any other value is just logged.
        switch (zhi) {
            case "1":
                // Each event counts one more card up to 4; when the count reaches the card count,
                // itself capped at 4, the counter resets and a visible overlay fades to 0.1 alpha
                // over 500 ms and is then hidden. With 2 cards the second event dismisses it, with
                // 10 cards the fourth, and with no cards the first event already meets the limit
                // of 0.
                shownCardCount++;
                if (shownCardCount > 4) {
                    shownCardCount = 4;
                }
                int dataSize = data.size();
                if (dataSize < 4) {
                    dataSize = dataSize;
                } else {
                    dataSize = 4;
                }
                if (shownCardCount >= dataSize) {
                    shownCardCount = 0;
                    if (ll_dialog_home.isShown()) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setRepeatCount(0);
                        ll_dialog_home.startAnimation(alphaAnimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ll_dialog_home.setVisibility(View.GONE);
                                EventBus.getDefault().post("1", "TAG_ZHUYETUPIANJIAZAI1");
                            }
                        }, 500L);
                    }
                }
                break;
        }
        LogUtil.log("tesguzhi", "zhi=" + zhi + "   tesguzhi=" + shownCardCount);
    }

    @Event(R.id.findlove_iv_sift)
    private void click(View view) {
        //处理点击事件
        openActivity(HomeCityActivity.class);

    }

    @Event(R.id.findlove_iv_pop)
    private void popMessageClick(View view) {

        //处理点击事件
        openActivity(FindLove_Pop_Activity.class);

    }

    /**
     * Disables the button for 500 ms so repeated taps cannot start several swipes during one
     * animation; the dislike itself is sent by the swipe listener.
     */
    @Event(R.id.findlove_trickish)
    private void swipeLeft(View trickish) {
        trickish.setEnabled(false);
        cardSwipeHelper.swipeCard(recyclerView, ItemTouchHelper.LEFT);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trickish.setEnabled(true);
            }
        }, 500L);
    }

    @Event(R.id.findlove_favorite)
    private void favorite(final View favorite) {
        // Starts a chat with the top card, using its first image as the avatar; needs a non-empty
        // `data` and a non-empty image array, and hands the disabled button to startChat.
        favorite.setEnabled(false);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setTo_uid(data.get(0).getUid());
        chatMessage.setTouid_logo(data.get(0).getImgs()[0]);
        chatMessage.setTouid_name(data.get(0).getNack_name());
        AccountUtils.startChat(getActivity(), favorite, chatMessage);
    }

    @Event(R.id.findlove_bt_greet)
    private void greet(final View greet) {
        greet.setEnabled(false);
        // Result "1" swipes the top card right, which likes it through the swipe listener, and
        // re-enables the button after 500 ms; "2" re-enables it at once.
        AccountUtils.confirmAction(getActivity(), new LabelClickListener() {
            @Override
            public void onClick(String s) {
                switch (s) {
                    case "1":
                        cardSwipeHelper.swipeCard(recyclerView, ItemTouchHelper.RIGHT);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                greet.setEnabled(true);
                            }
                        }, 500L);
                        break;
                    case "2":
                        greet.setEnabled(true);
                        break;
                }
            }
        });
    }

    /**
     * Reloads with the current Recommend/Nearby type.
     */
    final void loadData() {
        requestList(type);
    }

    /**
     * Builds a page-1 request from the given type, the city and the filter ranges in Constants,
     * then replaces the whole stack with the response.
     */
    private void requestList(int type) {
        // Set before sending, so removal and swipe handlers do not start a second load while this
        // one is pending.
        loading = true;
        isSerached = false;

        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.put("page", "1");
        params.put("type", type);
        // A chosen city takes precedence over the located one.
        String city2 = Constants.selectedCity;
        if (city2 == null || city2.equals("")) {
            params.put("city", city);
        } else {
            params.put("city", Constants.selectedCity);
        }
        params.put("version", "1");


        int m_age1 = Constants.ageBegin;
        int m_age2 = Constants.ageEnd;
        // Each range is compared with its default; any difference marks the search as filtered,
        // and the default ranges are sent as fixed strings.
        if (m_age1 == 18 && m_age2 == 70) {
            params.put("age", "18,70");
        } else {
            isSerached = true;
            params.put("age", m_age1 + "," + m_age2);
        }

        int e_age1 = Constants.eduBegin;
        int e_age2 = Constants.eduEnd;
        if (e_age1 == 50 && e_age2 == 90) {
            params.put("edu", "50,90");
        } else {
            isSerached = true;
            params.put("edu", e_age1 + "," + e_age2);
        }
        int s_age1 = Constants.incomeBegin;
        int s_age2 = Constants.incomeEnd;
        if (s_age1 == 0 && s_age2 == 100) {
            params.put("h_income", "0,100");
        } else {
            isSerached = true;
            params.put("h_income", s_age1 + "," + s_age2);
        }
        int w_age1 = Constants.scoreBegin;
        int w_age2 = Constants.scoreEnd;
        if (w_age1 == 5 && w_age2 == 10) {
            params.put("score", "5,10");
        } else {
            isSerached = true;
            // Score bounds are sent divided by ten with integer division, e.g. 55 and 90 become
            // "5,9".
            params.put("score", w_age1 / 10 + "," + w_age2 / 10);
        }

        if (isSerached) {
            findlove_iv_sift.setImageResource(R.mipmap.home_icon_filrer_pre);
        } else {
            findlove_iv_sift.setImageResource(R.mipmap.home_icon_filrer);
        }

        new HttpRequest(getActivity(), "https://server.example/discover", params, new HttpRequest.ResponseCallback() {

            @Override
            public void onResponse(Message msg) {
                // Cleared before the status check, so a failed response also ends the loading
                // state.
                loading = false;
                if (msg.what == 0) {
                    // Keeps the digits after the first nine of the millisecond timestamp for the
                    // log line.
                    String time = System.currentTimeMillis() + "";
                    time = time.substring(9);
                    LogUtil.log("addSecond", "得到数据=" + time);
                    String jsonResult = msg.getData().getString("data");
                    LogUtil.log("channelUser", "data=" + jsonResult);

                    // An empty body leaves the current cards untouched; otherwise the old cards
                    // are cleared before parsing.
                    if (!TextUtils.isEmpty(jsonResult)) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        ArrayList<FindLove> list = new Gson().fromJson(jsonResult, new TypeToken<List<FindLove>>() {
                        }.getType());
                        // Fewer than 10 profiles, or an unparseable null list, marks this as the
                        // last page.
                        if (list == null || list.size() < 10) {
                            lastPage = true;
                        } else {
                            lastPage = false;
                        }
                        if (list != null && list.size() > 0) {
                            data.addAll(list);
                            adapter.notifyItemRangeChanged(0, list.size(), "刷新");
                        }

                        for (int i = 0; i < data.size(); i++) {
                            LogUtil.log("channelUser", "getNack_name=" + data.get(i).getNack_name());
                        }
                        LogUtil.log("channelUser", "mData=" + data.size());
                        // A non-empty result shows the stack; an empty one shows the no-resource
                        // view and fades and hides the overlay, the same sequence showNearby runs
                        // once its counter is reached.
                        if (data.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.VISIBLE);
                            ll_noresource.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            ll_bottom.setVisibility(View.GONE);
                            ll_noresource.setVisibility(View.VISIBLE);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setRepeatCount(0);
                            ll_dialog_home.startAnimation(alphaAnimation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ll_dialog_home.setVisibility(View.GONE);
                                    EventBus.getDefault().post("1", "TAG_ZHUYETUPIANJIAZAI1");
                                }
                            }, 500L);
                        }

                    }
                }
            }
        });
    }

    @Subscriber(tag = "TAG_FINDLOVE_PINGBI")
    private void delItem(String uid) {
        removeFromList(uid);
    }

    /**
     * Removes every card with this uid, stepping i back after each removal so the element shifted
     * into slot i is also checked.
     */
    private void removeFromList(String uid) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUid().equals(uid)) {
                LogUtil.log("channelUser", "i=" + i);
                data.remove(i);
                adapter.notifyItemRemoved(i);
                adapter.notifyDataSetChanged();
                i--;
            }
        }
        // If the stack is now empty and no request is pending, the last page shows the no-resource
        // view, otherwise the overlay is shown and the next load begins.
        if (data.size() == 0 && !loading) {
            if (lastPage) {
                recyclerView.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_noresource.setVisibility(View.VISIBLE);
            } else {
                ll_dialog_home.setVisibility(View.VISIBLE);
                loadData();
            }
        }
    }

    @Subscriber(tag = "TAG_FINDLOVE_PINGFEN")
    private void pingfen(FindLove value) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUid().equals(value.getUid())) {
                // A non-empty evaluate text replaces only the card's evaluation; otherwise the
                // score and is_score flag are copied.
                String e = value.getEvaluate();
                LogUtil.log("heightheight", "评分刷新 e:" + e);
                if (e != null && !e.equals("")) {
                    data.get(i).setEvaluate(e);
                } else {
                    data.get(i).setScore(value.getScore());
                    data.get(i).setIs_score(value.getIs_score());
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscriber(tag = "TAG_FINDLOVE_SAIXUATIAOJIAN")
    private void shuaxinTiaojian(String a) {
        // Reloads with the filter ranges currently stored in Constants.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears `loading` on return, so a request left pending while away does not keep
        // empty-stack handling from reloading.
        loading = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overlay starts visible; killDialog, showNearby or an empty result hides it.
        ll_dialog_home.setVisibility(View.VISIBLE);
        Constants.showNoResource(iv_no, tv_no, "主页");
        initNoResourceView(ll_noresource, iv_no, 1);
        initContentLayout(zuiwaicheng);

        header_saixuan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs shows the overlay, stores the type for later reloads, bolds the
                // chosen tab and requests that list.
                ll_dialog_home.setVisibility(View.VISIBLE);
                switch (checkedId) {
                    case R.id.findlove_bt_recomend:
                        type = 0;
                        bt_recomend.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        bt_nearby.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        requestList(0);

                        break;
                    case R.id.findlove_bt_nearby:
                        type = 1;
                        bt_nearby.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        bt_recomend.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        requestList(1);
                        break;

                    default:
                        break;
                }
            }
        });


        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Reads the system status bar height, falling back to 60 px when the resource is missing
        // or zero.
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight < 1) {
            statusBarHeight = 60;
        }
        int sizeAgeEdu = dpToPx(55);
        int recyclerviewWidth = metrics.widthPixels; //找对象视图宽度
        // Card height keeps a 3:4 image ratio on the width minus 32 dp, plus sizeAgeEdu and
        // another 32 dp; at 1080 px wide and 3 px per dp: (1080 - 96) * 4 / 3 + 165 + 96 = 1573
        // px.
        int recyclerviewHeigth = (recyclerviewWidth - dpToPx(32)) * 4 / 3 + sizeAgeEdu + dpToPx(32);
        // Screen height less the status bar and 170 dp; when this is not larger than the card
        // height it becomes the stack's height instead.
        int allHeight = metrics.heightPixels - statusBarHeight - dpToPx(170); //可用高度
        if (allHeight > recyclerviewHeigth) {//可用高度足够时按卡片比例设置高度
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(recyclerviewWidth, recyclerviewHeigth);
            recyclerView.setLayoutParams(params);
        } else {//否则使用可用高度
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(recyclerviewWidth, allHeight);
            recyclerView.setLayoutParams(params);
            recyclerviewHeigth = allHeight;
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the height actually applied, so cards are sized to the smaller of
        // the two heights.
        recyclerView.setAdapter(adapter = new FindLoveAdapter(getActivity(), data, recyclerviewHeigth));
        cardSwipeHelper = new CardSwipeHelper<>(getActivity(), adapter, data);
        cardSwipeHelper.setSwipeListener(new CardSwipeListener<FindLove>() { //滑动监听器
            @Override
            public void onEmpty() {
                recyclerView.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_noresource.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                FindLoveAdapter.FindLoveViewHolder holder = (FindLoveAdapter.FindLoveViewHolder) viewHolder;
                final View tv_del = holder.tv_del;
                final View tv_add = holder.tv_add;
                // tv_del fades in during a left drag and tv_add during a right drag, by the
                // absolute drag ratio; any other direction hides both.
                if (direction == ItemTouchHelper.LEFT) { // 左右滑动显示的view
                    tv_del.setAlpha(Math.abs(ratio));
                } else if (direction == ItemTouchHelper.RIGHT) {
                    tv_add.setAlpha(Math.abs(ratio));
                } else {
                    tv_del.setAlpha(0f);
                    tv_add.setAlpha(0f);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, FindLove findLove, int direction) {
                LogUtil.log("channelUser", "findLove=" + findLove.getNack_name());
                // Left sends a dislike and right a like; each callback, if the stack is now empty
                // and no request is pending, shows the empty view on the last page or shows the
                // overlay and reloads.
                if (direction == ItemTouchHelper.LEFT) {
                    AccountUtils.dislikeUser(getActivity(), findLove.getUid(), new LabelClickListener() {
                        @Override
                        public void onClick(String s) {
                            if (data.size() == 0) {
                                if (!loading) {
                                    if (lastPage) {
                                        onEmpty();
                                    } else {
                                        ll_dialog_home.setVisibility(View.VISIBLE);
                                        loadData();
                                    }
                                }
                            }
                        }
                    });
                } else if (direction == ItemTouchHelper.RIGHT) {
                    AccountUtils.likeUser(getActivity(), findLove.getUid(), true, new FindLoveCallback2() {
                        @Override
                        public void onResult(String s, FindLove findLove) {
                            if (data.size() == 0) {
                                if (!loading) {
                                    if (lastPage) {
                                        onEmpty();
                                    } else {
                                        ll_dialog_home.setVisibility(View.VISIBLE);
                                        loadData();
                                    }
                                }
                            }
                        }
                    });
                }

                // Both labels are reset after every swipe so a reused holder does not keep a
                // faded-in label.
                FindLoveAdapter.FindLoveViewHolder holder = (FindLoveAdapter.FindLoveViewHolder) viewHolder;
                final View tv_del = holder.tv_del;
                final View tv_add = holder.tv_add;
                tv_del.setAlpha(0f);
                tv_add.setAlpha(0f);
            }


        });
        // The same ItemTouchHelper goes to the layout manager and is attached once the layout
        // manager is set.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cardSwipeHelper);
        CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerView, itemTouchHelper, new LabelClickListener() {
            @Override
            public void onClick(String s) {
                LogUtil.log("onInterceptTouchEvent", "tv_name=" + data.get(0).getNack_name());
            }
        });
        recyclerView.setLayoutManager(cardLayoutManager);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

}
