/*
 * Second step of a resource form: six rows are shown through XxzlAdapter, and tapping a row opens
 * the age picker, the shared option picker or the contact screen. Each choice is written both into
 * the row text and into the RequestParams received from the launching Intent. The option picker is
 * one shared object, so showOptionPicker records targetIndex and resourceKv before show(), and the
 * listener set in onCreate reads them back. Contact details arrive through the
 * TAG_LIANXIFANGSHITIANXIE event posted by Add_Resource3_LXFS. The next button stays unclickable
 * until rows 0 and 1 hold text; tapping it then submits params and shows a loading dialog, which
 * the TAG_LOGINFRESH handler dismisses.
 */
package com.belbetro.xiaozhenai.activity.resourse;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.adapter.XxzlAdapter;
import com.belbetro.xiaozhenai.entity.LianXi;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.ResourceKV;
import com.belbetro.xiaozhenai.entity.XXZL;
import com.belbetro.xiaozhenai.utils.ActivityUtil;
import com.belbetro.xiaozhenai.utils.AccountUtils;
import com.belbetro.xiaozhenai.utils.DialogUtils;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.OnAgeSelectedListener;
import com.belbetro.xiaozhenai.utils.OnItemClickListener;
import com.belbetro.xiaozhenai.utils.OnOptionSelectedListener;
import com.belbetro.xiaozhenai.utils.OnResourceLoadedListener;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_resource2_xxzl)
public class Add_Resource2_XXZL extends Base_ActionBarActivity {

    @ViewInject(R.id.tv_next)
    public TextView nextButton;
    @ViewInject(R.id.xxzl_list)
    public ListView listView;

    /**
     * Rows in display order; every handler addresses them by fixed index 0 to 5, so the order
     * built in onCreate must not change.
     */
    ArrayList<XXZL> items = new ArrayList<>();
    XxzlAdapter adapter;
    Dialog loadingDialog;
    ResourceKV resourceKv;
    /**
     * Last picked age string, passed back to showAgePicker so it reopens on the previous value;
     * empty until the first pick.
     */
    String age = "";
    /**
     * Row the shared option picker is currently filling; set by showOptionPicker and read by the
     * option-selected listener.
     */
    int targetIndex;

    /**
     * Form values taken from the Intent and extended by every picker here; this is what
     * onNextClick submits.
     */
    RequestParams params;

    //加载联系方式后回调
    @Subscriber(tag = "TAG_LIANXIFANGSHITIANXIE")
    private void onContactInfoChanged(ArrayList<LianXi> obj) {
        // Row 5 is reset first, so it shows the marker only if at least one posted value is
        // non-empty; for example, a filled phone with WeChat and QQ empty still sets the marker.
        items.get(5).setContent("");
        for (int i = 0; i < obj.size(); i++) {
            String key = obj.get(i).getKey();
            String value = obj.get(i).getValue();
            if (value != null && !value.equals("")) {
                items.get(5).setContent("已填");
            }
            // Every key is written, empty values included, so a cleared field overwrites an
            // earlier value instead of leaving it in params.
            params.put(key, value);
        }
        adapter.notifyDataSetChanged();
        LogUtil.debug("onItemClick", "params=" + params.toString());
    }

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String targetClass) {

        // loadingDialog is null until onNextClick runs; the catch absorbs that case and any
        // dismiss failure so the handler still continues.
        try {
            loadingDialog.dismiss();
        } catch (Exception d) {
            d.getStackTrace();
        }

        // Only the "5" value goes on to afterLogin; any other value just closes the dialog.
        if (targetClass.equals("5")) {
            afterLogin(this);
        }
    }

    private void showOptionPicker(String title, String tab, int targettIndex) {
        // Must be stored before the picker shows, because the listener registered in onCreate has
        // no other way to know which row the pick is for.
        this.targetIndex = targettIndex;
        optionPicker.setTitle(title);
        // The callback keeps the ResourceKV for this tab (type, name, unit, options); the
        // selection listener later reads it to format the row and choose the params key.
        ArrayList<String> optionStrings = ActivityUtil.getOptionList(tab, new OnResourceLoadedListener() {
            @Override
            public void onResourceLoaded(ResourceKV resourceKv) {
                Add_Resource2_XXZL.this.resourceKv = resourceKv;
            }
        });
        optionPicker.setItems(optionStrings);
    }

    /**
     * Enables the next button only when rows 0 and 1 both hold non-empty text; rows 2 to 5 do not
     * affect it. The clickable flag is also the gate that onNextClick checks.
     */
    private void updateNextButton() {
        boolean fill = true;
        for (int i = 0; i < 2; i++) {
            String s = items.get(i).getContent();
            if (s == null || s.equals("")) {
                fill = false;
            }
        }

        if (fill) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_default_bg_circle_next2);
        } else {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.btn_default_bg_circle_next1);
        }
    }

    @Event(R.id.tv_next)
    private void onNextClick(View view) {
        // isClickable, set by updateNextButton, is the gate; a tap while the button is unclickable
        // does nothing.
        if (nextButton.isClickable()) {
            // Disabling the view blocks a second submission while the request is in flight.
            view.setEnabled(false);
            loadingDialog = DialogUtils.showLoadingDialog(Add_Resource2_XXZL.this, null, false);
            AccountUtils.submitResource(Add_Resource2_XXZL.this, params, view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nextButton.setClickable(false);

        // The launching screen must supply params, since every handler here writes into it without
        // a null check.
        params = (RequestParams) getIntent().getSerializableExtra("params");

        Base_PermissionActivity.registerForTag("login", this);

        setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int optionIndex, int stringIndex) {

                // There are two ResourceKV shapes. For "select", the option value goes into params
                // and the row shows it with the unit appended. Otherwise the numlist entry has its
                // unit stripped for params and added back for display; for example, with unit cm
                // the entry 170cm becomes 170 in params and 170cm in the row.
                if (resourceKv.getType().equals("select")) {
                    Option option = (Option) resourceKv.getOption().get(optionIndex);
                    items.get(targetIndex).setContent(option.getV() + resourceKv.getUnit());
                    params.put(resourceKv.getName(), option.getV());
                } else {
                    String string = ((String) resourceKv.getNumlist().get(optionIndex)).replace(resourceKv.getUnit(), "");
                    items.get(targetIndex).setContent(string + resourceKv.getUnit());
                    params.put(resourceKv.getName(), string);
                }
                // Runs after the row text changes, so rows 0 and 1 are checked with the new value.
                updateNextButton();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });

        headerTitleView.setText("填写资料");

        items.clear();
        // Rows 0 and 1 are the ones updateNextButton requires; the third constructor argument is
        // true only for them.
        items.add(new XXZL("年龄", "", true));
        items.add(new XXZL("婚况", "", true));
        items.add(new XXZL("身高", "", false));
        items.add(new XXZL("学历", "", false));
        items.add(new XXZL("年薪", "", false));
        items.add(new XXZL("联系方式", "", false));

        adapter = new XxzlAdapter(Add_Resource2_XXZL.this, items,
                new OnItemClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onItemClick(int position) {
                        LogUtil.debug("onItemClick", "position=" + position);
                        switch (position) {
                            case 0:
                                // pickerReady is cleared while the age picker is open and set
                                // again after a selection or a cancel.
                                if (pickerReady) {
                                    pickerReady = false;
                                    // An age pick stores both age and constellation in params and
                                    // shows both in row 0; a pick and a cancel each set
                                    // pickerReady back so the row can be tapped again.
                                    showAgePicker(age, new OnAgeSelectedListener() {
                                        @Override
                                        public void onAgeSelected(String data, String sui, String constellation) {
                                            LogUtil.debug("onItemClick", "sui=" + sui);
                                            age = data;
                                            params.put("age", data);
                                            params.put("constellation", constellation);
                                            items.get(0).setContent(sui + "岁 " + constellation);
                                            adapter.notifyDataSetChanged();
                                            pickerReady = true;
                                        }

                                        @Override
                                        public void onCancel() {
                                            pickerReady = true;
                                        }
                                    });
                                }
                                break;
                            case 1:

                                // Every option row follows the same order: showOptionPicker sets
                                // the title, row index and items, then the key and a starting
                                // index are applied before show().
                                showOptionPicker("婚况", "emotion", 1);
                                optionPicker.setKey("hunkuang");
                                optionPicker.setSelectedIndex(0);
                                optionPicker.show();

                                break;
                            case 2:
                                showOptionPicker("身高", "height", 2);
                                optionPicker.setKey("height");
                                optionPicker.setSelectedIndex(40);
                                optionPicker.show();
                                break;
                            case 3:
                                showOptionPicker("学历", "edu", 3);
                                optionPicker.setKey("edu");
                                optionPicker.setSelectedIndex(2);
                                optionPicker.show();
                                break;
                            case 4:
                                showOptionPicker("年薪", "income", 4);
                                optionPicker.setKey("income");
                                optionPicker.setSelectedIndex(3);
                                optionPicker.show();
                                break;
                            case 5:
                                // Row 5 is filled only when the contact screen posts its list back
                                // to onContactInfoChanged.
                                openActivity(Add_Resource3_LXFS.class);
                                break;
                        }
                        // Runs as soon as the row's handler returns, which for the pickers is
                        // before any choice has been made.
                        updateNextButton();
                    }
                });
        listView.setAdapter(adapter);
    }
}
