/*
 * Second profile-setup page: a list of fields (nickname, marital status, height, education, income
 * and, on most channels, WeChat) that the user fills by dialog or picker. The RequestParams from
 * the first page arrives in the intent. Each accepted value is written both into it and into the
 * matching XXZL row, and then the adapter is refreshed. Tapping a picker row calls showSelectPage,
 * which records the row and loads its options, and the shared optionsPicker reports the choice
 * back through onProgress. Submitting checks that every row other than WeChat has content and
 * forwards the params to Add_Resource3_TXWX.
 */
package com.belbetro.xiaozhenai.activity.addresourse;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.RequiresApi;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.AnalyticsConfig;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.adapter.XxzlAdapter;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.ResourceKV;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.entity.XXZL;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.IntCallback;
import com.belbetro.xiaozhenai.utils.KeyboardUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.PageEventListener;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ResourceCallback;
import com.belbetro.xiaozhenai.utils.ResultCallback;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_resource2_xxzl)
public class Add_Resource2_XXZL extends Base_ResultActivity {

    @ViewInject(R.id.xxzl_list)
    public ListView listView;
    @ViewInject(R.id.ib_backs)
    public LinearLayout backButton;
    XxzlAdapter adapter;

    RequestParams params;
    /**
     * Row order matters. The click handler maps adapter positions 0 to 5 onto these rows, so
     * positions 1 to 4 must stay the picker fields.
     */
    ArrayList<XXZL> items = new ArrayList<>();

    @Event(value={R.id.ib_backs})
    private void onBackClicked(View view){
        closeActivity();
    }

    ResourceKV currentResource;
    /**
     * Set by showSelectPage and read by onProgress, so a picker choice lands in the row that was
     * opened last.
     */
    int currentIndex;

    /* 启动 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        adjustViewForStatusBar(backButton,2);

        // The params serialised by the first page, which carry its ucode, sex, age and
        // constellation; this page adds its own fields to them.
        params = (RequestParams) getIntent().getSerializableExtra("params");
        UserInfo info = getUserInfo2();
        /* 选项选择器 */
        this.showOptionsPicker(new PageEventListener() {
            @Override
            public void onProgress(int positionOne, int positionTwo) {
                // A "select" resource maps the index to an Option and stores its v. Any other type
                // takes the numlist string and strips the unit. Example: unit "cm" and entry
                // "170cm" give the param value "170" and the row text "170cm".
                if (currentResource.getType().equals("select")){
                    Option option = currentResource.getOption().get(positionOne);
                    items.get(currentIndex).setContent(option.getV()+currentResource.getUnit());
                    params.put(currentResource.getName(),option.getV());
                }else {
                    String value = currentResource.getNumlist().get(positionOne).replace(currentResource.getUnit(),"");
                    items.get(currentIndex).setContent(value+currentResource.getUnit());
                    params.put(currentResource.getName(),value);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {

            }
        });

        items.clear();
        if (info!=null) {
            // The nickname is copied into params at once because its row may never be edited; the
            // other prefilled values are only shown.
            params.put("nack_name","" + info.getNack_name());
            items.add(new XXZL("昵称", "" + info.getNack_name(),true));
            items.add(new XXZL("婚况", "" + info.getEmotion(),true));
            items.add(new XXZL("身高", ""+ info.getHeight(),true));
            items.add(new XXZL("学历", "" + info.getEdu(),true));
            items.add(new XXZL("年薪", "" + info.getIncome(),true));
        }else{
            items.add(new XXZL("昵称", "",true));
            items.add(new XXZL("婚况", "",true));
            items.add(new XXZL("身高", "",true));
            items.add(new XXZL("学历", "",true));
            items.add(new XXZL("年薪", "",true));
        }
        // On the one excluded channel there is no WeChat row, so position 5 never occurs and
        // submit checks five rows.
        if(!AnalyticsConfig.getChannel(this).equals("oppo"))
            items.add(new XXZL("微信", "" + (info != null ? info.getContact_wx() : ""),false));
        /*+=============================响应点击事件======================================*/
        DialogHelper dialogHelper = new DialogHelper(this);
        adapter = new XxzlAdapter(this,items, new IntCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onResult(int position) {
                LogUtils.info("onItemClick", "position" + "=" + position);
                switch (position) {
                    // Positions 0 and 5 open a text dialog. The reply replaces the row text and
                    // the matching param.
                    case 0:
                        DialogHelper.showEditDialog(Add_Resource2_XXZL.this, "昵称", items.get(position).getContent(), new ResultCallback<String>() {
                            @Override
                            public void onResult(String res) {
                                params.put("nack_name", "" + res);
                                items.get(position).setContent(res);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 1:
                        // showSelectPage must run first. It sets currentIndex, the title and the
                        // items before the picker opens at its starting index.
                        showSelectPage("婚况", "emotion", position);
                        optionsPicker.setOptionKey("hunkuang");
                        optionsPicker.setSelectOptions(0);
                        optionsPicker.show();
                        break;
                    case 2:
                        showSelectPage("身高", "height", position);
                        optionsPicker.setOptionKey("height");
                        optionsPicker.setSelectOptions(40);
                        optionsPicker.show();
                        break;
                    case 3:
                        showSelectPage("学历", "edu", position);
                        optionsPicker.setOptionKey("edu");
                        optionsPicker.setSelectOptions(2);
                        optionsPicker.show();
                        break;
                    case 4:
                        showSelectPage("年薪", "income", position);
                        optionsPicker.setOptionKey("income");
                        optionsPicker.setSelectOptions(1);
                        optionsPicker.show();
                        break;
                    case 5:
                        DialogHelper.showEditDialog(Add_Resource2_XXZL.this, "微信", items.get(position).getContent(), new ResultCallback<String>() {
                            @Override
                            public void onResult(String res) {
                                params.put("contact_wx", ""+res);
                                items.get(position).setContent(res);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    // Position 100 matches no row index in items.
                    case 100:
                        // This local params is the request body and shadows the field. The reply
                        // is written to the field through Add_Resource2_XXZL.this.params.
                        RequestParams params = new RequestParams();
                        RequestHandler handler = new RequestHandler(Add_Resource2_XXZL.this, "https://api.service.example/randUserName", params, new RequestHandler.MessageListener() {
                            @Override
                            public void deliver(Message msg) {
                                // Only what 0 is handled: the name under "data" fills row 0 and
                                // nack_name. Any other code changes nothing.
                                if (msg.what==0){
                                    String data = msg.getData().getString("data");
                                    Add_Resource2_XXZL.this.params.put("nack_name", ""+data);
                                    items.get(0).setContent(data);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        break;
                }
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Sets currentIndex and the title before loading options, so onProgress has its target row.
     * The options come from FormUtils by key, and the callback stores the matching ResourceKV in
     * currentResource.
     */
    private void showSelectPage(String title,String key,int index) {
        currentIndex = index;
        optionsPicker.setTitleText(title);
        KeyboardUtils.hideKeyboardForCurrentFocus(this);
        // A local list of option strings that shadows the items field of rows.
        ArrayList<String> items = FormUtils.getOptionValuesAndNotify(key, new ResourceCallback() {
            @Override
            public void onResourceReady(ResourceKV resource) {
                currentResource = resource;
            }
        });
        optionsPicker.setPicker(items);
    }


    @Event(value={R.id.nextbtn})
    private void onSubmitClicked (View v) {
        boolean enough = true;
        // Example: five rows with the height still "" set enough to false and show the toast. The
        // WeChat row is skipped, so it may stay empty.
        for(int i=0;i<items.size();i++) {
            XXZL item = items.get(i);
            if (item.getTitle().equals("微信"))
                continue;
            String content = item.getContent();
            if (content == null || content.equals("")) {
                enough = false;
            }
        }
        if (!enough) {
            CommonUtils.showToast(this, "请完善您的资料");
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("params",params);
            openActivityWithBundle(Add_Resource3_TXWX.class,bundle);
        }
    }
}
