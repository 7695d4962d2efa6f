/*
 * Shows one discussion topic with a red and a blue side: a list header with title, images, vote
 * bar and voter avatars, and below it a paged list of comments, from which the user can vote by
 * tapping a side label or pick a side and post a comment. onCreate wires keyboard handling,
 * toolbar padding and paging, builds the adapter and header, then calls loadComments. Each
 * loadComments response replaces the topic, rebinds the header through bindDetail and
 * showVoteResult, and appends or resets the comment page. The page counter, loading flag, draft
 * text, topic and the comment list shared with the adapter are the state these callbacks pass
 * between each other.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.adapter.PingLunAdapter;
import com.belbetro.xiaozhenai.entity.TaoLun_List;
import com.belbetro.xiaozhenai.entity.TaoLun_PingLun;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.PagingListener;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.ViewUtil;
import com.belbetro.xiaozhenai.view.CustomImageView;
import com.belbetro.xiaozhenai.view.SeekBarCustom;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.swiperefreshlayout_recyclerview_taolun_detial)
public class TaoLun_Detials_Activity extends Base_ResultActivity{

    @ViewInject(R.id.toolbar)
    private RelativeLayout toolbar;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ll_xuanzechifang)
    private LinearLayout chooseFactionLayout;////整个选择持方的区域，包括展开的和落地的布局(点击取消的区域)

    @ViewInject(R.id.ll_chifang)
    private LinearLayout supportLayout;////点击展开布局

    @ViewInject(R.id.tv_chifang)
    private TextView supportText;////具体的持方展现，点击收拢

    @ViewInject(R.id.tv_zhichihongfang)
    private TextView redSupportText;//////选中的持方展现或者未选择持方，就不展现

    @ViewInject(R.id.tv_zhichilanfang)
    private TextView blueSupportText;////选中的持方展现或者未选择持方，就不展现

    @ViewInject(R.id.et_guandian)
    private EditText commentInput;////输入节点

    @ViewInject(R.id.view_bottom)
    private View bottomView;//////用来占位的view

    @ViewInject(R.id.iv_jiantou)
    private ImageView arrowImage;////箭头按钮

    @ViewInject(R.id.btn_send)
    private TextView sendButton;

    private PingLunAdapter adapter;
    /**
     * Backing list handed to PingLunAdapter; loadComments clears and appends it, and the adapter
     * learns of changes only through the notify calls made there.
     */
    private List<TaoLun_PingLun> comments = new ArrayList<>();
    /**
     * Taken from the launching intent's "did" extra; sent with every list request and every
     * comment post.
     */
    String discussId;
    /**
     * Page requested by the next loadComments; 1 means a fresh load that clears the list first.
     * Refresh and a successful post reset it, load-more increments it.
     */
    int page = 1;
    /**
     * Holds the typed text while the keyboard is hidden, because the hidden state empties the
     * field; restored when the keyboard shows again and emptied after a successful post.
     */
    String draftText;
    /**
     * Set by onLoadMore before its delayed request and cleared in every response, so further
     * load-more triggers are ignored while one is pending.
     */
    boolean loading;

    /**
     * Replaced on each loadComments response from the "params" entry; the click listeners set in
     * bindDetail read this field when tapped, so they use the latest topic.
     */
    TaoLun_List topic;//辩论主题内容
    /**
     * These header views are looked up in the inflated header by initHeader rather than injected,
     * so they stay null until it has run.
     */
    ConstraintLayout headerLayout;
    ImageView titleImage;
    TextView titleText;//辩论标题
    TextView contentText;//辩论内容

    CustomImageView redImage;//辩题,红方图
    CustomImageView blueImage;//辩题,蓝方图
    TextView redLabel;//辩题,红方
    TextView blueLabel;//辩题,蓝方
    TextView redRateText;//辩题,红方比例
    TextView blueRateText;//辩题,蓝方比例
    CustomImageView headImage1;
    CustomImageView headImage2;
    CustomImageView headImage3;
    FrameLayout voteLayout;
    TextView voteCountText;
    ConstraintLayout redResultLayout; //红蓝方选择结构的大ll
    ConstraintLayout chooseLayout;


    LinearLayout totalSelectLayout;
    SeekBarCustom voteSeekBar;
    LinearLayout imagesLayout;
    TextView zoneText;//观点专区

    @Event(R.id.btn_send)
    private void sendComment(View view){////发送，，，，
        // The chosen side is read back from the label text, so these strings must match what
        // updateSupport writes.
        final String support = supportText.getText().toString();
        // Posting is refused while the label still holds this text, that is, before either side
        // has been picked through updateSupport.
        if (support.equals("选择持方")){
            ToastUtil.show(this, "选择持方");
            return;
        }
        final String content = commentInput.getText().toString();
        if (content == null || content.equals("")){
            ToastUtil.show(this, "选择观点");
            return;
        }

        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("did", discussId);
        params.add("content", content);
        // Maps the label to the API value; any other label leaves selected empty, and with no
        // default case no "selected" parameter is sent.
        String selected = "";
        switch (support){
            case "支持红方":
                selected = "red";
                break;
            case "支持蓝方":
                selected = "blue";
                break;
        }
        switch (selected){
            case "red":
                params.add("selected", "red");
                break;
            case "blue":
                params.add("selected", "blue");
                break;
        }
        // On success the list restarts at page 1 so the reload shows the new comment, and the
        // draft is emptied so onKeyboardShown does not restore the sent text; on failure only the
        // refresh indicator stops and the input is kept.
        new HttpRequest(this, "https://api.example/replyDiscuss", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (message.what == 0) {
                    page = 1;
                    draftText = "";
                    commentInput.setText("" + draftText);
                    hideKeyboard(commentInput);
                    loadComments();
                }
            }
        });
    }

    /**
     * Inflates the list header, keeps its views in fields, sizes the images from the real screen
     * width and adds the header to the adapter, so the adapter must already exist when this runs.
     */
    private void initHeader(){
        View header = LayoutInflater.from(this).inflate(R.layout.items_recyclerview_shudong_header4_taolun_detial, null);
        voteLayout = header.findViewById(R.id.fl_taolunderen);
        zoneText = header.findViewById(R.id.tv_taolunqu);
        headerLayout = header.findViewById(R.id.cl_header2);
        titleImage = header.findViewById(R.id.title_img);
        titleText = header.findViewById(R.id.tv_title);
        contentText = header.findViewById(R.id.tv_content);
        imagesLayout = header.findViewById(R.id.ll_iv_honglan);
        redImage = header.findViewById(R.id.iv_hongfang);
        blueImage = header.findViewById(R.id.iv_lanfang);
        redLabel = header.findViewById(R.id.tv_hongfang);
        blueLabel = header.findViewById(R.id.tv_lanfang);
        redRateText = header.findViewById(R.id.tv_hongfang_bili);
        blueRateText = header.findViewById(R.id.tv_lanfang_bili);
        headImage1 = header.findViewById(R.id.iv_header1);
        headImage2 = header.findViewById(R.id.iv_header2);
        headImage3 = header.findViewById(R.id.iv_header3);
        voteCountText = header.findViewById(R.id.tv_toupiao);
        ImageView jiantouImage = header.findViewById(R.id.iv_jiantou);
        voteCountText.setTextColor(Color.parseColor("#ffffff"));
        jiantouImage.setImageResource(R.mipmap.toupiao_icon_more);

        totalSelectLayout = header.findViewById(R.id.ll_total_select);
        chooseLayout = header.findViewById(R.id.ll_honglan_select);
        redResultLayout = header.findViewById(R.id.ll_hongdang_select);
        voteSeekBar = header.findViewById(R.id.hongfang_seekbar);

        BitmapDrawable drawable = ViewUtil.zoomDrawable(this, R.drawable.discuss_icon_vs_chose_pre, 30, 30);
        // The seek bar thumb is replaced with the scaled vs icon before ViewUtil.initSeekBar
        // configures the rest of the bar.
        voteSeekBar.setThumb(drawable);
        Point point = new Point();
        // getRealSize gives the full display size including system decoration areas, so the sizes
        // below follow the physical width.
        getWindowManager().getDefaultDisplay().getRealSize(point);
        titleImage.getLayoutParams().width = point.x;
        // The title image is kept at a 2:1 ratio, for example 1080 px wide gives 1080 x 540.
        titleImage.getLayoutParams().height = point.x / 2;
        // 48dp is removed before halving, and 16dp of it becomes the blue image's left margin; at
        // 1080 px wide and density 3 that is (1080 - 144) / 2 = 468 px per square image.
        int voteImageWidth = (point.x - dp2px(48)) / 2;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(voteImageWidth, voteImageWidth);
        redImage.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(voteImageWidth, voteImageWidth);
        params2.setMargins(dp2px(16),0,0,0);
        blueImage.setLayoutParams(params2);
        ViewUtil.initSeekBar(this, this.voteSeekBar);
        adapter.addHeaderView(header);
    }

    private void hideKeyboard(View view){
        // Closes the soft keyboard attached to the given view's window, with no extra flags.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Fills the vote area of the header from a topic: side labels, the rate texts with a
     * highlighted "(已选)" suffix on the side the user picked, or the choosing layout when nothing
     * is picked, then the voter count and up to three avatars. With showRate false the seek bar is
     * left alone so voteFor can animate it.
     */
    private void showVoteResult(final TaoLun_List taolun, boolean showRate){
        redResultLayout.setVisibility(View.GONE);
        redLabel.setVisibility(View.VISIBLE);
        blueLabel.setVisibility(View.VISIBLE);

        int rateRed = taolun.getRate_red();
        int rateBlue = taolun.getRate_blue();
        String red = taolun.getRed();
        String blue = taolun.getBlue();
        String selected = taolun.getSelected();
        if (showRate){
            voteSeekBar.setProgress(rateRed);
        }
        redLabel.setText(red);
        blueLabel.setText(blue);
        chooseLayout.setVisibility(View.GONE);
        redResultLayout.setVisibility(View.VISIBLE);
        // Any selected value other than these three leaves the result layout visible with the rate
        // texts it already had.
        switch (selected){
            case "red":
                SpannableString redString = new SpannableString(red + rateRed + "%(已选)");
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#ff6a5a"));
                // Only the "(已选)" suffix is coloured: with red "Yes" and rate 60 the text is
                // "Yes60%(已选)", "Yes60" has length 5, and +1 skips the '%', so the span runs from
                // index 6 to the end.
                redString.setSpan(foregroundColorSpan1, (red + rateRed).length() + 1, redString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                redRateText.setText(redString);
                blueRateText.setText(blue + rateBlue + "%");
                break;
            case "blue":
                SpannableString blueString = new SpannableString(blue + rateBlue + "%(已选)");
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#ff6a5a"));
                blueString.setSpan(foregroundColorSpan2, (blue + rateBlue).length() + 1, blueString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                blueRateText.setText(blueString);
                redRateText.setText(red + rateRed + "%");
                break;
            // An empty selected value means this user has not voted, so the result row is swapped
            // for the choosing row.
            case "":
                redResultLayout.setVisibility(View.GONE);
                chooseLayout.setVisibility(View.VISIBLE);
                break;
        }

        //投票人头像
        String  vote_count = taolun.getVote_count();
        // The count arrives as display text, so an empty value and the literal zero-voter string
        // both hide the avatar area.
        if (vote_count == null || vote_count.equals("") || vote_count.equals("0人投票")){
            voteLayout.setVisibility(View.GONE);
        }else {
            voteLayout.setVisibility(View.VISIBLE);
            // All three avatars are hidden first so only as many as there are URLs get shown.
            headImage1.setVisibility(View.GONE);
            headImage2.setVisibility(View.GONE);
            headImage3.setVisibility(View.GONE);
            voteCountText.setText(vote_count);
            String small_head = taolun.getSmall_head();
            if (small_head != null && !small_head.equals("")){
                String[] small_heads = small_head.split(",");
                int smallHeadCount = small_heads.length;
                // More than three entries matches no case and shows none; a string made only of
                // commas splits to zero entries, the one way case 0 is reached.
                switch (smallHeadCount){
                    case 0:
                        break;
                    case 1:///加载头像
                        // Avatar entries are relative paths joined to the API base before loading.
                        Glide.with(this).load("https://api.example/"+small_heads[0]).into(headImage1);
                        headImage1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        Glide.with(this).load("https://api.example/"+small_heads[0]).into(headImage1);
                        headImage1.setVisibility(View.VISIBLE);
                        Glide.with(this).load("https://api.example/"+small_heads[1]).into(headImage2);
                        headImage2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        Glide.with(this).load("https://api.example/"+small_heads[0]).into(headImage1);
                        headImage1.setVisibility(View.VISIBLE);
                        Glide.with(this).load("https://api.example/"+small_heads[1]).into(headImage2);
                        headImage2.setVisibility(View.VISIBLE);
                        Glide.with(this).load("https://api.example/"+small_heads[2]).into(headImage3);
                        headImage3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    @Event(R.id.tv_back)
    private void onBackClick(View view){
        closePage();
    }

    /**
     * Event coordinates and getLocationInWindow are both window-relative. A touch counts as
     * outside when it is above the picker's top less 10 px, or at or below it but right of its
     * right edge less 10 px; touches to the left or below are inside. For a picker at (0, 1800)
     * and 500 px wide, (200, 1700) and (600, 1900) are outside, (200, 1900) is inside.
     */
    private boolean isTouchOutside(MotionEvent event){
        int[] location = {0, 0};
        chooseFactionLayout.getLocationInWindow(location);
        int left = location[0];
        int top = location[1] - 10;
        if (event.getY() < top || ( event.getX() > left - 10 + chooseFactionLayout.getWidth() && event.getY() >= top)){
            //点击在外面了
            return true;
        }else return false;
    }

    @Event(R.id.ll_xuanzechifang)
    private void onExpandChoose(View view){ ///点击展开布局，，隐藏具体的持方展现，，箭头【》】改【V】
        if (!supportLayout.isShown()){
            supportLayout.setVisibility(View.VISIBLE);
            supportText.setVisibility(View.GONE);
            arrowImage.setImageResource(R.mipmap.discuss_chose_down);
        }
    }

    /**
     * Casts a vote without a comment by posting the side to the same reply endpoint sendComment
     * uses.
     */
    private void voteFor(TaoLun_List taolun, boolean isRed){
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        params.put("did", taolun.getDid());
        if (isRed){
            params.put("selected", "red");
        }else {
            params.put("selected", "blue");
        }

        new HttpRequest(this, "https://api.example/replyDiscuss", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                if (message.what != 0) {
                    return;
                }
                // The updated topic comes back under "data"; the topic field is not replaced here,
                // so the header listeners keep the old object until the next loadComments.
                String topicJson = message.getData().getString("data");
                Gson gson = new Gson();
                final TaoLun_List result = gson.fromJson(topicJson, new TypeToken<TaoLun_List>(){
                }.getType());
                if (result == null) {
                    return;
                }
                // Redraws the texts but not the bar, which the handler below animates.
                showVoteResult(result,false);
                // 进度条逐步走到红方比例
                new Handler(){
                    int progress = 0;
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        if (msg.what == 0 && result.getRate_red() > progress){
                            progress++;
                            voteSeekBar.setProgress(progress);
                            sendEmptyMessageDelayed(0, 5);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 1);
            }
        });

    }

    /**
     * Runs after every successful list response, so the header texts, images and listeners are
     * rebound on each page load, not just the first.
     */
    private void bindDetail(){
        // Title is shown as the category, " I ", then the topic title.
        titleText.setText(topic.getType() + " I " + topic.getTitle());//分类  投票标题
        LogUtil.log("imgs", "taolun.getContent()=" +topic.getText());
        String  content = topic.getText();
        if (content == null || content.equals("")){//投票内容
            contentText.setVisibility(View.GONE);
        }else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);//投票内容
        }
        //标题图
        Glide.with(this).load("https://api.example/"+topic.getTitle_img()).into(titleImage);

        String imgs = topic.getImg();//正反方图片
        LogUtil.log("imgs", "imgs="+imgs);
        // Side images need at least two comma-separated entries: the first goes to the red image
        // and the second to the blue one, otherwise the whole image row is hidden.
        if (imgs == null || imgs.equals("")){
            LogUtil.log("imgs", "333333333333333333333333");
            imagesLayout.setVisibility(View.GONE);
        }else {
            String[] images = imgs.split(",");
            LogUtil.log("imgs", "images="+images.length);
            if (images.length >= 2){
                LogUtil.log("imgs", "1111111111111111111111");
                imagesLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load("https://api.example/"+images[0]).into(redImage);//正方imgs
                Glide.with(this).load("https://api.example/"+images[1]).into(blueImage);//反方image
            }else {
                LogUtil.log("imgs", "2222222222222222222222222");
                imagesLayout.setVisibility(View.GONE);
            }
        }
        showVoteResult(topic, true);
        // Tapping the total area opens the voting activity with the topic's did.
        totalSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("did", topic.getDid());
                openActivity(TaoLun_TouPiaoActivity.class, bundle);
            }
        });
        // Tapping a side label votes for that side straight away through voteFor.
        redLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voteFor(topic, true);
            }
        });
        blueLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voteFor(topic, false);
            }
        });
    }

    @Event(R.id.tv_zhichihongfang)////选择支持红方，同时激活选择变支持
    private void onSupportRedClick(View view){
        updateSupport("red");
        supportLayout.setVisibility(View.GONE);
        supportText.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.mipmap.discuss_chose_up);
    }

    @Event(R.id.tv_zhichilanfang)////选择支持蓝方，同时激活选择变支持蓝方
    private void onSupportBlueClick(View view){
        updateSupport("blue");
        supportLayout.setVisibility(View.GONE);
        supportText.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.mipmap.discuss_chose_up);
    }

    @Event(R.id.tv_collapse_choose)
    private void onCollapseChoose(View view){ ////点击支持持方  关闭布局  展现支持持方
        supportLayout.setVisibility(View.GONE);
        supportText.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.mipmap.discuss_chose_up);
    }

    /**
     * 更新支持的持方：red->支持红方，blue->支持蓝方
     */
    private void updateSupport(String zhichifang){
        LogUtil.log("zhichifang", "显示支持zhichifang="+zhichifang);
        switch (zhichifang){
            case "red":////红方
                supportText.setText("支持红方");
                redSupportText.setTextColor(Color.parseColor("#ffffff"));
                redSupportText.setBackgroundResource(R.drawable.shape_circle_zhusediao);//红色
                blueSupportText.setTextColor(Color.parseColor("#7ba7ff"));//蓝色
                blueSupportText.setBackgroundResource(R.drawable.shape_corner_fafafa_10);/////灰色
                supportText.setTextColor(Color.parseColor("#ff6a5a"));
                break;
            case "blue"://支持蓝方////蓝色
                supportText.setText("支持蓝方");
                blueSupportText.setTextColor(Color.parseColor("#ffffff"));
                blueSupportText.setBackgroundResource(R.drawable.shape_circle_lan);/////蓝色
                redSupportText.setBackgroundResource(R.drawable.shape_corner_fafafa_10);
                redSupportText.setTextColor(Color.parseColor("#ff6a5a"));
                supportText.setTextColor(Color.parseColor("#7ba7ff"));
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press outside the picker it collapses back to the label, then the event is
        // always passed on so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            if (isTouchOutside(ev)){
                supportLayout.setVisibility(View.GONE);
                supportText.setVisibility(View.VISIBLE);
                arrowImage.setImageResource(R.mipmap.discuss_chose_up);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Requests the current page with the topic id; a failed response shows an error toast and
     * closes the screen, even when it was only a load-more page.
     */
    public  void loadComments(){
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode());
        params.add("page", ""+page);
        params.add("did", discussId);
        new HttpRequest(this, "https://api.example/infoDiscuss", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (message.what != 0) {
                    ToastUtil.show(TaoLun_Detials_Activity.this, "数据异常");
                    closePage();
                    return;
                }
                Bundle bundle = message.getData();
                String data = bundle.getString("data");
                String topicJson = bundle.getString("params");
                Gson gson = new Gson();
                // The topic comes from the "params" entry on every page, and bindDetail redraws
                // the header with it before the comments are handled.
                topic = gson.fromJson(topicJson, new TypeToken<TaoLun_List>(){}.getType());
                bindDetail();
                LogUtil.log("infoDiscuss", "data=" + data);
                // An empty data string leaves the list and the load state untouched.
                if(!TextUtils.isEmpty(data)){
                    // A first-page load clears the old list before appending, so refresh and
                    // post-reload replace rather than duplicate.
                    if(page==1){
                        comments.clear();
                        adapter.notifyDataSetChanged();
                    }
                    List<TaoLun_PingLun> pageComments = gson.fromJson(data, new TypeToken<List<TaoLun_PingLun>>(){}.getType());
                    if(pageComments!=null && pageComments.size()>0){
                        zoneText.setVisibility(View.VISIBLE);
                        // Pages hold up to 10 items: a short page sets load state 2, a full one 1.
                        // With 23 comments pages 1 and 2 set 1 and page 3 with three items sets 2.
                        if(pageComments.size()<10){
                            adapter.setLoadState(2);
                        }else {
                            adapter.setLoadState(1);
                        }
                        // Size before appending, so the notified range starts where the new page
                        // begins.
                        int count = comments.size();
                        comments.addAll(pageComments);
                        adapter.notifyItemRangeChanged(count, pageComments.size(), "刷新");
                        int pos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        // After a first-page load the list scrolls back to the top unless item 0
                        // is already fully visible.
                        if(page==1 && pos!=0){
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }else if(comments.size()==0){
                        zoneText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // 10dp padding shared by both keyboard states below.
        final int padding = dp2px(10);
        SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // The 200 ms delay lets the keyboard finish closing; the text is saved to
                // draftText before the field is cleared, and the list padding and 20dp spacer set
                // the collapsed input layout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        draftText = commentInput.getText().toString();
                        commentInput.setCursorVisible(false);
                        commentInput.setText("");
                        commentInput.setPadding(padding, padding, padding, padding);
                        sendButton.setVisibility(View.GONE);
                        refreshLayout.setPadding(0, 0, 0, dp2px(70));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(20));
                        bottomView.setLayoutParams(params);
                    }
                }, 200);
            }

            @Override
            public void onKeyboardShown(int height) {
                // The height is stored under "new_KeyboardHeight" only when it differs from the
                // saved value.
                if (height != Type.DisplayUtils.getSavedKeyboardHeight(TaoLun_Detials_Activity.this)){
                    PrefsUtil.put(TaoLun_Detials_Activity.this, "new_KeyboardHeight", height);
                }
                sendButton.setVisibility(View.VISIBLE);
                if (draftText != null && !draftText.equals("")){
                    commentInput.setText("" + draftText);
                    commentInput.setCursorVisible(true);
                    commentInput.setSelection(draftText.length());
                }
                // Right padding grows to 60dp while the send button is visible.
                commentInput.setPadding(padding, padding, dp2px(60), padding);
                // The list and the spacer both grow by the keyboard height so the input sits above
                // it; height 800 px at density 3 gives 150 + 800 = 950 px bottom padding.
                refreshLayout.setPadding(0, 0, 0, dp2px(50) + height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                bottomView.setLayoutParams(params);
            }
        });
        // Returning false lets the EditText still handle the touch for focus and cursor after the
        // keyboard is requested.
        commentInput.setOnTouchListener(new View.OnTouchListener() {@Override public boolean onTouch(View v, MotionEvent event) {Type.DisplayUtils.showKeyboard(commentInput);return false;}});

        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the padding and size change below does not fire this listener
                // again.
                toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = 0;
                if (resourceId > 0){
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                // Falls back to 60 px when the system dimension is missing or zero.
                if (statusBarHeight < 1){
                    statusBarHeight = 60;
                }
                // The toolbar grows by the status bar height and pads its content down by the same
                // amount so it sits below the translucent status bar; 150 px tall with a 72 px bar
                // becomes 222 px with 72 px top padding.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toolbar.getWidth(), toolbar.getHeight() + statusBarHeight);
                toolbar.setPadding(0, statusBarHeight, 0, 0);
                toolbar.setLayoutParams(params);
            }
        });

        discussId = getIntent().getStringExtra("did");
        initRefreshView(refreshLayout, recyclerView, new PagingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadComments();
            }

            @Override
            public void onLoadMore() {
                // Load-more runs only when the last visible position is the adapter's last item,
                // is not position 0, more than 5 comments are loaded and no load is pending; page
                // is incremented only when the delayed request starts.
                int last = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if(last!=0 && last+1==adapter.getItemCount()&&comments.size()>5 && !loading){
                    loading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadComments();
                        }
                    }, 1000);

                }
            }
        });
        // The adapter must exist before initHeader adds the header to it; the first load then runs
        // with page 1.
        adapter = new PingLunAdapter(this, comments);
        initHeader();
        recyclerView.setAdapter(adapter);
        loadComments();
    }
}
