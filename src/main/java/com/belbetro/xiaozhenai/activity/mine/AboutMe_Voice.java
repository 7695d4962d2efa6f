/*
 * Base activity for speech input. It builds a recognizer whose listener reports results to a
 * main-thread handler, which writes prefix plus the recognized text into the EditText set through
 * setInputView. On pause it hides the keyboard, and unless released is true it releases the
 * recognizer and finishes. onDestroy releases the recognizer as well.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.baidu.aip.asrwakeup3.core.recog.IStatus;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.LogUtil;

import io.github.rockerhieu.emojicon.EmojiconEditText;

public class AboutMe_Voice extends Base_ActionBarActivity
        implements IStatus {
    private static String TAG = "ActivityUiDialog";

    protected MyRecognizer recognizer;

    boolean released = false; // 是否已发送release

    public String prefix;

    EmojiconEditText inputView;

    public void hideKeyboard() {
        if (inputView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * Created during field initialization, so it is bound to the main thread and can touch
     * inputView directly. It requires setInputView to have been called first; a null prefix is
     * written as the text "null".
     */
    Handler recogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.info("handleMessage", "msg=" + msg.obj.toString());

            inputView.setText(prefix + msg.obj.toString());
            // Puts the cursor after the last character of the new text.
            inputView.setSelection(inputView.getText().length());
        }
    };

    public void setInputView(EmojiconEditText inputView) {
        this.inputView = inputView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MessageStatusRecogListener listener = new MessageStatusRecogListener(recogHandler);
        recognizer = new MyRecognizer(this, listener);
    }


    @Override
    protected void onDestroy() {
        recognizer.release();
        Log.i(TAG, "onDestory");
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();

        Log.i(TAG, "onPause");

        // The activity does not outlive a pause while released is false.
        if (!released) {
            recognizer.release();
            finish();
        }
    }
}
