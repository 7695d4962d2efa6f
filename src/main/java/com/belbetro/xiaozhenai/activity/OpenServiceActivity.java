/*
 * Sells a service package of the kind named by the intent extra "type". It fetches the package
 * list from the server, shows three price tiers plus the remaining time or count, and when a tier
 * is tapped it requests an order for that package and opens OpenPayActivity with the returned
 * order number and amount. The type field is shared by loading, ordering and refreshing, and the
 * radio group switches it between "3" and "4". getdata replaces setTops and signals handler, which
 * fills the views. After payment, the "tag_refresh_source" event refreshes home or user data,
 * reloads the list and sets chongzhi, which onDestroy checks.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.TeQuanMessageAdapter;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.SetTop;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.TeQuanUtils;
import com.belbetro.xiaozhenai.view.MyScrollView;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.opentop_activity)
public class OpenServiceActivity extends BaseActivity {

    @ViewInject(R.id.tv_tequan_name)
    private TextView tv_tequan_name;
    @ViewInject(R.id.open_header)
    private XCRoundRectImageView open_header;
    @ViewInject(R.id.open_name)
    private TextView open_name;
    @ViewInject(R.id.select_type)
    private LinearLayout select_type;
    @ViewInject(R.id.rg_open_select)
    private RadioGroup rg_open_select;
    @ViewInject(R.id.have_time)
    private TextView have_time;
    @ViewInject(R.id.day_of_money_one)
    private TextView day_of_money_one;
    @ViewInject(R.id.open_money_one)
    private TextView open_money_one;
    @ViewInject(R.id.day_of_money_two)
    private TextView day_of_money_two;
    @ViewInject(R.id.open_money_two)
    private TextView open_money_two;
    @ViewInject(R.id.day_of_money_three)
    private TextView day_of_money_three;
    @ViewInject(R.id.open_money_three)
    private TextView open_money_three;
    @ViewInject(R.id.recyclerview_tequan)
    private RecyclerView recyclerview;
    @ViewInject(R.id.scroller)
    private MyScrollView scroller;


    TeQuanMessageAdapter tequanadapter;
    /**
     * Replaced in onCreate by the "type" extra. For "3" the radio group below can change it to
     * "4", and every later request uses the current value.
     */
    String type = "6";
    private Dialog dialog;
    /**
     * Entries 0 to 2 are the three purchasable tiers and entry 3 supplies the remaining time or
     * count. The whole list is replaced on each successful load.
     */
    ArrayList<SetTop> setTops=new ArrayList<>();

    /**
     * Set once a payment event arrives, so that onDestroy skips its exit event.
     */
    boolean chongzhi=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = "";
        type = getIntent().getStringExtra("type");
        // A missing "type" extra leaves type null, and switching on a null string throws
        // NullPointerException. Values not listed leave the title empty and load nothing.
        switch (type) {
            case "9":
                title = "离线特权";
                getdata(type);
                break;
            case "10":
                title = "隐私特权";
                getdata(type);
                break;
            case "3":
                title = "置顶服务";
                getdata(type);
                // Only type "3" shows the choice between the two variants "3" and "4".
                select_type.setVisibility(View.VISIBLE);
                break;
            case "5":
                title = "至尊榜";
                getdata(type);
                break;
            case "6":
                title = "VIP会员";
                getdata(type);
                break;
            case "8":
                title = "赏金觅婚";
                getdata(type);
                break;
        }
        tv_title.setText(title);
        tv_tequan_name.setText(title + "专享");

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this){
            // 禁止滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The benefits list is built from the type on entry and rebuilt whenever the radio choice
        // changes.
        tequanadapter = new TeQuanMessageAdapter(this, TeQuanUtils.settequan(type));
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(tequanadapter);
        // Keeps the view at the top after the list is attached.
        scroller.fullScroll(View.FOCUS_UP);
        open_name.setText(getUserInfo().getNack_name());
        ImageLoader.getInstance().displayImage("https://www.app-server.example" + getUserInfo().getHead_img(), open_header, MyApplication.getInstance().options);
        rg_open_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changes the variant, rebuilds the benefits list and reloads prices for it. An
                // unmatched id leaves type as it is but still reloads.
                switch (checkedId) {
                    case R.id.bt_open_nearby:
                        type = "3";
                        break;
                    case R.id.bt_open_new:
                        type = "4";
                        break;
                }
                tequanadapter.setdata(TeQuanUtils.settequan(type));
                tequanadapter.notifyDataSetChanged();
                getdata(type);
            }
        });
        set_swip_back();
    }

    /**
     * Runs after OpenPayActivity posts a balance-payment success. Types "3" and "4" ask the home
     * screen to refresh, and the other listed types reload user info. Prices and remaining time
     * are then reloaded for the current type.
     */
    @Subscriber(tag = "tag_refresh_source")
    private void rec_refreshinfo(String s) {

        chongzhi=true;
        switch (type) {
            case "3":
                EventBus.getDefault().post("suc", "TAG_REFESH_HOME");
                break;
            case "4":
                EventBus.getDefault().post("suc", "TAG_REFESH_HOME");
                break;
            case "5":
                HttpMethodUtil.method_getUserInfo(getApplicationContext());
                break;
            case "6":
                HttpMethodUtil.method_getUserInfo(getApplicationContext());
                break;
            case "8":
                HttpMethodUtil.method_getUserInfo(getApplicationContext());
                break;
            case "9":
                HttpMethodUtil.method_getUserInfo(getApplicationContext());
                break;
            case "10":
                HttpMethodUtil.method_getUserInfo(getApplicationContext());
                break;
        }
        getdata(type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit event goes out only when a type "6" screen closes without a payment event
        // having arrived.
        if(!chongzhi&&type.equals("6")){
            EventBus.getDefault().post(true, "TAG_TUICHUXIANGQING");
        }
    }

    /**
     * Message 1 is sent by getdata once setTops has been replaced. The code reads indexes 0 to 3,
     * so the server list must hold at least four entries or get throws IndexOutOfBoundsException.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String timeText = "";
                    String showinfo = "";
                    // Type "8" counts remaining entries with a different format string. All others
                    // count days; for example, getShijian 30 shows "30天" inside the have_time
                    // text.
                    if (type.equals("8")) {

                        timeText = setTops.get(3).getHunting_count()+"份";
                        showinfo = String.format(getString(R.string.have_minge),timeText );
                    } else {
                        timeText = setTops.get(3).getShijian()+"天";
                        showinfo = String.format(getString(R.string.have_time), timeText);
                    }
                    have_time.setText(showinfo);
                    // Finds the number inside the formatted text so only that span is recolored.
                    // If it is not found, start is -1 and coloring is skipped.
                    int start = showinfo.indexOf(timeText);
                    int end = start + timeText.length();
                    if (start >= 0) {
                        HelperUtil.changeTextpartColor(have_time, getResources().getColor(R.color.greygold), start, end);
                    }
                        String price1 = setTops.get(0).getUnit_price();
                        // Strips the trailing ".00": "100.00" gives index 3 and "100". A price
                        // without ".00", such as "99.5", gives -1 and substring throws
                        // StringIndexOutOfBoundsException, so prices must arrive in this form.
                        int dotIndex1 = price1.lastIndexOf(".00");
                        String onemoney1 = price1.substring(0, dotIndex1);
                        String oneday1 = setTops.get(0).getExplain();
                        String mon1 = String.format(getString(R.string.ady_money), onemoney1);
                        day_of_money_one.setText(oneday1);
                        open_money_one.setText(mon1);

                        String price2 = setTops.get(1).getUnit_price();
                        int dotIndex2 = price2.lastIndexOf(".00");
                        String onemoney2 = price2.substring(0, dotIndex2);
                        String oneday2 = setTops.get(1).getExplain();
                        String we2 = String.format(getString(R.string.ady_of_money), oneday2, onemoney2);
                        we2 = String.format(getString(R.string.ady_money), onemoney2);
                        // As with the other tiers, the explain text fills the day label and the
                        // ady_money text fills the price label.
                        day_of_money_two.setText(oneday2);
                        open_money_two.setText(we2);

                        String price3 = setTops.get(2).getUnit_price();
                        int dotIndex3 = price3.lastIndexOf(".00");
                        String onemoney3 = price3.substring(0, dotIndex3);
                        String oneday3 = setTops.get(2).getExplain();
                        String mon3 = String.format(getString(R.string.ady_money), onemoney3);
                        day_of_money_three.setText(oneday3);
                        open_money_three.setText(mon3);
                    break;
            }
        }
    };

    /**
     * Type "8" reads the bounty list and sends no type. Every other type reads the package list
     * filtered by type. The parameter shadows the field, so callers pass the value to load.
     */
    private void getdata(String type) {
        try {
            dialog = DialogUtil.loadingDialog(this, null, false);
            RequestParams params = new RequestParams();
            params.put("ucode", getCode());
            String url = "https://www.app-server.example/api.php/Commodity/zhiding";
            if (type.equals("8")) {
                url = "https://www.app-server.example/api.php/Commodity/sj_List";
            } else {
                params.put("type", type);
            }
            MHandler mHandler = new MHandler(this, url, params,
                    false, null, null, true, false, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    try {
                        // Any exception from dismissing is swallowed so the reply is still
                        // processed.
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    switch (message.what) {
                        case 0:
                            Bundle bundle = message.getData();
                            if (bundle != null) {
                                String data = bundle.getString("data");
                                Logger.i("kaitong", "data=" + data);
                                // Empty text and the literal "null" both mean no packages, leaving
                                // the current prices on screen.
                                if (data != null && !data.equals("") && !data.equals("null")) {
                                    // Gson maps the JSON array onto a list of SetTop through the
                                    // captured generic type.
                                    ArrayList<SetTop> listData = new Gson().fromJson(data, new TypeToken<List<SetTop>>() {
                                    }.getType());
                                    // The old list is emptied and then swapped for the new one
                                    // before handler reads it.
                                    if (setTops.size() > 0) {
                                        setTops.clear();
                                    }
                                    setTops = listData;
                                    handler.sendEmptyMessage(1);
                                }
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Event(R.id.open_oneClick)
    private void open_oneClick(View view) {
        open_pay_money(0);
    }

    @Event(R.id.open_twoClick)
    private void open_twoClick(View view) {
        open_pay_money(1);
    }

    @Event(R.id.open_threeClick)
    private void open_threeClick(View view) {
        open_pay_money(2);
    }

    private void open_pay_money(int select) {
        // Ignores taps before the list has loaded, or on a tier index the server did not return.
        if (select >= setTops.size()) {
            return;
        }
        // Converts the string type to the int that openzhiding switches on; an unlisted type does
        // nothing.
        switch (type) {
            case "9":
                openzhiding(setTops.get(select).getId(), 9);
                break;
            case "10":
                openzhiding(setTops.get(select).getId(), 10);
                break;
            case "3":
                openzhiding(setTops.get(select).getId(), 3);
                break;
            case "4":
                openzhiding(setTops.get(select).getId(), 4);
                break;
            case "5":
                openzhiding(setTops.get(select).getId(), 5);
                break;
            case "6":
                openzhiding(setTops.get(select).getId(), 6);
                break;
            case "8":
                openzhiding(setTops.get(select).getId(), 8);
                break;
        }
    }

    /**
     * Requests an order for package id at the endpoint chosen by typeid. Types 3 and 4, and any
     * unlisted typeid, use the default endpoint. Only typeid 6 adds a phone_type parameter.
     */
    private void openzhiding(String id, final int typeid) {
        try {
            dialog = DialogUtil.loadingDialog(this, null, false);
            RequestParams params = new RequestParams();
            params.put("ucode", getCode());
            params.put("sid", id);
            String url = "https://www.app-server.example/api.php/Resources/pay_zhiding";
            switch (typeid) {
                case 3:
                    url = "https://www.app-server.example/api.php/Resources/pay_zhiding";
                    break;
                case 4:
                    url = "https://www.app-server.example/api.php/Resources/pay_zhiding";
                    break;
                case 5:
                    url = "https://www.app-server.example/api.php/Resources/pay_yuehui";
                    break;
                case 6:
                    url = "https://www.app-server.example/api.php/Resources/pay_liaotian";
                    params.put("phone_type", "oppo");
                    break;
                case 8:
                    url = "https://www.app-server.example/api.php/Huntingmarriage/purchaseing";
                    break;
                case 9:
                    url = "https://www.app-server.example/api.php/Resources/pay_offline";
                    break;
                case 10:
                    url = "https://www.app-server.example/api.php/Resources/pay_privacy";
                    break;
            }

            MHandler mHandler = new MHandler(this, url, params,
                    false, null, null, true, false, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    switch (message.what) {
                        case 0:
                            Bundle bundle = message.getData();
                            if (bundle != null) {
                                String data = bundle.getString("data");
                                Logger.i("kaitong", "data111111111=" + data);
                                if (data != null && !data.equals("")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        // Opens payment only when the reply has order_num. A
                                        // missing money key makes getString throw JSONException,
                                        // which is caught, so nothing opens.
                                        if (jsonObject.has("order_num")) {
                                            String pay_ordernum = jsonObject.getString("order_num");
                                            Bundle bundle1 = new Bundle();
                                            bundle1.putString("data", pay_ordernum);
                                            bundle1.putString("data1", jsonObject.getString("money"));
                                            // Uses request code 1. After a balance payment,
                                            // OpenPayActivity finishes with RESULT_OK, and this
                                            // screen reloads through rec_refreshinfo.
                                            openActivity(OpenPayActivity.class, bundle1, 1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            });
        } catch (Exception e1) {
        }
    }
}
