/*
 * Collects phone, WeChat and QQ values as they are typed and, on the next button, posts the list
 * under TAG_LIANXIFANGSHITIANXIE to Add_Resource2_XXZL and closes. Each of the three watchers
 * writes only its own list slot, so the slot order added in onCreate must match the watcher
 * indexes.
 */
package com.belbetro.xiaozhenai.activity.resourse;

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
     * Fixed slots: 0 phone, 1 WeChat, 2 QQ. The keys become RequestParams names in the receiving
     * screen.
     */
    ArrayList<LianXi> lianXis = new ArrayList<>();

    @ViewInject(R.id.tv_shouji)
    public EditText phoneEdit;
    @ViewInject(R.id.tv_weixin)
    public EditText wechatEdit;
    @ViewInject(R.id.tv_qq)
    public EditText qqEdit;

    @Event(R.id.tv_next)
    private void onSubmitClick(View view) {
        // All three entries are posted, empty ones included, so the receiver can clear values
        // removed here.
        EventBus.getDefault().post(lianXis, "TAG_LIANXIFANGSHITIANXIE");
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("联系方式");

        // Watchers are attached before the list is filled; this works because afterTextChanged
        // fires only on later edits, after onCreate has added the three slots.
        phoneEdit.addTextChangedListener(phoneWatcher);
        wechatEdit.addTextChangedListener(wechatWatcher);
        qqEdit.addTextChangedListener(qqWatcher);

        lianXis.add(new LianXi("contact_phone", ""));
        lianXis.add(new LianXi("contact_wx", ""));
        lianXis.add(new LianXi("contact_qq", ""));
    }

    SimpleTextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Both branches store the current text as a String; an empty field yields the empty
            // string.
            if (editable.length() == 0) {
                lianXis.get(0).setValue("");
            } else {
                lianXis.get(0).setValue("" + editable);
            }
        }
    };

    SimpleTextWatcher wechatWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                lianXis.get(1).setValue("");
            } else {
                lianXis.get(1).setValue("" + editable);
            }
        }
    };

    SimpleTextWatcher qqWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                lianXis.get(2).setValue("");
            } else {
                lianXis.get(2).setValue("" + editable);
            }
        }
    };
}
