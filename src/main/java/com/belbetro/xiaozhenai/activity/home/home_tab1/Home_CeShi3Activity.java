package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_RoseActivity;
import com.belbetro.xiaozhenai.adapter.MbtiResultAdapter;
import com.belbetro.xiaozhenai.entity.CeShi_JG;
import com.belbetro.xiaozhenai.entity.Ideal;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ServerApi;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.mine_ceshi3)
public class Home_CeShi3Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.cl_thrid)
    private ConstraintLayout cl_thired;

    @ViewInject(R.id.gridview)
    private GridView gridView;
    @ViewInject(R.id.tv_miaosu1)
    private TextView tv_miaosu1;//人格类型
    @ViewInject(R.id.tv_miaosu2)
    private TextView tv_miaosu2;//人格特征
    @ViewInject(R.id.tv_miaosu4)
    private TextView tv_miaosu4;//描述
    @ViewInject(R.id.tv_miaosu5)
    private TextView tv_miaosu5;//建议

    @ViewInject(R.id.tv_miaosu6)
    private LinearLayout line_person_yuesaoguan;//理想的另一半
    @ViewInject(R.id.iv_ren)
    private ImageView iv_ren;
    @ViewInject(R.id.iv_header)
    private ImageView iv_header;
    @ViewInject(R.id.tv_title1)
    private TextView tv_title;//标题

    @ViewInject(R.id.tv1)
    private TextView daqian;
    @ViewInject(R.id.tv2)
    private TextView xinjian;
    @ViewInject(R.id.tv3)
    private TextView fuwo;

    @ViewInject(R.id.iv_diyi_chongxin)
    private View iv_tiyi;
    CeShi_JG ceShi_jg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        ServerApi.loadMyInfo(this);
        // Only the key's presence matters here; its value is not read.
        if (getIntent().hasExtra("uid")){
            iv_tiyi.setVisibility(View.VISIBLE);
        }


        ceShi_jg= (CeShi_JG) getIntent().getSerializableExtra("ceshi");
        LogUtils.info("ceShi","ceShi_jg="+ceShi_jg);

        cl_thired.setPadding(0,getStatusBarHeight(),0,0);
        //性格人格分析
        String str="你的恋爱人格是："+ceShi_jg.getLetter();
        SpannableString spannableString = new SpannableString(str);

        //设置要部分文本的样式,参数一依赖,参数二起始位置,参数三结束位置,参数四标志位
        ForegroundColorSpan foreColoSpan = new ForegroundColorSpan(Color.parseColor("#766BF2"));
        // The prefix "你的恋爱人格是：" is 8 characters, so coloring from index 8 to the end highlights
        // just the type letters.
        spannableString.setSpan(foreColoSpan, 8, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_miaosu1.setText(spannableString);

        String letter=ceShi_jg.getLetter();
        String firstLetter=""+letter.charAt(0);
        if (firstLetter.equals("E")){
            iv_ren.setImageResource(R.mipmap.mbti_img_tag_e);
        }else {
            iv_ren.setImageResource(R.mipmap.mbti_img_tag_i);
        }

        ImageLoader2.getInstance().loadCircleUrl(this,ceShi_jg.getHead_img(),iv_header);//头像
        tv_title.setText(ceShi_jg.getTitle());//标题
        String label=ceShi_jg.getLabel();
        // The label must hold at least three parts separated by the full-width comma "，"; fewer
        // parts make da[1] or da[2] throw, and parts beyond the third are not shown.
        String da[]= label.split("，");
        daqian.setText(da[0]);
        xinjian.setText(da[1]);
        fuwo.setText(da[2]);
        //性格人格分析
        String tit2=ceShi_jg.getFeature().replace("-","\n");
        tv_miaosu2.setText(tit2);
        //gridview
        MbtiResultAdapter mbtiResultAdapter = new MbtiResultAdapter(this,ceShi_jg);
        gridView.setAdapter(mbtiResultAdapter);


        tv_miaosu4.setText(ceShi_jg.getText());//描述
        tv_miaosu5.setText(ceShi_jg.getAdvice());//建议
        ArrayList<Ideal>idealAr=ceShi_jg.getIdeal();//理想的另一半
        // Each ideal entry adds one inflated row to the layout, in list order.
        for(int i=0;i<idealAr.size();i++){
            View iteView= LayoutInflater.from(this).inflate(R.layout.item_cheshi_item_jianyi,null);
            TextView tv_tit=iteView.findViewById(R.id.tv_text);
            Ideal ide=idealAr.get(i);
            SpannableString s = new SpannableString(ide.getTitle()+"："+ide.getText());
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            // The span covers the title plus the following full-width colon, e.g. a 2-character
            // title bolds and colors indices 0 to 3, leaving the text after it plain.
            s.setSpan(span,0,ide.getTitle().length()+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foreColoSpan1 = new ForegroundColorSpan(Color.parseColor("#766BF3"));
            s.setSpan(foreColoSpan1, 0, ide.getTitle().length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            tv_tit.setText(s);
            line_person_yuesaoguan.addView(iteView);
        }

    }



    @Event(R.id.iv_return3)
    private void onCloseClick(View v){
        closeActivity();
    }
    @Event(R.id.iv_diyi_chongxin)
    private void onRetryClick(View v){

        LogUtils.info("iv_diyi_chongxin","1111111111111111");
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getUserToken());

        // Code 0 restarts the test at its first screen, and code 10006 opens Mine_RoseActivity.
        // Any other code does nothing, and this screen stays open in every case.
        new RequestHandler(this, "https://api.example/mbtiReload", requestParams, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                switch (msg.what) {
                    case 0:
                        openActivity(Home_CeShi1Activity.class);

                        break;

                    case 10006:
                        openActivity(Mine_RoseActivity.class);
                        break;
                }
            }
        });

    }
}
