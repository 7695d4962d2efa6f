/*
 * Binds a list of MyLove records into rows inflated from item_my_love1, with callers filling that
 * list through the reference returned by getData. Each row shows an avatar, a name, an age badge
 * tinted by sex, an activity tag and the saved time, and a date header appears when the day
 * differs from the previous row. The lxtq string set through setData decides whether a row shows
 * the last-login time or a tappable panel that opens OpenServiceActivity with type "9". Row
 * buttons open a confirmation dialog that either calls HttpMethodUtil.collection_delete or posts
 * the item on the EventBus tag "fresh_chaojixihuan", and tapping the avatar opens the user's
 * detail page.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.entity.MyLove;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DateFormatUtils;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MyLoveAdapter extends RecyclerView.Adapter<MyLoveAdapter.ViewHolder> {
    /**
     * Held as an Activity because it both starts activities and owns the dialogs built in the
     * click handlers.
     */
    Activity mContext;
    /**
     * Shared by reference with callers through getData, so rows only refresh after the caller
     * changes this list and notifies the adapter.
     */
    List<MyLove> listData = new ArrayList<MyLove>();
    /**
     * Read on every bind; only the exact value "1" switches rows to the login-time text, while
     * null or any other value shows the tappable panel.
     */
    String lxtq;

    public MyLoveAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    public List<MyLove> getData() {
        return listData;
    }

    /**
     * Stores the flag without notifying, so rows already on screen keep their old layout until
     * they are bound again.
     */
    public void setData(String lxtq) {
        this.lxtq = lxtq;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_love1, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final MyLove data = listData.get(position);
        // The record holds a relative image path, which is appended to the fixed host to form the
        // full URL.
        ImageLoader.getInstance().displayImage("https://www.img-host.example" + data.getDefault_img(), viewHolder.iv_love_header, MyApplication.getInstance().options);
        // The activity tag shows only for the exact string "1"; a null value hides it just like
        // any other value.
        if (data.getHuoyue() != null && data.getHuoyue().equals("1")) {
            viewHolder.tv_love_huoyue.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_love_huoyue.setVisibility(View.GONE);
        }

        viewHolder.tv_love_name.setText(data.getNack_name());
        String sex = data.getSex();
        // Blue is set first so that a null or unrecognised sex, or a recycled holder that last
        // showed a female row, falls back to the blue border.
        viewHolder.tv_love_ages.setBackgroundResource(R.drawable.shape_biankuang_lan);
        if (sex != null)
            switch (sex) {
                case "女":
                    viewHolder.tv_love_ages.setBackgroundResource(R.drawable.shape_biankuang_nv);
                    break;
                case "男":
                    viewHolder.tv_love_ages.setBackgroundResource(R.drawable.shape_biankuang_lan);
                    break;
            }
        viewHolder.tv_love_ages.setText(data.getAge() + "岁");
        // Padding is applied after the background because setting a background drawable can
        // replace the view's padding with the drawable's own.
        viewHolder.tv_love_ages.setPadding(6, 1, 6, 1);
        viewHolder.tv_love_time.setText(DateFormatUtils.getCommFormatDate(data.getShouchangtime()));
        // Show the date header only on the first item of each day
        if (position == 0) {
            viewHolder.ll_love_header.setVisibility(View.VISIBLE);
        } else {
            // Grouping works by comparing formatted day strings with the previous item, so it
            // depends on same-day items sitting next to each other in listData; for example, two
            // adjacent items that format to the same date hide the second row's header.
            String date1 = DateFormatUtils.getCommFormatDate(listData.get(position).getShouchangtime());
            String date2 = DateFormatUtils.getCommFormatDate(listData.get(position - 1).getShouchangtime());
            if (date1.equals(date2)) {
                viewHolder.ll_love_header.setVisibility(View.GONE);
            } else {
                viewHolder.ll_love_header.setVisibility(View.VISIBLE);
            }
        }
        boolean is = false;
        if (lxtq != null && lxtq.equals("1")) {
            is = true;
        }
        // Both branches set both views' visibility, so a recycled holder never keeps the other
        // mode's layout.
        if (is) {
            viewHolder.ll_login_time.setVisibility(View.GONE);
            viewHolder.tv_login_time.setVisibility(View.VISIBLE);
            String date1 = DateFormatUtils.getCommFormatDate1(data.getLogin_time());
            viewHolder.tv_login_time.setText("最近登录：" + date1);
        } else {
            viewHolder.ll_login_time.setVisibility(View.VISIBLE);
            viewHolder.tv_login_time.setVisibility(View.GONE);
            // The listener is set on every bind, which leaves a recycled holder with the current
            // row's handler.
            viewHolder.ll_login_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, OpenServiceActivity.class).putExtra("type", "9"));
                }
            });
        }
        // The icon only reflects whether super_like is exactly "1".
        if (data.getSuper_like().equals("1")) {
            viewHolder.super_like.setBackgroundResource(R.mipmap.xq_chaojixihuan1);
        } else {
            viewHolder.super_like.setBackgroundResource(R.mipmap.xq_chaojixihuan);
        }
        // The handler captures this row's final data, so it acts on the item bound when the
        // listener was set; only a callback of type 2 sends the delete request, and listData is
        // not changed here.
        viewHolder.quxiaoxihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil dialogUtil = new DialogUtil(mContext);
                dialogUtil.commonDialog3(2, "", "取消", "确定", null, "您确定取消喜欢《" + data.getNack_name() + "》吗?", new DialogUtil.DialogCallBack() {
                    @Override
                    public void resulthandlerI(int type) {
                        if (type == 2) {
                            HttpMethodUtil.collection_delete(mContext, data.getRid());
                        }
                    }
                });
            }
        });
        viewHolder.chaojixihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item already marked "1" only shows a tip and opens no dialog.
                if (data.getSuper_like().equals("1")) {
                    Common.tip(mContext, "正在超级喜欢中，跟ta聊聊吧");
                } else {
                    DialogUtil dialogUtil = new DialogUtil(mContext);
                    dialogUtil.commonDialog3(2, "", "取消", "确定", null, "您确定超级喜欢《" + data.getNack_name() + "》吗?", new DialogUtil.DialogCallBack() {
                        @Override
                        public void resulthandlerI(int type) {
                            if (type == 2) {
                                // The item itself is posted under the "fresh_chaojixihuan" tag, so
                                // a subscriber registered for that tag does the actual work; this
                                // adapter changes no state.
                                EventBus.getDefault().post(data, "fresh_chaojixihuan");
                            }
                        }
                    });
                }
            }
        });
        viewHolder.iv_love_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToUserDetialActivity.jumptouserdetials(mContext, data.getUid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Looks up each child view once per inflated row so that binding does no findViewById calls;
     * tv_love_ages is bound to the id tv_love_age.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout quxiaoxihuan;
        public LinearLayout chaojixihuan;
        public ImageView super_like;
        public LinearLayout ll_love_header;
        public ImageView iv_love_header;
        public TextView tv_love_time, tv_love_name, tv_love_ages,
                tv_love_huoyue, tv_login_time;
        public LinearLayout ll_login_time;

        public ViewHolder(View view) {
            super(view);
            quxiaoxihuan = (LinearLayout) view.findViewById(R.id.quxiaoxihuan);
            chaojixihuan = (LinearLayout) view.findViewById(R.id.chaojixihuan);
            super_like = (ImageView) view.findViewById(R.id.super_like);
            ll_love_header = (LinearLayout) view.findViewById(R.id.ll_love_header);
            ll_login_time = (LinearLayout) view.findViewById(R.id.ll_login_time);
            iv_love_header = (ImageView) view.findViewById(R.id.iv_love_header);
            tv_love_time = (TextView) view.findViewById(R.id.tv_love_time);
            tv_love_name = (TextView) view.findViewById(R.id.tv_love_name);
            tv_love_ages = (TextView) view.findViewById(R.id.tv_love_age);
            tv_love_huoyue = (TextView) view.findViewById(R.id.tv_love_huoyue);
            tv_login_time = (TextView) view.findViewById(R.id.tv_login_time);
        }
    }
}
