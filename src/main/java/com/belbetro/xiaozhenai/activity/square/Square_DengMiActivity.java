/*
 * A riddle quiz that loads one riddle from the caizimi endpoint, shows it with four text choices,
 * sends the tapped choice to zimiAnswer and marks it right or wrong. The network callbacks store
 * data and post to messageHandler: message 0 draws the riddle and up to three guesser avatars, and
 * message 1 shows the grading for a parsed Game_ZiMi result. The riddle panel stays hidden behind
 * a pulsing start label until it is tapped. The background images are sized to a fixed aspect
 * ratio, and the scroll view is moved to the bottom while manual scrolling is blocked. The choice
 * strings filled in by message 0 are both what is submitted and what the result is compared with.
 */
package com.belbetro.xiaozhenai.activity.square;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.Game_ZiMi;
import com.belbetro.xiaozhenai.utils.DialogUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_square_dengmi)
public class Square_DengMiActivity extends Base_ActionBarActivity {
    @ViewInject(R.id.tv_leixing)
    private TextView typeText;
    @ViewInject(R.id.tv_count)
    private TextView countText;
    @ViewInject(R.id.iv_header1)
    private ImageView headerImage1;
    @ViewInject(R.id.iv_header2)
    private ImageView headerImage2;
    @ViewInject(R.id.iv_header3)
    private ImageView headerImage3;
    @ViewInject(R.id.ll_caiguoderen)
    private LinearLayout guessersLayout;

    @ViewInject(R.id.iv_bg0)
    private ImageView overlayImage;
    @ViewInject(R.id.iv_bg)
    private ImageView backgroundImage;
    @ViewInject(R.id.jisajska)
    private ScrollView scrollView;
    @ViewInject(R.id.ll_zimi)
    private LinearLayout riddleLayout;

    @ViewInject(R.id.rb_a)
    private RadioButton radioA;
    @ViewInject(R.id.rb_b)
    private RadioButton radioB;
    @ViewInject(R.id.rb_c)
    private RadioButton radioC;
    @ViewInject(R.id.rb_d)
    private RadioButton radioD;

    @ViewInject(R.id.tv_kaishi)
    private TextView startText;
    /**
     * Scales the start label between 1 and 0.8 about its centre, reversing and repeating without
     * end until onStartClick clears it.
     */
    ScaleAnimation pulseAnimation;

    @ViewInject(R.id.tv_content)
    private TextView riddleText;

    /**
     * Texts taken from the riddle's disturb list; the tapped text is sent as the answer and later
     * compared with the result's userSelect.
     */
    String choiceA;
    String choiceB;
    String choiceC;
    String choiceD;
    /**
     * Null until the first caizimi response, so submitAnswer ignores taps before then.
     */
    Game_ZiMi currentRiddle;

    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 0:
                    // Clears the right/wrong backgrounds and checks left by the previous riddle's
                    // grading.
                    radioA.setBackgroundResource(R.mipmap.answer_default);
                    radioB.setBackgroundResource(R.mipmap.answer_default);
                    radioC.setBackgroundResource(R.mipmap.answer_default);
                    radioD.setBackgroundResource(R.mipmap.answer_default);

                    radioA.setChecked(false);
                    radioB.setChecked(false);
                    radioC.setChecked(false);
                    radioD.setChecked(false);

                    riddleText.setText(currentRiddle.getRiddle());
                    typeText.setText("("+currentRiddle.getType()+")");
                    String options = currentRiddle.getDisturb();
                    // disturb is a comma-separated list, and only indices 0–3 are read, so it must
                    // hold at least four entries; any extras are ignored. Example: "日,月,星,辰" gives
                    // A=日 through D=辰.
                    String[] array = options.split(",");
                    choiceA = array[0];
                    choiceB = array[1];
                    choiceC = array[2];
                    choiceD = array[3];

                    radioA.setText(choiceA);
                    radioB.setText(choiceB);
                    radioC.setText(choiceC);
                    radioD.setText(choiceD);

                    String guesserCount = currentRiddle.getCount();
                    // A null count or "0" hides the guessers row.
                    if(guesserCount==null || guesserCount.equals("0")){//无人猜过，隐藏猜过的人
                        guessersLayout.setVisibility(View.GONE);
                    }else{//返回猜过的人数和头像
                        guessersLayout.setVisibility(View.VISIBLE);
                        // All three avatars are hidden first, so a riddle with fewer guessers does
                        // not keep images from the previous one.
                        headerImage1.setVisibility(View.GONE);
                        headerImage2.setVisibility(View.GONE);
                        headerImage3.setVisibility(View.GONE);
                        countText.setText(guesserCount+"个人猜过");
                        String headImages = currentRiddle.getHead_img();
                        String[] headImageArray = headImages.split(",");
                        // head_img holds comma-separated relative paths appended to the base URL.
                        // Only the first three are shown: "p1,p2" fills two avatars and leaves the
                        // third hidden.
                        for(int i=0;i<headImageArray.length;i++){
                            switch (i){
                                case 0:
                                    headerImage1.setVisibility(View.VISIBLE);
                                    Glide.with(Square_DengMiActivity.this).
                                            load("https://api.example/"+headImageArray[i]).
                                            diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .into(headerImage1);
                                    break;
                                case 1:
                                    headerImage2.setVisibility(View.VISIBLE);
                                    Glide.with(Square_DengMiActivity.this).
                                            load("https://api.example/"+headImageArray[i]).
                                            diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .into(headerImage2);
                                    break;
                                case 2:
                                    headerImage3.setVisibility(View.VISIBLE);
                                    Glide.with(Square_DengMiActivity.this).
                                            load("https://api.example/"+headImageArray[i]).
                                            diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .into(headerImage3);
                                    break;
                            }
                        }
                    }
                    break;
                case 1:
                    // Options stay locked after grading until loadRiddle re-enables them for the
                    // next riddle.
                    disableOptions();
                    Game_ZiMi result = (Game_ZiMi) msg.obj;
                    String correct = result.getCorrect();//正确答案
                    String userSelect = result.getUserSelect();//用户答案
                    // Only the button whose text equals userSelect is marked. On a wrong choice
                    // the correct option is not highlighted; instead the type label shows it.
                    // Example: correct "月", chosen "日" gives a wrong image on "日" and the label
                    // "(正确答案:月)".
                    if(userSelect.equals(correct)){//选中正确答案
                        if(choiceA.equals(userSelect)){
                            radioA.setBackgroundResource(R.mipmap.answer_right);
                        }
                        if(choiceB.equals(userSelect)){
                            radioB.setBackgroundResource(R.mipmap.answer_right);
                        }
                        if(choiceC.equals(userSelect)){
                            radioC.setBackgroundResource(R.mipmap.answer_right);
                        }
                        if(choiceD.equals(userSelect)){
                            radioD.setBackgroundResource(R.mipmap.answer_right);
                        }
                    }else{//选中干扰项
                        typeText.setText("(正确答案:"+correct+")");
                        if(choiceA.equals(userSelect)){
                            radioA.setBackgroundResource(R.mipmap.answer_wrong);
                        }
                        if(choiceB.equals(userSelect)){
                            radioB.setBackgroundResource(R.mipmap.answer_wrong);
                        }
                        if(choiceC.equals(userSelect)){
                            radioC.setBackgroundResource(R.mipmap.answer_wrong);
                        }
                        if(choiceD.equals(userSelect)){
                            radioD.setBackgroundResource(R.mipmap.answer_wrong);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Requests a riddle using only ucode. On non-empty data the options are enabled before the
     * riddle is stored and drawn; a failed or empty response leaves the current riddle and option
     * state as they were.
     */
    private void loadRiddle(){
        RequestParams params = new RequestParams();
        params.add("ucode",getUcode());

        new HttpRequest(this,"https://api.example/caizimi",params,new HttpRequest.ResponseCallback(){
            @Override
            public void onResponse(Message msg){
                if(msg.what==0){
                    String data = msg.getData().getString("data");
                    LogUtil.log("caizimi","data="+data);
                    if(!TextUtils.isEmpty(data)){
                        enableOptions();

                        Gson gson = new Gson();
                        currentRiddle = gson.fromJson(data,new TypeToken<Game_ZiMi>(){}.getType());

                        messageHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    @Event(R.id.tv_share)
    private void onShareClick(View view){
        DialogUtils dialogUtils = new DialogUtils(this);
        dialogUtils.showShareDialog(Square_DengMiActivity.this,currentRiddle);
    }

    /**
     * Each option submits its current text, not a letter, so a submission matches whatever message
     * 0 last put in that choice.
     */
    @Event(R.id.rb_a)
    private void onChoiceAClick(View view){
        submitAnswer(choiceA);
    }

    @Event(R.id.rb_b)
    private void onChoiceBClick(View view){
        submitAnswer(choiceB);
    }

    @Event(R.id.rb_c)
    private void onChoiceCClick(View view){
        submitAnswer(choiceC);
    }

    @Event(R.id.rb_d)
    private void onChoiceDClick(View view){
        submitAnswer(choiceD);
    }

    private void submitAnswer(String answer){
        if(currentRiddle==null){
            return;
        }
        // Options are locked while the answer is pending, so only one answer is sent per riddle.
        disableOptions();
        LogUtil.log("zimiAnswer","dianjideshi="+answer);
        RequestParams params = new RequestParams();
        params.add("ucode",getUcode());
        params.add("cid",currentRiddle.getCid());
        params.add("answer",answer);

        new HttpRequest(this,"https://api.example/zimiAnswer",params,new HttpRequest.ResponseCallback(){
            @Override
            public void onResponse(Message msg){
                if(msg.what==0){
                    String data = msg.getData().getString("data");
                    LogUtil.log("zimiAnswer","data="+data);
                    if(!TextUtils.isEmpty(data)){
                        Gson gson = new Gson();
                        Game_ZiMi result = gson.fromJson(data,new TypeToken<Game_ZiMi>(){}.getType());
                        Message m = new Message();
                        m.what = 1;
                        m.obj = result;
                        messageHandler.sendMessage(m);
                        return;
                    }
                }
                // Reached on a failed or empty response; the options are unlocked again so the
                // choice can be retried.
                enableOptions();
            }
        });
    }

    @Event(R.id.tv_kaishi)
    private void onStartClick(View view){
        // The infinite pulse is cleared before the label is hidden, so the animation stops
        // running.
        startText.clearAnimation();
        startText.setVisibility(View.GONE);
        riddleLayout.setVisibility(View.VISIBLE);//显示按钮和测试题
    }

    @Event(R.id.tv_next_riddle)
    private void onNextRiddleClick(View view){
        loadRiddle();
    }

    public void enableOptions(){
        radioA.setEnabled(true);
        radioB.setEnabled(true);
        radioC.setEnabled(true);
        radioD.setEnabled(true);

        radioA.setClickable(true);
        radioB.setClickable(true);
        radioC.setClickable(true);
        radioD.setClickable(true);
    }

    public void disableOptions(){
        radioA.setEnabled(false);
        radioB.setEnabled(false);
        radioC.setEnabled(false);
        radioD.setEnabled(false);

        radioA.setClickable(false);
        radioB.setClickable(false);
        radioC.setClickable(false);
        radioD.setClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("猜灯谜");

        backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the resize runs only on the first layout pass.
                backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = backgroundImage.getWidth();
                // The height keeps a 1242:2688 aspect ratio using integer arithmetic: a width of
                // 1080 gives 1080*2688/1242 = 2337.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width*2688/1242);
                backgroundImage.setLayoutParams(lp);
                overlayImage.setLayoutParams(lp);

                // Scrolls by the full image height; ScrollView limits scrollTo to its maximum
                // offset, so the view ends at the bottom.
                scrollView.scrollTo(0,width*2688/1242);
            }
        });

        pulseAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(1000);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        startText.startAnimation(pulseAnimation);

        //屏蔽手动滑动
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch blocks manual scrolling, while the programmatic scrollTo
                // in onCreate still works.
                return true;
            }
        });

        // The first riddle loads straight away while the panel is still hidden behind the start
        // label.
        loadRiddle();
    }
}
