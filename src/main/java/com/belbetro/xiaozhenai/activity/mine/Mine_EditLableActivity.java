/*
 * Edits either the hobby or the personality labels, chosen by the "title" extra. Choices come from
 * AppCache.filterConfig and current values from the comma-separated user field. Two
 * LineBreakLayouts share the selectedLabels list, and a change in either re-renders the other.
 * Save joins the selection and sends it through ServerApi.editResources. A TAG_LOGINFRESH event
 * then dismisses the loading dialog and closes the page.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.Option;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.LabelChangeListener;
import com.belbetro.xiaozhenai.utils.LabelClickListener;
import com.belbetro.xiaozhenai.view.LineBreakLayout;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑标签页面
 */

@ContentView(R.layout.activity_edit_lable)
public class Mine_EditLableActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.tv_titles)
    private TextView titleText;

    @ViewInject(R.id.edit_mylable)
    private LineBreakLayout myLabelsLayout;

    @ViewInject(R.id.edit_lable)
    private LineBreakLayout labelsLayout;

    ArrayList<String> selectedLabels = new ArrayList<>();
    ArrayList<String> optionLabels = new ArrayList<>();

    String labelType = "1";

    Dialog dialog;

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String event) {
        // dialog is assigned only in the save click, so this relies on the event arriving after a
        // save.
        dialog.dismiss();

        closeActivity();
    }

    private void loadLabels(String option, String my) {
        for (Option o : AppCache.filterConfig.getResourceKV(option).getOption()) {
            optionLabels.add(o.getV());
        }

        if (my != null && !my.equals("")) {
            // "a,b" becomes two entries; an empty or null field adds nothing.
            String[] lables = my.split(",");
            for (String string : lables) {
                selectedLabels.add(string);
            }
        }

        refreshSelected();
        refreshOptions();
    }

    private void refreshSelected() {
        myLabelsLayout.setLables_click_or_quxiao1(selectedLabels, new LabelClickListener() {
            @Override
            public void onClick(String label) {
                refreshOptions();
            }
        });

    }

    private void refreshOptions() {

        labelsLayout.setLables_click_or_quxiao2(optionLabels, selectedLabels, new LabelChangeListener() {
            @Override
            public void onRemove(String label) {
                // List.remove(Object) drops only the first matching entry.
                selectedLabels.remove(label);
                refreshSelected();
            }

            @Override
            public void onAdd(String label) {
                selectedLabels.add(label);
                refreshSelected();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        String title = i.getStringExtra("title");

        // The base class's title gets the plain title, while this page's own heading gets it with
        // a "我的" prefix.
        super.titleText.setText(title);
        titleText.setText("我的" + title);

        // A title matching neither case keeps labelType "1" and loads no labels. A missing extra
        // makes the string switch throw a NullPointerException.
        switch (title) {
            case "兴趣爱好":
                labelType = "1";
                loadLabels("hobby", getUserInfo().getHobby());
                break;
            case "个性标签":
                labelType = "2";
                loadLabels("personality", getUserInfo().getPersonality());
                break;
        }

        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = DialogHelper.showLoadingDialog(Mine_EditLableActivity.this, null, false);

                String lables = "";
                for (String s : selectedLabels) {
                    lables += "," + s;
                }
                // Each label is prefixed with a comma, then the first comma is removed: ["a","b"]
                // gives ",a,b" and then "a,b". An empty selection sends "".
                lables = lables.replaceFirst(",", "");

                // 兴趣爱好存在 hobby, 个性标签存在 personality
                RequestParams params = new RequestParams();
                params.put("ucode", getUcode());
                // labelType "1" saves to hobby and any other value to personality, matching the
                // config key chosen in onCreate.
                params.put(labelType.equals("1") ? "hobby" : "personality", lables);
                ServerApi.editResources(Mine_EditLableActivity.this, params, null, "保存");
            }
        });
    }
}
