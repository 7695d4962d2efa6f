/*
 * Shows a bottle that another user threw, passed in through the intent, and lets the user reply to
 * it with text and emoji before the screen closes. onCreate fills in the sender's avatar, name,
 * sex, age, constellation, label and text, then sets up a one-page emoji pager and a soft-keyboard
 * watcher. The toggle handler and the keyboard callbacks share the inputClosing and keyboardShown
 * flags to decide whether the reply box, the emoji panel or the keyboard is on screen. Sending
 * posts the reply with the bottle's mid to the addBottle endpoint and finishes on success.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.entity.Bottle_Main;
import com.belbetro.xiaozhenai.utils.FragmentListAdapter;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment2;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_laopingzi)
public class PiaoLiuPin_Lao_Activity extends Base_PermissionActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment2.OnEmojiconBackspaceClickedListener {


    @ViewInject(R.id.tv_huiying)
    private View tv_huiying;
    @ViewInject(R.id.ll_jubao)
    private TextView ll_jubao;
    @ViewInject(R.id.shurukuang)
    private View shurukuang;
    @ViewInject(R.id.emojicons_layout)
    private NoScrollViewPager emojicons_layout;
    /**
     * Set once in onCreate from the intent extra and read by the reply and avatar handlers, which
     * assume it is non-null.
     */
    Bottle_Main bottleMain;

    @ViewInject(R.id.iv_header)
    private ImageView iv_header;

    @ViewInject(R.id.tv_name)
    private EmojiconTextView tv_name;

    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;

    @ViewInject(R.id.tv_age)
    private TextView tv_age;

    @ViewInject(R.id.sj_cs_jl)
    private TextView sj_cs_jl;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    /**
     * Set by the toggle handler just before it hides the keyboard and cleared in onKeyboardHidden;
     * while it is set, onKeyboardShown leaves the panels alone.
     */
    boolean inputClosing = false;
    /**
     * Written only by the keyboard watcher callbacks in onCreate and read by onInputToggleClick to
     * pick its branch.
     */
    boolean keyboardShown = false;

    /**
     * Sends a reply to the picked-up bottle.
     */
    private void sendReply(final Bottle_Main bottleMain, String reply, final View v) {
        // The send view stays disabled until a result arrives, so a double tap cannot post the
        // same reply twice.
        v.setEnabled(false);
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("mid", bottleMain.getMid());
        params.add("text", reply);
        // The reply is tied to the picked bottle through its mid and is always posted with type 1,
        // whatever type the bottle had.
        params.add("type", "1");

        new RequestHandler(this, "https://api.example/addBottle", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {

                v.setEnabled(true);
                if (msg.what == 0) {

                    String toastText = msg.getData().getString("msg");

                    // Only on success is the box cleared and the keyboard hidden before the
                    // activity finishes; a failed send keeps the typed reply.
                    chatEdit.setText("");
                    Type.DisplayUtils.hideKeyboard(chatEdit);
                    if (toastText != null && !toastText.equals("")) {
                        ToastUtil.showToast(PiaoLiuPin_Lao_Activity.this, toastText);
                    }
                    finish();

                }
            }
        });
    }


    @ViewInject(R.id.chatBoardEdit)
    private EmojiconEditText chatEdit;


    @Event(R.id.tv_lao_back)
    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Both emoji callbacks route clicks from the emoji fragment into chatEdit through the
        // library's static helpers.
        EmojiconsFragment.backspace(chatEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatEdit, emojicon);
    }

    @Event(R.id.location_group)
    private void onPlaceholderClick(View v) {


    }


    @Event(R.id.ic_toggle_input)
    private void onInputToggleClick(View v) {


        // There are three branches: when keyboardShown is set, the keyboard is hidden and the
        // panel shown; when the panel is already on screen, it is swapped for the keyboard;
        // otherwise the panel is shown.
        if (keyboardShown) {
            // Raised before hideKeyboard so that the watcher's onKeyboardShown skips its reset
            // until onKeyboardHidden clears the flag.
            inputClosing = true;
            Type.DisplayUtils.hideKeyboard(chatEdit);
            showEmojiPanel(false);
        } else if (emojicons_layout.isShown()) {
            emojicons_layout.setVisibility(View.INVISIBLE);
            Type.DisplayUtils.showKeyboard(chatEdit);
        } else {
            showEmojiPanel(false);
        }


    }

    @Event(R.id.bt_icon_smile)
    private void onHideEmojiClick(View v) {

        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        emojicons_layout.setVisibility(View.INVISIBLE);


    }

    /**
     * Shows the emoji panel with the height of the last measured keyboard.
     */
    public void showEmojiPanel(boolean flag) {

        // Reads the stored keyboard height in pixels and uses 846 when nothing is stored; the
        // weight is set to zero so that this height, not the layout weight, sizes the pager.
        int keyboardHeight = (Integer) PrefsUtil.get(this, "new_KeyboardHeight", 846);
        emojicons_layout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emojicons_layout.getLayoutParams();
        params.height = keyboardHeight;
        params.weight = 0.0F;

    }

    @Event(R.id.tv_huiying)
    private void onReplyButtonClick(View v) {
        // The button stays disabled until onKeyboardShown re-enables it, which it skips while
        // inputClosing is set.
        tv_huiying.setEnabled(false);
        Type.DisplayUtils.showKeyboard(chatEdit);
    }


    @Event(R.id.iv_header)
    private void onUserInfoClick(View v) {
        Bundle b = new Bundle();
        // Opens the sender's profile by passing the bottle's uid under the key uid.
        b.putString("uid", bottleMain.getUid());
        openActivityWithBundle(Mine_SelfActivity.class, b);
    }

    @Event(R.id.tv_send)
    private void onSendClick(View v) {

        String reply = chatEdit.getText().toString();

        // Only an empty box is rejected; replies made only of whitespace are sent.
        if (reply.length() == 0) {
            ToastUtil.showToast(PiaoLiuPin_Lao_Activity.this, "请输入文字后回复");
            return;
        }
        sendReply(bottleMain, reply, v);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setLightStatusBar(true);


        // The intent must carry a Bottle_Main under bottle_main; if it is missing, the next line
        // throws NullPointerException.
        bottleMain = (Bottle_Main) getIntent().getSerializableExtra("bottle_main");

        ImageLoader2.getInstance().loadCircleUrl(this, bottleMain.getHead_img(), iv_header);

        tv_name.setText(bottleMain.getNack_name());

        // Switching on a String throws NullPointerException when getSex returns null; any value
        // other than the two handled hides the sex icon.
        switch (bottleMain.getSex()) {
            case "男":
                iv_sex.setImageResource(R.mipmap.icon_nan);
                break;
            case "女":
                iv_sex.setImageResource(R.mipmap.icon_nv);
                break;
            default:
                iv_sex.setVisibility(View.GONE);
                break;
        }
        // String concatenation turns each value into text, so a null field is shown as the word
        // null.
        tv_age.setText(""+bottleMain.getAge()+"岁");

        sj_cs_jl.setText(""+bottleMain.getConstellation());


        tv_content.setText(""+bottleMain.getText());

        ll_jubao.setText(""+bottleMain.getLabel());

        tv_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getLineCount is only meaningful after layout, so the check waits for the first
                // layout pass and then detaches itself.
                tv_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Texts longer than four lines become scrollable inside the view instead of
                // growing it.
                if (tv_content.getLineCount() > 4) {
                    tv_content.setMovementMethod(new ScrollingMovementMethod());
                    tv_content.setScrollContainer(true);
                }
            }
        });


        /**
         * 表情开始_
         */
        List<Fragment> emojiconsFragments = new ArrayList<>();
        emojiconsFragments.add(EmojiconsFragment2.newInstance());
        FragmentListAdapter mChatViewEmojisAdapter = new FragmentListAdapter(getSupportFragmentManager(), emojiconsFragments);
        emojicons_layout.setAdapter(mChatViewEmojisAdapter);
        // The pager holds a single emoji page with swiping turned off, and it starts invisible
        // until the toggle or the keyboard callbacks show it.
        emojicons_layout.setNoScroll(true);
        emojicons_layout.setOffscreenPageLimit(2);
        emojicons_layout.setVisibility(View.INVISIBLE);

        /**
         * 表情结束
         */

        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {

                keyboardShown = false;

                // Unless the toggle handler is closing input, a shown keyboard re-enables the
                // reply button, hides the emoji panel and hides the input box.
                if (!inputClosing) {
                    tv_huiying.setEnabled(true);
                    emojicons_layout.setVisibility(View.INVISIBLE);
                    shurukuang.setVisibility(View.GONE);
                }

            }

            @Override
            public void onKeyboardHidden(int height) {
                keyboardShown = true;
                shurukuang.setVisibility(View.VISIBLE);
                // showEmojiPanel applies the stored height and makes the pager visible, and the
                // next line hides it again, so the panel's space is reserved at keyboard height
                // without showing emoji.
                showEmojiPanel(false);
                emojicons_layout.setVisibility(View.INVISIBLE);
                // Clearing the flag here ends the suppression that the toggle handler started.
                inputClosing = false;

            }
        });

        chatEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                emojicons_layout.setVisibility(View.INVISIBLE);


                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement; the listener only hides the emoji panel first.
                return false;
            }
        });


    }


}
