/*
 * Shows a two-column staggered list of people fetched page by page from the server, filtered by
 * the opposite of the user's profile sex, a city, an age range, an interest and a set of "more"
 * filters. Filter choices come in through popup menus, option pickers and event-bus subscribers.
 * The more-menu choices are staged in submitdata and copied into submitdata_ok only when the
 * finish button is pressed, while city, age and interest go straight into fields that the next
 * request reads. getData builds and sends the request, and its callback clears or appends to
 * home_lists and then signals the Handler, which refreshes the adapter, shows the header with the
 * daily counts and clears isLoading. Loads start from pull-to-refresh, load-more, or event-bus
 * messages such as a location result or a refresh request.
 */
package com.belbetro.xiaozhenai.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.pickerview.OptionsPickerView;
import com.library.shenglin.mylibrary.pickerview.listener.OnDismissListener;
import com.library.shenglin.mylibrary.xrecyclerview.XRecyclerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.CourierActivity;
import com.belbetro.xiaozhenai.activity.HomeCityActivity;
import com.belbetro.xiaozhenai.activity.HomeQianDaoActivity;
import com.belbetro.xiaozhenai.activity.ResourceTagChooseActivity;
import com.belbetro.xiaozhenai.adapter.HomeAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.db.ResourceKV;
import com.belbetro.xiaozhenai.entity.Courier;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.Resources;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.SPUtils;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.view.PopMenu;
import com.belbetro.xiaozhenai.view.PopMenuInteresting;
import com.belbetro.xiaozhenai.view.PopMenuMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页列表
 */
@ContentView(R.layout.fragment_home)
public class Home_TCFragment extends BaseFragment implements View.OnClickListener {

    /*view控件*/
    @ViewInject(R.id.recyclerview_nearby)
    private XRecyclerView nearbyRecyclerView;
    /**
     * Anchor view under which popMenu, popMenuMore and the interest popup drop down.
     */
    @ViewInject(R.id.home_title)
    private RelativeLayout home_title;

    /*自定与相关*/
    public HomeAdapter nearbyAdapter; //列表adapter
    PopMenu popMenu;  //弹窗，学历，车，房，月收入
    PopMenuMore popMenuMore;  //更多弹窗，位置，身高，年龄
    PopMenuInteresting popMenuinterest;  //兴趣爱好筛选弹窗
    TextView curr_check;  //当前选择的view标签
    View header;  //窗口顶部布局
    TextView vf_content;  //第一条牵手内容
    TextView vf_content1;  //第二条签到内容
    OptionsPickerView tv_heigtOptions;  //身高选择器
    OptionsPickerView tv_ageOptions;  //年龄选择器

    /*缓存相关*/
    private ResourceDaoImpl resourceDao;  //缓存的数据

    /*类型变量相关*/
    ArrayList<Resources> home_lists = new ArrayList<>();//用户数据存放
    /**
     * Current interests of the user, passed to the interest popup so they show as preselected;
     * later replaced only by TAG_FRESH_TAGINTEREST while the fragment is visible.
     */
    public String myinterest = "";//我的兴趣爱好
    /**
     * Sent as the "city" parameter; set from a location result, the profile city on retry, a city
     * pick, or restored to the located city on reset.
     */
    public String tc_city = "";//城市
    public String age_egt;//年龄
    /**
     * age_egt is the lower and age_elt the upper age bound, both set by the age picker; they stay
     * null until then and become "" on reset; they are read directly by getData, so they do not
     * wait for the finish button.
     */
    public String age_elt;//年龄
    /**
     * Interest filter sent on every request; set by TAG_FRESH_TAG_HOME, where "" removes the
     * filter.
     */
    public String interest = "";//兴趣爱好
    /**
     * One-based page number of the last request; getData resets it for a refresh and advances it
     * for a load-more.
     */
    int page = 1;//分页的page
    /**
     * Cleared only in handler case 0, after a successful load.
     */
    boolean isLoading;//是否处于加载中
    /**
     * Staged advanced filters (degree_egt, house_egt, car_egt, monthly_profit_egt, marital_status,
     * height_egt, height_elt) picked in the more menu but not yet sent.
     */
    HashMap<String, String> submitdata = new HashMap<>();
    /**
     * Committed copy of submitdata, replaced on finish and emptied on reset; only these entries
     * are added to the request.
     */
    HashMap<String, String> submitdata_ok = new HashMap<>();


    /**
     * Left empty; the list loads in response to location, refresh and filter events rather than on
     * first visibility.
     */
    @Override
    protected void lazyLoad() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Evaluated once here; when checkuid returns false, a timestamp is stored below so the
        // handler's one-minute recommendation check has a starting point.
        boolean hasuid = HelperUtil.checkuid(getUserInfo().getUid());
        myinterest = getUserInfo().getResources().getInterest();
        popMenu = new PopMenu(getActivity());
        popMenuinterest = new PopMenuInteresting(getActivity());
        // The item listener stages the picked option, the dismiss listener reopens the more menu,
        // and the fragment's onClick handles the popup's own buttons.
        popMenu.setOnItemClickListener(itemClickListener);
        popMenu.setDismissListener(dismissListener);
        popMenu.setOnclicklistener(this);
        resourceDao = new ResourceDaoImpl(getActivity());
        // The adapter is built over home_lists, which the request callback clears and appends to
        // before notifying.
        nearbyAdapter = new HomeAdapter(getActivity(), home_lists);
        nearbyRecyclerView.setAdapter(nearbyAdapter);
        if (!hasuid) {
            SPUtils.put(getActivity(), "my_tuijian", System.currentTimeMillis() + "");
            EventBus.getDefault().post("", "tag_home_complete");
        }
        // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items
        // between columns to fill gaps while scrolling.
        StaggeredGridLayoutManager layoutmanager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutmanager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        layoutmanager.invalidateSpanAssignments();
        nearbyRecyclerView.setLayoutManager(layoutmanager);
        //关闭刷新动画，减少闪烁
        ((SimpleItemAnimator) nearbyRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        nearbyRecyclerView.setHasFixedSize(true);
        //顶部公告栏
        header = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_view, null);
        ViewFlipper notice_vf = (ViewFlipper) header.findViewById(R.id.homepage_notice_vf);
        //今日牵手
        View view1 = LayoutInflater.from(getActivity()).inflate(
                R.layout.vf_layout, null);
        vf_content = (TextView) view1.findViewById(R.id.vf_content);
        notice_vf.addView(view1);
        //今日签到
        View view2 = LayoutInflater.from(getActivity()).inflate(
                R.layout.vf_layout1, null);
        vf_content1 = (TextView) view2.findViewById(R.id.vf_content);
        notice_vf.addView(view2);
        header.setVisibility(View.GONE);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), CourierActivity.class));

            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), HomeQianDaoActivity.class));
            }
        });
        nearbyRecyclerView.addHeaderView(header);

        //上拉下拉操作
        nearbyRecyclerView.setRefreshProgressStyle(22);
        nearbyRecyclerView.setLaodingMoreProgressStyle(7);
        // Pull-to-refresh reloads from page 1 (job 1) and scrolling to the end fetches the next
        // page (job 2).
        nearbyRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData(1);
            }

            @Override
            public void onLoadMore() {
                getData(2);
            }
        });


    }


    /**
     * 获取首页的数据
     *
     * @param job 1 刷新数据 2 加载更多
     */
    private void getData(final int job) {
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        // Checked before page is changed, so a refresh started from page 3 shows no dialog, but a
        // load-more started from page 1 does.
        if (isVisible && page == 1)
            dialog_home = DialogUtil.loadingDialog(getActivity(), null, false);
        switch (job) {
            case 1://1 刷新数据
                page = 1;
                break;
            case 2://2 加载更多
                // Page is advanced before the request. A load-more that fails is rolled back in
                // the callback, but one that returns nothing still moves on to the next page number.
                page++;
                break;
        }
        // For a refresh this is always "1"; for a load-more from page 2 it is "3".
        params.put("page", page + "");
        //最新
        params.put("order", "new");
        params.put("city", tc_city);
        // A request is sent only when the profile sex is set; without it the else branch just
        // closes the loading dialog.
        String sex = getUserInfo().getResources().getSex();
        if (sex != null && !sex.equals("")) {
            // Asks for the opposite sex: "男" sends "女", and any other non-empty value sends "男".
            if (sex.equals("男"))
                params.put("sex", "女");
            else
                params.put("sex", "男");
            // The age bounds may still be null here if the age picker was never used.
            params.put("interest", interest);
            params.put("age_egt", age_egt);
            params.put("age_elt", age_elt);
            // Fixed value sent with every request.
            params.put("examine", "2");
            //高级筛选
            for (Map.Entry<String, String> entry : submitdata_ok.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            new MHandler(getActivity(), "https://www.app-api.example/api.php/Resources/list_resources", params, false, null, null, true, false, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    // dialog_home is only created when the fragment is visible on page 1, so it
                    // may be null or already closed; the catch absorbs that.
                    try {
                        dialog_home.dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    // Both are called so that whichever indicator (refresh or load-more) is
                    // running stops, whatever the outcome.
                    nearbyRecyclerView.refreshComplete();
                    nearbyRecyclerView.loadMoreComplete();
                    // Only code 0 updates the list. Any other result leaves the list as it was,
                    // rolls back a load-more's page and does not reach the handler, so isLoading is
                    // not cleared.
                    switch (message.what) {
                        case 0:
                            Bundle bundle = message.getData();
                            String datastring = bundle.getString("data");
                            // Optional daily counts; when present they replace the default
                            // Courier, and handler message 1 writes them into the header notices.
                            String datastring_courier = bundle.getString("courier");
                            Logger.i("datastringdatastring", "datastring1=" + datastring_courier);
                            if (datastring_courier != null && !datastring_courier.equals("")) {
                                Gson gson = new Gson();
                                couriers = gson.fromJson(datastring_courier, Courier.class);
                                handler.sendEmptyMessage(1);
                            }
                            //数据解析
                            if (page == 1) {
                                home_lists.clear();
                                if (nearbyAdapter != null
                                        && (nearbyRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                                        || !nearbyRecyclerView.isComputingLayout())) {
                                    nearbyAdapter.notifyDataSetChanged();
                                    nearbyRecyclerView.resetMoreStatus();
                                }
                            }
                            // A null data string still posts message 0, whereas an empty string
                            // posts nothing, so the header and isLoading are left untouched in
                            // that case.
                            if (datastring != null) {
                                if (!datastring.equals("")) {
                                    Gson gson = new Gson();
                                    ArrayList<Resources> listData = gson.fromJson(datastring, new TypeToken<List<Resources>>() {
                                    }.getType());
                                    Logger.i("datastring", "listData.size=" + listData.size());
                                    // Message 2 reaches the handler's default branch.
                                    handler.sendEmptyMessage(2);
                                    // Both branches post message 0; only a non-empty page adds
                                    // rows.
                                    if (listData.size() > 0) {
                                        home_lists.addAll(listData);
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                            break;
                        default:
                            if (job == 2 && page > 1)
                                page--;
                            break;
                    }
                }
            });
        } else {
            //关闭加载框
            try {
                dialog_home.dismiss();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Handles the messages posted by the request callback: 0 updates the list after a load, 1
     * updates the header counts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    header.setVisibility(View.VISIBLE);
                    // Page 1 gets a full notify and a jump to the top; later pages call the
                    // adapter's set_start with bofang_position instead of a full notify.
                    if (page == 1) {
                        nearbyAdapter.notifyDataSetChanged();
                        nearbyRecyclerView.scrollToPosition(0);
                    } else {
                        nearbyAdapter.set_start(bofang_position);
                        up_position = bofang_position;
                    }

                    // Throttles the tag_home_complete event: if the stored time is not 0 and more
                    // than 60 * 1000 = 60,000 ms old, it is restamped and posted. A stamp at 0 s
                    // fires nothing for a load at 45 s, but a load at 70 s posts and restamps at
                    // 70 s.
                    if (!HelperUtil.checkuid(getUserInfo().getUid())) {
                        String my_tuijian = SPUtils.get(getActivity(), "my_tuijian", "0").toString();
                        long tuijian_time = Long.valueOf(my_tuijian);
                        //检测推荐
                        if (tuijian_time != 0 && (System.currentTimeMillis() - tuijian_time) > 60 * 1000) {
                            SPUtils.put(getActivity(), "my_tuijian", System.currentTimeMillis() + "");
                            EventBus.getDefault().post("", "tag_home_complete");
                        }
                    }
                    Home_TCFragment.this.isLoading = false;
                    break;
                case 1:
                    // Both counts come from the same Courier, which starts as ("0", "0") until
                    // server data replaces it.
                    vf_content.setText("今日牵手" + couriers.getQianshou() + "人");
                    vf_content1.setText("今日签到" + couriers.getQiandao() + "人");
                    break;
                default:
                    break;
            }
        }
    };
    int up_position = 0;
    int bofang_position = 1;
    /**
     * Default counts so couriers is never null before the first response that carries courier
     * data.
     */
    Courier couriers = new Courier("0", "0");
    //弹出的popView点击事件
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popMenu != null) {
                // v is the label shown to the user and k is the value sent to the server.
                Option option = (Option) popMenu.getItem(position);
                if (curr_check != null) {
                    curr_check.setText(option.getV());
                }
                // Dismissing here fires dismissListener, which reopens the more menu for the four
                // staged filters.
                popMenu.dismiss();
                // Relies on curr_check having been set by onClick when the popup was opened.
                switch (curr_check.getId()) {
                    case R.id.tv_degree:
                        setMoreTextColor(3);
                        submitdata.put("degree_egt", option.getK());
                        break;
                    case R.id.tv_house:
                        submitdata.put("house_egt", option.getK());
                        setMoreTextColor(5);
                        break;
                    case R.id.tv_car:
                        submitdata.put("car_egt", option.getK());
                        setMoreTextColor(4);
                        break;
                    case R.id.tv_monthly_profit:
                        submitdata.put("monthly_profit_egt", option.getK());
                        setMoreTextColor(6);
                        break;
                    default:
                        //刷新数据
                        getData(1);
                        break;
                }

            }
        }
    };


    //加载框
    Dialog dialog_home;

    //不同筛选点击事件
    @Override
    public void onClick(View v) {
        curr_check = (TextView) v;
        switch (v.getId()) {
            case R.id.tv_age:
                // Each picker is built once and reused, so it keeps its last position between
                // openings.
                if (tv_ageOptions == null) {
                    tv_ageOptions = new OptionsPickerView(getActivity());
                    showData(tv_ageOptions, "年龄", "1", (TextView) v, 2);
                }
                tv_ageOptions.show();
                popMenuMore.dismiss();
                break;
            case R.id.tv_city:
                // The chosen city comes back through the tag_select_home subscriber.
                getActivity().startActivity(new Intent(getActivity(), HomeCityActivity.class).putExtra("ishome", true));
                break;
            case R.id.tv_height:
                if (tv_heigtOptions == null) {
                    tv_heigtOptions = new OptionsPickerView(getActivity());
                    showData(tv_heigtOptions, "身高", "1", (TextView) v, 2);
                }
                tv_heigtOptions.show();
                popMenuMore.dismiss();
                break;
            case R.id.tv_degree:
                popMenuMore.dismiss();
                // Degree, house, car and nexus options are read from the local resource store and
                // fill popMenu, which drops down under the title bar.
                ResourceKV resourceKV4 = HelperUtil.getDataFromDB2(resourceDao, "degree", "1");
                popMenu.addItems(resourceKV4.getOptionList());
                popMenu.setVisibleText(false);
                popMenu.showAsDropDown(home_title);
                break;
            case R.id.tv_marital_status:
                // Passes the current label so the chooser can show it as selected; the result
                // arrives through the refresh_tag subscriber.
                Bundle bundle3 = new Bundle();
                bundle3.putString("from", "marital_status");
                bundle3.putString("data", curr_check.getText().toString().trim());
                Intent intent3 = new Intent(getActivity(), ResourceTagChooseActivity.class);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.tv_house:
                popMenuMore.dismiss();
                ResourceKV resourceKV2 = HelperUtil.getDataFromDB2(resourceDao, "house", "2");
                popMenu.addItems(resourceKV2.getOptionList());
                popMenu.setVisibleText(false);
                popMenu.showAsDropDown(home_title);
                break;
            case R.id.tv_car:
                popMenuMore.dismiss();
                ResourceKV resourceKV = HelperUtil.getDataFromDB2(resourceDao, "car", "2");
                popMenu.addItems(resourceKV.getOptionList());
                popMenu.setVisibleText(false);
                popMenu.showAsDropDown(home_title);
                break;
            case R.id.tv_monthly_profit:
                popMenuMore.dismiss();
                ResourceKV resourceKV3 = HelperUtil.getDataFromDB2(resourceDao, "monthly_profit", "2");
                // Builds labels from raw numbers: a one-character value gets "千以上" ("5" gives
                // "5千以上"), and a longer one keeps only its first character plus "万以上" ("20" gives
                // "2万以上"). The key keeps the raw string.
                ArrayList<Option> options = new ArrayList<>();
                for (String info : resourceKV3.getNumlist()) {
                    Option option = new Option();
                    if (info.length() > 1) {
                        option.setV(info.charAt(0) + "万以上");
                    } else {
                        option.setV(info + "千以上");
                    }
                    option.setK(info);
                    options.add(option);
                }
                popMenu.addItems(options);
                popMenu.setVisibleText(false);
                popMenu.showAsDropDown(home_title);
                break;
            case R.id.tv_nexus:
                popMenuMore.dismiss();
                ResourceKV resourceKV9 = HelperUtil.getDataFromDB2(resourceDao, "nexus", "1");
                popMenu.addItems(resourceKV9.getOptionList());
                popMenu.setVisibleText(false);
                popMenu.showAsDropDown(home_title);
                break;
            // Clears age, the staged and the committed filters, and restores the located city if
            // there is one; no reload happens here, and the interest filter is kept.
            case R.id.tv_reset://重置更多筛选
                curr_check = null;
                age_elt = "";
                age_egt = "";
                submitdata.clear();
                submitdata_ok.clear();
                if (location != null)
                    tc_city = location.getCity();
                popMenuMore.reset();
                break;
            case R.id.tv_finish://完成更多筛选
                // The snapshot is copied before getData so that this request already carries the
                // new filters.
                submitdata_ok.clear();
                submitdata_ok.putAll(submitdata);
                getData(1);
                popMenuMore.dismiss();
                break;

        }
    }

    //更多筛选文字颜色的改变
    public void setMoreTextColor(int option) {
        popMenuMore.settextcolor(option);
    }


    //popmenu点击取消时
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            switch (curr_check.getId()) {
                case R.id.tv_degree:
                case R.id.tv_house:
                case R.id.tv_car:
                case R.id.tv_monthly_profit:
                    popMenuMore.showAsDropDown(home_title);
                    break;
                default:
                    curr_check.setTextColor(getResources().getColor(R.color.text));
                    break;
            }
        }
    };
    //百度定位的信息
    BDLocation location;

    //定位失败点击重试
    @ViewInject(R.id.ll_dwsb)
    private LinearLayout ll_dwsb;
    @ViewInject(R.id.tv_dwsb)
    private TextView tv_dwsb;

    /**
     * On a location failure the retry loads with the city from the user's profile.
     */
    @Subscriber(tag = "tag_location_home_bad")
    private void TAG_LOCATION_HOME1(String citys) {
        ll_dwsb.setVisibility(View.VISIBLE);
        tv_dwsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tc_city = getUserInfo().getResources().getCity();
                ll_dwsb.setVisibility(View.GONE);
                getData(1);
            }
        });
    }

    //接受定位信息并筛选
    @Subscriber(tag = "tag_location_home_success")
    private void rec_location(BDLocation location1) {
        location = location1;
        ll_dwsb.setVisibility(View.GONE);
        tc_city = location1.getCity();
        Intent i = new Intent();
        i.setAction("tag_sevice_connect");
        getActivity().sendBroadcast(i);
        getData(1);
    }

    //页面可见时更新我的兴趣爱好
    @Subscriber(tag = "TAG_FRESH_TAGINTEREST")
    private void rec_gettags(String strings) {
        if (isVisible) {
            myinterest = strings;
        }
    }

    //兴趣爱好筛选
    @Event(R.id.txt_monthlyearnings)
    private void onSexClick(View v) {
        ResourceKV resourceKV5 = HelperUtil.getDataFromDB2(resourceDao, "interest", "2");
        popMenuinterest.addItems(resourceKV5.getOptionList(), myinterest);
        popMenuinterest.showAsDropDown(home_title);
    }

    //tag筛选
    @Subscriber(tag = "TAG_FRESH_TAG_HOME")
    private void rec_tags(String interests) {
        if (isVisible) {
            if (interests.equals("")) {
                interest = interests;
                popMenuinterest.dismiss();
                getData(1);
            } else {
                popMenuinterest.dismiss();
                interest = interests;
                getData(1);
            }
        }
    }


    //更多筛选点击事件
    @Event(R.id.img_more)
    private void onDetailClick(View v) {
        if (popMenuMore == null) {
            popMenuMore = new PopMenuMore(getActivity());
            popMenuMore.setOnclicklistener(this);
        }
        popMenuMore.showAsDropDown(v);
    }

    //tag标签筛选
    @Subscriber(tag = "refresh_tag")
    private void rec_selecttags(List<String> strings) {
        if (isVisible) {
            String content = TextUtils.handleString(strings.toString());
            curr_check.setText(content);
            switch (curr_check.getId()) {
                case R.id.tv_marital_status:
                    submitdata.put("marital_status", content);
                    setMoreTextColor(2);
                    break;
            }
        }
    }

    //更多筛选的地址筛选
    @Subscriber(tag = "tag_select_home")
    private void rec_selectCity(String citys) {
        tc_city = citys;
        curr_check.setText(tc_city);
        setMoreTextColor(7);
        popMenuMore.showAsDropDown(home_title);
    }

    //刷新重新获数据
    @Subscriber(tag = "TAG_REFESH_HOME")
    private void refresh(String s) {
        getData(1);
    }

    //更新个人性别
    @Subscriber(tag = "tag_selectsex")
    private void rec_newSex(String s) {
        getUserInfo().getResources().setSex(s);
        getData(1);
    }

    //初始化选择器的数据与监听
    private void showData(final OptionsPickerView optionsPickerView, String choicetype, String choicesex, final TextView showview, int numLink) {
        //根据筛选条件获取到数据
        ArrayList<String> Nums = HelperUtil.getDataFromDB(resourceDao, choicetype, choicesex, optionsPickerView);
        if (numLink == 2) {
            optionsPickerView.setPicker(Nums, Nums, null, false);
        } else {
            optionsPickerView.setPicker(Nums, null, null, false);
        }
        optionsPickerView.setTitle(choicetype);
        //循环与否
        optionsPickerView.setCyclic(false, false, true);
        //设置默认选中的三级项目
        optionsPickerView.setSelectOptions(0, 1, 0);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // For a "select" resource only the label is shown and num1/num2 stay 0. Otherwise
                // both values have the unit stripped, are parsed and are swapped if needed, so
                // "180cm" and "160cm" with unit "cm" give 160 and 180.
                ResourceKV resourceKV = (ResourceKV) optionsPickerView.getTag();
                int num1 = 0, num2 = 0;
                if (resourceKV.getType().equals("select")) {
                    Option option = (Option) resourceKV.getOptionList().get(options1);
                    showview.setText(option.getV() + resourceKV.getUnit());
                } else {
                    List<String> infos = resourceKV.getNumlist();
                    String s1 = infos.get(options1);
                    String s2 = infos.get(option2);
                    s1 = s1.replace(resourceKV.getUnit(), "");
                    s2 = s2.replace(resourceKV.getUnit(), "");
                    num1 = Integer.parseInt(s1);
                    num2 = Integer.parseInt(s2);

                    if (num1 > num2) {
                        int temp;
                        temp = num1;
                        num1 = num2;
                        num2 = temp;
                    }
                }

                // Age bounds go straight into fields read by the next request, while height is
                // staged in submitdata until finish.
                switch (showview.getId()) {
                    case R.id.tv_age:
                        //年龄
                        age_egt = num1 + "";
                        age_elt = num2 + "";
                        curr_check.setText(age_egt + "-" + age_elt + "岁");
                        setMoreTextColor(8);
                        break;
                    case R.id.tv_height:
                        submitdata.put("height_egt", num1 + "");
                        submitdata.put("height_elt", num2 + "");
                        curr_check.setText(num1 + "-" + num2 + "cm");
                        setMoreTextColor(1);
                        break;
                }

            }
        });
        // After the age, city or height picker closes, the more menu reopens.
        optionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                switch (curr_check.getId()) {
                    case R.id.tv_age:
                    case R.id.tv_city:
                    case R.id.tv_height:
                        popMenuMore.showAsDropDown(home_title);
                        break;
                }
            }
        });
    }
}
