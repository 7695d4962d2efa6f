/*
 * Feeds lists of UserDetailsBean to HomeCardSlidePanel. The display's full pixel size is used as
 * the card area, and cardData converts each bean into a Fujin by copying its fields one by one.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.belbetro.xiaozhenai.entity.Fujin;
import com.belbetro.xiaozhenai.entity.UserDetailsBean;
import com.belbetro.xiaozhenai.entity.UserInfo;

import java.util.List;

/**
 * 赏金猎婚的卡片堆: 与附近的 HomeCardSlidePanel 同一个卡片堆, 资料是 UserDetailsBean
 * (昵称、会员在 userinfo 里), 屏幕尺寸取自显示
 */
public class CardSlidePanel extends HomeCardSlidePanel<UserDetailsBean> {

    public CardSlidePanel(Context context) {
        super(context);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void fillData(List<UserDetailsBean> list) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The sizes come from display metrics, so they are available even before this view is
        // measured.
        fillData(list, dm.widthPixels, dm.heightPixels);
    }

    @Override
    protected Fujin cardData(UserDetailsBean item) {
        Fujin f = new Fujin();
        f.setRid(item.getRid());
        f.setSex(item.getSex());
        f.setAge(item.getAge());
        f.setDefault_img(item.getDefault_img());
        f.setViptou(item.getViptou());
        f.setInterest(item.getInterest());
        f.setCard_car(item.getCard_car());
        f.setIs_zhiding(item.getIs_zhiding());
        f.setDegree(item.getDegree());
        f.setDistance(item.getDistance());
        // Name and VIP state live in the nested userinfo; without it both are left unset on the
        // Fujin.
        UserInfo u = item.getUserinfo();
        if (u != null) {
            f.setNack_name(u.getNack_name());
            // The boolean VIP flag becomes the string "1" or "0" that Fujin stores.
            f.setIs_vip(u.getIs_vip() ? "1" : "0");
        }
        return f;
    }
}
