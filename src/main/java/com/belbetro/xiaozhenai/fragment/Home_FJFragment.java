/*
 * Shows a swipeable deck of nearby user cards and records a like or dislike for each card swiped
 * away. Location events set `city` and call getData. getData asks the server for page 1 of users
 * of the opposite sex, filtered by `city` and the age bounds, and fills the slide panel with the
 * result. Each swipe posts the choice through collection_add and lowers `num`. A right swipe also
 * lowers `love_num`, a daily counter kept in per-user SharedPreferences and shown by
 * set_textview_color. When `num` reaches zero, a full last page of 10 triggers a reload; a shorter
 * page shows the empty view.
 */
package com.belbetro.xiaozhenai.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.shenglin.mylibrary.pickerview.OptionsPickerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.activity.MyLoveMeActivity;
import com.belbetro.xiaozhenai.activity.MyMyLoveActivity;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.db.ResourceKV;
import com.belbetro.xiaozhenai.entity.Fujin;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DensityUtil;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.SPUtils;
import com.belbetro.xiaozhenai.view.HomeCardSlidePanel;
import com.belbetro.xiaozhenai.view.PopMenu;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.home_fragment_fujin)
public class Home_FJFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onViewCreated; showData reads the age options through it.
     */
    private ResourceDaoImpl resourceDao;
    /**
     * Created on the first pop-menu item click and reused after that, so its listener is attached
     * only once.
     */
    OptionsPickerView tv_ageOptions;
    /**
     * Lower and upper age bounds sent to the server, where an empty string means no bound. The
     * picker listener always stores the smaller number here, so `age_egt` is never above
     * `age_elt`.
     */
    public String age_egt = "";
    public String age_elt = "";
    PopMenu popMenu;

    @ViewInject(R.id.title_header)
    private RelativeLayout title_header;
    @ViewInject(R.id.no_message)
    private LinearLayout no_message;
    @ViewInject(R.id.fujin_title)
    private LinearLayout fujin_title;
    @ViewInject(R.id.card_bottom_layout_home)
    private LinearLayout card_bottom_layout;
    @ViewInject(R.id.ll_dwsb)
    private LinearLayout ll_dwsb;
    @ViewInject(R.id.tv_dwsb)
    private TextView tv_dwsb;
    @ViewInject(R.id.fj_tishi)
    private TextView fj_tishi;
    @ViewInject(R.id.ll_age)
    private LinearLayout ll_age;

    /**
     * Stays empty until a location event or the fallback tap sets it, and is sent to the server
     * unchanged.
     */
    String city = "";
    /**
     * Screen size in pixels, read once. It picks the card margin and is passed to fillData.
     */
    int width, height;
    /**
     * Loading dialog shown before some reloads. The getData callback closes it.
     */
    Dialog dialog_yuehui;
    /**
     * Cards left in the current deck: set to the list size on each load and lowered once per
     * vanished card, in either direction.
     */
    int num = 0;
    /**
     * Message 0 comes from getData on a failed request and swaps the deck for the empty view. The
     * same handler also runs the delayed reload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    no_message.setVisibility(View.VISIBLE);
                    slidePanel.setVisibility(View.GONE);
                    break;

            }
        }

    };
    HomeCardSlidePanel slidePanel;

    /**
     * True only when the last load returned exactly 10 items; it decides whether an emptied deck
     * reloads or shows the empty view.
     */
    boolean isfirst_no_10 = false;
    private HomeCardSlidePanel.CardSwitchListener cardSwitchListener;
    SharedPreferences sp;
    /**
     * Right swipes left for today. It starts at 10, goes back to 10 when isToday reports a new
     * day, and never drops below 0.
     */
    int love_num = 10;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preference file is named by the user's uid, so every account keeps its own counter
        // and stored date.
        sp = getActivity().getSharedPreferences("" + getUserInfo().getUid(), Context.MODE_PRIVATE);
        //编辑器
        if (isToday()) {
            editor = sp.edit();
            editor.putInt("num", 10);
            editor.commit();
            love_num = 10;
        } else {
            love_num = sp.getInt("num", 10);
        }
        // Needs `love_num` already settled above, because the text shows its value.
        set_textview_color();
        WindowManager mWindowManager = getActivity().getWindowManager();
        width = mWindowManager.getDefaultDisplay().getWidth();
        height = mWindowManager.getDefaultDisplay().getHeight();
        popMenu = new PopMenu(getActivity());
        popMenu.setOnItemClickListener(itemClickListener);
        popMenu.setOnclicklistener(this);
        resourceDao = new ResourceDaoImpl(getActivity());
        slidePanel = (HomeCardSlidePanel) view.findViewById(R.id.image_slide_panel);
        int jianju;
        // Top margin in dp chosen from screen height: 1920 and above gives 20, 961 to 1919 gives
        // 10, 960 and below gives 15. For example, a 1280-pixel-high screen gets 10 dp, converted
        // to pixels below.
        if (height >= 1920) {
            jianju = 20;
        } else if ((height < 1920 && height > 960)) {
            jianju = 10;
        } else {
            jianju = 15;

        }
        slidePanel.setitemMarginTop(DensityUtil.dip2px(getActivity(), jianju));
        cardSwitchListener = new HomeCardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {

            }

            @Override
            public void onCardVanish(int index, int type) {
                // The index points into the panel's current list, so the item is read before the
                // deck changes.
                final Fujin r = (Fujin) slidePanel.getresourse().get(index);
                switch (type) {
                    // Panel type 0 is sent to the server as type 2, and panel type 1 as type 1.
                    // Only type 1 touches the daily counter.
                    case 0:// 左滑不喜欢
                        collection_add(r, 2);
                        break;
                    case 1:// 右滑喜欢
                        collection_add(r, 1);

                        // Each like is written at once, so a restart on the same day resumes the
                        // count. For example, 10 becomes 9 and the text shows 9. At 0 the count
                        // stays put.
                        if (love_num > 0) {
                            love_num--;
                            editor = sp.edit();
                            editor.putInt("num", love_num);
                            editor.commit();
                            set_textview_color();
                        }
                        break;
                }


                num--;
                if (num == 0) {
                    // A full page of 10 hides the buttons, shows the loading dialog and reloads
                    // after 1000 ms. getData always asks for page 1.
                    if (isfirst_no_10) {
                        card_bottom_layout.setVisibility(View.GONE);
                        dialog_yuehui = DialogUtil.loadingDialog(getActivity(), null, false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getData();
                            }
                        }, 1000);
                    } else {
                        no_message.setVisibility(View.VISIBLE);
                        slidePanel.setVisibility(View.GONE);
                    }
                }


            }

            @Override
            public void onItemClick(View cardView, int index) {
                List<Fujin> lists = slidePanel.getresourse();
                if (lists == null) {
                    return;
                }
                Fujin udb;
                // Tapping the head image opens the details screen with the item and its rid. The
                // two buttons run the same vanish path as swipes: btn2 as a like (1) and btn1 as a
                // dislike (0).
                switch (cardView.getId()) {
                    case R.id.iv_head:
                        udb = lists.get(index);
                        if (udb != null) {
                            String rid = udb.getRid();
                            if (rid != null && !rid.equals("")) {
                                Intent intent = new Intent(getActivity(), DetailsUserActivity.class);
                                intent.putExtra("data", lists.get(index));
                                intent.putExtra("rid", rid);
                                getActivity().startActivity(intent);
                            } else {
                                Common.tip(getActivity(), "未获取到用户数据");
                            }
                        } else {
                            Common.tip(getActivity(), "未获取到用户数据");
                        }
                        break;
                    case R.id.home_card_btn2:
                        slidePanel.vanishOnBtnClick(1);
                        break;
                    case R.id.home_card_btn1:
                        slidePanel.vanishOnBtnClick(0);
                        break;
                }
            }
        };
        slidePanel.setCardSwitchListener(cardSwitchListener);
    }

    /**
     * Reads the stored year, month and day, then writes today's values through saveMsg before
     * comparing them, so a second call on the same day returns false. It returns true when nothing
     * is stored yet, or when any stored part is smaller than today's. For example, a stored
     * day-of-month of 15 against today's 16 gives true, and equal parts give false.
     */
    private boolean isToday() {
        editor = sp.edit();
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;

        int oldyear = sp.getInt("year", -1);
        int oldmonth = sp.getInt("month", -1);
        int olddate = sp.getInt("date", -1);
        saveMsg();

        if (oldyear == -1 || oldmonth == -1 || olddate == -1) {
            return true;

        }
        if (oldyear < year || oldmonth < month || olddate < date) {
            return true;
        }
        return false;


    }

    /**
     * Writes through the `editor` field, which isToday assigns just before calling this.
     */
    private void saveMsg() {
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        editor.putInt("year", year);
        editor.putInt("month", month);
        editor.putInt("date", date);
        editor.commit();
    }

    /**
     * At zero a fixed message is shown. Otherwise the text is built as prefix, count, suffix, and
     * only the count is coloured. The prefix has 4 characters, so a count of 7 spans index 4 to 5
     * and a count of 10 spans 4 to 6.
     */
    private void set_textview_color() {
        if (love_num == 0) {
            fj_tishi.setText("已获附近置顶1天，在我的置顶服务中查看");
        } else {
            String s1 = "右滑喜欢";
            String s2 = "位,获附近置顶1天";
            String s3 = s1 + love_num;
            String s4 = s1 + love_num + s2;

            SpannableString spanableInfo = new SpannableString(s4);
            int start = s1.length();
            int end = s3.length();

            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff804a")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            fj_tishi.setText(spanableInfo);
        }


    }

    /**
     * A null item sends nothing. On success (code 0) a tip matching the type is shown; this
     * callback ignores other codes.
     */
    private void collection_add(Fujin udb, final int type) {
        if (udb != null) {
            RequestParams params = new RequestParams();
            params.add("rid", udb.getRid());
            params.add("type", type + "");
            params.add("ucode", getCode());
            new MHandler(getActivity(), "https://www.sample-dating.example/api.php/Resources/collection_add", params, false, null, null, true, false, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    switch (message.what) {
                        case 0:
                            if (type == 1) {
                                Common.tip(getActivity(), "好感已发出，期待ta回复吧");
                            }

                            if (type == 2) {
                                Common.tip(getActivity(), "不再推荐");
                            }

                            break;
                    }
                }
            });

        }
    }

    /**
     * Left empty, because loading here is driven by bus events and user actions.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * The string argument is unused; any post with this tag reloads page 1.
     */
    @Subscriber(tag = "TAG_REFESH_HOME")
    private void refresh(String s) {
        getData();
    }

    /**
     * Updates the cached profile sex first, because getData requests the opposite of it.
     */
    @Subscriber(tag = "tag_selectsex")
    private void rec_newSex(String s) {
        getUserInfo().getResources().setSex(s);
        getData();
    }


    /**
     * Always requests page 1 ordered by distance. A profile sex of "男" requests "女", and any other
     * non-empty value requests "男". With no sex set, no request is made and only the dialog is
     * closed.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("page", "1");
        params.put("order", "distance");
        params.put("city", city);
        String sex = getUserInfo().getResources().getSex();
        if (sex != null && !sex.equals("")) {
            if (sex.equals("男")) {
                params.put("sex", "女");
            } else {
                params.put("sex", "男");

            }
            params.put("age_egt", age_egt);
            params.put("age_elt", age_elt);

            params.put("examine", "2");

            new MHandler(getActivity(), "https://www.sample-dating.example/api.php/Resources/list_resources", params, false, null, null, true, false, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    switch (message.what) {
                        case 0:
                            String datastring = message.getData().getString("data");
                            Logger.i("xianshi", "datastring=" + datastring);
                            // An empty or null payload leaves the deck and views as they were;
                            // only the dialog is closed.
                            if (datastring != null && !datastring.equals("")) {
                                Gson gson = new Gson();
                                ArrayList<Fujin> listData = gson.fromJson(datastring, new TypeToken<List<Fujin>>() {
                                }.getType());
                                // Exactly 10 items marks the page as full, and onCardVanish uses
                                // that to decide whether to reload.
                                if (listData != null && listData.size() == 10) {
                                    isfirst_no_10 = true;
                                } else {
                                    isfirst_no_10 = false;
                                }

                                // For a non-empty list, `num` and the panel's `isShowing` are
                                // reset before fillData, so the countdown matches the new deck.
                                if (listData == null || listData.size() == 0) {
                                    no_message.setVisibility(View.VISIBLE);
                                    slidePanel.setVisibility(View.GONE);
                                } else {
                                    no_message.setVisibility(View.GONE);
                                    slidePanel.setVisibility(View.VISIBLE);
                                    num = listData.size();
                                    slidePanel.isShowing = 0;
                                    slidePanel.fillData(listData, width, height);
                                    card_bottom_layout.setVisibility(View.VISIBLE);
                                }
                            }
                            if (dialog_yuehui != null) {
                                if (dialog_yuehui.isShowing()) {
                                    try {
                                        dialog_yuehui.dismiss();
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                }
                            }
                            break;

                        // Any code other than success goes through the handler to the empty view.
                        default:
                            handler.sendEmptyMessage(0);
                            break;
                    }
                    if (dialog_yuehui != null) {
                        try {
                            dialog_yuehui.dismiss();
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                }
            });
        } else {
            // If no dialog was ever created, the exception here is caught and the method just
            // returns.
            try {
                dialog_yuehui.dismiss();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * 获取城市名
     *
     * @param location
     */
    @Subscriber(tag = "tag_location_home_success")
    private void rec_location(BDLocation location) {
        // Hides the failure row, takes the city from the location fix and shows the loading dialog
        // before loading.
        fj_tishi.setVisibility(View.VISIBLE);
        ll_dwsb.setVisibility(View.GONE);
        city = location.getCity();
        dialog_yuehui = DialogUtil.loadingDialog(getActivity(), null, false);
        getData();
    }
    /**
     * 定位失败，点击后使用资料中的城市
     *
     * @param citys
     */
    @Subscriber(tag = "tag_location_home_bad")
    private void TAG_LOCATION_HOME1(String citys) {
        // Shows the failure row. Only a tap on it loads, using the profile city, and that path
        // shows no loading dialog.
        fj_tishi.setVisibility(View.GONE);
        ll_dwsb.setVisibility(View.VISIBLE);
        tv_dwsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city = getUserInfo().getResources().getCity();
                ll_dwsb.setVisibility(View.GONE);
                fj_tishi.setVisibility(View.VISIBLE);
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clear option drops both bounds from the fields and from the two stored keys, then
        // reloads without an age filter.
        switch (v.getId()) {
            case R.id.text_no:
                age_egt = "";
                age_elt = "";


                SPUtils.put(getActivity(), "select_age3", "");
                SPUtils.put(getActivity(), "select_age4", "");

                popMenu.dismiss();
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the menu and shows the age picker. It also reloads right away with the current
     * bounds, before anything is picked.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popMenu != null) {
                popMenu.dismiss();
                if (tv_ageOptions == null) {
                    tv_ageOptions = new OptionsPickerView<String>(getActivity());
                    showData(tv_ageOptions, "年龄", "1");
                }
                tv_ageOptions.show();
                getData();
            }

        }
    };


    /**
     * Both wheels get the same list, first at index 0 and second at index 1. The listener expects
     * the picker's tag to hold a ResourceKV whose number list matches those wheels.
     */
    private void showData(final OptionsPickerView optionsPickerView, String title, String group) {

        final ArrayList<String> Nums = HelperUtil.getDataFromDB(resourceDao, title, group,
                optionsPickerView);
        optionsPickerView.setPicker(Nums, Nums, null, false);
        optionsPickerView.setTitle(title);
        optionsPickerView.setCyclic(false, false, true);
        optionsPickerView.setSelectOptions(0, 1, 0);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                ResourceKV rkv = (ResourceKV) optionsPickerView.getTag();
                List<String> infos = rkv.getNumlist();
                String s1 = infos.get(options1);
                String s2 = infos.get(option2);
                // The unit is stripped before parsing, so each entry must be a number plus that
                // unit, or parseInt throws. Picks of 30 and 25 are swapped to store 25 and 30.
                s1 = s1.replace(rkv.getUnit(), "");
                s2 = s2.replace(rkv.getUnit(), "");
                int num1 = Integer.parseInt(s1);
                int num2 = Integer.parseInt(s2);
                if (num1 > num2) {
                    int temp = num1;
                    num1 = num2;
                    num2 = temp;
                }
                age_egt = num1 + "";
                age_elt = num2 + "";

                getData();
            }
        });
    }


    @Event(R.id.ll_popularity)
    private void woxihuande(View view) {
        // Opens MyMyLoveActivity with no extras.
        getActivity().startActivity(new Intent(getActivity(), MyMyLoveActivity.class));
    }

    @Event(R.id.ll_province)
    private void xihuanwode(View view) {
        // Opens MyLoveMeActivity with no extras.
        getActivity().startActivity(new Intent(getActivity(), MyLoveMeActivity.class));
    }

    @Event(R.id.ll_age)
    private void onAgeClick(View view) {
        // Builds the single menu row from the current bounds: both empty shows the no-limit label,
        // and bounds 25 and 30 show "(25-30)". The menu opens below the title header.
        ArrayList<Option> options = new ArrayList<Option>();
        Option o = new Option();
        if (age_egt.equals("") && age_elt.equals("")) {
            o.setV(getString(R.string.define_by_self) + "      年龄(不限)");
        } else {
            o.setV(getString(R.string.define_by_self) + "      年龄(" + age_egt + "-" + age_elt + ")");
        }
        options.add(o);
        popMenu.addItems(options, true);
        popMenu.setVisibleText(true);
        popMenu.showAsDropDown(title_header);
    }
}
