/*
 * Shows one purchasable card for the current user and lets them pay for it. loadCard posts the
 * user token to the relieveBan endpoint, and on success stores the parsed card and fills the three
 * text views from it. Tapping the pay area opens a payment dialog, which passes the chosen method
 * and the card id to ServerApi.payOrder. onCreate hides the action bar, resizes the card image to
 * a fixed aspect ratio after the first layout, and then starts the load. The close button or a
 * TAG_LOGINFRESH event closes the screen.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.entity.XianZhiKa;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_jiechuxianzhi)
public class Mine_JieChuXZActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.xiaokapian) private ImageView cardImage;
    @ViewInject(R.id.tv_content) private TextView contentText;
    @ViewInject(R.id.tv_tip) private TextView tipText;
    @ViewInject(R.id.tv_jiage) private TextView priceText;

    /**
     * Any TAG_LOGINFRESH event on the event bus closes this screen, and the string payload is not
     * used.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String tag) {
        closeActivity();
    }

    @Event(R.id.bt_close)
    private void onCloseClick(View view) {
        closeActivity();
    }


    XianZhiKa card;
    /**
     * Does nothing until card is set: it is only assigned in loadCard's success branch.
     */
    @Event(value = {R.id.layout_pay})
    private void onBuyClick(View view) {
        if (card == null) {
            return;
        }
        DialogHelper helper = new DialogHelper(this);
        helper.showPayDialog(this, "支付" + card.getPrice() +"元购买", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int method) {
                // The method value reported by the pay dialog is passed through unchanged along
                // with the card id, so the dialog and payOrder must agree on its meaning.
                ServerApi.payOrder(Mine_JieChuXZActivity.this, card.getCid(), method);
            }
        });
    }

    /**
     * 加载限制卡
     */
    public void loadCard()
    {
        // Only the user token is sent, under "ucode", and the listener acts only when msg.what is
        // 0, so any other code leaves the screen as it was.
        RequestParams para = new RequestParams();
        para.add("ucode", getUserToken());
        new RequestHandler(this, "https://api.example/relieveBan", para, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                switch (msg.what) {
                    case 0:
                        String json = msg.getData().getString("data");
                        if(!json.equals("")) {
                            // A successful load replaces card as a whole, so a later success
                            // overwrites an earlier one, and an empty data string leaves the
                            // previous card and texts in place.
                            card = new Gson().fromJson(json, new TypeToken<XianZhiKa>(){}.getType());
                            contentText.setText(card.getText());
                            tipText.setText(card.getPs());
                            priceText.setText(card.getSubtitle());
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide();

        ViewTreeObserver viewTreeObserver = cardImage.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(     new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the resize runs once, because setting new
                // layout params starts another layout pass that would call it again.
                cardImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int itemWidth = cardImage.getWidth();
                // The height is width × 480 / 764 in integer math, so a width of 764 gives 480 and
                // a width of 1000 gives 628, since 480000 / 764 truncates to 628.
                int itemHeight = itemWidth * 480 / 764;
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(itemWidth, itemHeight);
                cardImage.setLayoutParams(lp);
            }
        });

        // The load starts right after the layout listener is registered, and the resize does not
        // wait for the data.
        loadCard();
    }

}
