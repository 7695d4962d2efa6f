/*
 * Lets the user pick a school by typing into an input that queries the server on each edit and
 * lists the matching names below it. searchSchools replaces schoolNames, which the adapter shares,
 * with the response, and a blank or empty result becomes a single placeholder entry. Tapping a
 * listed name copies it into the input, which starts another search. The confirm button accepts
 * only text that appears in the current list, posts it on the EventBus under the tag
 * TAG_MINE_EDIT_SCROOL and then closes.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.SchoolAdapter;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.utils.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_edit_scrool)
public class Mine_SchoolActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.et_school)
    private EditText schoolInput;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private SchoolAdapter adapter;
    /**
     * Holds the names from the last successful search; the adapter renders it and the confirm
     * check reads it.
     */
    private List<String> schoolNames = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("选择学校");
        rightText.setText("确定");
        rightText.setTextColor(Color.parseColor("#0B0721"));
        rightText.setTextSize(14f);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String schoolName = schoolInput.getText().toString();

                // An empty input is rejected with a toast before any list check.
                if(schoolName == null || schoolName.equals("")){
                    CommonUtils.showToast(Mine_SchoolActivity.this,"请输入学校");
                    return;
                }

                // Only an exact match against the latest search results is accepted, and an empty
                // list always rejects.
                if(schoolNames != null && schoolNames.size()>0){
                    if(schoolNames.contains(schoolName)){
                        EventBus.getDefault().post(schoolName,"TAG_MINE_EDIT_SCROOL");
                        closeActivity();
                    }else {
                        CommonUtils.showToast(Mine_SchoolActivity.this,"请输入正确的学校");
                    }

                }else {
                    CommonUtils.showToast(Mine_SchoolActivity.this,"请输入正确的学校");
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(false);
        adapter = new SchoolAdapter(this, schoolNames, new StringCallback() {
            @Override
            public void onResult(String result) {

                // The placeholder row is not a school, so tapping it leaves the input unchanged.
                if(result.equals("无相关学校")){
                    return;
                }

                // setText fires afterTextChanged, so the chosen name is sent as a new search.
                schoolInput.setText(result);
                // Puts the cursor after the inserted text so further typing appends.
                schoolInput.setSelection(schoolInput.getText().length());
            }
        });
        recyclerView.setAdapter(adapter);
        schoolInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including deletions down to empty text, sends a request.
                searchSchools(editable+"");
            }
        });
    }
    public void searchSchools(String text) {

        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("text", text);

        new RequestHandler(this, "https://app.example/schoolList", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                if(msg.what==0) {
                    String string = msg.getData().getString("data");
                    LogUtils.info("schoolList", "data=" + string);
                    // Cleared only on a success code, so after a failed request the previous
                    // suggestions remain.
                    schoolNames.clear();
                    // Example: a blank data string and a parsed empty array both leave exactly one
                    // entry, "无相关学校", in the list.
                    if(!TextUtils.isEmpty(string)){
                        List<String> schools = new Gson().fromJson(string, new TypeToken<List<String>>() {}.getType());
                        LogUtils.info("schoolList", "li=" + schools.size());
                        if(schools.size() > 0){
                            schoolNames.addAll(schools);
                            adapter.notifyDataSetChanged();
                        }else {
                            schoolNames.add("无相关学校");
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        schoolNames.add("无相关学校");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
