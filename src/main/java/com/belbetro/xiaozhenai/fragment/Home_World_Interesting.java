/*
 * Shows an interest feed in a three-column grid that has two modes, chosen by the cid picked in
 * the tag bar. With an empty cid it fetches one home payload and renders it as a single full-width
 * header row holding the hot, newest, recent-user and suggested-user sections. With a cid it
 * fetches paged item lists shown three per row, with a status header above them and a footer
 * below. Both loaders share the items list, the loading flag and the refresh spinner. Each loader
 * also derives a hobby state from the response, which picks the empty-state tip and is posted on
 * the event bus. onViewCreated must run before any load, since it builds the adapter, grid manager
 * and item sizes that the loaders and the binder use.
 */
package com.belbetro.xiaozhenai.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Add_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Detial_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Find_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Hot_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Main_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Public_Activity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Header;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Header_No;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Itme;
import com.belbetro.xiaozhenai.adapter.base.Interesting_User;
import com.belbetro.xiaozhenai.adapter.base.MultiTypeAdapter;
import com.belbetro.xiaozhenai.adapter.base.BaseViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.gallery.BannerViewPager_LunBo_XingQu;
import com.belbetro.xiaozhenai.utils.ToastUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader;
import com.belbetro.xiaozhenai.utils.TagSelector;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.IntentUtils;
import com.belbetro.xiaozhenai.utils.ValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_interesting)
public class Home_World_Interesting extends BaseFragment {
    /**
     * Row of category tags; TagSelector fills it in onViewCreated and reports the selected cid
     * back to this fragment.
     */
    @ViewInject(R.id.multiply_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * Three-span grid; the span lookup in onViewCreated lets only list items (type 1) share a row.
     */
    GridLayoutManager gridManager;
    MultiTypeAdapter adapter;
    LinearLayout.LayoutParams itemParams;
    /**
     * Square edge length in pixels for grid cells and header thumbnails, computed once from the
     * real screen width in onViewCreated.
     */
    int itemSize;
    /**
     * Backing list handed to the adapter, so every change here must be followed by a notify call
     * before the RecyclerView lays out again.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    /**
     * The same footer and header instances are added on every page, which is what the contains and
     * remove checks in loadListData look for.
     */
    FootBean footItem = new FootBean();
    Interesting_Header_No headerItem = new Interesting_Header_No();

    /**
     * Reloads whichever mode is active: the home payload when no cid is selected, otherwise the
     * first page of the selected category.
     */
    @Subscriber(tag = "TAG_INTERESTING_REFRESH")
    private void refreshinteresting(String difang) {
        LogUtils.info("onVisibleonResume", "刷新数据库");
        if (isCidEmpty()) {
            loadHomeData();
        } else {
            loadListData(1);
        }
    }

    @Subscriber(tag = "TAG_TYPE_SHUAXINSHUJU")
    private void refreshinteresting_1(String difang) {
        // Only fills the home view when the posted string is "广场" and nothing has been loaded yet,
        // so a repeat post does not wipe a list already on screen.
        if (difang.equals("广场") && items.size() == 0) {
            loadHomeData();
        }
    }

    /**
     * Maps the hobby state from resolveHobbyType to the empty-state panel: 0 prompts to add
     * interests and opens the add screen, 1 prompts to add a remark and opens the main interest
     * screen, and any other value (2 when both exist) hides the panel.
     */
    private void bindEmptyTip(ConstraintLayout cl_meide, ImageView iv_tou, TextView iv_title, TextView iv_content, int tye) {
        if (tye == 0) {
            cl_meide.setVisibility(View.VISIBLE);
            iv_title.setText("你还没添加兴趣~");
            iv_content.setText("添加兴趣标签，发现同趣的Ta");
            iv_tou.setImageResource(R.mipmap.interest_picture_add);
            cl_meide.setOnClickListener(this::openAddInteresting);
        } else if (tye == 1) {
            cl_meide.setVisibility(View.VISIBLE);
            iv_tou.setImageResource(R.mipmap.interest_picture_remark);
            iv_title.setText("你还没添加备注~");
            iv_content.setText("添加兴趣备注，发现同趣的Ta");
            cl_meide.setOnClickListener(this::openMainInteresting);
        } else {
            cl_meide.setVisibility(View.GONE);
        }
    }

    /**
     * The push-left transition must be set right after startActivity to apply to that launch.
     */
    private void openAddInteresting(View view) {
        activity.startActivity(new Intent(activity, Mine_Interesting_Add_Activity.class));
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void openMainInteresting(View view) {
        activity.startActivity(new Intent(activity, Mine_Interesting_Main_Activity.class));
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Fetches the home payload for the current user and replaces the whole list with one
     * Interesting_Header row, which the binder draws as case 0.
     */
    private void loadHomeData() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode());
        new HttpRequest(activity, "https://api.example/hobbyHome", requestParams, new HttpRequest.ResponseCallback() {
            @Override
            public void onResult(Message msg) {
                // Clears the guard set by the scroll listener and stops the spinner whether or not
                // the request succeeded, so pull-to-refresh and paging are never left blocked.
                loading = false;
                refreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");
                    //清空list记录
                    items.clear();
                    // The clear is announced before the new row is added so the adapter never
                    // holds positions that no longer exist.
                    adapter.notifyDataSetChanged();
                    recyclerView.setPadding(0, dp2px(10), 0, 0);
                    Gson gson = new Gson();
                    Interesting_Header listT = gson.fromJson(data, new TypeToken<Interesting_Header>() {
                    }.getType());
                    // The hobby state is stored on the header so the binder can choose the tip and
                    // title margins, and is also posted so other screens can react to it.
                    int type = resolveHobbyType(bundle);
                    EventBus.getDefault().post(type, "TAG_INTERESTING_ADD_REFRESH");
                    listT.setType(type);
                    items.add(listT);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    int pageNum = 1;
    String cid = "";

    /**
     * typ 1 restarts at page 1 (refresh or new cid), typ 2 asks for the next page (scroll paging),
     * and any other value re-requests the current page.
     */
    private void loadListData(int typ) {
        if (typ == 1) {
            pageNum = 1;
        } else if (typ == 2) {
            pageNum++;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode());
        requestParams.add("page", pageNum + "");
        requestParams.add("cid", cid);
        requestParams.add("num", pageSize + "");
        // The page and cid sent with this request are captured so the callback can tell whether
        // the user has since changed tag or paged again.
        final int requestPage = pageNum;
        final String requestCid = cid;
        new HttpRequest(activity, "https://api.example/hobbyList", requestParams, new HttpRequest.ResponseCallback() {
            @Override
            public void onResult(Message msg) {
                // Drops a response that no longer matches the current page or cid; for example, if
                // tag A is still loading when tag B is chosen, A's result is ignored and cannot
                // overwrite B's list.
                if (requestPage != pageNum || !TextUtils.equals(requestCid, cid)) {
                    return;
                }
                loading = false;
                refreshLayout.setRefreshing(false);
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");
                    // An empty body leaves the list as it was; the spinner has already been
                    // stopped above.
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    // Only the first page replaces the list; later pages append below what is
                    // shown.
                    if (pageNum == 1) {
                        //清空list记录
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.setPadding(0, dp2px(10), 0, 0);
                    int type = resolveHobbyType(bundle);
                    EventBus.getDefault().post(type, "TAG_INTERESTING_ADD_REFRESH");

                    // The shared header takes the new state; it is inserted at position 0 only
                    // when a tip is needed (type not 2), and only once, because later pages keep
                    // the same list.
                    headerItem.setType(type);
                    if (type != 2 && !items.contains(headerItem))
                        items.add(0, headerItem);
                    // The footer is taken out before appending so that, after the new items are
                    // added, it is re-added as the last row.
                    if (items.contains(footItem)) {
                        items.remove(footItem);
                    }
                    Gson gson = new Gson();
                    ArrayList<Interesting_Itme> listT = gson.fromJson(data, new TypeToken<List<Interesting_Itme>>() {
                    }.getType());
                    if (listT != null && listT.size() > 0) {
                        items.addAll(listT);
                        // A full page of pageSize (30) items means another page may exist, so the
                        // footer shows the loading text; a shorter page shows blank text.
                        if (listT.size() == pageSize) {
                            footItem.setText("加载中……");
                        } else {
                            footItem.setText("  ");
                        }
                    } else {
                        // An empty page after more than 15 rows gets blank padding text, while a
                        // short or empty list gets an empty string.
                        if (items.size() > 15) {
                            footItem.setText("  ");
                        } else {
                            footItem.setText("");
                        }
                    }
                    items.add(footItem);
                    adapter.notifyDataSetChanged();
                    // After a first page the grid is moved to the top with a 200 ms delay, giving
                    // the notify call time to lay out the new rows.
                    if (pageNum == 1 && items.size() > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gridManager.scrollToPositionWithOffset(0, 0);
                            }
                        }, 200);
                    }
                } else if (typ == 2) {
                    // A failed next-page request steps pageNum back so the next scroll asks for
                    // the same page again.
                    pageNum--;
                }
            }
        });
    }

    /**
     * Set by the scroll listener before paging and cleared in both load callbacks, so only one
     * paging request is pending at a time.
     */
    public boolean loading = false;
    /**
     * Sent as "num" with each list request and compared with the returned count to decide whether
     * more pages exist.
     */
    int pageSize = 30;

    /**
     * An empty or null cid means the home mode is active; every load dispatch uses this check.
     */
    public boolean isCidEmpty() {
        if (cid == null || cid.equals("")) {

            return true;
        }
        return false;
    }

    /**
     * Binds rows by their gettype value: 0 is the home header, 1 a grid item, 2 the no-data
     * header, and 9 the footer; other values are left unbound.
     */
    ItemBinder itemBinder = new ItemBinder() {
        @Override
        public void bind(BaseViewHolder holder, ListItem item, int pos) {
            //判断itme类型
            int itemtype = item.gettype();
            switch (itemtype) {
                //头部数据
                case 0:
                    Interesting_Header dataT = (Interesting_Header) item.getdata();
                    ArrayList<Interesting_Itme> special_item = dataT.getHot();//热门
                    ArrayList<Interesting_Itme> new_time_item = dataT.getNew_time();//最新
                    ArrayList<Interesting_User> interesting_user = dataT.getUser();//发现
                    ArrayList new_user_list = dataT.getNew_user();

                    LinearLayout ll_remen = (LinearLayout) holder.getView(R.id.ll_remen);//热门父布局
                    LinearLayout ll_zuixin = (LinearLayout) holder.getView(R.id.ll_zuixin);//最新父布局
                    LinearLayout ll_faxian = (LinearLayout) holder.getView(R.id.ll_faxian);//发现父布局
                    LinearLayout ll_remen_title = (LinearLayout) holder.getView(R.id.ll_remen_title);//热门头部
                    LinearLayout ll_zuixin_title = (LinearLayout) holder.getView(R.id.ll_zuixin_title);//最新头部
                    LinearLayout ll_faxian_title = (LinearLayout) holder.getView(R.id.ll_faxain_title);//发现头部
                    LinearLayout ll_zuijin_title = (LinearLayout) holder.getView(R.id.ll_zuijin_title);
                    ConstraintLayout cl_meide = (ConstraintLayout) holder.getView(R.id.cl_meide);//啥都没有
                    ImageView iv_tou = (ImageView) holder.getView(R.id.iv_tou);  //头图   没有添加兴趣或者备注
                    TextView iv_title = (TextView) holder.getView(R.id.iv_title);//标题  没有添加兴趣或者备注
                    TextView iv_content = (TextView) holder.getView(R.id.iv_content);//内容  没有添加兴趣或者备注

                    // Each section container is emptied before inflating, so rebinding a recycled
                    // holder does not stack duplicate children.
                    ll_remen.removeAllViews();//移除热门
                    for (int i1 = 0; i1 < special_item.size(); i1++) {
                        //获取view
                        View inflate = LayoutInflater.from(activity).inflate(R.layout.items_interesting_content, null, false);
                        ImageView iv_image = inflate.findViewById(R.id.iv_image);
                        TextView tv_content = inflate.findViewById(R.id.tv_content);
                        Interesting_Itme interesting_itme = special_item.get(i1);
                        String collect = interesting_itme.getCollect();
                        // The collect badge shows only when collect is exactly "1"; null or any
                        // other value hides it.
                        if (collect != null && collect.equals("1")) {
                            inflate.findViewById(R.id.iv_collect).setVisibility(View.VISIBLE);
                        } else {
                            inflate.findViewById(R.id.iv_collect).setVisibility(View.GONE);
                        }
                        tv_content.setText(interesting_itme.getTitle());
                        //加载图片
                        ImageLoader.getInstance().loadRoundImage(activity, "https://api.example/" + interesting_itme.getImg(), iv_image, 10);
                        //设置父布局宽高
                        inflate.findViewById(R.id.world_attitude_item).setLayoutParams(itemParams);
                        inflate.setOnClickListener(v -> openDetailFromHot(interesting_itme, v));
                        IntentUtils.addTouchListener(iv_image);
                        ll_remen.addView(inflate);
                    }
                    ll_zuixin.removeAllViews();//移除 最新
                    for (int i2 = 0; i2 < new_time_item.size(); i2++) {
                        //获取View
                        View inflate = LayoutInflater.from(activity).inflate(R.layout.items_interesting_content, null, false);
                        ImageView iv_image = inflate.findViewById(R.id.iv_image);
                        TextView tv_content = inflate.findViewById(R.id.tv_content);
                        Interesting_Itme interesting_itme = new_time_item.get(i2);
                        tv_content.setText(interesting_itme.getTitle());
                        //加载图片
                        ImageLoader.getInstance().loadRoundImage(activity, "https://api.example/" + interesting_itme.getImg(), iv_image, 10);
                        //设置父布局宽高
                        inflate.findViewById(R.id.world_attitude_item).setLayoutParams(itemParams);
                        inflate.setOnClickListener(v -> openDetailFromNew(interesting_itme, v));
                        String collect1 = interesting_itme.getCollect();
                        if (collect1 != null && collect1.equals("1")) {
                            inflate.findViewById(R.id.iv_collect).setVisibility(View.VISIBLE);
                        } else {
                            inflate.findViewById(R.id.iv_collect).setVisibility(View.GONE);
                        }
                        IntentUtils.addTouchListener(iv_image);
                        ll_zuixin.addView(inflate);
                    }
                    BannerViewPager_LunBo_XingQu dasjdakdhsa = (BannerViewPager_LunBo_XingQu) holder.getView(R.id.dasjdakdhsa);
                    dasjdakdhsa.removeAllViews();
                    LogUtils.info("handle", "new_user.size()=" + new_user_list.size());
                    // The recent-users title and banner are shown only when the payload has at
                    // least one user.
                    if (new_user_list.size() == 0) {
                        ll_zuijin_title.setVisibility(View.GONE);
                    } else {
                        ll_zuijin_title.setVisibility(View.VISIBLE);
                        dasjdakdhsa.setData(activity, new_user_list)
                                .setDefaultIndicators()
                                .setIndicatorSizeAndSpacing(10, 5)
                                .addBannerView();

                    }

                    ll_faxian.removeAllViews();//移除 发现

                    //只要3个
                    while (interesting_user.size() > 3) {
                        interesting_user.remove(3);
                    }
                    for (int i3 = 0; i3 < interesting_user.size(); i3++) {
                        //获取View
                        View inflate = LayoutInflater.from(activity).inflate(R.layout.items_interesting_header_user, null, false);
                        ImageView iv_header = inflate.findViewById(R.id.iv_header);
                        TextView tv_name = inflate.findViewById(R.id.tv_name);
                        TextView tv_gongtong = inflate.findViewById(R.id.tv_gongtong);
                        TextView tv_content = inflate.findViewById(R.id.tv_content);
                        Interesting_User interesting_user1 = interesting_user.get(i3);
                        tv_name.setText(interesting_user1.getNack_name());
                        tv_content.setText(interesting_user1.getContent());
                        String hobby_count = interesting_user1.getHobby_count();
                        // The shared-interest count is hidden when missing, empty or "0";
                        // otherwise it is shown with the count.
                        if (hobby_count == null || hobby_count.equals("") || hobby_count.equals("0")) {
                            tv_gongtong.setVisibility(View.GONE);
                        } else {
                            tv_gongtong.setVisibility(View.VISIBLE);
                            tv_gongtong.setText(hobby_count + "个共同兴趣");
                        }
                        int i = dp2px(40);
                        // Spreads three thumbnails over the width of three grid cells less 40 dp;
                        // for example, with itemSize 310 and dp2px(40) equal to 120, each is (930
                        // − 120) / 3 = 270 pixels square.
                        int width = (itemSize * 3 - i) / 3;
                        LinearLayout.LayoutParams json_layoutParams = new LinearLayout.LayoutParams(width, width);
                        json_layoutParams.setMargins(dp2px(15), 0, dp2px(15), 0);
                        //设置父布局宽高
                        inflate.findViewById(R.id.world_attitude_item).setLayoutParams(json_layoutParams);

                        //加载图片
                        ImageLoader.getInstance().loadImage(activity, "https://api.example/" + interesting_user1.getHead_img(), iv_header);
                        inflate.setOnClickListener(v -> openUserProfile(interesting_user1, v));
                        ll_faxian.addView(inflate);
                    }


                    int type = dataT.getType();
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    layoutParams1.setMargins(dp2px(15), 0, dp2px(15), 0);
                    ll_remen_title.setLayoutParams(layoutParams1);
                    // States 0 and 1 show the tip panel above the hot title, so no top margin is
                    // used; in other states the panel is hidden and the title gets a 20 dp top
                    // margin instead.
                    if (type == 0 || type == 1) {
                        layoutParams1.setMargins(dp2px(15), 0, dp2px(15), 0);
                        ll_remen_title.setLayoutParams(layoutParams1);
                    } else {
                        layoutParams1.setMargins(dp2px(15), dp2px(20), dp2px(15), 0);
                        ll_remen_title.setLayoutParams(layoutParams1);
                    }


                    bindEmptyTip(cl_meide, iv_tou, iv_title, iv_content, type);


                    ll_remen_title.setOnClickListener(v -> openHotList(v));


                    ll_zuixin_title.setOnClickListener(v -> openNewList(v));


                    ll_faxian_title.setOnClickListener(v -> openFindList(v));

                    View ll_chuangjian = holder.getView(R.id.ll_chuangjian);
                    ll_chuangjian.setOnClickListener(v -> openCreateList(v));
                    break;
                case 1:
                    //列表布局数据
                    Interesting_Itme dataT1 = (Interesting_Itme) item.getdata();
                    ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
                    TextView tv_content1 = (TextView) holder.getView(R.id.tv_content);
                    //item根目录，为了上面几个排列 layoutParams
                    View rl_root = holder.getView(R.id.world_attitude_item);
                    tv_content1.setText(dataT1.getTitle());//设置标题
                    //加载图片
                    ImageLoader.getInstance().loadRoundImage(activity, "https://api.example/" + dataT1.getImg(), iv_image, 10);
                    IntentUtils.addTouchListener(iv_image);
                    iv_image.setOnClickListener(v -> openDetailFromList(dataT1, v));

                    String collect2 = dataT1.getCollect();
                    if (collect2 != null && collect2.equals("1")) {
                        holder.getView(R.id.iv_collect).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_collect).setVisibility(View.GONE);
                    }


                    // Converts the adapter position into a column index: when the status header
                    // occupies row 0 (type not 2), items start at position 1, so one is subtracted
                    // first.
                    int p = pos;
                    if (headerItem.getType() != 2) {
                        p--;
                    }
                    // For example, with the header present, position 1 gives p 0 (left), position
                    // 2 gives p 1 (centre) and position 3 gives p 2 (right); without the header,
                    // position 0 is already the left column.
                    int i = p % 3;
                    // The image is forced to an itemSize square so every cell matches regardless
                    // of the loaded bitmap.
                    iv_image.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
                    switch (i) {
                        case 0://左
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
                            //设置 左中右 位置
                            params.gravity = Gravity.LEFT;
                            params.setMargins(dp2px(15), 0, 0, 0);
                            rl_root.setLayoutParams(params);
                            break;
                        case 1://中间
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemSize, itemSize);
                            params1.gravity = Gravity.CENTER;
                            rl_root.setLayoutParams(params1);
                            break;
                        case 2://右边
                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemSize, itemSize);
                            params2.gravity = Gravity.RIGHT;
                            params2.setMargins(0, 0, dp2px(15), 0);
                            rl_root.setLayoutParams(params2);
                            break;
                    }
                    break;
                //无数据时头部
                case 2:
                    Interesting_Header_No dataT2 = (Interesting_Header_No) item.getdata();
                    //标题
                    ImageView iv_tou1 = (ImageView) holder.getView(R.id.iv_tou);
                    TextView iv_title1 = (TextView) holder.getView(R.id.iv_title);
                    TextView iv_content1 = (TextView) holder.getView(R.id.iv_content);
                    //无数据布局
                    ConstraintLayout cl_meide1 = (ConstraintLayout) holder.getView(R.id.cl_meide);
                    // Reuses bindEmptyTip, so this row shows the add-interest or add-remark panel
                    // only for states 0 and 1.
                    int type1 = dataT2.getType();
                    bindEmptyTip(cl_meide1, iv_tou1, iv_title1, iv_content1, type1);
                    break;
                //底部
                case 9:
                    FootBean setdatakf = (FootBean) item.getdata();
                    IntentUtils.bindFooter(setdatakf, holder);
                    break;
            }
        }
    };

    private void openUserProfile(Interesting_User dataT1, View v) {
        ToastUtils.showUserInfo(activity, v, dataT1.getUid());
    }

    private void openFindList(View v) {
        IntentUtils.startActivity(activity, Mine_Interesting_Find_Activity.class, "title", "发现");
    }

    private void openNewList(View v) {
        IntentUtils.startActivity(activity, Mine_Interesting_Hot_Activity.class, "title", "最新");
    }

    private void openCreateList(View v) {
        openActivity(Mine_Interesting_Public_Activity.class);
    }

    private void openHotList(View v) {
        IntentUtils.startActivity(activity, Mine_Interesting_Hot_Activity.class, "title", "热门");
    }

    private void openDetailFromList(Interesting_Itme dataT1, View v) {
        IntentUtils.startActivity(activity, Mine_Interesting_Detial_Activity.class, "hid", dataT1.getHid());
    }

    private void openDetailFromHot(Interesting_Itme interesting_itme, View v) {
        IntentUtils.startActivity(activity, Mine_Interesting_Detial_Activity.class, "hid", interesting_itme.getHid());
    }

    private void openDetailFromNew(Interesting_Itme interesting_itme, View v) {
        IntentUtils.startActivity(activity, Mine_Interesting_Detial_Activity.class, "hid", interesting_itme.getHid());
    }

    /**
     * Derives the hobby state from the response bundle: a missing, empty or "0" my_hobby gives 0,
     * otherwise hobby_comment decides between 1 (no remark) and 2 (both present).
     * AppConfig.hobbyState is updated as a side effect and only ever records 0 or 1.
     */
    public int resolveHobbyType(Bundle bundle) {
        String myHobby = bundle.getString("my_hobby");
        String commentHobby = bundle.getString("hobby_comment");
        boolean needInterest = myHobby == null || myHobby.equals("") || myHobby.equals("0");
        boolean needRemark = commentHobby == null || commentHobby.equals("") || commentHobby.equals("0");
        if (needInterest) {
            AppConfig.hobbyState = 0;
            return 0;
        }
        AppConfig.hobbyState = 1;
        // For example, my_hobby "3" with hobby_comment "0" returns 1, and my_hobby "3" with
        // hobby_comment "2" returns 2.
        return needRemark ? 1 : 2;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取item的大小
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        // Three equal cells across the screen after reserving 50 dp for margins; for example,
        // width 1080 with dp2px(50) equal to 150 gives (1080 − 150) / 3 = 310 pixels.
        itemSize = (point.x - dp2px(50)) / 3;
        itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        itemParams.setMargins(dp2px(5), 0, dp2px(5), 0);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh follows the same rule as the event handlers: first page of the selected
        // cid, or the home payload when no cid is selected.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isCidEmpty()) {
                    loadListData(1);
                } else {
                    loadHomeData();
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        adapter = new MultiTypeAdapter(activity, items, itemBinder);
        gridManager = new GridLayoutManager(activity, 3);
        //非列表条目占满一行
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int gettype = items.get(position).gettype();
                // Anything other than a grid item (headers, footer) spans all three columns.
                return gettype != 1 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Paging starts only when the last adapter row (the footer) is visible, it is not
                // the first row, and the list holds more than five rows; this keeps the single-row
                // home view from triggering it.
                if (lastVisiblePosition != 0 && (lastVisiblePosition + 1) == adapter.getItemCount() && items.size() > 5) {
                    //防连续加载两次
                    if (loading) {
                        return;
                    }
                    // The flag is set before the one-second delay so further scroll events during
                    // the wait return early; the delayed run only pages when a cid is selected.
                    loading = true;
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!isCidEmpty()) {
                                loadListData(2);
                            }
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                }
            }
        });

        //标签
        TagSelector.init(activity, titleLayout, new ValueCallback<View>() {
            @Override
            public void onValue(View lastTag) {
                // Adds right padding to the last tag so it does not sit against the edge of the
                // bar.
                lastTag.setPadding(0, 0, dp2px(10), 0);
            }
        }, new ValueCallback<String>() {
            @Override
            public void onValue(String selectedCid) {
                // The new cid is stored before dispatching, so loadListData sends it and its
                // stale-response check compares against it.
                cid = selectedCid;
                if (isCidEmpty()) {
                    loadHomeData();
                } else {
                    loadListData(1);
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Lazy loading always starts with the home payload, whatever cid is currently set.
        loadHomeData();
    }

}
