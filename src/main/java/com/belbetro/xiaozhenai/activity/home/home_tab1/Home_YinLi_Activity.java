/*
 * Shows a paged list of profiles from the choice endpoint, in one of two sort orders switched from
 * the header, with delete, open-profile and like actions on each row. onCreate sets up a
 * LoadMoreHelper whose refresh callback calls requestList, then loads the first page at once with
 * type 0. requestList posts the token, order and page, and on success replaces or extends
 * cardList, which the adapter shares. The binder reads the shared order field, so rows show
 * distance under order 2 and online status otherwise. The loading flag is shared by onSortClick
 * and requestList, so the order cannot change while a request is pending.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.entity.Tab1_YinLi_Content;
import com.belbetro.xiaozhenai.entity.YinLi;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RefreshCallback;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.view.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_yinli)
public class Home_YinLi_Activity extends Base_ActionBarActivity{

    @ViewInject(R.id.ll_title)
    View titlell;
    @ViewInject(R.id.iv_paixu)
    ImageView iv_paixu;

    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    LoadMoreHelper pageLoader;
    ItemListAdapter adapter;
    ArrayList<ListItem> cardList = new ArrayList<>();
    boolean loading = false;

    /**
     * order is 1 or 2 and is flipped only by onSortClick; hasMore records whether the last
     * successful reply held any items.
     */
    int page = 1;
    int order = 1;
    boolean hasMore = true;
    ItemBinder itemBinder = new ItemBinder() {
        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int position) {
            // Only type 1 rows are bound; each one shows avatar, badges, status line, name,
            // age/occupation, label chips and like state.
            switch (item.gettype()) {
                case 1:
                    Tab1_YinLi_Content content = (Tab1_YinLi_Content) item.getdata();
                    LogUtils.info("content","content:"+content.toString());
                    ImageView iv_image =  holder.getView(R.id.iv_image);
                    ImageView iv_shouzhi = holder.getView(R.id.iv_shouzhi);
                    ImageLoader2.getInstance().loadUrl(Home_YinLi_Activity.this,content.getHead_img(),iv_image);
                    View baoguang1 = holder.getView(R.id.baoguang1);

                    String top = content.getTop();
                    LogUtils.info("top","top:"+top);
                    // Only the exact string "1" shows the badge view; null or any other value
                    // hides it. Both branches set visibility because holders are recycled.
                    if (top!=null&&top.equals("1")){
                        baoguang1.setVisibility(View.VISIBLE);
                    }else {
                        baoguang1.setVisibility(View.GONE);
                    }

                    View ll_zhuangtai =  holder.getView(R.id.ll_zhuangtai);
                    ImageView iv_zhuangtai = holder.getView(R.id.iv_zhuangtai);
                    TextView tv_zhuangtai = holder.getView(R.id.tv_zhuangtai);
                    // The status line follows the current sort order at bind time. Under order 2
                    // it shows the distance, or is hidden when the distance is empty.
                    if (order==2){
                        String distance = content.getDistance();
                        if (Base_PermissionActivity.isEmptyText(distance)){
                            ll_zhuangtai.setVisibility(View.GONE);
                        }else {
                            ll_zhuangtai.setVisibility(View.VISIBLE);
                            iv_zhuangtai.setImageResource(R.mipmap.common_icon_distance);
                            tv_zhuangtai.setText("距你 "+distance);
                        }
                    }else {
                        ll_zhuangtai.setVisibility(View.VISIBLE);
                        String online = content.getOnline();
                        // Online codes "1", "2" and "3" each pick their own icon and text; any
                        // other code hides the status line.
                        if (online.equals("1")){
                            iv_zhuangtai.setImageResource(R.mipmap.common_icon_online);
                            tv_zhuangtai.setText("当前在线，萌戳Ta聊~");
                        }else if (online.equals("2")){
                            iv_zhuangtai.setImageResource(R.mipmap.common_icon_active);
                            tv_zhuangtai.setText("经常活跃，回复率更高哟～");
                        }else if (online.equals("3")){
                            iv_zhuangtai.setImageResource(R.mipmap.common_icon_interest);
                            tv_zhuangtai.setText("对你很感兴趣");
                        }else {
                            ll_zhuangtai.setVisibility(View.GONE);
                        }
                    }



                    TextView tv_nackname = holder.getView(R.id.tv_nackname);
                    tv_nackname.setText(content.getNack_name());
                    TextView tv_age = holder.getView(R.id.tv_age);
                    holder.getView(R.id.iv_yincang).setOnClickListener(view -> onDeleteClick(content,view));
                    // The age gets its unit suffix and the occupation is joined after it; e.g. age
                    // "25" and occupation "Teacher" give "25岁 · Teacher", while an empty age
                    // leaves just "Teacher".
                    String age = content.getAge();
                    if (age!=null&&!age.equals("")){
                        age = joinNonEmpty(age + "岁", "");//年龄
                    }else {
                        age = "";
                    }
                    age = joinNonEmpty(content.getOccupation(), age);
                    tv_age.setText(age);

                    Home_YinLi_Activity.this.setVisibleIfEqual(content.getExamine(),"2",holder.getView(R.id.is_exame));
                    Home_YinLi_Activity.this.setVisibleIfEqual(content.getIs_video(),"1",holder.getView(R.id.is_video));
                    // Chips are built in a fixed order (emotion, constellation, height+weight,
                    // education, income); addLabel skips fields whose values are empty.
                    ArrayList<YinLi> lable_details =new ArrayList<>();
                    addLabel(R.mipmap.common_icon_marriage,content.getEmotion(),"",lable_details);
                    addLabel(R.mipmap.common_icon_constellation,content.getConstellation(),"",lable_details);
                    addLabel(R.mipmap.common_icon_height,content.getHeight(),content.getWeight(),lable_details);
                    addLabel(R.mipmap.common_icon_education,content.getEdu(),"",lable_details);
                    addLabel(R.mipmap.common_icon_income,content.getIncome(),"",lable_details);
                    // Comparing from the literal side means a null is_like just shows the unliked
                    // icon; the icon is set on every bind so a recycled row does not keep the old
                    // state.
                    if ("1".equals(content.getIs_like())) {
                        iv_shouzhi.setImageResource(R.mipmap.gravity_btn_super_s);
                    } else {
                        iv_shouzhi.setImageResource(R.mipmap.gravity_btn_super);
                    }
                    LineBreakLayout ll_details = holder.getView(R.id.lbl_details);
                    // Old chips are removed first, so a recycled row shows only this profile's
                    // labels.
                    ll_details.removeAllViews();
                    if (ll_details.getChildCount() == 0) {
                        ll_details.setLables_yinli(lable_details);
                    }
                    iv_image.setOnClickListener(view -> onAvatarClick(content,view));
                    iv_shouzhi.setOnClickListener(view -> onLikeClick(content,iv_shouzhi,view));
                    break;
            }
        }

        // Posts the profile uid to the delete endpoint. Only a reply with what == 0 removes the
        // row locally and redraws the list; any other reply leaves the list as it is.
        private void onDeleteClick(Tab1_YinLi_Content content, View view) {
            RequestParams params = new RequestParams();
            params.put("ucode", Home_YinLi_Activity.this.getUserToken());
            params.add("uid", content.getUid() + "");
            new RequestHandler(Home_YinLi_Activity.this, "https://api.dating.example/delChoice", params, new RequestHandler.MessageListener() {
                @Override
                public void deliver(Message msg) {
                    switch (msg.what) {
                        case 0:
                            cardList.remove(content);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
        }

        private void onAvatarClick(Tab1_YinLi_Content content, View view) {
            CommonUtils.openSelfActivityNoDisable(Home_YinLi_Activity.this, view,content.getUid());

        }

        // Runs only after checkRealNameAuth calls back and disables the view before the server
        // call. When that call reports success, the data object is marked liked and the icon
        // changes, so later rebinds keep the liked state.
        private void onLikeClick(final Tab1_YinLi_Content content, final ImageView iv_shouzhi, View view) {
            CommonUtils.checkRealNameAuth(Home_YinLi_Activity.this, new com.belbetro.xiaozhenai.utils.ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    view.setEnabled(false);
                    ServerApi.checkMessageStatus(Home_YinLi_Activity.this,view,content.getUid(),content.getHead_img(),content.getNack_name(),"1", new com.belbetro.xiaozhenai.utils.ResultCallback<String>() {
                        @Override
                        public void onResult(String data) {
                            content.setIs_like("1");
                            iv_shouzhi.setImageResource(R.mipmap.gravity_btn_super_s);
                        }
                    });
                }
            });

        }

    };

    @Event(R.id.back_main)
    private void onBackClick(View v){
        closeActivity();
    }

    /**
     * Taps are ignored while a request is pending. Otherwise the order flips between 1 and 2, the
     * header icon changes to match, and the list reloads from page 1.
     */
    @Event(R.id.ll_paixu)
    private void onSortClick(View v){
        if (!loading){
            if (order ==1){
                order = 2;
                iv_paixu.setImageResource(R.mipmap.selected_vip_top_icon_distance);
            }else {
                order = 1;
                iv_paixu.setImageResource(R.mipmap.selected_vip_top_icon_time);
            }
            requestList(1);
        }
    }

    /**
     * Types 0 and 1 restart at page 1 and type 2 advances one page; any other type leaves page
     * unchanged. A call made while loading is true returns at once.
     */
    private void requestList(final int type) {
        if (loading){
            return;
        }
        loading = true;
        if(type == 0||type==1){
            page=1;
        }else if (type ==2){
            page++;
        }
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        params.add("order", order + "");

        params.add("page", page + "");
        // The reply is handled in a lambda, so `this` inside it is the activity itself, which the
        // toast below relies on.
        new RequestHandler(this,"https://api.dating.example/choice",params,(msg)->{
            swipeRefreshLayout.setRefreshing(false);
            Bundle bundle = msg.getData();
            switch (msg.what){
                case 0:
                    String data = bundle.getString("data");//请求成功时json格式的文本数据。
                    // An empty reply body leaves cardList untouched, even on page 1, so the old
                    // rows stay on screen.
                    if (!TextUtils.isEmpty(data)){
                        if (page ==1){
                            cardList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        java.util.ArrayList<Tab1_YinLi_Content> list = new Gson().fromJson(data, new TypeToken<java.util.ArrayList<Tab1_YinLi_Content>>(){}.getType());
                        // The page size of 10 passed here matches the modulo-10 footer check in
                        // the refresh callback.
                        pageLoader.appendFooter(cardList, list, 10, adapter);
                        // An empty or null parsed list sets hasMore to false and shows the user a
                        // "no more" toast.
                        if (list != null && list.size() > 0) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                            CommonUtils.showToast(this, "没有更多啦");
                        }
                        // After a first-page load, the view scrolls back to the top after 200 ms.
                        // After a sort switch this puts the start of the new order in view.
                        if (page == 1) { //滚动到最上
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.getLayoutManager().scrollToPosition(0);
                                }
                            }, 200);
                        }
                    }
                    break;
                default:
                    // A failed load-more gives its page number back, so the next attempt requests
                    // the same page again.
                    if (type == 2) page--;
                    break;

            }
            // loading is cleared at the end of every reply, success or failure, after the list has
            // been updated.
            loading = false;
        });
    }

    public String joinNonEmpty(String str, String target) {
        String newstr = "";
        if (str == null || str.equals("")) {
            newstr = target;
        } else {
            if (target == null || target.equals("")) {
                newstr = str;
            } else {
                newstr = target + " · " + str;
            }
        }
        return newstr;
    }

    /**
     * Adds one chip from up to two values joined by "·", skipping the chip when both are null or
     * empty; e.g. ("170cm", "60kg") gives "170cm·60kg", ("", "60kg") gives "60kg", and ("", "")
     * adds nothing.
     */
    public void addLabel(int icon, String str, String str2, ArrayList<YinLi> list) {
        if (str != null && !str.equals("")) {
            if (str2 != null && !str2.equals("")) {
                list.add(new YinLi(icon, str + "·" + str2));
            } else {
                list.add(new YinLi(icon, str ));
            }
        } else {
            if (str2 != null && !str2.equals("")) {
                list.add(new YinLi(icon,str2));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        shezhiheader(titlell);
        pageLoader = new LoadMoreHelper();
        pageLoader.setupRefreshAndLoadMore(this, swipeRefreshLayout, recyclerView, new RefreshCallback() {
            @Override
            public void refresh(final int type) {
                // For load-more types, a list size of one more than a multiple of ten (e.g. 11 or
                // 21) marks the last entry as the footer and sets its type to "1". Every type
                // except 1 then waits one second before requesting.
                if (type != 1) {
                    if (type > 1 && cardList.size() > 0 && (cardList.size() - 1) % 10 == 0) {
                        FootBean footBean = (FootBean) cardList.get(cardList.size() - 1);
                        footBean.setType("1");
                        recyclerView.getAdapter().notifyItemRangeChanged(cardList.size() - 1, 2);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestList(type);
                        }
                    }, 1000);
                } else {
                    requestList(type);
                }
            }

            @Override
            public void setLoading(boolean l) {
            }
        });
        // The adapter is attached before requestList(0), so the first reply has an adapter to
        // notify.
        adapter = new ItemListAdapter<>(this, cardList, itemBinder);
        recyclerView.setAdapter(adapter);
        // The first page is requested directly instead of through the refresh callback, so it
        // starts without the one-second delay.
        requestList(0);
    }
}
