/*
 * An Android screen that shows a refreshable, pageable list of user cards fetched as JSON from a
 * server endpoint, with a banner row at the top. loadPage sends the page number, parses the reply
 * into CeShi_List records and adds them to the shared items list that ItemListAdapter renders
 * through itemListener. LoadMoreHelper drives loadPage from pull-to-refresh and scroll-to-bottom
 * events, while page and requestPage keep the paging number in step with replies. onResume reads
 * the stored user info and sets hasMbtiTest, which later decides whether openMbtiPage fetches a
 * result or opens the first test screen.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.adapter.base.ItemListAdapter;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.entity.CeShi_JG;
import com.belbetro.xiaozhenai.entity.CeShi_List;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.RefreshCallback;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.belbetro.xiaozhenai.view.RatingBar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_peidui)
public class Home_PeiDui_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.cl_item) private View clItemView;
    @ViewInject(R.id.iv_right)private ImageView rightImageView;
    @ViewInject(R.id.tv_renge)private TextView rangeTextView;

    /**
     * Static, so it is shared by every instance of this screen; it is true only between onResume
     * and onPause, which lets onHeadImageSelected ignore events while the screen is not in the
     * foreground.
     */
    public static boolean isResumed3 = false;

    LoadMoreHelper refreshHelper;
    ItemListAdapter adapter;
    /**
     * Backing list of the adapter; it holds card rows and the footer row that LoadMoreHelper
     * manages.
     */
    ArrayList<ListItem> items = new ArrayList<>();
    /**
     * Number of the page last requested; it is 1 after a refresh and is raised by one for each
     * load-more.
     */
    int page = 1;

    /**
     * Dispatches on the item type: 0 is the banner, 1 is a user card and 9 is the footer; any
     * other type binds nothing.
     */
    ItemBinder itemListener = new ItemBinder() {
        @Override
        public void bindItem(ItemViewHolder holder, ListItem item, int position) {
            switch (item.gettype()){
                case 0:
                {
                    ImageView imageView = (ImageView) holder.getView(R.id.ll_item);
                    ImageLoader2.getInstance().loadRoundedCornerWithRadius(Home_PeiDui_Activity.this, R.mipmap.mbit_img_banner, imageView, 12);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    // The banner spans the screen minus 32dp and keeps a 1029:285 ratio, so a
                    // width of 1029px gives a height of 285px.
                    int width = screenWidth-dpToPx(32.0F);
                    lp.width = width;
                    lp.height = width*285/1029;
                    //点击测试
                    imageView.setOnClickListener(this::onTestClick);
                    break;
                }
                case 1: {
                    CeShi_List data = (CeShi_List) item.getdata();

                    ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
                    ImageLoader2.getInstance().loadRoundedCornerUrl(Home_PeiDui_Activity.this, data.getHead_img(), imageView, 12);
                    // Each listener captures the record of its own row, so a tap opens the profile
                    // of that row's uid.
                    imageView.setOnClickListener(views -> onAvatarClick(data, views));

                    ((TextView) holder.getView(R.id.tv_nackname)).setText(data.getNack_name());

                    // Each badge is tied to its own flag value: examine is compared with "2",
                    // while vip and voice are compared with "1".
                    setVisibleIfEqual(data.getExamine(), "2", holder.getView(R.id.is_exame));
                    setVisibleIfEqual(data.getVip(), "1", holder.getView(R.id.is_vip));
                    setVisibleIfEqual(data.getVoice(), "1", holder.getView(R.id.is_voice));

                    ((TextView) holder.getView(R.id.tv_age)).setText(data.getAge() + "岁");

                    RatingBar ratingBar = (RatingBar) holder.getView(R.id.rattingbar);
                    ratingBar.setStar(data.getStar());
                    ratingBar.setEnabled(false);

                    TextView textView = (TextView) holder.getView(R.id.tv_renge);
                    // Appending "" turns the MBTI value into text, so a null value reaches the tag
                    // as the string "null".
                    FormUtils.setTagStyle(textView, data.getMbti()+"");
                    // 收藏
                    holder.getView(R.id.iv_collect).setOnClickListener(view -> onCollectClick(data, view));
                    break;
                }
                case 9:
                {
                    LoadMoreHelper.showFootState((FootBean) item.getdata(), holder);
                    break;
                }
            }
        }

        // 开始测试
        private void onTestClick(View v) {
            openMbtiPage();
        }

        // 点击头像
        private void onAvatarClick(CeShi_List data, View view) {
            ToastUtil.openSelfActivityNoDisable(Home_PeiDui_Activity.this, view, data.getUid());
        }

        // 收藏
        private void onCollectClick(CeShi_List data, View view) {
            // The collect step only runs inside the callback of checkRealNameAuth; it disables the
            // tapped view, then passes it to checkMessage together with the uid, avatar and
            // nickname.
            ToastUtil.checkRealNameAuth(Home_PeiDui_Activity.this, (parameter) -> {
                view.setEnabled(false);
                UserUtil.checkMessage(Home_PeiDui_Activity.this, view, data.getUid(), data.getHead_img(), data.getNack_name());
            });
        }
    };

    /**
     * Receives an image URL under this event-bus tag, and uploads it as the head image only when
     * the screen is resumed and the pending image type is "head_img".
     */
    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onHeadImageSelected(String imageUrl){
        // 合法性判断（是否是头像更新）
        if (isResumed3 && Base_ResultActivity.imageType.equals("head_img")){
            RequestParams params = new RequestParams();
            params.put("ucode", getUserToken());
            params.put("head_img",imageUrl);
            UserUtil.uploadHeadImage(this, params);
            ToastUtil.showToast(this, "上传成功，等待审核");
        }
    }

    @Event(R.id.tv_start_test)
    private void onStartTestClick(View v){
        openMbtiPage();
    }

    @Event(R.id.actionbar_back)
    private void onBackClick(View v){
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        // The action bar is hidden, so the top bar is padded by the status bar height to sit below
        // the status bar.
        clItemView.setPadding(0,getStatusBarHeight(),0,0);

        refreshHelper = new LoadMoreHelper<>();
        refreshHelper.setupRefreshAndLoadMore(this, swipeRefreshLayout, recyclerView, new RefreshCallback() {
            @Override
            public void refresh(int type) {
                // Type 1 means pull-to-refresh and loads at once; any other type is a load-more,
                // which waits 1000 ms before loading.
                if (type == 1) {
                    loadPage(type);
                } else {
                    // With 12 or 22 rows, (size − 2) is a multiple of 10 and size is above 10, so
                    // the last row is treated as the footer and set to state "1" before the
                    // delayed load; with exactly 10 rows this is skipped.
                    if (items.size() > 10 && (items.size() - 2)%10 == 0) {
                        ((FootBean)items.get(items.size()-1)).setType("1");
                        recyclerView.getAdapter().notifyItemRangeChanged(items.size()-1,2);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadPage(type);
                        }
                    }, 1000L);
                }
            }

            @Override
            public void setLoading(boolean b) {

            }
        });

        adapter = new ItemListAdapter(this, items, itemListener);

        recyclerView.setAdapter(adapter);

        // The first load goes through the same path as a pull-to-refresh and fills page 1.
        loadPage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed3 = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        isResumed3 = true;

        UserInfo userInfo =  getUserInfo2();
        // Without stored user info, the avatar, the tag and hasMbtiTest all keep their previous
        // values.
        if (userInfo == null) return;

        ImageLoader2.getInstance().loadCircleUrl(this, userInfo.getHead_img(), rightImageView);

        // The status "1" marks a finished test; openMbtiPage reads this flag.
        hasMbtiTest = "1".equals(userInfo.getMbti_status());
        if (hasMbtiTest){
            rangeTextView.setVisibility(View.VISIBLE);
            String mbtiText = userInfo.getMbti_text();
            FormUtils.setTagStyle(rangeTextView,mbtiText+"");
        }else {
            rangeTextView.setVisibility(View.GONE);
        }
    }

    private void loadPage(int type){
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());

        // 上拉加载下一页，其余情况从第一页开始
        if (type != 2) {
            // Any type other than 2 starts over from page 1.
            page = 1;
        } else {
            page++;
        }

        params.add("page", page + "");
        // Captures the page this request asked for, because page may change again before the reply
        // arrives.
        final int requestPage = page;
        new RequestHandler(this, "https://server.example/mbtiIndex", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message message) {
                // The refresh spinner stops on every reply, whether it succeeded or failed.
                swipeRefreshLayout.setRefreshing(false);
                // A failed load-more rolls the counter back only if no later request has moved it;
                // for example, a failed request for page 3 sets page back to 2, so the next
                // load-more asks for 3 again.
                if (message.what != 0 && type == 2 && page == requestPage) page--;
                if (message.what == 0){
                    Bundle bundle = message.getData();
                    String data = bundle.getString("data");
                    if (!Base_PermissionActivity.isEmptyText(data)){

                        // The page sent with this request decides the handling. Only a
                        // first-page result replaces the list; later pages are appended.
                        if (requestPage == 1){
                            // The old rows are removed and the adapter is told before the new page
                            // is added, so it never sees the stale rows mixed with the new ones.
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }

                        // The reply is a JSON array of user records.
                        ArrayList<CeShi_List> listList = new Gson().fromJson(data, new TypeToken<List<CeShi_List>>(){}.getType());

                        // The parsed records, a page size of 10 and the adapter are passed to the
                        // helper, which adds the rows and the footer to items.
                        refreshHelper.appendFooter(items, listList, 10, adapter);
                    }
                }
            }
        });
    }

    /**
     * Stays false until onResume finds a finished test in the user info.
     */
    boolean hasMbtiTest = false;

    // 开启MBTI测试
    private void openMbtiPage() {
        // A user with a finished test gets their stored result fetched and shown in
        // Home_CeShi3Activity; anyone else is sent straight to Home_CeShi1Activity.
        if (hasMbtiTest){
            // 请求数据
            RequestParams params = new RequestParams();
            params.put("ucode", getUserToken());
            params.put("uid", getUserInfo2().getUid());
            new RequestHandler(Home_PeiDui_Activity.this, "https://server.example/mbtiPage", params, new RequestHandler.MessageListener() {
                @Override
                public void deliver(Message message) {
                    if (message.what == 0) {
                        Bundle bundle = message.getData();
                        String data = bundle.getString("data");
                        if (!Base_PermissionActivity.isEmptyText(data)){
                            CeShi_JG ceshi_jg = new Gson().fromJson(data, new TypeToken<CeShi_JG>(){}.getType());
                            Bundle test1Bundle = new Bundle();
                            test1Bundle.putSerializable("ceshi", ceshi_jg);
                            // An empty uid goes along with the result bundle to the result screen.
                            test1Bundle.putSerializable("uid","");
                            openActivityWithBundle(Home_CeShi3Activity.class, test1Bundle);
                        }
                    }
                }
            });
        } else openActivity(Home_CeShi1Activity.class);
    }

    // 拼接实体字段，防止空
    public String joinNonEmpty(String mbti, String mbti_text) {
        String result;
        if (mbti == null || mbti.equals("")) result = mbti_text;
        else {
            if (mbti_text == null || mbti_text.equals("")) result = mbti;
            else result = mbti_text + " I " + mbti;
        }
        return result;
    }
}
