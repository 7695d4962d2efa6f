/*
 * Shows a swipeable card stack of users loaded from list_resources with order hunting, filtered to
 * the sex opposite the logged-in user. getData loads one page into CardSlidePanel and sets num to
 * the batch size. As cards vanish num counts down, and an emptied stack triggers the next fetch
 * chosen by nextBatchType, so browsing moves through pages and restarts from page 1 after a short
 * or empty batch. The panel's listener keeps the shangjinguanzhu icon in step with the visible
 * card and routes taps: avatar to DetailsUserActivity, next to a vanish, left to a reload, right
 * to collection_add. Tapping that icon opens OpenServiceActivity with type 8, and failed loads
 * reach the no-more view through handler message 0.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.UserDetailsBean;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.view.CardSlidePanel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_yuehui)
public class SheQu_SJLH_Activity extends BaseActivity {

    @ViewInject(R.id.card_left_btn)
    private LinearLayout card_left_btn;
    @ViewInject(R.id.shangjinguanzhu)
    private ImageView shangjinguanzhu;//赏金关注图片
    @ViewInject(R.id.card_next_btn)
    private LinearLayout card_next_btn;// 下一个
    @ViewInject(R.id.card_right_btn)
    private LinearLayout card_right_btn;// 喜欢滑块
    @ViewInject(R.id.card_bottom_layout)
    private RelativeLayout card_bottom_layout;
    @ViewInject(R.id.no_message)
    private LinearLayout no_message;//没有更多
    /**
     * Page of list_resources to request; getData(1) resets it to 1 and getData(2) advances it.
     */
    private int page = 1;
    @ViewInject(R.id.main_layout)
    private LinearLayout main_layout;
    /**
     * Belongs to this activity instance; it is assigned in onCreate.
     */
    CardSlidePanel slidePanel;
    /**
     * Points at the latest loading dialog; each request's callback dismisses its own local dialog,
     * not this field.
     */
    Dialog dialog_yuehui;
    private CardSlidePanel.CardSwitchListener cardSwitchListener;//滑块的接口
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_title.setText("赏金猎婚");

        slidePanel = (CardSlidePanel) findViewById(R.id.image_slide_panel);
        cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
              @Override
              public void onShow(int index) {
                  // index is the card being shown; the icon mirrors that user's collection flag,
                  // with 1 selecting the filled icon and any other value the plain one.
                  List<UserDetailsBean> resourses = slidePanel
                          .getresourse();
                  Logger.i("xianshi","r="+resourses.toString());
                  if (resourses != null && resourses.size() > 0) {
                      try {
                          String collocte = resourses.get(index).getCollection();
                          Logger.i("xianshi","collocte="+collocte);
                          if (collocte.equals("1")) {
                              shangjinguanzhu.setImageResource(R.mipmap.shangjin_guanzhu1);
                          } else {
                              shangjinguanzhu.setImageResource(R.mipmap.shangjin_guanzhu0);
                          }
                      } catch (Exception e) {
                          // A null collection or an index outside the list throws above and lands
                          // here with the plain icon.
                          shangjinguanzhu.setImageResource(R.mipmap.shangjin_guanzhu0);
                      }
                  }

              }
            @Override
            public void onCardVanish(int index, int type) {
                // num counts cards of the current batch that have not vanished yet. At zero the
                // bottom bar hides and, after 1 s, the next batch is fetched with nextBatchType.
                num--;
                if (num == 0) {
                    card_bottom_layout.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            getData(nextBatchType);

                        }
                    }, 1000);
                }
            }

            @Override
            public void onItemClick(View cardView, int position) {
                List<UserDetailsBean> resources = slidePanel
                        .getresourse();
                if (resources != null) {
                    switch (cardView.getId()) {
                        // Tapping the avatar opens the user details with the whole bean and its
                        // rid; a missing bean or empty rid only shows a tip.
                        case R.id.iv_head:
                            UserDetailsBean udb = resources.get(position);
                             if (udb!=null){
                                 String rid = udb.getRid();
                                 if (rid != null && !rid.equals("")) {
                                     Intent intent = new Intent(SheQu_SJLH_Activity.this, DetailsUserActivity.class);
                                     intent.putExtra("data", resources.get(position));
                                     intent.putExtra("rid",rid);
                                     startActivity(intent);
                                 } else {
                                     Common.tip(SheQu_SJLH_Activity.this, "未获取到用户数据");
                                 }
                             }else {
                                 Common.tip(SheQu_SJLH_Activity.this, "未获取到用户数据");
                             }

                            break;
                        case R.id.card_next_btn:
                            slidePanel.vanishOnBtnClick(0);// 下一个
                            break;
                        case R.id.card_left_btn:
                            // The left button reloads page 1, replacing the current stack.
                            getData(1);
                            break;
                        case R.id.card_right_btn:
                            boolean isadd = false;
                            UserDetailsBean udb01 = resources.get(position);
                            // A null or non-1 collection means not yet liked, so the like request
                            // is sent; otherwise the user is told the card is already liked.
                            if (udb01.getCollection() == null || !udb01.getCollection().equals("1")) {
                                isadd = true;
                            } else {
                                isadd = false;
                            }
                            if (isadd) {
                                collection_add(resources.get(position));
                            } else {
                                Common.tip(SheQu_SJLH_Activity.this, "已加入喜欢列表");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        slidePanel.setCardSwitchListener(cardSwitchListener);

        getData(1);

        set_swip_back();

    }

    @Event(R.id.shangjinguanzhu)
    private void onpe_shangjin(View view) {
        startActivity(new Intent(this, OpenServiceActivity.class).putExtra("type", "8"));
    }

    /**
     * On success it marks the same bean's collection as 1, so later right-button presses take the
     * already-liked branch, and it sets the filled icon; any other result does nothing.
     */
    private void collection_add(final UserDetailsBean  udb) {
        if (udb!=null){
            RequestParams params = new RequestParams();
            params.add("rid", udb.getRid());
            params.add("ucode", getCode());
            new MHandler(this, "https://www.app-server.example/api.php/Resources/collection_add", params, false, null, null, true, false, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    switch (message.what) {
                        case 0:
                            udb.setCollection("1");
                            Common.tip(SheQu_SJLH_Activity.this,"喜欢成功，期待Ta主动联系您吧");
                            shangjinguanzhu.setImageResource(R.mipmap.shangjin_guanzhu1);
                            break;

                        default:
                            break;
                    }
                }

            });
        }


    }


    private void getData(int type) {
        // A loading dialog is shown for every batch request and dismissed at the end of its own
        // callback.
        final Dialog dialog = DialogUtil.loadingDialog_new(this, null, false);
        dialog_yuehui = dialog;
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());

        // type 1 restarts at page 1 and type 2 advances one page; any other value keeps the
        // current page.
        switch (type) {
            case 1:
                page = 1;
                break;
            case 2:
                page++;
                break;
        }
        params.put("page", "" + page);
        params.put("order", "hunting");
        // Requests the opposite sex: 男 asks for 女, any other non-empty value asks for 男, and a
        // null or empty sex sends no sex filter.
        String sex = getUserInfo().getResources().getSex();
        if (sex!=null&&!sex.equals("")){
            if (sex.equals("男")){
                params.put("sex", "女");
            }else {
                params.put("sex", "男");
            }
        }
        new MHandler(this, "https://www.app-server.example/api.php/Resources/list_resources", params, false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {

                switch (message.what) {
                    case 0:
                        Bundle bundle = message.getData();
                        String datastring = bundle.getString("data");
                        if (datastring != null && !datastring.equals("")) {
                            ArrayList<UserDetailsBean> listData = null;
                            listData = (ArrayList<UserDetailsBean>) new Gson()
                                    .fromJson(datastring,
                                            new TypeToken<List<UserDetailsBean>>() {
                                            }.getType());

                            Logger.i("xianshi","listData="+listData.size());
                            // Records whether the first page came back with fewer than 10 users.
                            if (listData!=null&&listData.size()<10&&page==1){
                                isfirst_no_10=true;
                            }else {
                                isfirst_no_10=false;
                            }
                            if (listData != null && listData.size() != 0) {
                                // A batch shorter than 10 is taken as the last page; e.g. 7 users
                                // set nextBatchType 1 so the next fetch restarts, while 10 users
                                // set 2 and the next fetch asks for page+1.
                                if (listData.size() < 10) {
                                    nextBatchType = 1;
                                } else {
                                    nextBatchType = 2;
                                }
                                no_message.setVisibility(View.GONE);
                                main_layout.setVisibility(View.VISIBLE);
                                // num starts at the batch size and is counted down in
                                // onCardVanish.
                                num = listData.size();
                                slidePanel.isShowing=0;
                                slidePanel.fillData(listData);
                                card_bottom_layout.setVisibility(View.VISIBLE);
                            } else {
                                // An empty first page shows the no-more view; an empty later page
                                // wraps around by reloading from page 1.
                                if (page == 1) {
                                    no_message.setVisibility(View.VISIBLE);
                                    main_layout.setVisibility(View.GONE);
                                } else {
                                    getData(1);
                                }
                            }
                        }
                        break;
                    default:
                        // Any non-success result posts message 0, which hides the cards and shows
                        // the no-more view.
                        handler.sendEmptyMessage(0);
                        break;
                }
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
    }

    /**
     * nextBatchType holds the getData type for the next batch: 1 restarts and 2 advances.
     */
    int nextBatchType = 2;
    int num=0;
    /**
     * Created with the no-argument constructor on the main thread, so it runs on the main looper;
     * message 0 is its only handled case.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    no_message.setVisibility(View.VISIBLE);
                    main_layout.setVisibility(View.GONE);

                    break;
            }
        }
    };
    /**
     * Set on each response that carries data; true only when page 1 returned fewer than 10 users.
     */
    boolean isfirst_no_10 =false;
}
