/*
 * Screen for message settings: three checkboxes and an age-range row are set up in onCreate from
 * the logged-in user's info, and the filter and province switches show as on only when the user's
 * is_privacy resource is "1". Each checkbox click first goes through getpower, which undoes the
 * toggle and opens OpenServiceActivity when is_privacy is not "1". Otherwise the new state is sent
 * with HttpMethodUtil.method_editUserInfo, or for cb_wurao it is kept in the static
 * GloableContact.wurao. Tapping tv_age opens a one-option PopMenu, and picking that option opens a
 * two-column age picker whose choice is sent as lowage and highage.
 */
package com.belbetro.xiaozhenai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.shenglin.mylibrary.pickerview.OptionsPickerView;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.db.ResourceKV;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.view.PopMenu;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息设置页面
 */
@ContentView(R.layout.activity_message_set)
public class MessageSetActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.cb_chengshi)
    private CheckBox cb_chengshi;
    @ViewInject(R.id.cb_guolv)
    private CheckBox cb_guolv;
    @ViewInject(R.id.cb_wurao)
    private CheckBox cb_wurao;
    /**
     * onAgeClick sets this to tv_age before the menu shows, and onClick, itemClickListener and
     * dismissListener all switch on its id, so it must be set before any of them runs.
     */
    TextView curr_check;
    RequestParams params = new RequestParams();
    /**
     * Created on the first menu item pick and reused afterwards, so showData fills it only once.
     */
    OptionsPickerView tv_ageOptions;
    /**
     * lowage and highage are read from user info in onCreate only when filtering shows as on; the
     * picker sends new bounds to the server without updating these fields.
     */
    public String highage;
    public String lowage;
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    @ViewInject(R.id.ll_zidingyi)
    private LinearLayout ll_zidingyi;
    PopMenu popMenu;
    private ResourceDaoImpl resourceDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("消息设置");
        resourceDao = new ResourceDaoImpl(this);
        // The activity handles PopMenu's plain clicks in onClick, while list-item picks go to
        // itemClickListener.
        popMenu = new PopMenu(this);
        popMenu.setOnItemClickListener(itemClickListener);
        popMenu.setDismissListener(dismissListener);
        popMenu.setOnclicklistener(this);

        if (GloableContact.wurao) {
            cb_wurao.setChecked(true);
        } else {
            cb_wurao.setChecked(false);
        }
        //开启隐私权限
        String lxtq = getUserInfo().getResources().getIs_privacy();
        // is becomes true only for the exact string "1", and both server-backed switches below
        // also require it, so with any other value they start unchecked whatever their own flags
        // say.
        boolean is=false;
        if (lxtq != null && lxtq.equals("1")) {
            is=true;
        }
        //消息过滤
        String kaiqi = getUserInfo().getMessage_filter();
        Logger.i("xiaoxi", "kaiqi=" + kaiqi);
        if (kaiqi != null&&kaiqi.equals("1")&&is) {
            cb_guolv.setChecked(true);
            ll_zidingyi.setVisibility(View.VISIBLE);
            lowage = getUserInfo().getLowage();
            highage = getUserInfo().getHighage();
            // A null or empty lowage shows the custom label. Otherwise both bounds are shown, e.g.
            // 18 and 30 give 年龄(18-30岁).
            if (lowage==null||lowage.equals("")) {
                tv_age.setText("自定义");
            }else {
                tv_age.setText("年龄("+lowage+"-"+highage+"岁)");
            }
        }else {
            cb_guolv.setChecked(false);
            ll_zidingyi.setVisibility(View.GONE);
        }
        //同城动态消息开关
        String chengshi = getUserInfo().getProvince_privacy();
        if (chengshi != null&&chengshi.equals("1")&&is) {
            cb_chengshi.setChecked(true);
        }else {
            cb_chengshi.setChecked(false);
        }
        set_swip_back();
    }




    @Event(R.id.cb_guolv)
    private void cb_guolv(View v) {
        // When getpower returns false it has already reverted the box, so nothing is sent.
        if (getpower(cb_guolv)) {
            int value = 0;
            // The checkbox has toggled before this handler runs, so isChecked is the new state,
            // sent as "1" or "0".
            if (cb_guolv.isChecked()) {//开启消息过滤
                value=1;
                ll_zidingyi.setVisibility(View.VISIBLE);
            }else {
                ll_zidingyi.setVisibility(View.GONE);
            }
            HttpMethodUtil.method_editUserInfo(this, "message_filter", "" + value);

        }

    }

    @Event(R.id.cb_chengshi)
    private void cb_chengshi(View v) {

        if (getpower(cb_chengshi)) {
            int value = 0;
            if (cb_chengshi.isChecked()) {//开启同城动态消息
                value=1;
            }
            HttpMethodUtil.method_editUserInfo(this, "province_privacy", "" + value);

        }
    }


    @Event(R.id.cb_wurao)
    private void cb_wurao(View v) {
        // cb is used only for logging.
        boolean cb = cb_wurao.isChecked();;
        Logger.i("dianji", "cb=" + cb);
        if (getpower(cb_wurao)) {
            if (cb_wurao.isChecked()) {
                // Only the static flag changes here and nothing goes to the server; onCreate reads
                // this flag to restore the box.
                GloableContact.wurao=true;
            }else {
                GloableContact.wurao=false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Choosing custom clears the shown range, hides the custom row and unchecks filtering.
            // The filter setting is also turned off on the server.
            case R.id.text_no://自定义
                switch (curr_check.getId()) {
                    case R.id.tv_age:
                        curr_check.setText(R.string.define_by_self);
                       ll_zidingyi.setVisibility(View.GONE);
                        cb_guolv.setChecked(false);
                        HttpMethodUtil.method_editUserInfo(this, "message_filter", "0");
                        break;

                }
                popMenu.dismiss();
                break;
            default:
                break;
        }
    }

    @Event(R.id.tv_age)
    private void onAgeClick(View v) {
        // Keeping the tapped view lets the shared menu listeners tell which field the menu belongs
        // to.
        curr_check = tv_age;
        curr_check.setTextColor(getResources().getColor(R.color.themeColor));
        // Each tap builds a fresh one-item list holding only the custom label and hands it to
        // addItems.
        ArrayList<Option> options = new ArrayList<Option>();
        Option option = new Option();
        option.setV(getString(R.string.define_by_self));
        options.add(option);
        popMenu.addItems(options);
        popMenu.setVisibleText(true);
        popMenu.showAsDropDown(v);
    }


    /**
     * 单选弹框点击事件监听
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popMenu != null) {
                popMenu.dismiss();
                switch (curr_check.getId()) {
                    case R.id.tv_age:
                        // The picker is built and filled from the database on the first pick only;
                        // later picks just show it again.
                        if (tv_ageOptions == null) {
                            tv_ageOptions = new OptionsPickerView(MessageSetActivity.this);
                            showData(tv_ageOptions, "年龄", "1", tv_age, 2);
                        }
                        tv_ageOptions.show();
                        break;
                    default:
                        break;
                }
            }

        }
    };


    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            switch (curr_check.getId()) {
            }
            Logger.i("nianling", "dismissListener");
            curr_check.setTextColor(MessageSetActivity.this.getResources().getColor(R.color.themeColor));
        }
    };
    /**
     * showData fills the picker with the list that HelperUtil.getDataFromDB returns for the given
     * title and group. A num of 2 shows the same list in two columns as a range, and any other
     * value shows one column. The selection handler reads a ResourceKV from the picker's tag, so
     * the tag must hold one by the time a choice is made.
     */
    private void showData(final OptionsPickerView optionsPickerView, String title, String group, final TextView showview, int num) {
        ArrayList<String> Nums = HelperUtil.getDataFromDB(resourceDao, title, group,optionsPickerView);
        if (num == 2) {//联动
            optionsPickerView.setPicker(Nums, Nums, null, false);
        } else {
            optionsPickerView.setPicker(Nums, null, null, false);
        }
        optionsPickerView.setTitle(title);
        optionsPickerView.setCyclic(false, false, true);
        // Starts the first column at index 0 and the second at index 1, which are the first two
        // entries of the list.
        optionsPickerView.setSelectOptions(0, 1, 0);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                final ResourceKV resourceKV = (ResourceKV) optionsPickerView.getTag();
                List<String> infos = resourceKV.getNumlist();
                String s1 = infos.get(options1);
                String s2 = infos.get(option2);
                // Stripping the unit text from each entry leaves only its number, so parseInt can
                // read it.
                s1 = s1.replace(resourceKV.getUnit(), "");
                s2 = s2.replace(resourceKV.getUnit(), "");
                int num1 = Integer.parseInt(s1);
                int num2 = Integer.parseInt(s2);
                // The bounds are put in order, so a pick of 40 in the first column and 25 in the
                // second shows 25-40 and sends lowage 25 and highage 40.
                if (num1 > num2) {
                    int temp = num1;
                    num1 = num2;
                    num2 = temp;
                }
                showview.setText(num1 + "-" + num2 + resourceKV.getUnit());
                // Both bounds go to the server in one call.
                HttpMethodUtil.method_editUserInfo1(MessageSetActivity.this, "lowage", "" + num1, "highage", "" + num2);
            }
        });


    }

    //判断权限
    public boolean getpower(CheckBox cb) {
        // Returns true only when the user's is_privacy resource is exactly "1". Otherwise it flips
        // the box back to its state before the click, opens OpenServiceActivity with type "10" and
        // returns false, so the callers skip their update.
        boolean istrue = true;
        String is_privacy = getUserInfo().getResources().getIs_privacy();
        if (is_privacy == null||!is_privacy.equals("1")) {
            if (cb.isChecked()) {
                cb.setChecked(false);
            } else {
                cb.setChecked(true);

            }
            startActivity(new Intent(this, OpenServiceActivity.class).putExtra("type", "10"));
            startAnimationLeftToRight();
            istrue = false;
        }
        return istrue;

    }


}
