/*
 * Shows the assistant's main page as a RecyclerView of typed rows built from the server's page
 * JSON. onResume calls loadPage every time the activity comes to the front. loadPage parses the
 * response into Tab1_ZhuShou with Gson and keeps its edit_page for the editing screen. It then
 * rebuilds the shared items list and notifies the adapter. itemBinder switches on each row's type
 * to fill the progress header, role text, contact, reply-style list, switch and basic-info row. It
 * also wires clicks either to another activity or to a request whose handler changes the row only
 * when res.what is 0. Because the page reloads on every resume, data saved in the editing screens
 * appears once they close.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_EditActivity;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.ZhuShouAdapter;
import com.belbetro.xiaozhenai.entity.Tab1_ZhuShou;
import com.belbetro.xiaozhenai.entity.Tab1_ZhuShouXL;
import com.belbetro.xiaozhenai.entity.Tab1_ZhuShou_Content1;
import com.belbetro.xiaozhenai.entity.Tab1_ZhuShou_Content2;
import com.belbetro.xiaozhenai.entity.Tab1_ZhuShou_Content3;
import com.belbetro.xiaozhenai.entity.Tab1_ZhuShou_List;
import com.belbetro.xiaozhenai.utils.ClickableLinkMovement;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.view.MyListView;
import com.belbetro.xiaozhenai.view.TextProgressBar;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_zhushou)
public class Home_ZhuShou_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ll_title)
    View titleBar;

    /**
     * Created in onCreate over the items list itself, so loadPage's changes show up after it calls
     * notifyDataSetChanged.
     */
    ItemListAdapter adapter;

    ArrayList<ListItem> items = new ArrayList<>();

    @Event(R.id.ll_openquanxian)
    private void onBottomButtonClick(View view) {
        // The bottom button only closes this activity; it sends no request.
        closeActivity();
    }

    /**
     * Stays null until a load returns code 0 with non-empty data; openEditPage forwards whatever
     * it holds at click time.
     */
    Tab1_ZhuShouXL editPage;

    int rate = 0;

    DialogHelper dialogHelper = new DialogHelper(this);

    private void loadPage(int type){
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());

        new HttpRequest(this, "https://api.example/setAiPage", params, new HttpRequest.ResponseHandler() {
            @Override
            public void deliver(Message res) {
                Bundle b = res.getData();
                // Only code 0 with non-empty data rebuilds the rows; otherwise the rows from the
                // previous load stay on screen.
                if (res.what == 0) {
                    String data = b.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // Cleared first because this runs on every onResume; without the clear,
                        // each resume would append another six rows.
                        items.clear();
                        Tab1_ZhuShou page = new Gson().fromJson(data, new TypeToken<Tab1_ZhuShou>(){}.getType());
                        editPage = page.getEdit_page();
                        rate = page.getRate();

                        // Copies the page rate into the edit object so the editing screen opens
                        // with the same percentage as the header row.
                        editPage.setJindu(rate);
                        // Rows are added in a fixed order: header, role, contact, reply style,
                        // switch, basic info. The first argument of each later row is the type
                        // that bindItem switches on.
                        items.add(new Tab1_ZhuShou_Content1(rate));
                        items.add(new Tab1_ZhuShou_Content2(2, "角色设定", "" + page.getAires(), R.mipmap.ic_launcher, null));
                        items.add(new Tab1_ZhuShou_Content2(3, "微信账号", "" + page.getContact(), 0, null));

                        // This row's content is empty; its list of Tab1_ZhuShou_List styles is
                        // what case 4 renders.
                        items.add(new Tab1_ZhuShou_Content2(4, "回复风格", "", 0, page.getList()));
                        // The switch row carries ai_switch as text; case 5 shows the checked image
                        // only when it equals "1".
                        items.add(new Tab1_ZhuShou_Content3(5, "智慧帮聊", "" + page.getAi_switch()));
                        items.add(new Tab1_ZhuShou_Content2(6, "基础信息", "" + page.getRes(), R.mipmap.go, null));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void openEditPage(View view) {
        Bundle b = new Bundle();
        b.putSerializable("edit_page", editPage);
        openActivityWithBundle(Home_ZhuShouXL_Activity.class, b);
    }

    private void openProfileEdit(View view) {
        openActivity(Mine_EditActivity.class);
    }

    private void editWeixin(Tab1_ZhuShou_Content2 content2, EmojiconTextView view, View view2) {
        // The dialog text is sent as "contact". The row's cached content and its view change only
        // once a response with code 0 is delivered.
        dialogHelper.showEditDialog(this, "微信", content2.getContent()+"", new ResultCallback<String>() {
            @Override
            public void onResult(String contact) {
                RequestParams params = new RequestParams();
                params.put("ucode", getUserToken());
                params.put("contact", contact);
                new HttpRequest(Home_ZhuShou_Activity.this, "https://api.example/editAiRes", params, new HttpRequest.ResponseHandler() {
                    @Override
                    public void deliver(Message res) {
                        if (res.what == 0) {
                            content2.setContent(contact);
                            view.setText(contact + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * ItemListAdapter calls this for each row as it is bound. Row views are recycled, so each case
     * makes its own views visible and replaces their listeners and text instead of relying on
     * earlier state.
     */
    ItemBinder itemBinder = new ItemBinder() {

        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int pos) {
            switch (item.gettype()) {
                case 1:
                    Tab1_ZhuShou_Content1 content0 = (Tab1_ZhuShou_Content1) item.getdata();
                    TextProgressBar seek = holder.getView(R.id.seek_wanchengdu);
                    ImageView iv_bgimg = (ImageView) holder.getView(R.id.iv_bgimg);
                    // The width leaves 16 dp on each side, and the height keeps a 1029:720 ratio
                    // using integer division. For example, W = 1000 px gives 1000 * 720 / 1029 =
                    // 699 px of height.
                    int W = screenWidth - dpToPx(32);
                    Log.i("screenWidth", "w="+W);
                    ConstraintLayout.LayoutParams ll = new ConstraintLayout.LayoutParams(W, W * 720 / 1029);
                          ll.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    ll.leftMargin = dpToPx(16);
                    iv_bgimg.setLayoutParams(ll);

                    // Only an exact match on the literal picks the male image; any other sex
                    // value, including an empty one, picks the female image.
                    String sex = getUserInfo2().getSex();
                    if (sex.equals("男")) {
                        iv_bgimg.setImageResource(R.mipmap.assistant_img_male);//男
                    } else {
                        iv_bgimg.setImageResource(R.mipmap.assistant_img_female);//女
                    }
                    int nPercent = content0.getJindu();
                    seek.setProgress(nPercent);
                    // Disabled so the header bar only displays the rate and cannot be dragged.
                    seek.setEnabled(false);
                    TextView txt = holder.getView(R.id.tv_jindu);
                    txt.setText("训练度" + nPercent + "%");
                    break;
                case 2:
                    Tab1_ZhuShou_Content2 content2 = (Tab1_ZhuShou_Content2)item.getdata();
                    TextView tv_title = holder.getView(R.id.tv_title);
                    tv_title.setText("" + content2.getTitle());

                    EmojiconTextView etextView = holder.getView(R.id.et_content);
                    etextView.setVisibility(View.VISIBLE);
                    etextView.setText("" + content2.getContent());
                    etextView.setMovementMethod(ClickableLinkMovement.getInstance());

                    // The hint shows only while the content text is empty.
                    etextView.setHint("还未对小助手进行过训练哦～");
                    ImageView iv_zhushou = holder.getView(R.id.iv_zhushou);
                    iv_zhushou.setVisibility(View.VISIBLE);
                    // The icon opens the editing screen with the editPage cached by the last
                    // successful load.
                    iv_zhushou.setOnClickListener(b-> openEditPage(b));
                    break;
                case 3:
                    Tab1_ZhuShou_Content2 content22 = (Tab1_ZhuShou_Content2)item.getdata();
                    TextView tv_title22 = holder.getView(R.id.tv_title);
                    tv_title22.setText("" + content22.getTitle());

                    EmojiconTextView weixin = holder.getView(R.id.et_weixin);
                    weixin.setVisibility(View.VISIBLE);
                    TextView num = holder.getView(R.id.tv_num);
                    num.setVisibility(View.VISIBLE);
                    // The view may be recycled from an earlier bind. The watcher stored in its tag
                    // is removed first; otherwise watchers would pile up and stale ones would keep
                    // updating old counter views.
                    Object oldWatcher = weixin.getTag(R.id.et_weixin);
                    if (oldWatcher instanceof SimpleTextWatcher) {
                        weixin.removeTextChangedListener((SimpleTextWatcher) oldWatcher);
                    }
                    SimpleTextWatcher watcher = new SimpleTextWatcher() {
                        @Override
                        public void onTextChanged(final CharSequence s, final int start,
                                                  final int before, final int count) {
                            // The watcher only displays the count and enforces no limit. For
                            // example, "abc" shows 3/25.
                            num.setText(s.toString().length() + "/25");
                        }
                    };
                    weixin.addTextChangedListener(watcher);
                    // Saved under the view's own id key so the next bind of this view can find and
                    // remove it.
                    weixin.setTag(R.id.et_weixin, watcher);

                    // The text is set after the watcher is attached, so the counter is also
                    // updated for the initial value.
                    weixin.setText("" + content22.getContent());
                    // The row data and the view are passed along, so a successful edit updates
                    // both without a reload.
                    weixin.setOnClickListener(c-> editWeixin(content22, weixin, c));
                    break;
                case 4:
                    Tab1_ZhuShou_Content2 content3 = (Tab1_ZhuShou_Content2)item.getdata();
                    TextView tv_title33 = holder.getView(R.id.tv_title);
                    tv_title33.setText("" + content3.getTitle());

                    MyListView listView = (MyListView)holder.getView(R.id.listview);
                    listView.setVisibility(View.VISIBLE);
                    // The same list object is shared by the adapter and the response handler
                    // below. The handler changes its statuses in place and then hands it back to
                    // the adapter.
                    ArrayList<Tab1_ZhuShou_List> itemList = content3.getList();
                    listView.setAdapter(new ZhuShouAdapter(Home_ZhuShou_Activity.this, itemList, new ResultCallback<Tab1_ZhuShou_List>() {
                        @Override
                        public void onResult(Tab1_ZhuShou_List style) {
                            RequestParams params = new RequestParams();
                            params.put("ucode", getUserToken());
                            params.put("type", style.getType());

                            new HttpRequest(Home_ZhuShou_Activity.this, "https://api.example/editAiRes", params, new HttpRequest.ResponseHandler() {
                                @Override
                                public void deliver(Message res) {
                                    if (res.what == 0) {
                                        // Every entry whose type equals the chosen one gets status
                                        // "1", and all others get "". For example, picking type B
                                        // from A, B, C gives "", "1", "".
                                        for (int i = 0; i < itemList.size(); i++) {
                                            if (itemList.get(i).getType().equals(style.getType())) {
                                                itemList.get(i).setStatus("1");
                                            } else {
                                                itemList.get(i).setStatus("");
                                            }
                                        }

                                        ((ZhuShouAdapter)listView.getAdapter()).setItems(itemList);
                                    }
                                }
                            });

                        }
                    }));
                    break;
                case 5:
                    Tab1_ZhuShou_Content3 content5 = (Tab1_ZhuShou_Content3)item.getdata();
                    TextView tv_title5 = holder.getView(R.id.tv_title);
                    tv_title5.setText("" + content5.getTitle());

                    EmojiconTextView etextView5 = holder.getView(R.id.et_weixin);
                    etextView5.setVisibility(View.VISIBLE);
                    // This row reuses the et_weixin view but clears its text; the switch state is
                    // shown only by the image.
                    etextView5.setText("");
                    ImageView cb_kaignan = holder.getView(R.id.cb_kaiguan);

                    // A null status, or any value other than "1", shows the unchecked image.
                    String status = content5.getContent();
                    if (status != null) {
                        if (status.equals("1")) {
                            cb_kaignan.setImageResource(R.mipmap.checked);
                        } else {
                            cb_kaignan.setImageResource(R.mipmap.check);
                        }
                    } else {
                        cb_kaignan.setImageResource(R.mipmap.check);
                    }
                    cb_kaignan.setVisibility(View.VISIBLE);
                    cb_kaignan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the token is sent, not a desired state. The icon follows the
                            // "data" value the server returns, and content5 keeps the value from
                            // the last loadPage.
                            RequestParams params = new RequestParams();
                            params.put("ucode", getUserToken());

                            new HttpRequest(Home_ZhuShou_Activity.this, "https://api.example/AiSwitch", params, new HttpRequest.ResponseHandler() {
                                @Override
                                public void deliver(Message res) {
                                    Bundle b = res.getData();
                                    if (res.what == 0) {
                                        String data = b.getString("data");
                                        if (data.equals("1")) {
                                            cb_kaignan.setImageResource(R.mipmap.checked);
                                        } else {
                                            cb_kaignan.setImageResource(R.mipmap.check);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    break;
                case 6:
                    Tab1_ZhuShou_Content2 content4 = (Tab1_ZhuShou_Content2)item.getdata();
                    TextView tv_title4 = holder.getView(R.id.tv_title);
                    tv_title4.setText("" + content4.getTitle());

                    EmojiconTextView etextView6 = holder.getView(R.id.et_content);
                    etextView6.setVisibility(View.VISIBLE);
                    etextView6.setText("" + content4.getContent());
                    etextView6.setMovementMethod(ClickableLinkMovement.getInstance());

                    ImageView iv_jiantou = holder.getView(R.id.iv_jiantou);
                    // Uses the image resource stored on the row; loadPage gives the basic-info row
                    // R.mipmap.go.
                    iv_jiantou.setImageResource(content4.getImg());
                    iv_jiantou.setVisibility(View.VISIBLE);
                    View itemView = holder.getView(R.id.ll_item1);
                    // The whole row opens the profile editor; any changes appear when onResume
                    // reloads this page.
                    itemView.setOnClickListener(b-> openProfileEdit(b));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        shezhiheader(titleBar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // items is passed by reference, so loadPage must mutate this same list rather than replace
        // it.
        adapter = new ItemListAdapter(this, items, itemBinder);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every later return to the front, so closing the editing
        // screens refreshes every row.
        loadPage(0);
    }


}
