/*
 * Shows one multiple-choice love test in a list header, with the paged list of users who took it
 * below. onCreate reads the starting test from the Intent and calls loadTestTopic. That stores the
 * question and its result, resets paging, loads the first page of users and posts message 0 so
 * updateHandler redraws the header. Tapping an option calls submitAnswer, which reloads the same
 * topic so the header shows the chosen answer locked. Pull-to-refresh and scrolling to the end
 * both drive loadTestList through the shared page and loadingMore fields.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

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
import com.belbetro.xiaozhenai.adapter.TestListAdapter;
import com.belbetro.xiaozhenai.entity.Game_CeShi;
import com.belbetro.xiaozhenai.entity.Square_LoveTest;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.FullyLinearLayoutManager;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.view.MarqueTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_square_ceshi)
public class Detial_TestActivity extends Base_ActionBarActivity {

    @Event(R.id.ll_back)
    private void onBackClick(View v) {
        finishPage();
    }

    @ViewInject(R.id.tv_title)
    private MarqueTextView titleMarqueView;

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * Wraps testList, which loadTestList fills in place, and holds the question header added in
     * initHeader.
     */
    private TestListAdapter adapter;

    private RadioButton optionARadio;
    private RadioButton optionBRadio;
    private RadioButton optionCRadio;
    private RadioButton optionDRadio;
    private TextView nextTextView;
    private TextView contentTextView;
    private LinearLayout resultLayout;

    /**
     * Page number sent to testUser. Refresh and each loaded topic reset it to 1, and each
     * load-more raises it by one.
     */
    int page = 1;
    /**
     * Stops a second load-more from being queued while one is waiting or in flight. Every testUser
     * response clears it, whether or not it succeeded.
     */
    boolean loadingMore;

    private List<Game_CeShi> testList = new ArrayList<>();

    /**
     * Question currently shown, parsed from testTopic's data. It stays null until the first topic
     * arrives, which is why refresh returns early.
     */
    Game_CeShi currentTest;
    /**
     * Parsed from testTopic's params and handed to the result dialog once the user has answered.
     */
    Game_CeShi currentTestResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        // The Intent is expected to carry this extra; its tid picks the first topic loaded at the
        // end of onCreate.
        Square_LoveTest loveTest = (Square_LoveTest) getIntent().getSerializableExtra("loveTest");
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Without a loaded topic there is no sid to page by, so the spinner is stopped and
                // nothing is fetched.
                if (currentTest == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                loadTestList(currentTest.getSid());
            }
        });

        LinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Load-more fires only when the last adapter item is visible, that item is not
                // position 0, and more than five users are already listed. For example, with 10
                // users the check passes once the final row scrolls into view.
                if (lastVisibleItemPosition != 0 && lastVisibleItemPosition + 1 == adapter.getItemCount() && testList.size() > 5) {
                    //上拉加载
                    if (loadingMore == false) {
                        loadingMore = true;
                        // Page is raised only after the one-second delay. loadingMore stays true
                        // until the response arrives, so further scrolling in that window queues
                        // nothing.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                page++;
                                loadTestList(currentTest.getSid());
                            }
                        }, 1000);
                    }
                }
            }
        });

        // The adapter must exist before initHeader adds the header to it. The header views must
        // exist before loadTestTopic, whose handler message writes into them.
        adapter = new TestListAdapter(this, testList);
        initHeader();
        recyclerView.setAdapter(adapter);
        loadTestTopic(loveTest.getTid());
    }

    /**
     * Inflates the question header and keeps its option, next, content and result views in fields
     * for updateHandler and loadTestList. Each option is wired to submit its own letter.
     */
    private void initHeader() {

        View header = LayoutInflater.from(this).inflate(R.layout.activity_game_shimiao_header, null);

        optionARadio = header.findViewById(R.id.rb_a);
        optionBRadio = header.findViewById(R.id.rb_b);
        optionCRadio = header.findViewById(R.id.rb_c);
        optionDRadio = header.findViewById(R.id.rb_d);

        optionARadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer("a");
            }
        });

        optionBRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer("b");
            }
        });

        optionCRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer("c");
            }
        });

        optionDRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer("d");
            }
        });

        nextTextView = header.findViewById(R.id.tv_next);
        contentTextView = header.findViewById(R.id.tv_content);

        resultLayout = header.findViewById(R.id.ll_ceshiguoderen);

        adapter.addHeaderView(header);

    }

    /**
     * Used for an unanswered question: clears and re-enables all four options so a tap submits.
     */
    public void resetOptions() {
        optionARadio.setChecked(false);
        optionBRadio.setChecked(false);
        optionCRadio.setChecked(false);
        optionDRadio.setChecked(false);

        optionARadio.setEnabled(true);
        optionBRadio.setEnabled(true);
        optionCRadio.setEnabled(true);
        optionDRadio.setEnabled(true);
    }

    /**
     * Used once an answer exists: clears and locks all four options, and updateHandler then
     * re-checks the stored answer.
     */
    public void disableOptions() {
        optionARadio.setChecked(false);
        optionBRadio.setChecked(false);
        optionCRadio.setChecked(false);
        optionDRadio.setChecked(false);

        optionARadio.setEnabled(false);
        optionBRadio.setEnabled(false);
        optionCRadio.setEnabled(false);
        optionDRadio.setEnabled(false);
    }

    /**
     * Created on the main thread during construction, so its messages run there and may touch
     * views. Only what == 0 is handled, and it reads currentTest, which must already be set.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                titleMarqueView.setText(currentTest.getText());
                contentTextView.setText(currentTest.getTitle());
                optionARadio.setText("A." + currentTest.getA());
                optionBRadio.setText("B." + currentTest.getB());
                optionCRadio.setText("C." + currentTest.getC());
                optionDRadio.setText("D." + currentTest.getD());
                String answer = currentTest.getUserAnswer();
                // An unanswered question gets a no-op click listener on the next view, replacing
                // any result-dialog listener left from an earlier answered question.
                if (answer == null || answer.equals("")) { //没有回答过
                    resetOptions();
                    nextTextView.setText("选择后查看测试结果");
                    nextTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    disableOptions();
                    // An answer other than a to d leaves every option unchecked and disabled.
                    switch (answer) {
                        case "a":
                            optionARadio.setChecked(true);
                            break;
                        case "b":
                            optionBRadio.setChecked(true);
                            break;
                        case "c":
                            optionCRadio.setChecked(true);
                            break;
                        case "d":
                            optionDRadio.setChecked(true);
                            break;
                    }
                    nextTextView.setText("查看测试结果");
                    nextTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.showTestResult(Detial_TestActivity.this, currentTestResult);
                        }
                    });
                }
            }
        }
    };

    /**
     * Fetches a question by tid for this user; the next button sends an empty tid. Only a success
     * code with non-empty data replaces currentTest; otherwise the header stays as it was.
     */
    private void loadTestTopic(String tid) {
        RequestParams params = new RequestParams();

        params.add("ucode", getUcode());
        params.add("tid", tid);

        new HttpRequest(this, "https://app.example/testTopic", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String dataString = bundle.getString("data");
                    String paramsString = bundle.getString("params");

                    LogUtils.d("testTopic", "data=" + dataString);
                    if (!TextUtils.isEmpty(dataString)) {

                        //更新
                        Gson gson = new Gson();
                        currentTest = gson.fromJson(dataString, new TypeToken<Game_CeShi>() {}.getType());
                        // params is parsed into the same type as the question and kept only for
                        // the result dialog.
                        currentTestResult = gson.fromJson(paramsString, new TypeToken<Game_CeShi>() {}.getType());

                        // A new topic restarts its user list at page 1 before the header redraw is
                        // posted.
                        page = 1;
                        loadTestList(currentTest.getSid());
                        updateHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    @Event(R.id.tv_next)
    private void onNextClick(View v) {
        loadTestTopic("");
    }

    /**
     * Posts the tapped letter for the current question. On success the topic is reloaded by its
     * tid, so the header redraws with the answer locked and the user list restarts at page 1.
     */
    private void submitAnswer(String answer) {
        RequestParams params = new RequestParams();

        params.add("ucode", getUcode());
        params.add("sid", currentTest.getSid());
        params.add("answer", answer);

        new HttpRequest(this, "https://app.example/addAnswer", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    loadTestTopic(currentTest.getTid());
                }
            }
        });
    }

    /**
     * Requests one page of users for sid at the current page. Page 1 replaces the list and later
     * pages append to it.
     */
    private void loadTestList(String sid) {
        RequestParams params = new RequestParams();

        params.add("ucode", getUcode());
        params.add("sid", sid);
        params.add("page", page + "");

        new HttpRequest(this, "https://app.example/testUser", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Cleared before the result is checked, so a failed request still ends the spinner
                // and allows another load-more.
                swipeRefreshLayout.setRefreshing(false);
                loadingMore = false;
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String dataString = bundle.getString("data");

                    LogUtils.d("testUser", "data=" + dataString);
                    if (!TextUtils.isEmpty(dataString)) {
                        // The old rows are cleared only after a non-empty response arrives, so a
                        // failed refresh keeps them on screen.
                        if (page == 1) { //下拉刷新
                            testList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        //更新
                        Gson gson = new Gson();
                        List<Game_CeShi> pageTests = gson.fromJson(dataString, new TypeToken<List<Game_CeShi>>() {
                        }.getType());

                        if (pageTests != null && pageTests.size() > 0) {
                            LogUtils.d("testUser", "1111111111111111111111111111111111111111111111");
                            resultLayout.setVisibility(View.VISIBLE);
                            // A page of fewer than 10 users sets load state 2 and a full page sets
                            // 1. For example, 7 results give 2 and 10 give 1.
                            if (pageTests.size() < 10) {
                                adapter.setLoadState(2);
                            } else {
                                adapter.setLoadState(1);
                            }

                            // start is the old size. With 10 users listed and 10 more arriving,
                            // the notified range covers entries 10 to 19 of testList, and the
                            // string is passed to the adapter as the change payload.
                            int start = testList.size();
                            testList.addAll(pageTests);
                            adapter.notifyItemRangeChanged(start, pageTests.size(), "刷新");

                            int firstCompletelyVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            // After a refresh the list scrolls back to the top unless its first
                            // item is already fully visible.
                            if (page == 1 && firstCompletelyVisiblePosition != 0) {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        } else {
                            // An empty page still sets state 2 and redraws. On page 1 the result
                            // area is also hidden, and INVISIBLE keeps its space in the header.
                            adapter.setLoadState(2);
                            adapter.notifyDataSetChanged();
                            LogUtils.d("testUser", "222222222222222222222222222222222222222222");
                            if (page == 1) { //第一页无数据
                                resultLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (page == 1) { //第一页无数据
                            resultLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    if (page == 1) { //第一页无数据
                        resultLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


}
