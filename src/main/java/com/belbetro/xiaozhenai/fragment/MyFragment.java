/*
 * Shows the signed-in user's profile page, filling avatar, name, occupation, balance, VIP badge,
 * counts, contact and verification labels from CommParam's user in showBaseInfo, which runs when
 * the view is created and again on the login_suc event. Click handlers either launch other
 * activities or send one field change through HttpMethodUtil, and the update_info and
 * TAG_REFRESH_LOVE_DOT subscribers patch single views afterwards. The nickname dialog builds a
 * three-column grid of occupation choices from the tags list copied in onViewCreated, with c_tag
 * and tvItem_chooes tracking the highlighted choice. A scroll listener fades the title bar in as
 * the header leaves the screen, using titleBarHeight from the first layout pass and fadeDistance
 * computed on the first scroll.
 */
package com.belbetro.xiaozhenai.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.Account_Main_Activity;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.activity.HomeActivity;
import com.belbetro.xiaozhenai.activity.MyGuanZhuYLActivity;
import com.belbetro.xiaozhenai.activity.MyLoveMeActivity;
import com.belbetro.xiaozhenai.activity.MyMyLoveActivity;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.activity.Publish_ShenFen_Activity;
import com.belbetro.xiaozhenai.activity.SettingMainActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.Resources;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.view.MyScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseFragment implements MyScrollView.ScrollViewListener {

    @ViewInject(R.id.titlevg)
    private TextView titlevg;
    @ViewInject(R.id.myfragmentscroll)
    private MyScrollView myfragmentscroll;
    @ViewInject(R.id.collection_num)
    private TextView collection_num;

    @ViewInject(R.id.visitor_num)
    private TextView visitor_num;
    @ViewInject(R.id.tv_zhiye)
    private TextView tv_zhiye;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.jump_to_user_detial)
    private TextView jump_to_user_detial;
    @ViewInject(R.id.im_header)
    private ImageView im_header;

    @ViewInject(R.id.iv_head)
    private ImageView img_head;

    @ViewInject(R.id.iv_dengji)
    private ImageView iv_dengji;

    @ViewInject(R.id.my_yuer)
    private TextView my_yuer;
    @ViewInject(R.id.my_lixianfangshi)
    private TextView my_lixianfangshi;
    @ViewInject(R.id.cb_open)
    private TextView cb_open;
    @ViewInject(R.id.my_examine)
    private TextView my_examine;

    @ViewInject(R.id.iv_my_guanzhu_point)
    private ImageView iv_my_guanzhu_point;
    @ViewInject(R.id.iv_love_point)
    private ImageView iv_love_point;

    /**
     * Measured height of the header image, read lazily in onScrollChanged when fadeDistance is
     * first computed.
     */
    int headerHeight;
    /**
     * Height of the title bar after the status-bar padding is applied, recorded in the one-shot
     * layout listener and subtracted when computing fadeDistance.
     */
    int titleBarHeight;

    private UserInfo userInfo;

    /**
     * Row holder inside the nickname dialog, set by showModifyNickDialog and filled by getdata; it
     * is null until the dialog has been opened once.
     */
    private ViewGroup container;
    /**
     * The most recently created nickname dialog, kept so the save button can dismiss it.
     */
    private Dialog dlg;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar can only be resized once its size is known, so the work waits for the
        // first global layout.
        ViewTreeObserver vto2 = titlevg.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the resize run once; otherwise each new layout
                // would grow the bar again by the status-bar height.
                titlevg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int h = titlevg.getHeight();
                int w = titlevg.getWidth();
                int title = HomeActivity.statusBarHeight;
                // Grows the bar by the status-bar height and pads its top by the same amount, so
                // its content keeps its height and sits below the status bar; with a 60 px status
                // bar, a 150 px bar becomes 210 px.
                RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(w, h + title);
                titlevg.setPadding(0, title, 0, 0);
                titlevg.setLayoutParams(frameParams);
                titleBarHeight = titlevg.getHeight();
            }
        });
        myfragmentscroll.setScrollViewListener(this);
        // showBaseInfo sets userInfo, which the next lines read, so it must run before the
        // occupation list is copied.
        showBaseInfo();
        tags.clear();
        // tags gets the options by reference into its own list, and that list is what the
        // occupation grid in the nickname dialog is built from.
        ArrayList<Option> listData = userInfo.getOccupation_list();
        tags.addAll(listData);
        jump_to_user_detial.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        jump_to_user_detial.getPaint().setAntiAlias(true);
    }

    /**
     * Flow depends on two server strings: with no contact value (null, empty or "0") the contact
     * dialog opens; with a contact value and is_offlinedel "1", open_phone is toggled; otherwise
     * the service screen opens with type "9".
     */
    @Event(R.id.my_lixianfangshii)
    private void onPush(View view) {
        // Re-reads the user through getUserInfo instead of the field, so the decision uses the
        // current user object.
        userInfo = getUserInfo();
        String lixiantequan = userInfo.getResources().getIs_offlinedel();
        String s = userInfo.getExpand6();
        Logger.i("expand", "lixiantequan=" + lixiantequan);
        Logger.i("expand", "s=" + s);
        if (s == null || s.equals("") || s.equals("0")) {
            DialogUtil d = new DialogUtil(getActivity());
            d.commonDialog_lianxi(userInfo.getPhone(), userInfo.getExpand6());
        } else {
            if (lixiantequan != null && lixiantequan.equals("1")) {
                String open = userInfo.getResources().getOpen_phone();
                int value;
                // Toggle: a current open_phone of "1" sends 0, and anything else, including null,
                // sends 1.
                if (open != null && open.equals("1")) {
                    value = 0;
                } else {
                    value = 1;
                }
                HttpMethodUtil.method_editResource(getActivity(), "open_phone", value + "");
            } else {
                getActivity().startActivity(new Intent(getActivity(), OpenServiceActivity.class).putExtra("type", "9"));
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Event(R.id.my_changename)
    private void onchangenameClick(View view) {
        showModifyNickDialog();
    }

    /**
     * Unlike onPush, this opens the contact dialog whatever the current contact value is.
     */
    @Event(R.id.my_lixianfangshi)
    private void onlixianfangshi(View view) {
        DialogUtil d = new DialogUtil(getActivity());
        d.commonDialog_lianxi(userInfo.getPhone(), userInfo.getExpand6());
    }

    @Event(R.id.my_dengji_details)
    private void onDetialsClick(View view) {
        Intent intent = new Intent(getActivity(), DetailsUserActivity.class);
        // Passes the user's Resources object as the "data" extra, so DetailsUserActivity receives
        // that object rather than the whole user.
        intent.putExtra("data", getUserInfo().getResources());
        getActivity().startActivity(intent);
    }

    @Event(R.id.my_yuehuiset)
    private void onyuehuisetClick(View view) {
        getActivity().startActivity(new Intent(getActivity(), Publish_ShenFen_Activity.class));
    }

    @Event(R.id.my_set)
    private void onSettingClick(View view) {
        getActivity().startActivity(new Intent(getActivity(), SettingMainActivity.class));
    }

    @Event(R.id.my_accounts)
    private void onAccountsClick(View view) {
        getActivity().startActivity(new Intent(getActivity(), Account_Main_Activity.class));
    }

    @Event(R.id.my_guanzhu)
    private void onGuanzhuClick(View view) {
        getActivity().startActivity(new Intent(getActivity(), MyGuanZhuYLActivity.class));
    }

    @Event(R.id.my_single)
    private void onSingleClick(View view) {
        getActivity().startActivity(new Intent(getActivity(), MyMyLoveActivity.class));
    }

    @Event(R.id.my_collection)
    private void onCollectClick(View view) {
        getActivity().startActivity(new Intent(getActivity(), MyLoveMeActivity.class));
    }

    @Event(R.id.ll_vip_huiyuan)
    private void ll_vip_huiyuan(View view) {
        getActivity().startActivity(new Intent(getActivity(), OpenServiceActivity.class).putExtra("type", "6"));
    }

    @Event(R.id.ll_shangjin_liehun)
    private void ll_shangjin_liehun(View view) {
        getActivity().startActivity(new Intent(getActivity(), OpenServiceActivity.class).putExtra("type", "10"));
    }

    @Event(R.id.ll_fujin_zhiding)
    private void ll_fujin_zhiding(View view) {
        getActivity().startActivity(new Intent(getActivity(), OpenServiceActivity.class).putExtra("type", "3"));
    }

    @Event(R.id.ll_zuixin_zhiding)
    private void ll_zuixin_zhiding(View view) {
        getActivity().startActivity(new Intent(getActivity(), OpenServiceActivity.class).putExtra("type", "9"));
    }


    /**
     * 显示基本信息
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showBaseInfo() {
        // Reads the user from CommParam, so the fields shown here can differ from getUserInfo,
        // which onPush and the open-phone check use.
        userInfo = CommParam.getInstance().getUser();
        if (userInfo != null) {
            // The image view's tag holds the last head path loaded, so the image is fetched again
            // only when the path changes or has not been set yet.
            String str_user_head = (String) img_head.getTag();
            if (str_user_head == null || !str_user_head.equals(userInfo.getHead_img())) {
                ImageLoader.getInstance().displayImage("https://www.appserver.example" + userInfo.getHead_img(), img_head, MyApplication.getInstance().options);
                img_head.setTag(userInfo.getHead_img());
            }
            String zhiye = userInfo.getOccupation();
            // An empty or null occupation is shown as a fixed default label, the same one c_tag
            // starts with.
            boolean hasOccupation = (zhiye != null && !zhiye.equals(""));
            if (!hasOccupation) {
                zhiye = "自由职业";
            }
            tv_name.setText(TextUtils.setStringArgument(userInfo.getNack_name()));
            tv_zhiye.setText(TextUtils.setStringArgument(zhiye));
            String yuer = TextUtils.setStringArgument(userInfo.getMoney());
            String liwu = TextUtils.setStringArgument(userInfo.getFreeze_money());
            // Balance and frozen money share one label as "money/frozen", each passed through
            // TextUtils.setStringArgument first.
            my_yuer.setText(yuer + "/" + liwu);

            // For VIP level 0 the badge path is rewritten, so a path containing "/0." becomes
            // "/V0."; a path ending in "/0.png" loads "/V0.png" instead.
            if ((userInfo.getVipdengji() == 0)) {
                ImageLoader.getInstance().displayImage("https://www.appserver.example" + userInfo.getViptou().replace("/0.", "/V0."), iv_dengji);
            } else {
                ImageLoader.getInstance().displayImage("https://www.appserver.example" + userInfo.getViptou(), iv_dengji);
            }

            //统计访客数量
            visitor_num.setText(userInfo.getResources().getCollection_num() + "");
            //关注
            int c_num = userInfo.getCollection_count();
            // A count of 0 hides the follow dot; any other count shows it and loads the collection
            // image into it.
            collection_num.setText(c_num + "");
            if (c_num == 0) {
                iv_my_guanzhu_point.setVisibility(View.GONE);
            } else {
                iv_my_guanzhu_point.setVisibility(View.VISIBLE);
                String collection_img = userInfo.getCollection();
                ImageLoader.getInstance().displayImage("https://www.appserver.example" + collection_img, iv_my_guanzhu_point);
            }
            //联系方式
            String s = userInfo.getExpand6();
            Logger.i("expand", "s=" + s);
            // Contact is labelled filled only when expand6 is non-empty and not "0"; the same test
            // decides the flow in onPush.
            if (s == null || s.equals("") || s.equals("0")) {
                my_lixianfangshi.setText("未填写");
            } else {
                my_lixianfangshi.setText("已填写");
            }
            // Both flags must be "1" for the public label; any exception here, such as missing
            // resources, is swallowed and leaves the label as it was.
            try {
                String lxtq = getUserInfo().getResources().getIs_offlinedel();
                boolean is_offlinedel = (lxtq != null && lxtq.equals("1"));
                String open = userInfo.getResources().getOpen_phone();
                boolean is_open_phone = (open != null && open.equals("1"));
                if (is_open_phone && is_offlinedel) {
                    cb_open.setText("已公开");
                } else {
                    cb_open.setText("未公开");
                }
            } catch (Exception o) {
            }
            // The verification label needs non-null examine and card_car strings, since a switch
            // on a null String throws NullPointerException.
            Resources resources = userInfo.getResources();
            if (resources != null) {
                String sfrz = "";
                String sprz = "";
                String card_car = resources.getCard_car();
                String examine = resources.getExamine();
                // Examine "", "0" or "1" shows only the video state; "2" shows real-name status
                // plus the video state, so "2" with card_car "1" reads as both labels joined by
                // two spaces. Any other examine value leaves the label unchanged.
                switch (examine) {
                    case "":
                    case "0":
                    case "1":
                        // A card_car value other than "", "0" or "1" leaves sprz empty here, so
                        // the label is cleared.
                        switch (card_car) {
                            case "":
                            case "0":
                                sprz = "未认证";
                                break;
                            case "1":
                                sprz = "视频已认证";
                                break;
                        }
                        my_examine.setText(sprz);
                        break;
                    case "2":
                        sfrz = "已实名";
                        switch (card_car) {
                            case "":
                            case "0":
                                my_examine.setText(sfrz);
                                break;
                            case "1":
                                sprz = "视频认证";
                                my_examine.setText(sfrz + "  " + sprz);
                                break;
                        }
                        break;
                }
            }
        }
    }


    /**
     * 登录成功后刷新
     */
    @Subscriber(tag = "login_suc")
    private void TAG_LOGINFRESH(String s) {
        // Re-runs the full fill after login, so userInfo and every label take the new user's
        // values.
        showBaseInfo();
    }

    /**
     * 刷新新动态标记
     */
    @Subscriber(tag = "TAG_REFRESH_LOVE_DOT")
    private void TAG_REFRESH_LOVE_DOT(boolean refresh) {
        // True shows both dots; false hides only the love dot, using INVISIBLE so its space in the
        // layout is kept, and leaves the follow dot as it was.
        if (refresh) {
            iv_my_guanzhu_point.setVisibility(View.VISIBLE);
            iv_love_point.setVisibility(View.VISIBLE);
        } else {
            iv_love_point.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        System.out.println("");
    }

    public void showModifyNickDialog() {
        // Creates a new dialog on each call, and the dlg field points to the latest one.
        dlg = new Dialog(getActivity(), R.style.CustomDialog);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_modifynick);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Dialog width is six sevenths of the display, dividing first in integers: 1080 / 7 = 154,
        // times 6 gives 924.
        width = width / 7 * 6;
        lp.width = width;
        dlg.getWindow().setAttributes(lp);

        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        // container and my_zhiye_input are fields set from this dialog, so getdata and the grid's
        // click handlers work on the views of the dialog opened last.
        final EditText edit_input = (EditText) window.findViewById(R.id.my_name_input);
        container = (ViewGroup) window.findViewById(R.id.container);
        final RelativeLayout my_zhiye_dialog = (RelativeLayout) window.findViewById(R.id.my_zhiye_dialog);
        my_zhiye_input = (TextView) window.findViewById(R.id.my_zhiye_input);
        edit_input.setText(TextUtils.setStringArgument(userInfo.getNack_name()));
        // Puts the cursor at the length of the trimmed name, which is the end of the text when the
        // name has no trailing spaces.
        edit_input.setSelection(edit_input.getText().toString().trim().length());
        String zhiye = userInfo.getOccupation();
        boolean hasOccupation = (zhiye != null && !zhiye.equals(""));
        if (hasOccupation) {
            my_zhiye_input.setText(zhiye);
        } else {
            my_zhiye_input.setText("自由职业");
        }

        // The grid's column width depends on the occupation panel's measured width, so getdata
        // waits for the first layout and then removes the listener so the grid is built once.
        ViewTreeObserver vto2 = my_zhiye_dialog.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                my_zhiye_dialog.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = my_zhiye_dialog.getWidth();
                getdata(getActivity(), w);
            }
        });


        window.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The occupation sent is whatever the label shows, which grid clicks overwrite, so
                // the last tapped option is saved.
                String inputinfo = edit_input.getText().toString().trim();
                String my_zhiye = my_zhiye_input.getText().toString().trim();
                // Checks run in order: an empty name, then a name longer than five characters (six
                // letters fail), then any character containsEmoji rejects; only a name passing all
                // three closes the dialog and sends nickname and occupation in one request.
                if (inputinfo.equals("")) {
                    Common.tip(getActivity(), getString(R.string.edituser_input_null));
                } else if (inputinfo.length() < 1 | inputinfo.length() > 5) {
                    Common.tip(getActivity(), "当前昵称长度不满足要求设置的长度！");
                } else if (containsEmoji(inputinfo)) {
                    Common.tip(getActivity(), "当前昵称含有表情");
                } else {
                    dlg.dismiss();
                    HttpMethodUtil.method_editUserInfo1(getActivity(), "nack_name", inputinfo, "occupation", my_zhiye);
                }
            }
        });
        dlg.show();
    }

    /**
     * Text of the highlighted occupation option; it starts as the default label and is compared
     * with each item's text to decide what to highlight.
     */
    String c_tag = "自由职业";
    /**
     * Scratch holder for the option text being added in getdata's loop.
     */
    String tagText;
    private ArrayList<Option> tags = new ArrayList<>();
    /**
     * Occupation label in the open dialog, set in showModifyNickDialog and written by each grid
     * click.
     */
    TextView my_zhiye_input;

    private void getdata(Activity context, int w) {
        // Clears earlier rows so rebuilding the grid does not duplicate options.
        container.removeAllViews();
        String zhiye = my_zhiye_input.getText().toString();
        // The label's current text becomes the selection, so the grid opens with the user's
        // occupation highlighted when it matches an option.
        if (zhiye != null && !zhiye.equals("")) {
            c_tag = zhiye;
        }
        RelativeLayout.LayoutParams tvParams1;
        RelativeLayout.LayoutParams tvParams2;
        RelativeLayout.LayoutParams tvParams3;
        WindowManager wm = getActivity().getWindowManager();
        int width;
        // Column width: on displays at least 1080 px wide each column is a third of the panel
        // minus 40, otherwise a third of the panel minus 60; a 900 px panel gives 260, and a 600
        // px panel on a 720 px display gives 180.
        if (wm.getDefaultDisplay().getWidth() >= 1080) {
            width = (w / 3) - 40;
        } else {
            width = (w - 60) / 3;
        }
        tvParams1 = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvParams2 = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvParams3 = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Each row spans the panel width with 15 px above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 15);
        ViewGroup viewGroup = null;
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                tagText = tags.get(i).getV();
                // Index mod 3 picks the column: 0 starts a new row aligned left, 1 goes in the
                // centre and 2 on the right of that same row, so 7 options make three rows of 3, 3
                // and 1.
                switch (i % 3) {
                    case 0:
                        viewGroup = new RelativeLayout(context);
                        viewGroup.setLayoutParams(params);
                        addItemView(viewGroup, tvParams3, tagText);
                        container.addView(viewGroup);
                        break;
                    case 1:
                        addItemView(viewGroup, tvParams1, tagText);

                        break;
                    case 2:
                        addItemView(viewGroup, tvParams2, tagText);
                        break;
                }
            }
        }
    }


    TextView tvItem_chooes;

    /**
     * Inflates one option with no parent, so the explicit layout params set the column position;
     * an option whose text equals c_tag starts highlighted and becomes tvItem_chooes.
     */
    private void addItemView(ViewGroup viewGroup, ViewGroup.LayoutParams params, String text) {
        final TextView tvItem = (TextView) getActivity().getLayoutInflater()
                .inflate(R.layout.item_textview2, null);
        tvItem.setLayoutParams(params);
        tvItem.setText(text);
        // If several options share the selected text, each is highlighted, but only the last one
        // stays tracked in tvItem_chooes.
        if (text.equals(c_tag)) {
            tvItem.setBackgroundResource(R.drawable.btn_default_bg_my_zhiye1);
            tvItem.setTextColor(Color.parseColor("#ff804a"));
            tvItem_chooes = tvItem;
        }
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap copies the option text into the occupation label, even when the tap
                // deselects it.
                String tag = tvItem.getText().toString();
                my_zhiye_input.setText(tag);
                // Tapping the selected option clears c_tag and its highlight; tapping another one
                // restores the old tracked option's default look and highlights the new one.
                if (tag.equals(c_tag)) {
                    c_tag = "";
                    tvItem_chooes = null;
                    tvItem.setBackgroundResource(R.drawable.btn_default_bg_my_zhiye);
                    tvItem.setTextColor(Color.parseColor("#696969"));
                } else {
                    if (tvItem_chooes != null) {
                        tvItem_chooes.setBackgroundResource(R.drawable.btn_default_bg_my_zhiye);
                        tvItem_chooes.setTextColor(Color.parseColor("#696969"));
                    }
                    tvItem.setBackgroundResource(R.drawable.btn_default_bg_my_zhiye1);
                    tvItem.setTextColor(Color.parseColor("#ff804a"));
                    c_tag = tag;
                    tvItem_chooes = tvItem;
                }

            }
        });

        // Requires a row, which getdata always creates at index 0 before columns 1 and 2 reuse it.
        viewGroup.addView(tvItem);
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Scans UTF-16 units one at a time and stops at the first rejected one; an empty string
        // returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是普通字符（非Emoji）
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for characters that are allowed, despite the name. Emoji outside the Basic
        // Multilingual Plane arrive as surrogate units in 0xD800 to 0xDFFF, which none of these
        // ranges include, so they are rejected; control characters other than tab, line feed and
        // carriage return are rejected as well.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    @Subscriber(tag = "update_info")
    private void rec_UpdateSuc(Bundle bundle) {
        // Bundles without "tag" are ignored, as are tags other than the three handled below.
        if (bundle.containsKey("tag")) {
            String paramsname = bundle.getString("tag");
            String paramsvalue = bundle.getString("data");
            // The default occupation is worked out before the switch, but only the occupation case
            // uses it.
            String zhiye = userInfo.getOccupation();
            boolean hasOccupation = (zhiye != null && !zhiye.equals(""));
            if (!hasOccupation) {
                zhiye = "自由职业";
            }
            switch (paramsname) {
                case "nack_name":
                    // Display text comes from userInfo, not from the bundle's data, so it shows
                    // whatever userInfo holds when the event arrives.
                    tv_name.setText(TextUtils.setStringArgument(userInfo.getNack_name()));
                    break;
                case "occupation":
                    tv_zhiye.setText(TextUtils.setStringArgument(zhiye));
                    break;
                case "expand6":
                    // Clearing the contact value while open_phone is "1" also sends open_phone 0,
                    // so the phone is not marked public with no contact set.
                    if (paramsvalue == null || paramsvalue.equals("")) {
                        String open = userInfo.getResources().getOpen_phone();
                        if (open != null && open.equals("1")) {
                            HttpMethodUtil.method_editResource(getActivity(), "open_phone", "0");
                        }
                    }
                    break;
            }
        }
    }

    // ScrollView ==========================================
    int fadeDistance = 0;

    /**
     * Marks that the title was already set fully opaque while the header was out of view, so
     * setAlpha is not repeated on every scroll event.
     */
    boolean isset = false;

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        if (fadeDistance == 0) {
            headerHeight = im_header.getHeight();
            // Computed on the first scroll, once layout is done; with a 600 px header, 150 px
            // title bar and 60 px status bar it is 390. A result of exactly 0 leaves it to be
            // computed again on the next scroll.
            fadeDistance = headerHeight - titleBarHeight - HomeActivity.statusBarHeight;
        }
        int screenWidth = getScreenMetrics(getActivity()).x;
        int screenHeight = getScreenMetrics(getActivity()).y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        final int[] location1 = new int[2];
        im_header.getLocationInWindow(location1);
        // The rectangle starts as the full screen and is replaced with the header's visible part;
        // while any of the header shows, alpha follows the scroll, otherwise the title is made
        // opaque once.
        if (im_header.getLocalVisibleRect(rect)) {
            isset = false;
                // One decimal place, rounded half up: y=45 and fadeDistance=300 give 0.15, which becomes
                // 0.2, so alpha is 0.2. A fadeDistance of 0 makes BigDecimal.divide throw
                // ArithmeticException. A negative ratio or one above 1 matches no branch and
                // leaves the alpha as it was.
                double ratio = div(y, fadeDistance, 1);
                // Since ratio already has one decimal place, each branch sets alpha to the ratio
                // itself, from 0 (fully clear at the top) up to 1.
                if (ratio == 0) {
                    titlevg.setAlpha(0);
                } else if (ratio > 0 && ratio <= 0.1) {
                    titlevg.setAlpha((float) 0.1);
                } else if (ratio > 0.1 && ratio <= 0.2) {
                    titlevg.setAlpha((float) 0.2);
                } else if (ratio > 0.2 && ratio <= 0.3) {
                    titlevg.setAlpha((float) 0.3);
                } else if (ratio > 0.3 && ratio <= 0.4) {
                    titlevg.setAlpha((float) 0.4);
                } else if (ratio > 0.4 && ratio <= 0.5) {
                    titlevg.setAlpha((float) 0.5);
                } else if (ratio > 0.5 && ratio <= 0.6) {
                    titlevg.setAlpha((float) 0.6);
                } else if (ratio > 0.6 && ratio <= 0.7) {
                    titlevg.setAlpha((float) 0.7);
                } else if (ratio > 0.7 && ratio <= 0.8) {
                    titlevg.setAlpha((float) 0.8);
                } else if (ratio > 0.8 && ratio <= 0.9) {
                    titlevg.setAlpha((float) 0.9);
                } else if (ratio > 0.9 && ratio <= 1) {
                    titlevg.setAlpha((float) 1);
                }
        } else {
            if (!isset) {
                titlevg.setAlpha((float) 1);
                isset = true;
            }
        }

    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // Scale 0 is allowed and rounds to a whole number; only a negative scale is rejected.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Building each BigDecimal from Double.toString gives the short decimal form, so 0.1 is
        // divided as exactly 0.1.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the given scale: div(1, 3, 2) gives 0.33 and div(2, 3, 1) gives 0.7.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Point getScreenMetrics(Context context) {
        // Size comes from the context's resource display metrics, in pixels, returned as x for
        // width and y for height.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        Point point = new Point(w_screen, h_screen);
        return point;
    }

}
