/*
 * Lets the user edit three contact entries (phone, WeChat, QQ) held in a list that arrives by
 * Intent, and posts the edited list over EventBus on save. onCreate attaches a text watcher to
 * each field, then replaces the list with the Intent's list or with three blank entries. Each
 * watcher writes into whichever list the field holds when it fires, at a fixed index: 0 phone, 1
 * WeChat, 2 QQ.
 */
package com.belbetro.xiaozhenai.activity.addresourse;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.LianXi;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_resource3_lxfs)
public class Add_Resource3_LXFS extends Base_ActionBarActivity {

    /**
     * Replaced in onCreate. Entries must stay in phone, WeChat, QQ order because the watchers and
     * onCreate address them by index 0, 1 and 2.
     */
    ArrayList<LianXi> lianXiList = new ArrayList<>();

    @Event(R.id.btn_save)
    private void onSaveClick(View v) {
        // Subscribers receive the list under this tag. The watchers have already copied each
        // field's latest text into it.
        EventBus.getDefault().post(lianXiList,"TAG_LIANXIFANGSHITIANXIE");
        finishActivity();
    }

    @ViewInject(R.id.tv_shouji)
    public EditText phoneEditText;
    @ViewInject(R.id.tv_weixin)
    public EditText weixinEditText;
    @ViewInject(R.id.tv_qq)
    public EditText qqEditText;

    SimpleTextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Both branches store the field's current text as a string, so an emptied field stores
            // an empty value rather than keeping the old one.
            if (s.length() == 0) {
                lianXiList.get(0).setValue("");
            } else {
                lianXiList.get(0).setValue(""+s);
            }
        }
    };

    SimpleTextWatcher weixinWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                lianXiList.get(1).setValue("");
            } else {
                lianXiList.get(1).setValue(""+s);
            }
        }
    };

    SimpleTextWatcher qqWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                lianXiList.get(2).setValue("");
            } else {
                lianXiList.get(2).setValue(""+s);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTextView.setText("联系方式");
        phoneEditText.addTextChangedListener(phoneWatcher);
        weixinEditText.addTextChangedListener(weixinWatcher);
        qqEditText.addTextChangedListener(qqWatcher);
        try {
            // A non-empty list from the Intent is read as holding at least three entries. The
            // setText calls below fire the watchers, which write the same text back into this
            // list.
            lianXiList = (ArrayList<LianXi>) getIntent().getSerializableExtra("list");
            if (lianXiList != null && lianXiList.size()!=0){
                phoneEditText.setText(""+lianXiList.get(0).getValue());
                weixinEditText.setText(""+lianXiList.get(1).getValue());
                qqEditText.setText(""+lianXiList.get(2).getValue());
            }else {
                // A missing extra gives null, so a new list is made; an empty list is reused.
                // Either way it gets three blank entries keyed for phone, WeChat and QQ.
                if (lianXiList == null) {
                    lianXiList = new ArrayList<>();
                }
                lianXiList.add(new LianXi("contact_phone",""));
                lianXiList.add(new LianXi("contact_wx",""));
                lianXiList.add(new LianXi("contact_qq",""));
            }
        } catch (Exception e) {
            // Any exception here, such as a failed cast or a list shorter than three, is
            // swallowed, and the fields after the failing step stay unfilled.
            e.getStackTrace();
        }

    }
}
