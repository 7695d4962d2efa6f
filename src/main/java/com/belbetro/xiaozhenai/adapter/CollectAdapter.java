package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Love_ShouCang;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ServerApi;

import java.util.List;

/**
 * 喜欢列表(收藏): 每行一人, 末尾一行加载状态。showType 1 是喜欢我的人, 非会员看到的是模糊头像,
 * 点开去开通会员; showType 2 是我喜欢的人, 点开看资料。
 */
public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Activity activity;
    private final List<Love_ShouCang> items;
    /** 1 加载中, 2 没有更多, 其他不显示 */
    private int loadState = 3;
    private int showType = 1;

    public CollectAdapter(Activity activity, List<Love_ShouCang> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_foot, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.items_love_shoucang, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            footer.layout.setVisibility(loadState == 1 || loadState == 2 ? View.VISIBLE : View.GONE);
            footer.progressBar.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
            footer.footerText.setText(loadState == 1 ? "数据加载…" : "没有更多啦");
            return;
        }
        ItemHolder item = (ItemHolder) holder;
        final Love_ShouCang shouCang = items.get(position);
        final boolean locked = showType == 1 && !ServerApi.getUserInfo(activity).getIs_vip();
        if (locked) {
            ImageLoader2.getInstance().loadBlurredUrlByType(activity, shouCang.getHead_img(), item.headerImage, "喜欢");
            item.nameText.setText("喜欢你的人");
        } else {
            ImageLoader2.getInstance().loadCircleUrl(activity, shouCang.getHead_img(), item.headerImage);
            item.nameText.setText(shouCang.getNack_name());
        }
        item.contentText.setText(shouCang.getAge() + "岁 · " + shouCang.getText());
        item.timeText.setText(shouCang.getCreate_time());
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locked) {
                    ServerApi.openVipPage(activity);
                } else {
                    CommonUtils.openSelfActivityNoDisable(activity, view, shouCang.getUid());
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView nameText, contentText, timeText;

        ItemHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_header);
            nameText = itemView.findViewById(R.id.tv_name);
            contentText = itemView.findViewById(R.id.tv_content);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView footerText;
        View progressBar;

        FooterHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_item);
            footerText = itemView.findViewById(R.id.tv_footer);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
