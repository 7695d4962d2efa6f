/*
 * Shows the app's dialogs. Most are built by four private builders: confirm for a centred text box
 * with up to two buttons, edit for a one-field input, pay for a bottom sheet with payment choices,
 * and menu for a bottom list of options. All four rest on newDialog for window size and position,
 * while loading dialogs come from buildLoadingDialog. Public methods fill in a builder's views,
 * attach click handlers that usually dismiss and then call the caller's callback, and display it
 * through show. show skips activities that are finishing or destroyed. Gift dialogs also register
 * themselves in SongHuaGridAdapter.sharedDialog while open.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.Mine_ZhiDing;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.adapter.SongHuaGridAdapter;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Hobby;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.Game_CeShi;
import com.belbetro.xiaozhenai.entity.Interesting_Title;
import com.belbetro.xiaozhenai.entity.Life;
import com.belbetro.xiaozhenai.entity.Rose;
import com.belbetro.xiaozhenai.entity.SongHua;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.entity.VIP_JiaGe;
import com.belbetro.xiaozhenai.service.MessageService;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 各种弹窗: 显示文字和按钮, 把用户的选择交给调用方的回调.
 * DialogClickListener 的 onClick: 1 为左边(取消), 2 为右边(确定), 个别弹窗在方法说明里另有约定.
 * 支付弹窗只让用户选支付宝(1)或微信(2), 下单和付款由调用方交给 UserUtil.payOrder
 */
public class DialogHelper {
    /**
     * Only showDialog reads this field. The other instance methods take an activity argument that
     * shadows it.
     */
    private final Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public interface DialogClickListener {
        void onClick(int type);
    }

    /** 礼物/玫瑰购买开始时交出弹窗, 由调用方在支付结果回来后关闭 */
    public interface GiftSentCallback {
        void onSent(Dialog dialog);
    }

    /**
     * Receives the text of the chosen option, not its index.
     */
    public interface OptionSelectListener {
        void onSelected(String value);
    }

    /**
     * These are the values Pay.choice returns and the payment methods passed on to
     * UserUtil.payOrder. 0 is kept for "nothing selected".
     */
    public static final int PAY_ALIPAY = 1;
    public static final int PAY_WECHAT = 2;

    // ======================== 加载框 ========================

    /** 显示加载框; msg 为空时用布局里的 "加载中…" */
    public static Dialog showLoadingDialog(Activity activity, String msg, boolean cancelable) {
        // The dialog is built even for a dead activity, so callers always get a Dialog they can
        // later pass to dismissLoadingDialog. It is simply never shown.
        Dialog dialog = buildLoadingDialog(activity, msg, cancelable);
        if (alive(activity)) {
            dialog.show();
        }
        return dialog;
    }

    public static Dialog createLoadingDialog(Activity activity, String msg, boolean cancelable) {
        // An alias of showLoadingDialog with the same arguments.
        return showLoadingDialog(activity, msg, cancelable);
    }

    /** 任意 Context 的加载框; 不是页面的 Context 显示不了时只返回弹窗 */
    public static Dialog createProgressDialog(Context context, String msg, boolean cancelable) {
        Dialog dialog = buildLoadingDialog(context, msg, cancelable);
        // Liveness can only be checked for an Activity. For any other Context the show is
        // attempted, and a BadTokenException from a window without a token is logged instead of
        // crashing.
        if (context instanceof Activity && !alive((Activity) context)) {
            return dialog;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            LogUtils.logException(e);
        }
        return dialog;
    }

    /**
     * An alias of createProgressDialog.
     */
    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        return createProgressDialog(context, msg, cancelable);
    }

    public static void dismissLoadingDialog(Dialog dialog) {
        // Null and already hidden dialogs are ignored, so calling this twice does no harm.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            // dismiss can throw once the owning window is gone. That is logged so that cleanup
            // code never crashes.
            dialog.dismiss();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private static Dialog buildLoadingDialog(Context context, String msg, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) view.findViewById(R.id.msg)).setText(msg);
        }
        // Pivots at 0.5 of the view's own size, so the image spins about its centre. One turn
        // takes 1000 ms and repeats forever. The linear interpolator keeps the speed even across
        // each loop.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.findViewById(R.id.img_loading).startAnimation(rotate);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Outside touches never close a loading dialog. Even with cancelable true, only the back
        // key can cancel it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own background shows, not
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    // ======================== 星座 ========================

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** 每月进入下一个星座的日期 */
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** 生日的月(1-12)和日得出星座, 如 3 月 21 日为白羊座 */
    public static String getConstellation(int month, int day) {
        // Months outside 1 to 12 give "". The day is not range-checked, so any day at or above the
        // month's cutoff gives the next sign.
        if (month < 1 || month > 12) {
            return "";
        }
        // Each month's cutoff day picks between that month's sign and the next one. Example: month
        // 3, day 21 reads cutoff 21; 21 < 21 is false, so index 3 gives 白羊座. In December, day 25
        // is at least 22, so index 12 gives 摩羯座 again, which is why the sign list has 13 entries
        // with 摩羯座 at both ends.
        return day < CONSTELLATION_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    // ======================== 确认框 ========================

    /**
     * type 1: 必须点按钮才能关闭; type 2: 返回键或点外面也能关闭(不回调).
     * 文字为空的标题/按钮不显示; tip 为标题下的小字
     */
    public void showDialog(int type, String title, String left, String right, String tip, String content,
                           final DialogClickListener listener) {
        // The tip is set after the box is built. setText hides it when it is null or empty.
        Confirm c = confirm(activity, title, content, left, right);
        setText(c.tip, tip);
        // Type 1 blocks both the back key and outside touches. Any other type allows both, and
        // closing that way calls no listener because only the buttons call it.
        c.dialog.setCancelable(type != 1);
        c.dialog.setCanceledOnTouchOutside(type != 1);
        c.onButtons(listener);
        show(activity, c.dialog);
    }

    public void showConfirmDialog(int type, String title, String left, String right, String tip, String content,
                                  DialogClickListener listener) {
        // The same as showDialog, kept under the confirm name.
        showDialog(type, title, left, right, tip, content, listener);
    }

    /**
     * This overload uses the given activity and keeps the dialog's default cancel behaviour. The
     * tip view is left as the layout defines it.
     */
    public void showConfirmDialog(Activity activity, String title, String content, String negative, String positive,
                                  DialogClickListener listener) {
        Confirm c = confirm(activity, title, content, negative, positive);
        c.onButtons(listener);
        show(activity, c.dialog);
    }

    /** 注销账号: 确认注销回调 1, 取消回调 2 */
    public void showLogOffDialog(Activity activity, final DialogClickListener listener) {
        // The left button here is the confirm action, so onButtons reports confirm as 1 and "再想想"
        // as 2, the reverse of the usual cancel/confirm sides.
        Confirm c = confirm(activity, "注销账号",
                "注销后账号将无法登录，资料和聊天记录将被清除。确定要注销吗？", "确认注销", "再想想");
        c.onButtons(listener);
        show(activity, c.dialog);
    }

    /** 首次打开的隐私政策: 同意回调 1, 不同意回调 2; 必须选择 */
    public void showPrivacyPolicyDialog(final Activity activity, final DialogClickListener listener) {
        // Passing null content hides the content view at first. setAgreementText below makes it
        // visible again with the linked text.
        final Confirm c = confirm(activity, "用户协议与隐私政策", null, "不同意", "同意");
        setAgreementText(activity, c.content,
                "感谢您的信任！在使用前，请您仔细阅读并充分理解", "，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。");
        // Cancelling on an outside touch also needs the dialog to be cancelable, so neither the
        // back key nor a touch outside closes it. The user has to pick a button.
        c.dialog.setCancelable(false);
        // The handlers are set by hand because onButtons would report 1 for the left button; here
        // disagree gives 2 and agree gives 1.
        c.left.setOnClickListener(v -> {
            c.dialog.dismiss();
            listener.onClick(2);
        });
        c.right.setOnClickListener(v -> {
            c.dialog.dismiss();
            listener.onClick(1);
        });
        show(activity, c.dialog);
    }

    /** 登录前未勾选协议: 同意回调 2, 不同意回调 1 */
    public void showAgreementDialog(Activity activity, DialogClickListener listener) {
        Confirm c = confirm(activity, "服务协议及隐私保护", null, "不同意", "同意");
        setAgreementText(activity, c.content, "请阅读并同意", "后继续。");
        // onButtons maps "不同意" on the left to 1 and "同意" on the right to 2.
        c.onButtons(listener);
        show(activity, c.dialog);
    }

    /** 带图标的单按钮提示; 点按钮关闭并回调 */
    public static void showIconConfirmDialog(Activity activity, int iconRes, String title, String content,
                                             String button, final DialogCallback callback) {
        // A null left label hides the left button, and with it the divider, leaving a single
        // centred action.
        final Confirm c = confirm(activity, title, content, null, button);
        c.icon.setVisibility(View.VISIBLE);
        c.icon.setImageResource(iconRes);
        c.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        c.right.setOnClickListener(v -> {
            c.dialog.dismiss();
            // The callback receives the dialog, already dismissed, as its result.
            callback.onResult(c.dialog);
        });
        show(activity, c.dialog);
    }

    /** 恋爱测试的结果: 结果名和说明 */
    public static void showTestResult(Activity activity, Game_CeShi result) {
        // A null result shows nothing.
        if (result == null) {
            return;
        }
        final Confirm c = confirm(activity, result.getTitle(), result.getContent(), null, "知道了");
        c.right.setOnClickListener(v -> c.dialog.dismiss());
        show(activity, c.dialog);
    }

    /** 没有头像: 取消回调 "1", 去上传回调 "2" */
    public void showAvatarUploadDialog(Activity activity, final StringCallback callback) {
        final Confirm c = confirm(activity, "上传头像", "请先上传您的真实头像，再开始聊天吧～", "取消", "去上传");
        // Both buttons dismiss before calling back, so the caller never has to close this dialog
        // itself.
        c.left.setOnClickListener(v -> {
            c.dialog.dismiss();
            callback.onResult("1");
        });
        c.right.setOnClickListener(v -> {
            c.dialog.dismiss();
            callback.onResult("2");
        });
        show(activity, c.dialog);
    }

    /** 注册时没有头像: 暂不上传回调 "1", 上传头像回调 "2" */
    public static void showOptionDialog(Activity activity, final StringCallback callback) {
        final Confirm c = confirm(activity, "温馨提示", "上传真实头像，更容易获得好感哦～", "暂不上传", "上传头像");
        c.left.setOnClickListener(v -> {
            c.dialog.dismiss();
            callback.onResult("1");
        });
        c.right.setOnClickListener(v -> {
            c.dialog.dismiss();
            callback.onResult("2");
        });
        show(activity, c.dialog);
    }

    /**
     * 上传照片前的提示: 先回调 "3"(勾选了不再提示)或 "2"(继续提示), 点去上传再回调 "1"
     */
    public void showUploadNoticeDialog(Activity activity, final ResultCallback<String> callback) {
        final Confirm c = confirm(activity, "上传须知", "请上传本人真实、清晰的照片，审核通过后展示在资料页。", "取消", "去上传");
        // Only this dialog makes the checkbox visible and labels it. The other confirm boxes leave
        // it as the layout has it.
        c.check.setVisibility(View.VISIBLE);
        c.check.setText("不再提示");
        c.left.setOnClickListener(v -> {
            c.dialog.dismiss();
            // Cancel reports only the checkbox state: "3" when ticked, "2" when not.
            callback.onResult(c.check.isChecked() ? "3" : "2");
        });
        c.right.setOnClickListener(v -> {
            c.dialog.dismiss();
            // Confirm calls the callback twice: first with the checkbox state, then with "1". The
            // caller has to handle both calls in that order.
            callback.onResult(c.check.isChecked() ? "3" : "2");
            callback.onResult("1");
        });
        show(activity, c.dialog);
    }

    /** 通知未开启: 去开启打开本应用的通知设置 */
    public static void showNotificationDialog(final Activity activity) {
        final Confirm c = confirm(activity, "开启消息通知", "开启通知后，第一时间收到新消息和心动提醒。", "取消", "去开启");
        c.left.setOnClickListener(v -> c.dialog.dismiss());
        c.right.setOnClickListener(v -> {
            c.dialog.dismiss();
            // The settings screen opens only after the dialog has been dismissed.
            openNotificationSettings(activity);
        });
        show(activity, c.dialog);
    }

    /** 语音相亲中对方续时 */
    public static void showContinueDialog(Activity activity) {
        final Confirm c = confirm(activity, "通话已续时", "本次通话时间已延长，继续聊聊吧～", null, "知道了");
        c.right.setOnClickListener(v -> c.dialog.dismiss());
        show(activity, c.dialog);
    }

    /** 视频相亲中对方续时 */
    public static void showExtendTimeDialog(Activity activity) {
        // Voice and video dates show the same notice.
        showContinueDialog(activity);
    }

    /**
     * 聊天受限: 点开通回调 "开通", 点绑定微信回调 "绑定微信"; 弹窗不自动关闭, 由调用方在结果回来后关闭
     */
    public static void showOpenDialog(Activity activity, final TwoArgCallback<Dialog, String> callback) {
        final Confirm c = confirm(activity, "温馨提示", "开通会员或绑定微信后，即可继续和Ta聊天。", "绑定微信", "开通");
        // Neither button dismisses. The callback receives the dialog together with the label so
        // the caller can close it once the action finishes.
        c.left.setOnClickListener(v -> callback.accept(c.dialog, "绑定微信"));
        c.right.setOnClickListener(v -> callback.accept(c.dialog, "开通"));
        show(activity, c.dialog);
    }

    /** 删除自己的动态: 确认后回调 */
    public static void showDeleteDialog(Activity activity, final View view, boolean isSelf, final StringCallback callback) {
        // For other people's posts nothing is shown and the callback never runs.
        if (!isSelf) {
            return;
        }
        final Confirm c = confirm(activity, "温馨提示", "确定删除这条动态吗？", "取消", "删除");
        // The view is disabled now and enabled again on dismiss, so repeated taps cannot stack a
        // second dialog.
        reenableOnDismiss(view, c.dialog);
        c.left.setOnClickListener(v -> c.dialog.dismiss());
        c.right.setOnClickListener(v -> {
            c.dialog.dismiss();
            callback.onResult("删除");
        });
        show(activity, c.dialog);
    }

    /** 从我的兴趣中删除: 确认后取消收藏(collectHobby 再调一次即取消), 成功后回调 */
    public void showDeleteDialog(final Activity activity, final String hid, final ResultCallback<String> callback) {
        final Confirm c = confirm(activity, "温馨提示", "确定删除这个兴趣吗？", "取消", "删除");
        c.left.setOnClickListener(v -> c.dialog.dismiss());
        c.right.setOnClickListener(v -> {
            c.dialog.dismiss();
            // The dialog is closed before the request. The caller's callback gets whatever
            // collectHobby reports, and only when it calls back.
            UserUtil.collectHobby(activity, hid, new ResultCallback<String>() {
                @Override
                public void onResult(String data) {
                    callback.onResult(data);
                }
            });
        });
        show(activity, c.dialog);
    }

    /** 对方的微信: 有微信号时可复制 */
    public static void showWxDialog(Activity activity, UserInfo userInfo, String data) {
        showContactDialog(activity, userInfo, data);
    }

    /** data 为服务器给出的微信号, 没有时用资料里的 contact_wx */
    public static void showContactDialog(final Activity activity, UserInfo user, String data) {
        // isBlank also treats the literal "null" as empty. So data "null" falls back to the
        // profile's contact_wx, and a missing user gives no WeChat ID.
        String wx = isBlank(data) ? (user == null ? null : user.getContact_wx()) : data;
        final boolean hasWx = !isBlank(wx);
        // Without a WeChat ID the right label is null. The copy button and divider are hidden and
        // only close remains.
        final Confirm c = confirm(activity, user == null ? null : user.getNack_name(),
                hasWx ? "微信号：" + wx : "对方暂未填写微信号", "关闭", hasWx ? "复制微信号" : null);
        if (user != null && !isBlank(user.getHead_img())) {
            c.icon.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadCircleUrl(activity, user.getHead_img(), c.icon);
        }
        c.left.setOnClickListener(v -> c.dialog.dismiss());
        c.right.setOnClickListener(v -> {
            // wx cannot be blank here, because the copy button is only visible when hasWx is true.
            CommonUtils2.copyToClipboard(wx, activity);
            ToastUtil.showToast(activity, "复制成功");
            c.dialog.dismiss();
        });
        show(activity, c.dialog);
    }

    // ======================== 底部选项 ========================

    /** 举报(onResult)或不喜欢(onCancel); 关闭后 view 恢复可点 */
    public static void showReportMenu(Activity activity, View view, final StringResultCallback callback) {
        // Index 0 means report. Any other index means "不喜欢" and goes to onCancel.
        Dialog dialog = menu(activity, null, new String[]{"举报", "不喜欢"}, null, index -> {
            if (index == 0) {
                callback.onResult("举报");
            } else {
                callback.onCancel();
            }
        });
        // The re-enable listener is attached before the dialog is shown, so the view is already
        // disabled while the menu is open.
        reenableOnDismiss(view, dialog);
        show(activity, dialog);
    }

    /** 聊天页更多: 举报(onResult)或不喜欢(onCancel) */
    public static void showMoreDialog(Activity activity, View view, StringResultCallback callback) {
        // The chat page uses the same report/dislike menu.
        showReportMenu(activity, view, callback);
    }

    /** 已录的声音介绍: 重新录制(onResult)或删除(onCancel) */
    public static void confirmDelete(Activity activity, View view, final StringResultCallback callback) {
        Dialog dialog = menu(activity, "声音介绍", new String[]{"重新录制", "删除"}, null, index -> {
            // Index 0 re-records. Anything else, that is delete, goes to onCancel.
            if (index == 0) {
                callback.onResult("重新录制");
            } else {
                callback.onCancel();
            }
        });
        reenableOnDismiss(view, dialog);
        show(activity, dialog);
    }

    /** 视频来源: 从相册选择回调 1, 拍摄回调 2 */
    public static void showChoiceDialog(Activity activity, final DialogClickListener listener) {
        // Option index plus one gives the codes: album 0 becomes 1, shoot 1 becomes 2.
        Dialog dialog = menu(activity, null, new String[]{"从相册选择", "拍摄视频"}, null,
                index -> listener.onClick(index + 1));
        show(activity, dialog);
    }

    /** 形象视频来源: 同 showChoiceDialog */
    public void showPickOptions(Activity activity, DialogClickListener listener) {
        // Same options and codes as showChoiceDialog.
        showChoiceDialog(activity, listener);
    }

    /** 已有形象视频: 重新上传(onResult)或删除视频(onCancel) */
    public void showVideoConfirm(Activity activity, final StringResultCallback callback) {
        Dialog dialog = menu(activity, "形象视频", new String[]{"重新上传", "删除视频"}, null, index -> {
            // Index 0 re-uploads. The delete option goes to onCancel.
            if (index == 0) {
                callback.onResult("重新上传");
            } else {
                callback.onCancel();
            }
        });
        show(activity, dialog);
    }

    /** 性别: 当前值标红, 选中后交出 "男" 或 "女" */
    public static void showSexDialog(Activity activity, String current, final OptionSelectListener listener) {
        final String[] sexes = {"男", "女"};
        // current is matched by exact text, so "男" highlights the first row. Any other value
        // highlights nothing.
        Dialog dialog = menu(activity, "选择性别", sexes, current, index -> listener.onSelected(sexes[index]));
        show(activity, dialog);
    }

    /**
     * 邀请好友: 点微信好友回调 "好友", 点朋友圈回调 "朋友", 同时交出弹窗, 分享成功后由调用方关闭
     */
    public void showInviteOptions(Activity activity, final TripleCallback<String, Dialog, String> callback) {
        // The one-slot array lets the click lambda refer to the dialog that menu is still
        // building.
        final Dialog[] holder = new Dialog[1];
        // dismissOnPick is false so the sheet stays open during sharing. The third callback value
        // is always "".
        holder[0] = menu(activity, "邀请好友", new String[]{"微信好友", "朋友圈"}, null, false, index ->
                callback.onResult(index == 0 ? "好友" : "朋友", holder[0], ""));
        show(activity, holder[0]);
    }

    /** 兴趣分类筛选: 当前分类标红, 选中后交出分类 id */
    public void showCategoryDialog(final Activity activity, final String cid, final ResultCallback callback) {
        // The profile being viewed comes from the "uid" extra. Without one, the logged-in user's
        // uid is used.
        String uid = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("uid");
        if (isBlank(uid)) {
            uid = UserUtil.getUserInfo(activity).getUid();
        }
        UserUtil.loadHobbyClassify(activity, uid, new ResultCallback<ArrayList<Interesting_Title>>() {
            @Override
            public void onResult(final ArrayList<Interesting_Title> titles) {
                // This runs after an asynchronous load. An empty result or an activity that has
                // gone away shows a toast instead of the menu.
                if (titles == null || titles.isEmpty() || !alive(activity)) {
                    ToastUtil.showToast(activity, "暂无兴趣分类");
                    return;
                }
                String[] names = new String[titles.size()];
                String current = null;
                for (int i = 0; i < titles.size(); i++) {
                    names[i] = titles.get(i).getClassify();
                    // The current category is found by cid. If several entries share it, the last
                    // one is highlighted.
                    if (titles.get(i).getCid() != null && titles.get(i).getCid().equals(cid)) {
                        current = names[i];
                    }
                }
                // The callback gets the picked category's cid, not its name.
                Dialog dialog = menu(activity, "按分类筛选", names, current, index -> callback.onResult(titles.get(index).getCid()));
                show(activity, dialog);
            }
        });
    }

    // ======================== 输入框 ========================

    /** 编辑一项文字(昵称/微信等), 内容不能为空, 确定后交出输入 */
    public static void showEditDialog(Activity activity, final String title, String content, final ResultCallback<String> callback) {
        // The hint is built from the title, so a "微信" field shows "请输入微信".
        final Edit e = edit(activity, title, content, "请输入" + title);
        e.right.setOnClickListener(v -> {
            // Input is trimmed, so spaces alone count as empty. The dialog then stays open with a
            // toast.
            String text = e.input.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtil.showToast(activity, "请输入" + title);
                return;
            }
            e.dialog.dismiss();
            callback.onResult(text);
        });
        show(activity, e.dialog);
    }

    /** 兴趣备注: 保存到服务器后交出新备注 */
    public void showEditDialog(final Activity activity, Interesting_Hobby hobby, final ResultCallback<String> callback) {
        // 备注按兴趣 id 保存; 兴趣里没有 id 时用详情页打开时的 "hid"
        final String hid = hobby != null && !isBlank(hobby.getHid()) ? hobby.getHid()
                : activity.getIntent().getStringExtra("hid");
        // A null hobby starts with an empty note.
        final Edit e = edit(activity, "我的备注", hobby == null ? "" : hobby.getComment(), "为什么喜欢这个兴趣~");
        // Notes may wrap, up to four visible lines.
        e.input.setSingleLine(false);
        e.input.setMaxLines(4);
        e.right.setOnClickListener(v -> {
            final String text = e.input.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtil.showToast(activity, "请输入备注");
                return;
            }
            e.dialog.dismiss();
            // The new note is sent under hid. The caller receives the local trimmed text, not the
            // server's reply, and only after the server calls back.
            UserUtil.addHobbyComment(activity, hid, text, new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    callback.onResult(text);
                }
            });
        });
        show(activity, e.dialog);
    }

    /** 修改昵称: 与原昵称不同时随 params 提交 editResources, 资料刷新后页面更新 */
    public void showNicknameDialog(final Activity activity, String nickname, final RequestParams params) {
        final Edit e = edit(activity, "昵称", nickname, "请输入昵称");
        // A null nickname is compared as "", so any non-empty input counts as a change.
        final String old = nickname == null ? "" : nickname;
        e.right.setOnClickListener(v -> {
            String text = e.input.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtil.showToast(activity, "请输入昵称");
                return;
            }
            e.dialog.dismiss();
            // An unchanged name just closes the dialog with no request. Otherwise the caller's
            // params object is changed by adding nack_name before editResources is called.
            if (!text.equals(old)) {
                params.put("nack_name", text);
                UserUtil.editResources(activity, params, null, "昵称");
            }
        });
        show(activity, e.dialog);
    }

    /** 修改微信号 */
    public static void showWechatDialog(Activity activity, String value, ResultCallback<String> callback) {
        showEditDialog(activity, "微信", value, callback);
    }

    /**
     * 发短信前的图形校验: 输入右侧的 4 位数字, 对了交出输入; 取消或关闭回调 onCancel
     */
    public static void showVerifyCodeDialog(final Activity activity, String phone, final StringResultListener listener) {
        final Edit e = edit(activity, "请输入右侧验证码", "", "验证码");
        // One-element arrays hold the current code and the answered flag so the lambdas can change
        // them.
        final String[] code = {newCode()};
        // done makes sure the listener hears exactly one outcome. It is set before dismiss on
        // success, so the dismiss listener does not also report a cancel.
        final boolean[] done = {false};
        // The number keypad is enough because newCode only produces digits.
        e.input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        e.code.setVisibility(View.VISIBLE);
        e.code.setText(code[0]);
        // 看不清时点一下换一个
        e.code.setOnClickListener(v -> {
            code[0] = newCode();
            e.code.setText(code[0]);
        });
        e.right.setOnClickListener(v -> {
            String text = e.input.getText().toString().trim();
            // A wrong answer draws a new code and clears the input. The dialog stays open for
            // another try.
            if (!text.equals(code[0])) {
                ToastUtil.showToast(activity, "验证码错误");
                code[0] = newCode();
                e.code.setText(code[0]);
                e.input.setText("");
                return;
            }
            done[0] = true;
            e.dialog.dismiss();
            listener.onResult(text);
        });
        // Dismissal by the cancel button, the back key or an outside touch reports onCancel,
        // unless a correct answer came first.
        e.dialog.setOnDismissListener(d -> {
            if (!done[0]) {
                done[0] = true;
                listener.onCancel();
            }
        });
        show(activity, e.dialog);
        // When show was skipped for a dead activity the dismiss listener can never fire, so the
        // cancel is reported right away instead.
        if (!e.dialog.isShowing() && !done[0]) {
            done[0] = true;
            listener.onCancel();
        }
    }

    private static String newCode() {
        // nextInt(9000) gives 0 to 8999, and adding 1000 gives 1000 to 9999, so the code always
        // has four digits.
        return String.valueOf(1000 + new Random().nextInt(9000));
    }

    // ======================== 支付 ========================

    /** 会员/认证价格: 选支付宝回调 1, 微信回调 2 */
    public void showPayDialog(Activity activity, VIP_JiaGe price, String label, final ResultCallback<Integer> callback) {
        // The label is used when there is no price object or its title is blank.
        String title = price == null || isBlank(price.getTitle()) ? label : price.getTitle();
        final Pay p = pay(activity, title, price == null ? null : price.getPrice());
        p.confirm.setOnClickListener(v -> {
            // 0 means no payment option is selected or none is visible. The sheet stays open with
            // a toast.
            if (p.choice() == 0) {
                ToastUtil.showToast(activity, "暂无可用的支付方式");
                return;
            }
            p.dialog.dismiss();
            // choice is read again here. Nothing changes between the check and this call, so it
            // returns the same value.
            callback.onResult(p.choice());
        });
        show(activity, p.dialog);
    }

    public void showPickerDialog(Activity activity, VIP_JiaGe price, String label, ResultCallback<Integer> callback) {
        showPayDialog(activity, price, label, callback);
    }

    /** 只有一句说明的支付: 选支付宝回调 1, 微信回调 2 */
    public void showPayDialog(Activity activity, String text, final DialogClickListener listener) {
        // Only the text is shown. Passing null hides the price line.
        final Pay p = pay(activity, text, null);
        p.confirm.setOnClickListener(v -> {
            if (p.choice() == 0) {
                ToastUtil.showToast(activity, "暂无可用的支付方式");
                return;
            }
            p.dialog.dismiss();
            listener.onClick(p.choice());
        });
        show(activity, p.dialog);
    }

    /** 购买玫瑰: 选好支付方式后交出弹窗并下单, 弹窗等支付结果回来后由调用方关闭 */
    public void showRoseDialog(final Activity activity, final Rose rose, final GiftSentCallback callback) {
        // Unlike the other payment sheets, this one is not dismissed here. The caller gets it
        // first and closes it when the payment result arrives.
        final Pay p = pay(activity, rose.getTitle(), rose.getPrice());
        p.confirm.setOnClickListener(v -> {
            if (p.choice() == 0) {
                ToastUtil.showToast(activity, "暂无可用的支付方式");
                return;
            }
            callback.onSent(p.dialog);
            // The order is placed for the rose's cid with the selected method, 1 or 2.
            UserUtil.payOrder(activity, rose.getCid(), p.choice());
        });
        show(activity, p.dialog);
    }

    /** 生活点滴的示例: 每条 "【主题】文字", 关闭时回调 */
    public static void showLifeDemo(Activity activity, List<Life> demos, final LabelClickListener listener) {
        StringBuilder text = new StringBuilder();
        for (Life life : demos) {
            // Entries are separated by a blank line. For example, two entries A:x and B:y become
            // "【A】x\n\n【B】y". An empty list leaves the content hidden.
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append("【").append(life.getTheme()).append("】").append(life.getText());
        }
        final Confirm c = confirm(activity, "生活点滴示例", text.toString(), null, "我知道了");
        c.right.setOnClickListener(v -> c.dialog.dismiss());
        // Fires on every dismissal, the back key included, always with "".
        c.dialog.setOnDismissListener(d -> listener.onClick(""));
        show(activity, c.dialog);
    }

    /** 购买置顶: 同买玫瑰, 选好支付方式后交出弹窗并下单 */
    public void showTopServiceDialog(final Activity activity, final Mine_ZhiDing item, final GiftSentCallback callback) {
        // Same order of steps as showRoseDialog: hand over the open sheet, then place the order
        // for the item's cid.
        final Pay p = pay(activity, item.getTitle(), item.getPrice());
        p.confirm.setOnClickListener(v -> {
            if (p.choice() == 0) {
                ToastUtil.showToast(activity, "暂无可用的支付方式");
                return;
            }
            callback.onSent(p.dialog);
            UserUtil.payOrder(activity, item.getCid(), p.choice());
        });
        show(activity, p.dialog);
    }

    // ======================== 礼物 ========================

    /**
     * 送礼物: 选一个礼物后经消息服务发给 toUid (消息类型 7, 内容为礼物名).
     * source 是打开的场景(聊天和相亲页都传 "1"), 不影响发送
     */
    public static void showSongHuaDialog(final Activity activity, ArrayList<SongHua> gifts, final String toUid,
                                         String source) {
        // A null or empty list shows a toast and no dialog.
        if (gifts == null || gifts.isEmpty()) {
            ToastUtil.showToast(activity, "暂无可赠送的礼物");
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.helper_dialog_gift, null);
        final Dialog dialog = newDialog(activity, view, true);
        // The adapter's callback keeps the last tapped gift here. The send button reads it.
        final SongHua[] chosen = new SongHua[1];
        GridView grid = view.findViewById(R.id.dlg_grid);
        grid.setAdapter(new SongHuaGridAdapter(activity, gifts, new ResultCallback<SongHua>() {
            @Override
            public void onResult(SongHua data) {
                chosen[0] = data;
            }
        }));
        view.findViewById(R.id.dlg_close).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.dlg_right).setOnClickListener(v -> {
            if (chosen[0] == null) {
                ToastUtil.showToast(activity, "请选择礼物");
                return;
            }
            // Without a bound message service nothing is sent and the dialog stays open for a
            // retry.
            MessageService.MessageBinder binder = MessageServiceController.getInstance().getService();
            if (binder == null) {
                ToastUtil.showToast(activity, "消息服务连接中，请稍后再试");
                return;
            }
            ChatMessage gift = new ChatMessage();
            // The gift goes out as message type 7 whose content is the gift's title1.
            gift.setType(MessageServiceController.MSG_TYPE_7);
            gift.setTo_uid(toUid);
            gift.setContent(chosen[0].getTitle1());
            // Timestamps are in seconds, matching the rest of the chat data.
            gift.setAddtime(System.currentTimeMillis() / 1000);
            binder.sendMessage(gift);
            dialog.dismiss();
        });
        // The shared reference is cleared only if it still points to this dialog, so closing an
        // old dialog does not wipe a newer one.
        dialog.setOnDismissListener(d -> {
            if (SongHuaGridAdapter.sharedDialog == dialog) {
                SongHuaGridAdapter.sharedDialog = null;
            }
        });
        // Set before showing so the grid adapter can reach the open dialog.
        SongHuaGridAdapter.sharedDialog = dialog;
        show(activity, dialog);
    }

    // ======================== 内部 ========================

    private static boolean alive(Activity activity) {
        // Showing a dialog on a finishing or destroyed activity would fail, so every show path
        // checks this first.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static boolean isBlank(String s) {
        // Treats null, spaces-only text and the literal "null" as blank.
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static void setText(TextView view, CharSequence text) {
        // Sets visibility on every call, so a reused view is shown again once it gets text.
        if (text == null || text.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    private static int dp(Context context, float dp) {
        // Converts dp to whole pixels. For example, 52 dp at density 3 gives 156 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** bottom: 贴底全宽; 否则居中, 宽为屏幕的 80% */
    private static Dialog newDialog(Activity activity, View view, boolean bottom) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Screen width in pixels. A centred dialog on a 1080 px screen is 1080 * 4 / 5 = 864
            // px wide.
            int screen = activity.getResources().getDisplayMetrics().widthPixels;
            if (bottom) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.CENTER);
                window.setLayout(screen * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return dialog;
    }

    /**
     * A skipped show leaves the dialog unshown. Callers such as showVerifyCodeDialog check
     * isShowing to notice this.
     */
    private static void show(Activity activity, Dialog dialog) {
        if (alive(activity)) {
            dialog.show();
        }
    }

    /** 调用方点击时禁用了 view, 弹窗关闭后恢复 */
    private static void reenableOnDismiss(final View view, Dialog dialog) {
        if (view == null) {
            return;
        }
        // The view stays disabled until dismiss. A Dialog holds only one dismiss listener, so
        // setting another one later would stop the re-enable.
        view.setEnabled(false);
        dialog.setOnDismissListener(d -> view.setEnabled(true));
    }

    public static void openNotificationSettings(Activity activity) {
        // Opens the app's own notification page. If no screen handles that action, the app details
        // page is tried next, and a toast is the last resort.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(details);
            } catch (Exception ignored) {
                ToastUtil.showToast(activity, "请在系统设置中开启通知");
            }
        }
    }

    /** before + 《用户协议》和《隐私政策》 + after, 两个书名可点开协议页 */
    private static void setAgreementText(final Activity activity, TextView view, String before, String after) {
        // The text is built in order: before, the agreement link, "和", the privacy link, after.
        SpannableStringBuilder text = new SpannableStringBuilder(before);
        // The page title passed to the web page can differ from the label shown in the text.
        appendLink(activity, text, "《用户协议》", "《小真爱用户协议》", "https://app.example/useragreement.html");
        text.append("和");
        appendLink(activity, text, "《隐私政策》", "隐私政策", "https://app.example/privacyagreement.html");
        text.append(after);
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent
        // highlight stops a coloured box from flashing on press.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(Color.TRANSPARENT);
    }

    private static void appendLink(final Activity activity, SpannableStringBuilder text, String label,
                                   final String pageTitle, final String url) {
        // The span covers exactly the label just appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // appended later, such as "和", from joining the link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The web page reads its title from "data" and the address from "url".
                intent.putExtra("data", pageTitle);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull android.text.TextPaint ds) {
                // The same highlight colour as the selected menu option, with the default
                // underline removed.
                ds.setColor(Color.parseColor("#FD6A8C"));
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** 确认框的视图 */
    private static class Confirm {
        /**
         * Holds the views of one inflated confirm box. The public methods wire its buttons
         * directly.
         */
        Dialog dialog;
        ImageView icon;
        TextView title, tip, content, left, right;
        View divider;
        CheckBox check;

        /** 左边回调 1, 右边回调 2, 点击后关闭 */
        void onButtons(final DialogClickListener listener) {
            // Each button dismisses before calling the listener, so a listener that opens another
            // dialog does so after this one is gone.
            left.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onClick(1);
            });
            right.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onClick(2);
            });
        }
    }

    private static Confirm confirm(Activity activity, String title, String content, String left, String right) {
        View view = LayoutInflater.from(activity).inflate(R.layout.helper_dialog_confirm, null);
        Confirm c = new Confirm();
        c.dialog = newDialog(activity, view, false);
        c.icon = view.findViewById(R.id.dlg_icon);
        c.title = view.findViewById(R.id.dlg_title);
        c.tip = view.findViewById(R.id.dlg_tip);
        c.content = view.findViewById(R.id.dlg_content);
        c.left = view.findViewById(R.id.dlg_left);
        c.right = view.findViewById(R.id.dlg_right);
        c.divider = view.findViewById(R.id.dlg_divider);
        c.check = view.findViewById(R.id.dlg_check);
        setText(c.title, title);
        setText(c.content, content);
        setText(c.left, left);
        setText(c.right, right);
        // The divider only shows between two visible buttons. It is hidden when either label was
        // empty.
        if (c.left.getVisibility() != View.VISIBLE || c.right.getVisibility() != View.VISIBLE) {
            c.divider.setVisibility(View.GONE);
        }
        return c;
    }

    /** 输入框的视图 */
    private static class Edit {
        /**
         * Holds the views of one inflated input box. code is only made visible by
         * showVerifyCodeDialog.
         */
        Dialog dialog;
        EditText input;
        TextView code, right;
    }

    private static Edit edit(Activity activity, String title, String content, String hint) {
        View view = LayoutInflater.from(activity).inflate(R.layout.helper_dialog_edit, null);
        final Edit e = new Edit();
        e.dialog = newDialog(activity, view, false);
        e.input = view.findViewById(R.id.dlg_input);
        e.code = view.findViewById(R.id.dlg_code);
        e.right = view.findViewById(R.id.dlg_right);
        ((TextView) view.findViewById(R.id.dlg_title)).setText(title);
        e.input.setHint(hint);
        // Blank content, the literal "null" included, leaves the field empty so the hint shows.
        if (!isBlank(content)) {
            e.input.setText(content);
            // Puts the cursor after the existing text so the user can keep typing.
            e.input.setSelection(e.input.getText().length());
        }
        // The left button only closes. It calls no callback, except that a dismiss listener, as in
        // showVerifyCodeDialog, still fires.
        view.findViewById(R.id.dlg_left).setOnClickListener(v -> e.dialog.dismiss());
        Window window = e.dialog.getWindow();
        if (window != null) {
            // Opens the keyboard together with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return e;
    }

    /** 支付框的视图 */
    private static class Pay {
        Dialog dialog;
        RadioGroup group;
        TextView confirm;

        /** 支付宝 1, 微信 2, 都没选 0 */
        int choice() {
            // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to
            // 0.
            int checked = group.getCheckedRadioButtonId();
            if (checked == R.id.rb_wechatpay) {
                return PAY_WECHAT;
            }
            return checked == R.id.rb_alipay ? PAY_ALIPAY : 0;
        }
    }

    private static Pay pay(Activity activity, String title, String price) {
        View view = LayoutInflater.from(activity).inflate(R.layout.helper_dialog_pay, null);
        final Pay p = new Pay();
        // Payment sheets sit at the bottom at full width.
        p.dialog = newDialog(activity, view, true);
        p.group = view.findViewById(R.id.dlg_pay_group);
        p.confirm = view.findViewById(R.id.dlg_right);
        ((TextView) view.findViewById(R.id.dlg_title)).setText(isBlank(title) ? "选择支付方式" : title);
        // A non-blank price is shown with "￥" in front, for example "30" becomes "￥30". A blank
        // price hides the line.
        setText((TextView) view.findViewById(R.id.dlg_price), isBlank(price) ? null : "￥" + price);
        view.findViewById(R.id.dlg_close).setOnClickListener(v -> p.dialog.dismiss());
        // 按用户资料显示可用的支付方式和默认选中; 没有默认时选第一个可用的
        FormUtils.setPayOptionsInWindow(activity, p.dialog.getWindow());
        // -1 means FormUtils selected nothing. The first visible option is then checked, and if
        // none is visible the group stays empty and choice returns 0.
        if (p.group.getCheckedRadioButtonId() == -1) {
            for (int i = 0; i < p.group.getChildCount(); i++) {
                View option = p.group.getChildAt(i);
                if (option.getVisibility() == View.VISIBLE) {
                    p.group.check(option.getId());
                    break;
                }
            }
        }
        return p;
    }

    private static Dialog menu(Activity activity, String title, String[] options, String current, IntCallback onPick) {
        // The short form always closes the sheet when an option is tapped.
        return menu(activity, title, options, current, true, onPick);
    }

    /** 底部选项; dismissOnPick 为 false 时点选项不关闭 */
    private static Dialog menu(Activity activity, String title, String[] options, String current,
                               final boolean dismissOnPick, final IntCallback onPick) {
        View view = LayoutInflater.from(activity).inflate(R.layout.helper_dialog_menu, null);
        // Menus are bottom sheets at full width.
        final Dialog dialog = newDialog(activity, view, true);
        setText((TextView) view.findViewById(R.id.dlg_title), title);
        LinearLayout box = view.findViewById(R.id.dlg_options);
        // A 1 px line goes before every option except the first, so n options get n - 1 lines.
        for (int i = 0; i < options.length; i++) {
            if (i > 0) {
                View line = new View(activity);
                line.setBackgroundColor(Color.parseColor("#EEEEEE"));
                box.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = new TextView(activity);
            item.setText(options[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Only an option whose text exactly equals current gets the highlight colour. A null
            // current highlights nothing.
            item.setTextColor(Color.parseColor(options[i].equals(current) ? "#FD6A8C" : "#0B0721"));
            // A final copy of the loop index for the click lambda.
            final int index = i;
            item.setOnClickListener(v -> {
                if (dismissOnPick) {
                    dialog.dismiss();
                }
                // When dismissOnPick is true the sheet closes first, then the index is reported.
                onPick.onResult(index);
            });
            // Each option row is 52 dp high and spans the full width.
            box.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 52)));
        }
        // The cancel row only closes the sheet. It calls no callback, so callers learn nothing
        // from this path.
        view.findViewById(R.id.dlg_cancel).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }
}
