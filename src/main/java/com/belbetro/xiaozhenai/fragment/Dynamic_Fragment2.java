/*
 * Renders the square page from a single server reply. loadSquareData posts the user code, parses
 * the JSON into the square field and sends a message to updateHandler. updateHandler rebuilds
 * everything from that field: the date line, one entry per game, the daily fortune scores and
 * texts, and a two-column grid of love test cards. Tapping a game entry or a card opens another
 * activity. onViewCreated separately gives the fortune background a fixed aspect ratio once its
 * width is known.
 */
package com.belbetro.xiaozhenai.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.square.Square_CeShiActivity;
import com.belbetro.xiaozhenai.activity.square.Square_DengMiActivity;
import com.belbetro.xiaozhenai.activity.square.Square_RobotActivity;
import com.belbetro.xiaozhenai.activity.square.Square_ShiMiaoActivity;
import com.belbetro.xiaozhenai.activity.square.Square_YiXiaoActivity;
import com.belbetro.xiaozhenai.entity.Square;
import com.belbetro.xiaozhenai.entity.Square_Fate;
import com.belbetro.xiaozhenai.entity.Square_Game;
import com.belbetro.xiaozhenai.entity.Square_LoveTest;
import com.belbetro.xiaozhenai.entity.Square_OneWord;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.view.CustomImageView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home4_square)
public class Dynamic_Fragment2 extends BaseFragment {

    @ViewInject(R.id.tv_data)
    private TextView dataText;
    /**
     * Refilled by updateHandler with one inflated game_gridview item per game.
     */
    @ViewInject(R.id.gv_game)
    private LinearLayout popGrid;

    //恋爱测试
    @ViewInject(R.id.ll_lianaiceshi)
    private LinearLayout ll_ceshi;

    //今日运势
    @ViewInject(R.id.tv_jinriyunshi)
    private TextView tv_jinriyunshi;//今日运势
    @ViewInject(R.id.seek_aiqing)
    private ProgressBar seek_aiqing;//爱情
    @ViewInject(R.id.tv_aiqingfen)
    private TextView tv_aiqingfen;//爱情分
    @ViewInject(R.id.seek_caifu)
    private ProgressBar seek_caifu;//财富
    @ViewInject(R.id.tv_caifufen)
    private TextView tv_caifufen;//财富
    @ViewInject(R.id.seek_gongzuo)
    private ProgressBar seek_gongzuo;//工作
    @ViewInject(R.id.tv_gongzuofen)
    private TextView tv_gongzuofen;//工作
    @ViewInject(R.id.seek_jiankang)
    private ProgressBar seek_jiankang;//健康
    @ViewInject(R.id.tv_jiankangfen)
    private TextView tv_jiankangfen;//健康
    @ViewInject(R.id.tv_pipeixingzuo)
    private TextView tv_pipeixingzuo;//匹配星座
    @ViewInject(R.id.tv_xingyunyanse)
    private TextView tv_xingyunyanse;//幸运颜色
    @ViewInject(R.id.tv_xingyunshuzi)
    private TextView tv_xingyunshuzi;//幸运数字
    @ViewInject(R.id.tv_xingyunmiaosu)
    private TextView tv_xingyunmiaosu;//描述

    /**
     * Extra fortune section that the 查看更多/点击收起 link shows or hides.
     */
    @ViewInject(R.id.ll_qita)
    private LinearLayout ll_qita;
    @ViewInject(R.id.iv_xingzuotupian)
    private ImageView iv_xingzuotupian;
    @ViewInject(R.id.tv_xingzuo)
    private TextView tv_xingzuo;
    @ViewInject(R.id.tv_zankaishouqi)
    private TextView tv_zankaishouqi;
    /**
     * Resized in onViewCreated so that its height follows its width.
     */
    @ViewInject(R.id.dadasdasd)
    private ImageView fortuneBackground;

    /**
     * Written by the response callback and read by updateHandler; it changes only when a non-empty
     * reply is parsed.
     */
    Square square;
    @Override
    protected void initData() {

    }

    public void loadSquareData() {
        RequestParams requestParams = new RequestParams();
        // The user code is the only parameter sent.
        requestParams.add("ucode", getUcode());
        HttpRequest squareRequst = new HttpRequest(getActivity(), "https://api.example/square", requestParams, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Only what == 0 with non-empty data updates the page; any other reply sends no
                // message and leaves the views as they are.
                if (msg.what == 0) {
                    Bundle b = msg.getData();
                    String data = b.getString("data");
                    LogUtil.log("square", "data=" + data);
                    if (!TextUtils.isEmpty(data)){
                        Gson gson =new Gson();
                        square = gson.fromJson(data, new TypeToken<Square>() {
                        }.getType());
                        // Drawing is handed to updateHandler instead of being done inside the
                        // callback, so every view change happens on the handler's thread.
                        updateHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }


    /**
     * Created with no looper argument, so it runs on the thread that constructs the fragment.
     * msg.what is ignored, and every message redraws the whole page from square.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            ArrayList<Square_Fate> fate = square.getFate();
            Square_OneWord oneWord = square.getOneWord();
            ArrayList<Square_LoveTest> loveTest = square.getLoveTest();
            ArrayList<Square_Game> games = square.getGames();


            dataText.setText(oneWord.getTime());
            // Cleared first so that a second reply does not add the game entries twice.
            popGrid.removeAllViews();

            for (int i = 0; i < games.size(); i++) {
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.game_gridview, null);
                final LinearLayout parent = inflate.findViewById(R.id.ll_item);
                ImageView imageView = inflate.findViewById(R.id.font_img);
                TextView textView1 = inflate.findViewById(R.id.font_name);
                TextView textView2 = inflate.findViewById(R.id.font_num);

                final Square_Game game = games.get(i);

                textView1.setText(game.getName());
                textView2.setText(game.getCount());
                // Image paths in the reply are relative and are joined to the base URL.
                Glide.with(getActivity()).load("https://api.example/" + game.getImg()).into(imageView);
                // A final copy of the index, so the click listener can use it.
                final int finalI = i;
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is chosen by list position, not by game data. Entries 0 to
                        // 3 open four fixed screens, later entries do nothing, so the server's
                        // order decides which screen each entry opens.
                        switch (finalI) {
                            case 0:
                                openActivity(Square_DengMiActivity.class);
                                break;
                            case 1:
                                openActivity(Square_YiXiaoActivity.class);
                                break;
                            case 2:
                                openActivity(Square_ShiMiaoActivity.class);
                                break;
                            case 3:
                                openActivity(Square_RobotActivity.class);
                                break;
                            default:
                                break;
                        }
                    }
                });
                popGrid.addView(inflate);
            }


            // Entries are matched by their Chinese type label, and unknown labels are skipped. A
            // label missing from the reply leaves its view with its earlier content.
            for (Square_Fate square_fate : fate) {
                String type = square_fate.getType();
                String content = square_fate.getContent();
                LogUtil.log("square","type="+type);
                SpannableString spannableString;
                switch (type) {
                    case "综合指数":                //0
                        spannableString = new SpannableString("今日综合运势  " + content + "分");
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(24, true);
                        // Enlarges the score to 24 dp. For content "85" the text is "今日综合运势  85分"
                        // (11 chars), and the span covers indices 6 to 10: the two spaces and
                        // "85", but not "分".
                        spannableString.setSpan(absoluteSizeSpan, 6, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_jinriyunshi.setText(spannableString);
                        break;
                    case "爱情指数":                //1
                        tv_aiqingfen.setText(content + "");
                        // The content must be a decimal integer string, such as "80"; otherwise
                        // Integer.valueOf throws NumberFormatException here.
                        seek_aiqing.setProgress(Integer.valueOf(content));
                        break;
                    case "工作指数":                //2
                        tv_gongzuofen.setText(content + "");
                        seek_gongzuo.setProgress(Integer.valueOf(content));
                        break;
                    case "财运指数":                //3
                        tv_caifufen.setText(content + "");
                        seek_caifu.setProgress(Integer.valueOf(content));
                        break;
                    case "健康指数":                //4
                        tv_jiankangfen.setText(content + "");
                        seek_jiankang.setProgress(Integer.valueOf(content));
                        break;
                    case "幸运颜色":                //5
                        tv_xingyunyanse.setText("幸运颜色：" + content);
                        break;
                    case "幸运数字":                //6
                        tv_xingyunshuzi.setText("幸运数字：" + content);
                        break;
                    case "贵人星座":                //7
                        tv_pipeixingzuo.setText("速配星座：" + content);
                        break;
                    case "今日概述":                //8
                        tv_xingyunmiaosu.setText(content + "");
                        // The toggle listener is attached only when a 今日概述 entry arrives, and each
                        // redraw replaces it.
                        tv_zankaishouqi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Drawable nav_up;
                                // isShown() also checks ancestors. A hidden section is shown with
                                // an up arrow and "点击收起"; a visible one is set GONE with a down
                                // arrow and "查看更多".
                                if (!ll_qita.isShown()) {
                                    ll_qita.setVisibility(View.VISIBLE);
                                    nav_up = getResources().getDrawable(R.mipmap.up_arrow);
                                    tv_zankaishouqi.setText("点击收起");
                                } else {
                                    ll_qita.setVisibility(View.GONE);
                                    nav_up = getResources().getDrawable(R.mipmap.down_arrow);
                                    tv_zankaishouqi.setText("查看更多");
                                }
                                tv_zankaishouqi.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
                                tv_zankaishouqi.setCompoundDrawablePadding(dpToPx(5.0F));
                            }
                        });
                        break;
                    case "星座名称":                //9
                        tv_xingzuo.setText(content);
                        break;
                    case "星座图片":                //10
                        Glide.with(getActivity()).load("https://api.example/" + content).into(iv_xingzuotupian);
                        break;
                    default:
                        break;
                }
            }



            // Cleared so that a reload rebuilds the test grid from scratch.
            ll_ceshi.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // At i = 0 this is replaced before use, so this first instance is never added.
            LinearLayout linearLayout = new LinearLayout(getActivity());
            // 每行放两项
            for(int i =0;i<loveTest.size();i++){
                // An even index starts a new centered horizontal row, and the following odd index
                // joins it. Five tests give three rows, the last holding one card.
                if (i%2==0){
                    linearLayout = new LinearLayout(getActivity());
                    linearLayout.setLayoutParams(params);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    ll_ceshi.addView(linearLayout);
                    addLoveTestItem(loveTest,linearLayout,i);
                }else {
                    addLoveTestItem(loveTest,linearLayout,i);
                }
            }

        }
    };

    private void addLoveTestItem(ArrayList<Square_LoveTest> loveTest, LinearLayout linearLayout, int count) {
        View inflate1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_square_lianai,null);
        // Each card takes half the screen width less 48 dp, and its height is two thirds of that.
        // On a 1080 px screen at density 3: (1080 - 144) / 2 = 468 px wide, 312 px tall.
        int width = (getActivity().getWindowManager().getDefaultDisplay()
                .getWidth()-dpToPx(48.0F))/2;

        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(width, width*2/3);
        // The left card gets an 8 dp right margin and the right card an 8 dp left margin, leaving
        // 16 dp between them.
        if (count%2==0){
            linearParams.setMargins(0,0,dpToPx(8.0F),0);
        }else {
            linearParams.setMargins(dpToPx(8.0F),0,0,0);
        }
        inflate1.setLayoutParams(linearParams);

        final View layout1 = inflate1.findViewById(R.id.cl_item1);

        CustomImageView image1 = inflate1.findViewById(R.id.iv_img1);
        TextView title1 = inflate1.findViewById(R.id.tv_title1);
        TextView test1 = inflate1.findViewById(R.id.tv_ceshi1);

        final Square_LoveTest item = loveTest.get(count);
        String used = item.getUsed();

        // Only the string "1" marks a test as taken; null or any other value shows it as not
        // taken.
        if (null!=used&&used.equals("1")){
            test1.setText("已测试");
            test1.setBackgroundResource(R.drawable.shape_teshu_ceshi1);
        }else {
            test1.setText("未测试");
            test1.setBackgroundResource(R.drawable.shape_teshu_ceshi2);
        }
        title1.setText(item.getTitle());
        Glide.with(getActivity()).load("https://api.example/"+item.getImg()).into(image1);

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The chosen test goes to Square_CeShiActivity in the bundle under the key
                // "loveTest".
                bundle.putSerializable("loveTest",item);
                openActivityWithBundle(Square_CeShiActivity.class,bundle);
            }
        });
        linearLayout.addView(inflate1);
    }



    //监听控件加载完成
    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The width is known only after layout, so the resize waits for the first global layout
        // pass.
        fortuneBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //这段代码只执行一次
                fortuneBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = fortuneBackground.getWidth(); //宽
                // Height is width * 515 / 1029 in integer math: a 1080 px width gives 540 px.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width*515/1029);
                fortuneBackground.setLayoutParams(params);
            }
        });



    }


}
