/*
 * Drives a feed screen: a RecyclerView of DongTai posts under three adapter header views, a
 * pull-to-refresh layout, and a floating row of filter check boxes that mirrors a row inside one
 * header. Paged list requests go through loadDynamicList. Its page, titleFilter and headerScroll
 * fields are shared with refresh, filter taps, bottom-of-list paging and the event-bus
 * subscribers, and each list or header response then calls loadSquare. The square response is
 * handed to squareHandler, which fills a game grid and a two-sided discussion card and wires its
 * vote buttons. vote posts a choice and redraws the card through updateVoteView. initHeaderViews
 * must run on the second header before any square data or vote result is shown, because those
 * paths write to the view fields it sets.
 */
package com.belbetro.xiaozhenai.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.TaoLun_Detials_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.TaoLun_List_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.TaoLun_TouPiaoActivity;
import com.belbetro.xiaozhenai.adapter.DongTaiAdapter;
import com.belbetro.xiaozhenai.adapter.SquareGameAdapter;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.entity.FindLove;
import com.belbetro.xiaozhenai.entity.Header;
import com.belbetro.xiaozhenai.entity.Square;
import com.belbetro.xiaozhenai.entity.Square_Game;
import com.belbetro.xiaozhenai.entity.Square_TaoLun;
import com.belbetro.xiaozhenai.entity.TaoLun_List;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.AudioCacheUtils;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.ViewUtil;
import com.belbetro.xiaozhenai.view.CustomImageView;
import com.belbetro.xiaozhenai.view.MyGridView;
import com.belbetro.xiaozhenai.view.SeekBarCustom;
import com.belbetro.xiaozhenai.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 动态
 */
@ContentView(R.layout.fragment_home3_dongtai)
public class Dynamic_Fragment1 extends BaseFragment {

    /**
     * Floating copy of the filter row. loadHeader fills it with one check box per header entry,
     * alongside a matching row inside the adapter's filter header.
     */
    @ViewInject(R.id.saixuan_lable)
    private LinearLayout saixuanLable;
    /**
     * Container of the floating filter row. It is linked to the list header's scroll view so both
     * scroll together, and the scroll listener in onViewCreated shows or hides it.
     */
    @ViewInject(R.id.syncscrollview)
    private SyncHorizontalScrollView syncScrollView;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DongTaiAdapter adapter;
    /**
     * Backing list of posts given to the adapter. The notify calls below turn an index in this
     * list into an adapter position by adding DongTaiAdapter.headerCount.
     */
    private List<DongTai> dongTaiList = new ArrayList<>();
    /**
     * Page number sent with each list request. Refresh, filter taps and reload events set it back
     * to 1. Bottom-of-list paging raises it, and so does a delete that leaves fewer than 8 posts.
     */
    int page = 1;
    /**
     * Sent as the type, isSex and distance parameters of every list request. The shown code only
     * reads these three values.
     */
    int type = 0;
    int sexFilter = 0;
    int distance = 0;

    /**
     * Bound to the looper of the thread that created the fragment. Message 0 carries a parsed
     * Square and binds it into the second header. loadHeader also posts a runnable through this
     * handler.
     */
    Handler squareHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                Square square = (Square) msg.obj;
                // The four game tiles are built locally. Only the discussion card below comes from
                // the response.
                ArrayList<Square_Game> arrayList = new ArrayList<>();
                arrayList.add(new Square_Game("恋爱测试", R.mipmap.dongtai_top_love));
                arrayList.add(new Square_Game("猜灯谜", R.mipmap.dongtai_top_guess));
                arrayList.add(new Square_Game("十秒挑战", R.mipmap.dongtai_top_tens));
                arrayList.add(new Square_Game("陪你聊天", R.mipmap.dongtai_top_robot));
                // The grid sits in the adapter's grid header and is looked up again on every
                // square response.
                MyGridView gridView = adapter.getGridHeaderView().findViewById(R.id.mgv_gradview);
                gridView.setAdapter(new SquareGameAdapter(getActivity(), arrayList));

                Square_TaoLun discuss = square.getDiscuss();
                String img = discuss.getImg();
                // Hidden first, so a card without an image pair never keeps the images from an
                // earlier response.
                redBlueImageLayout.setVisibility(View.GONE);
                if (img != null && !img.equals("")) {
                    // The image field is a comma-separated list. Fewer than two entries leaves the
                    // pair hidden, and entries after the second are ignored. For example
                    // "a.png,b.png" loads a.png into redImage and b.png into blueImage.
                    String[] split = img.split(",");
                    if (split.length >= 2) {
                        redBlueImageLayout.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load("https://app.example/" + split[0]).into(redImage);
                        Glide.with(getActivity()).load("https://app.example/" + split[1]).into(blueImage);
                    }
                }
                titleText.setText(discuss.getType() + " I " + discuss.getTitle());
                String content = discuss.getContent();
                if (content != null && !content.equals("")) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(content);
                } else {
                    contentText.setVisibility(View.GONE);
                }
                // isDiscuss true makes updateVoteView read from discuss and ignore the null list
                // argument.
                updateVoteView(discuss, null, true);
                // Each listener captures this response's discuss object. A later square response
                // replaces the listeners with ones bound to the new discussion.
                redText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vote(discuss, true);
                    }
                });
                blueText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vote(discuss, false);
                    }
                });
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openActivity(TaoLun_List_Activity.class);
                    }
                });
                // Both this listener and the header listener pass the discussion id under the key
                // did: one opens the vote screen, the other opens the detail screen.
                totalSelectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("did", discuss.getDid());
                        openActivityWithBundle(TaoLun_TouPiaoActivity.class, bundle);
                    }
                });

                headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("did", discuss.getDid());
                        openActivityWithBundle(TaoLun_Detials_Activity.class, bundle);
                    }
                });
            }
        }
    };
    /**
     * Floating check box of the active filter, or null when none is chosen. It lets a new pick
     * uncheck the previous one.
     */
    CheckBox selectedCheckBox;
    /**
     * Title filter for list requests. An empty value means no filter, and the literal "全部" is also
     * sent as an empty title.
     */
    String titleFilter = "";
    /**
     * Set by the scroll listener before a delayed page load and cleared by the next list response.
     * While it is set, further scroll events at the bottom queue no more pages.
     */
    boolean loading;
    /**
     * Chooses where a first-page response scrolls: true after a filter tap (position 2), false
     * after pull-to-refresh (top).
     */
    boolean headerScroll = false;

    @Override
    protected void initData() {
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String sex) {
        // The event payload is not read. The list reloads only when AppConfig.userSex is set and
        // differs from the sex in the current user info.
        if (AppConfig.userSex != null && !AppConfig.userSex.equals("") && !AppConfig.userSex.equals(getUserInfo().getSex())) {
            page = 1;
            loadDynamicList();
        }
    }

    /**
     * The event's id is not used; the whole list reloads from page 1.
     */
    @Subscriber(tag = "TAG_XIAOXI_BUXIHUAN")
    private void onDislikeMessage(String did) {
        page = 1;
        loadDynamicList();
    }

    /**
     * Views inside the second adapter header. They stay null until initHeaderViews runs.
     */
    ConstraintLayout headerLayout;
    TextView titleText;
    TextView contentText;
    CustomImageView redImage;
    CustomImageView blueImage;
    LinearLayout redBlueImageLayout;
    TextView redText;
    TextView blueText;
    TextView redRateText;
    TextView blueRateText;
    SeekBarCustom rateSeekBar;
    CustomImageView headerImage1;
    CustomImageView headerImage2;
    CustomImageView headerImage3;
    FrameLayout voteHeadLayout;
    TextView voteCountText;
    ConstraintLayout redSelectLayout;
    ConstraintLayout blueSelectLayout;
    LinearLayout moreLayout;
    LinearLayout totalSelectLayout;

    /**
     * Looks up the discussion card's views in the given header and sizes them from the screen
     * width. It must run before squareHandler or vote touches any of these fields.
     */
    private void initHeaderViews(View headerView) {
        moreLayout = headerView.findViewById(R.id.ll_gengduo);
        totalSelectLayout = headerView.findViewById(R.id.ll_total_select);
        headerLayout = headerView.findViewById(R.id.cl_header2);
        titleText = headerView.findViewById(R.id.tv_title);
        contentText = headerView.findViewById(R.id.tv_content);
        redImage = headerView.findViewById(R.id.iv_hongfang);
        blueImage = headerView.findViewById(R.id.iv_lanfang);
        redBlueImageLayout = headerView.findViewById(R.id.ll_iv_honglan);
        redText = headerView.findViewById(R.id.tv_hongfang);
        blueText = headerView.findViewById(R.id.tv_lanfang);
        redRateText = headerView.findViewById(R.id.tv_hongfang_bili);
        blueRateText = headerView.findViewById(R.id.tv_lanfang_bili);
        rateSeekBar = headerView.findViewById(R.id.hongfang_seekbar);
        headerImage1 = headerView.findViewById(R.id.iv_header1);
        headerImage2 = headerView.findViewById(R.id.iv_header2);
        headerImage3 = headerView.findViewById(R.id.iv_header3);
        voteHeadLayout = headerView.findViewById(R.id.sdkfjsdklfs);
        voteCountText = headerView.findViewById(R.id.tv_toupiao);
        redSelectLayout = headerView.findViewById(R.id.ll_hongdang_select);
        blueSelectLayout = headerView.findViewById(R.id.ll_honglan_select);

        // 按屏幕宽度设置头部、进度条和红蓝图片尺寸
        Point point = new Point();
        // getRealSize reports the full display, including system bars, so the sizes below are
        // based on the physical width.
        getActivity().getWindowManager().getDefaultDisplay().getRealSize(point);
        LogUtil.log("getViewTreeObserver", "point.x=" + point.x);
        ViewGroup.LayoutParams layoutParams1 = headerLayout.getLayoutParams();
        // Each width is the screen width W less fixed dp margins: header W−32dp, seek bar W−64dp,
        // each image (W−80dp)/2. Two images plus the 16dp gap before the second add up to W−64dp,
        // the seek bar's width. If dp2px(80) gives 240 on a 1080-pixel display, each image is 420
        // pixels square.
        layoutParams1.width = point.x - dp2px(32);
        ViewGroup.LayoutParams layoutParams2 = rateSeekBar.getLayoutParams();
        layoutParams2.width = point.x - dp2px(64);
        int imageSize = (point.x - dp2px(80)) / 2;
        LogUtil.log("getViewTreeObserver", "w=" + imageSize);
        // When the computed size is zero, the images keep their sizes from the layout.
        if (imageSize != 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            redImage.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams3.setMargins(dp2px(16), 0, 0, 0);
            blueImage.setLayoutParams(layoutParams3);
        }
        ViewUtil.initSeekBar(getActivity(), rateSeekBar);
    }

    /**
     * Redraws the vote part of the card from either a discussion (isDiscuss true, taoLun_list
     * unused) or a vote result (discuss unused). Only the discussion path sets the seek bar here,
     * because vote animates it afterwards.
     */
    private void updateVoteView(Square_TaoLun discuss, TaoLun_List taoLun_list, boolean isDiscuss) {
        redSelectLayout.setVisibility(View.GONE);
        redText.setVisibility(View.VISIBLE);
        blueText.setVisibility(View.VISIBLE);
        String vote_count;
        String red;
        String blue;
        String selected;
        String head;
        int rate_blue;
        int rate_red;
        if (isDiscuss) {
            vote_count = discuss.getVote_count();
            rate_blue = discuss.getRate_blue();
            red = discuss.getRed();
            blue = discuss.getBlue();
            selected = discuss.getSelected();
            head = discuss.getSmall_head();
            voteCountText.setText(vote_count);
            rate_red = discuss.getRate_red();
            rateSeekBar.setProgress(rate_red);
        } else {
            vote_count = taoLun_list.getVote_count();
            rate_red = taoLun_list.getRate_red();
            rate_blue = taoLun_list.getRate_blue();
            red = taoLun_list.getRed();
            blue = taoLun_list.getBlue();
            selected = taoLun_list.getSelected();
            head = taoLun_list.getSmall_head();
            voteCountText.setText(vote_count);
        }
        redText.setText(red);
        blueText.setText(blue);

        // By default redSelectLayout is shown with the two rate texts. The switch either sets one
        // rate text as chosen or, for an empty choice, swaps to blueSelectLayout. Any other value
        // keeps redSelectLayout with its rate texts unchanged.
        blueSelectLayout.setVisibility(View.GONE);
        redSelectLayout.setVisibility(View.VISIBLE);
        switch (selected) {
            case "red":
                SpannableString redSpan = new SpannableString(red + rate_red + "%(已选)");
                // The span starts one past the length of label plus rate, skipping the "%", so
                // only the suffix is colored. With red "A" and rate 40 the text is "A40%(已选)" and
                // the start is 3 + 1 = 4, the position of "(".
                redSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6a5a")), (red + rate_red).length() + 1, redSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                redRateText.setText(redSpan);
                blueRateText.setText(blue + rate_blue + "%");
                break;
            case "blue":
                SpannableString blueSpan = new SpannableString(blue + rate_blue + "%(已选)");
                blueSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6a5a")), (blue + rate_blue).length() + 1, blueSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                blueRateText.setText(blueSpan);
                redRateText.setText(red + rate_red + "%");
                break;
            case "":
                redSelectLayout.setVisibility(View.GONE);
                blueSelectLayout.setVisibility(View.VISIBLE);
                break;
        }
        // The avatar row is hidden when the count is null, empty or exactly the string "0人投票".
        if (vote_count == null || vote_count.equals("") || vote_count.equals("0人投票")) {
            voteHeadLayout.setVisibility(View.GONE);
        } else {
            voteHeadLayout.setVisibility(View.VISIBLE);
            // All three avatars are hidden first, so showing fewer than last time leaves no stale
            // image visible.
            headerImage1.setVisibility(View.GONE);
            headerImage2.setVisibility(View.GONE);
            headerImage3.setVisibility(View.GONE);
            if (head != null && !head.equals("")) {
                String[] headArray = head.split(",");
                // 有几个头像就依次显示几个
                switch (headArray.length) {
                    case 3:
                        Glide.with(getActivity()).load("https://app.example/" + headArray[2]).into(headerImage3);
                        headerImage3.setVisibility(View.VISIBLE);
                    case 2:
                        Glide.with(getActivity()).load("https://app.example/" + headArray[1]).into(headerImage2);
                        headerImage2.setVisibility(View.VISIBLE);
                    case 1:
                        Glide.with(getActivity()).load("https://app.example/" + headArray[0]).into(headerImage1);
                        headerImage1.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 动态广场接口
    private void loadSquare() {
        // Requests the square data for the header. Only a success with non-empty data is parsed
        // and handed on, so a failure leaves the card as it was.
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        new HttpRequest(getActivity(), "https://app.example/square", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    LogUtil.log("square", "data=" + data);
                    if (!TextUtils.isEmpty(data)) {
                        Square square = new Gson().fromJson(data, new TypeToken<Square>() {
                        }.getType());
                        LogUtil.log("square", "str=" + square.toString());
                        // The Square is passed by message, so the view binding runs in
                        // squareHandler on its looper.
                        Message notifyMessage = new Message();
                        notifyMessage.what = 0;
                        notifyMessage.obj = square;
                        squareHandler.sendMessage(notifyMessage);
                    }
                }
            }
        });
    }

    /**
     * Sets the footer after an empty page: state 3 when no posts are loaded at all, state 2
     * otherwise. The range change starts at the last post's adapter position; with 12 posts and
     * headerCount h it starts at 11 + h and spans 12 items.
     */
    private void updateFooter() {
        if (dongTaiList.size() == 0) {
            adapter.setLoadState(3);
        } else {
            adapter.setLoadState(2);
            adapter.notifyItemRangeChanged((dongTaiList.size() - 1) + DongTaiAdapter.headerCount, dongTaiList.size(), "刷新");
        }
    }

    /**
     * Posts the user's pick for the discussion as red or blue. It then redraws the card from the
     * returned vote result and animates the seek bar.
     */
    private void vote(Square_TaoLun discuss, boolean isRed) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.put("did", discuss.getDid());
        if (isRed) {
            params.put("selected", "red");
        } else {
            params.put("selected", "blue");
        }
        new HttpRequest(getActivity(), "https://app.example/replyDiscuss", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // The response code is not checked. If parsing yields null, the callback ends and
                // the card stays unchanged.
                String data = msg.getData().getString("data");
                TaoLun_List taoLun_list = new Gson().fromJson(data, new TypeToken<TaoLun_List>() {
                }.getType());
                if (taoLun_list == null) {
                    return;
                }
                updateVoteView(discuss, taoLun_list, false);
                // 进度条逐步增长到红方比例
                new Handler() {
                    // Animation state. This Handler is bound to the looper of the thread running
                    // the callback. It raises progress by 1 every 5 ms, starting from 0, until
                    // progress reaches the returned red rate. A rate of 60 takes 60 steps, about
                    // 300 ms plus scheduling delay; a rate of 0 stops at once.
                    int progress = 0;

                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        if (msg.what == 0) {
                            if (taoLun_list.getRate_red() > progress) {
                                ++progress;
                                rateSeekBar.setProgress(progress);
                                sendEmptyMessageDelayed(0, 5);
                            }
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1);
            }
        });
    }

    /**
     * Removes every post with the given id. i steps back after each removal so the element shifted
     * into index i is checked too. Each removal that leaves fewer than 8 posts requests the next
     * page, which is appended because page is then above 1.
     */
    @Subscriber(tag = "TAG_DYNAMIC_DELETE_LIEBIAO")
    private void onDynamicDelete(String did) {
        for (int i = 0; i < dongTaiList.size(); ++i) {
            if (dongTaiList.get(i).getDid().equals(did)) {
                dongTaiList.remove(i);
                adapter.notifyItemRemoved(i);
                --i;
                adapter.notifyDataSetChanged();
                if (dongTaiList.size() < 8) {
                    ++page;
                    loadDynamicList();
                }
            }
        }
    }

    /**
     * Copies the like count and like state onto every post with the same did, then redraws the
     * whole list.
     */
    @Subscriber(tag = "TAG_DYNAMIC_DIANZAN_LIEBIAO")
    private void onDianzanUpdate(DongTai dongTai) {
        for (int i = 0; i < dongTaiList.size(); ++i) {
            if (dongTaiList.get(i).getDid().equals(dongTai.getDid())) {
                dongTaiList.get(i).setGood(dongTai.getGood());
                dongTaiList.get(i).setIs_good(dongTai.getIs_good());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches by uid rather than post id, so every listed post by that user gets the new collect
     * state and count.
     */
    @Subscriber(tag = "TAG_FINDLOVE_SHOUCANF")
    private void onFindLoveCollect(FindLove findLove) {
        for (int i = 0; i < dongTaiList.size(); ++i) {
            if (dongTaiList.get(i).getUid().equals(findLove.getUid())) {
                String is_like = findLove.getCollect();
                dongTaiList.get(i).setIs_like(is_like);
                dongTaiList.get(i).setLike_count(findLove.getCollect_count());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests page number page with the current filters. A first-page request also clears
     * AudioCacheUtils before sending. Every response ends by calling loadSquare, whatever the
     * outcome.
     */
    public void loadDynamicList() {
        if (page == 1) {
            AudioCacheUtils.clear();
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", page + "");
        params.add("type", type + "");
        if (titleFilter.equals("全部")) {
            params.add("title", "");
        } else {
            params.add("title", titleFilter);
        }
        // Page size is 10. A response with fewer items gets load state 2; a full page gets state
        // 1.
        params.add("number", "10");
        params.add("isSex", sexFilter + "");
        params.add("distance", distance + "");
        new HttpRequest(getActivity(), "https://app.example/DList", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Cleared before the result is checked, so any delivered response, success or
                // failure, lets the next page trigger again.
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    LogUtil.log("DList", "data=" + data);
                    if (!TextUtils.isEmpty(data)) {
                        // On page 1 the old posts are dropped only once the response has data, so
                        // a failed refresh or one with an empty data string keeps the current
                        // list.
                        if (page == 1) {
                            dongTaiList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ArrayList<DongTai> arrayList = new Gson().fromJson(data, new TypeToken<List<DongTai>>() {
                        }.getType());
                        LogUtil.log("DList", "str=" + (arrayList == null ? 0 : arrayList.size()));
                        if (arrayList != null && arrayList.size() > 0) {
                            if (arrayList.size() < 10) {
                                adapter.setLoadState(2);
                            } else {
                                adapter.setLoadState(1);
                            }
                            int size = dongTaiList.size();
                            dongTaiList.addAll(arrayList);
                            // Notifies the new range at its adapter position. With 20 posts
                            // already loaded and 10 new ones, the change covers 10 items starting
                            // at 20 + headerCount.
                            adapter.notifyItemRangeChanged((size) + DongTaiAdapter.headerCount, arrayList.size(), "刷新");
                            if (page == 1 && dongTaiList.size() > 0) {
                                // A filter tap scrolls to position 2 with zero offset, so that
                                // item's top lines up with the list top. A refresh returns to
                                // position 0.
                                if (headerScroll) {
                                    LogUtil.log("DList", "str=1111111111111111111111111111111");
                                    layoutManager.scrollToPosition(2);
                                    layoutManager.scrollToPositionWithOffset(2, 0);
                                } else {
                                    LogUtil.log("DList", "str=22222222222222222222222222222222");
                                    layoutManager.scrollToPositionWithOffset(0, 0);
                                }
                            }
                        } else {
                            // An empty or unparsable page leaves page unchanged and only updates
                            // the footer. On page 1 the same scroll rule applies, as long as the
                            // adapter has more than one item.
                            updateFooter();
                            if (page == 1 && adapter.getItemCount() > 1) {
                                if (headerScroll) {
                                    layoutManager.scrollToPosition(2);
                                    layoutManager.scrollToPositionWithOffset(2, 0);
                                } else {
                                    layoutManager.scrollToPositionWithOffset(0, 0);
                                }
                            }
                        }
                    }
                }
                loadSquare();
            }
        });
    }

    /**
     * Fetches the filter entries from the items field. For each entry it builds two check boxes,
     * one in the floating row and one in the list header row, and keeps the pair in the same
     * checked state.
     */
    public void loadHeader() {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        new HttpRequest(getActivity(), "https://app.example/DHead", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    String items = msg.getData().getString("items");
                    if (!items.equals("")) {
                        ArrayList<Header> arrayList = new Gson().fromJson(items, new TypeToken<List<Header>>() {
                        }.getType());
                        // A parsed empty list builds no rows and leaves the floating row's
                        // visibility as it was.
                        if (arrayList != null && arrayList.size() > 0) {
                            saixuanLable.setVisibility(View.VISIBLE);
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            View headerView = adapter.getFilterHeaderView();
                            LinearLayout linearLayout = headerView.findViewById(R.id.saixuan_lable);
                            SyncHorizontalScrollView scrollView = headerView.findViewById(R.id.syncscrollview);

                            // 悬浮筛选栏与列表头部筛选栏同步滚动
                            syncScrollView.setScrollView(scrollView);
                            scrollView.setScrollView(syncScrollView);
                            for (int i = 0; i < arrayList.size(); ++i) {
                                Header header = arrayList.get(i);
                                View inflate1 = inflater.inflate(R.layout.item_dynamic_radiobutton, null);
                                View inflate2 = inflater.inflate(R.layout.item_dynamic_radiobutton, null);
                                // Every entry gets 16dp left padding. The last one also gets 16dp
                                // right padding, so the row ends with the same gap.
                                if (i == arrayList.size() - 1) {
                                    inflate1.setPadding(dp2px(16), 0, dp2px(16), 0);
                                    inflate2.setPadding(dp2px(16), 0, dp2px(16), 0);
                                } else {
                                    inflate1.setPadding(dp2px(16), 0, 0, 0);
                                    inflate2.setPadding(dp2px(16), 0, 0, 0);
                                }

                                ImageView view1 = inflate1.findViewById(R.id.iv_bgimg);
                                ImageView view2 = inflate2.findViewById(R.id.iv_bgimg);
                                CheckBox floatingCheckBox = inflate1.findViewById(R.id.rb_txt);
                                CheckBox headerCheckBox = inflate2.findViewById(R.id.rb_txt);
                                Glide.with(getActivity()).load("https://app.example/" + header.getImg()).into(view1);
                                Glide.with(getActivity()).load("https://app.example/" + header.getImg()).into(view2);
                                floatingCheckBox.setText(header.getTitle());
                                headerCheckBox.setText(header.getTitle());
                                // Checking a box unchecks the previous selection, and that box's
                                // change listener clears its header copy too, so at most one
                                // filter stays checked. Unchecking clears the filter. Either way
                                // the list reloads from page 1 and scrolls to position 2.
                                floatingCheckBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (floatingCheckBox.isChecked()) {
                                            titleFilter = floatingCheckBox.getText().toString();
                                            if (selectedCheckBox != null) {
                                                selectedCheckBox.setChecked(false);
                                            }
                                            selectedCheckBox = floatingCheckBox;
                                        } else {
                                            selectedCheckBox = null;
                                            titleFilter = "";
                                        }
                                        LogUtil.log("DHead", "title0=" + titleFilter);
                                        page = 1;
                                        headerScroll = true;
                                        loadDynamicList();
                                    }
                                });
                                headerCheckBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Reading floatingCheckBox here matches the tapped header
                                        // box, because the checked-change listeners below keep the
                                        // two copies in the same state. The selection is therefore
                                        // always stored as the floating copy.
                                        if (floatingCheckBox.isChecked()) {
                                            titleFilter = floatingCheckBox.getText().toString();
                                            if (selectedCheckBox != null) {
                                                selectedCheckBox.setChecked(false);
                                            }
                                            selectedCheckBox = floatingCheckBox;
                                        } else {
                                            selectedCheckBox = null;
                                            titleFilter = "";
                                        }
                                        page = 1;
                                        headerScroll = true;
                                        loadDynamicList();
                                    }
                                });
                                // Mirrors the state onto the header copy. setChecked does not
                                // notify when the state is unchanged, so the two listeners stop
                                // after one round instead of looping.
                                floatingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        if (isChecked) {
                                            headerCheckBox.setChecked(true);
                                        } else {
                                            headerCheckBox.setChecked(false);
                                        }
                                    }
                                });
                                headerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        if (isChecked) {
                                            floatingCheckBox.setChecked(true);
                                        } else {
                                            floatingCheckBox.setChecked(false);
                                        }
                                    }
                                });
                                // inflate1 goes to the floating row and inflate2 to the header
                                // row, matching the box names used above.
                                saixuanLable.addView(inflate1);
                                linearLayout.addView(inflate2);
                            }
                            // Queued on squareHandler's looper instead of run at once, so the
                            // floating container is hidden only after the current work on that
                            // looper finishes. The scroll listener shows it again later.
                            squareHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    syncScrollView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
                // Requested whether or not the header call succeeded.
                loadSquare();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("onResume123", "onResume");
        adapter.resume(getActivity(), 0);
    }

    /**
     * Sets up refresh, the list, its three header views and the scroll listener. Of the requests,
     * it starts only the filter header request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh reloads page 1 and returns to the top.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                headerScroll = false;
                page = 1;
                loadDynamicList();
            }
        });
        // The manager is kept in layoutManager for the scroll calls in loadDynamicList. Turning
        // off change animations lets payload updates from notifyItemRangeChanged redraw items
        // without a cross-fade.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(false);
        adapter = new DongTaiAdapter(getActivity(), dongTaiList);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View headerView1 = layoutInflater.inflate(R.layout.items_recyclerview_shudong_header1, null);
        View headerView2 = layoutInflater.inflate(R.layout.items_recyclerview_shudong_header2, null);
        View headerView3 = layoutInflater.inflate(R.layout.items_recyclerview_shudong_header3, null);
        // Only the second header's views are looked up here. They must exist before squareHandler
        // or vote can bind the card.
        initHeaderViews(headerView2);
        adapter.setHeaderView1(headerView1);
        adapter.setHeaderView2(headerView2);
        adapter.setHeaderView3(headerView3);
        recyclerView.setAdapter(adapter);
        loadHeader();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滑到底部时加载下一页
                int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Paging triggers when the last adapter item is visible, the list holds more than
                // 5 posts and no load is pending; position 0 is excluded. The next page is
                // requested after 1000 ms, and loading stays true until that response arrives.
                if (lastItem != 0 && lastItem + 1 == adapter.getItemCount()) {
                    if (dongTaiList.size() > 5) {
                        if (!loading) {
                            loading = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    page += 1;
                                    loadDynamicList();
                                }
                            }, 1000);
                        }
                    }
                }

                // 根据滚动位置显示或隐藏悬浮筛选栏
                int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Scrolling up with position 0 or 1 first hides the floating filter row. Scrolling
                // down with the first visible position at 2 or more shows it. Any other case keeps
                // the current visibility.
                if (dy < 0) {
                    if (firstItem <= 1) {
                        syncScrollView.setVisibility(View.GONE);
                    }
                } else if (firstItem >= 2) {
                    syncScrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
