/*
 * Shows one multiple-choice test at a time in a list header, with a paged list of Game_CeShi
 * records for that test below it. onCreate sets up swipe refresh, scroll-to-end paging and the
 * adapter, then calls loadTopic with the tid passed in the intent. Each loadTopic response stores
 * currentTest and resultTest, resets page to 1, requests the first page through loadTestUsers, and
 * posts message 0 so messageHandler redraws the header. Tapping an option calls submitAnswer,
 * which on success reloads the same topic so the header switches to its answered state. The fields
 * page and loading are shared by the scroll listener, the refresh listener and the loadTestUsers
 * callback.
 */
package com.belbetro.xiaozhenai.activity.square;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.QuestionListAdapter;
import com.belbetro.xiaozhenai.entity.Game_CeShi;
import com.belbetro.xiaozhenai.entity.Square_LoveTest;
import com.belbetro.xiaozhenai.utils.DialogUtils;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.view.MarqueTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 连续测试题
 */
@ContentView(R.layout.activity_square_ceshi)
public class Square_CeShiActivity extends Base_ActionBarActivity {
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_title)
    private MarqueTextView titleView;

    private TextView titleText;//测试题的题目文字
    private RadioButton optionA;
    private RadioButton optionB;
    private RadioButton optionC;
    private RadioButton optionD;
    private TextView nextButton;//查看测试结果按钮

    private LinearLayout resultLayout;
    private QuestionListAdapter adapter;
    /**
     * One-based page number sent by loadTestUsers. The delayed scroll runnable increments it,
     * refresh and loadTopic reset it to 1, and a failed next-page request rolls it back.
     */
    int page = 1;
    /**
     * Set when a next-page load is scheduled and cleared in every loadTestUsers response, success
     * or failure, so the scroll listener queues at most one page load at a time.
     */
    boolean loading;
    /**
     * Holds the delayed next-page runnables; refresh removes them so a pending page++ cannot run
     * after page has been reset to 1.
     */
    Handler pageHandler = new Handler();

    /**
     * Backing list shared with the adapter: pages are appended to it, and it is cleared when a
     * page-1 response arrives.
     */
    private List<Game_CeShi> testList = new ArrayList<>();
    Game_CeShi currentTest;//当前测试题
    Game_CeShi resultTest;//本题对应结果，点击查看测试结果时显示

    /**
     * Message 0 rebuilds the header from currentTest and must only be sent after loadTopic has set
     * currentTest.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 0:
                    titleView.setText(currentTest.getText());
                    titleText.setText(currentTest.getTitle());
                    optionA.setText("A."+currentTest.getA());
                    optionB.setText("B."+currentTest.getB());
                    optionC.setText("C."+currentTest.getC());
                    optionD.setText("D."+currentTest.getD());

                    String userAnswer = currentTest.getUserAnswer();

                    // Unanswered: enableOptions clears and re-enables all four options, and the
                    // empty listener replaces any earlier "show result" listener, so the button
                    // does nothing until an answer is chosen.
                    if(userAnswer==null || userAnswer.equals("")){//未选择，显示结果按钮无效
                        enableOptions();
                        nextButton.setText("选择后查看测试结果");
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }else{//已选择，显示本人选项和结果按钮
                        // disableOptions clears every check first; the switch then checks only the
                        // stored letter, so an answer other than a–d leaves all four unchecked.
                        disableOptions();
                        switch (userAnswer){
                            case "a":
                                optionA.setChecked(true);
                                break;
                            case "b":
                                optionB.setChecked(true);
                                break;
                            case "c":
                                optionC.setChecked(true);
                                break;
                            case "d":
                                optionD.setChecked(true);
                                break;
                        }
                        nextButton.setText("查看测试结果");
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // resultTest comes from the "params" field of the most recent
                                // testTopic response.
                                DialogUtils.showTestResult(Square_CeShiActivity.this,resultTest);
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * 初始化列表头部视图：测试题题目，选项
     */
    private void initHeaderViews(){
        // The header holds the question text, the four options, the result button and
        // resultLayout, and it is registered on the adapter at the end, so adapter must already
        // exist when this runs.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_game_shimiao_header,null);
        optionA = headerView.findViewById(R.id.rb_a);
        optionB = headerView.findViewById(R.id.rb_b);
        optionC = headerView.findViewById(R.id.rb_c);
        optionD = headerView.findViewById(R.id.rb_d);
        // Each option sends a lowercase letter, the same letters the header switch compares with
        // getUserAnswer.
        optionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer("a");
            }
        });

        optionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer("b");
            }
        });

        optionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer("c");
            }
        });

        optionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer("d");
            }
        });
        nextButton = headerView.findViewById(R.id.tv_next);
        titleText = headerView.findViewById(R.id.tv_content);
        resultLayout = headerView.findViewById(R.id.ll_ceshiguoderen);
        adapter.addHeaderView(headerView);
    }

    /**
     * Fetches page `page` of entries for one test sid; requestPage keeps the page value as it was
     * when the request was sent, for the rollback check on failure.
     */
    private void loadTestUsers(String sid){
        RequestParams params = new RequestParams();
        params.add("ucode",getUcode());
        params.add("sid",sid);
        params.add("page",""+page);
        final int requestPage = page;

        new HttpRequest(this,"https://api.example/testUser",params,new HttpRequest.ResponseCallback(){
            @Override
            public void onResponse(Message msg){
                // Every response, successful or not, stops the refresh spinner and frees the
                // next-page trigger.
                swipeRefresh.setRefreshing(false);
                loading = false;
                if(msg.what==0){
                    String data = msg.getData().getString("data");
                    LogUtil.log("testUser","data="+data);
                    // Compares the current page, not requestPage, so a refresh that has reset page
                    // to 1 clears the list.
                    if(page==1){
                        testList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if(!TextUtils.isEmpty(data)){

                        Gson gson = new Gson();
                        List<Game_CeShi> list = gson.fromJson(data,new TypeToken<List<Game_CeShi>>(){}.getType());
                        if(list!=null && list.size()>0){
                            resultLayout.setVisibility(View.VISIBLE);
                            // Fewer than 10 items marks the last page (load state 2); a full page
                            // of 10 or more sets state 1. Example: 7 items gives state 2.
                            if(list.size()<10){
                                adapter.setLoadState(2);
                            }else{
                                adapter.setLoadState(1);
                            }

                            // New items start at the old size: with 20 entries already loaded and
                            // 10 more arriving, positions 20–29 are notified with the "刷新"
                            // payload.
                            int index = testList.size();
                            testList.addAll(list);
                            adapter.notifyItemRangeChanged(index,list.size(),"刷新");

                            int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            // After a first-page load the list returns to the top unless position
                            // 0 is already fully visible.
                            if(page == 1){//第一页时滑动列表到索引0
                                if(firstItemPosition != 0){
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            }
                        }else{
                            // An empty page and empty data both hide resultLayout; INVISIBLE keeps
                            // the space it takes.
                            resultLayout.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        resultLayout.setVisibility(View.INVISIBLE);
                    }
                }else{
                    // The page is rolled back only for a next-page request whose page has not
                    // changed since it was sent. Example: a failed page-3 request sets page to 2,
                    // so the next scroll retries page 3.
                    if(page == requestPage && page > 1){
                        page--;
                    }
                    resultLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fetches one test by tid (onNextClick passes an empty tid). The "data" field becomes
     * currentTest and the "params" field becomes resultTest; a failed or empty response changes
     * nothing.
     */
    private void loadTopic(String tid){
        RequestParams params = new RequestParams();
        params.add("ucode",getUcode());
        params.add("tid",tid);

        new HttpRequest(this,"https://api.example/testTopic",params,new HttpRequest.ResponseCallback(){
            @Override
            public void onResponse(Message msg){
                if(msg.what==0){
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");
                    String params = bundle.getString("params");
                    LogUtil.log("testTopic","data="+data);
                    if(!TextUtils.isEmpty(data)){
                        Gson gson = new Gson();
                        currentTest = gson.fromJson(data,new TypeToken<Game_CeShi>(){}.getType());
                        resultTest = gson.fromJson(params,new TypeToken<Game_CeShi>(){}.getType());

                        // The page is reset before the user list is requested so the new test's
                        // list starts at page 1 and the page-1 clear runs.
                        page = 1;
                        loadTestUsers(currentTest.getSid());
                        // The header redraw is queued on messageHandler and runs after this
                        // callback returns.
                        messageHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    @Event(R.id.ll_back)
    private void onBackClick(View view){
        closePage();
    }

    /**
     * 提交用户测试题答案
     */
    private void submitAnswer(String answer){
        RequestParams params = new RequestParams();
        params.add("ucode",getUcode());
        params.add("sid",currentTest.getSid());
        params.add("answer",answer);

        new HttpRequest(this,"https://api.example/addAnswer",params,new HttpRequest.ResponseCallback(){
            @Override
            public void onResponse(Message msg){
                if(msg.what==0){
                    loadTopic(currentTest.getTid());
                }
            }
        });
    }

    /**
     * 点击下一题
     */
    @Event(R.id.tv_next)
    private void onNextClick(View view){
        loadTopic("");
    }

    /**
     * Clears all four checks and makes the options selectable again.
     */
    public void enableOptions(){
        optionA.setChecked(false);
        optionB.setChecked(false);
        optionC.setChecked(false);
        optionD.setChecked(false);

        optionA.setEnabled(true);
        optionB.setEnabled(true);
        optionC.setEnabled(true);
        optionD.setEnabled(true);
    }

    /**
     * Also clears the checks, so callers that show a stored answer must check it afterwards, as
     * message 0 does.
     */
    public void disableOptions(){
        optionA.setChecked(false);
        optionB.setChecked(false);
        optionC.setChecked(false);
        optionD.setChecked(false);

        optionA.setEnabled(false);
        optionB.setEnabled(false);
        optionC.setEnabled(false);
        optionD.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide();
        // The "loveTest" extra supplies the tid for the first loadTopic at the end of onCreate.
        Square_LoveTest loveTest = (Square_LoveTest)getIntent().getSerializableExtra("loveTest");
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before any topic has loaded there is no sid, so a pull only stops the spinner.
                if(currentTest == null){
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                // Cancels any queued next-page load before reloading page 1.
                pageHandler.removeCallbacksAndMessages(null);
                page = 1;
                loadTestUsers(currentTest.getSid());
            }
        });

        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);

        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // A load is triggered when the last visible position is the adapter's final item.
                // Position 0 is excluded, and with 5 or fewer entries no paging happens. page is
                // incremented inside the runnable, 1000 ms later.
                if(lastItemPosition!=0 && lastItemPosition+1==adapter.getItemCount()){
                    if(testList.size() > 5 && !loading){//数据不足时不加载
                        loading = true;
                        pageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadTestUsers(currentTest.getSid());
                            }
                        },1000);
                    }
                }
            }
        });
        // The adapter is built before initHeaderViews because the header is added to it there.
        adapter = new QuestionListAdapter(Square_CeShiActivity.this,testList);
        initHeaderViews();

        recyclerView.setAdapter(adapter);

        loadTopic(loveTest.getTid());
    }
}
