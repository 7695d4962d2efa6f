/*
 * Builds a RecyclerView feed whose rows are, in order: any extra header views, one title header
 * row, one row per DongTai, and one footer row. getItemViewType works out each row's kind from
 * headerViews.size() and the list length, and onBindViewHolder uses the same offsets to find the
 * DongTai. setHeader and setCount redraw only the title header row, while setLoadState leaves the
 * redraw to the caller. The constructor keeps the caller's list itself, so the caller edits it and
 * then notifies.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Detial_Dynamic_Activity;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.entity.Count;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.entity.Header;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.belbetro.xiaozhenai.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广场动态列表: 第 0 行是头部(接口 params 的标题图片 + 新互动数), 中间是动态, 最后一行是加载底部。
 * 加载状态: 1 加载中, 2 没有更多, 其它不显示。点一条动态打开它的详情
 */
public class DongTaiAdapter2 extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * Extra header types start at TYPE_VIEW, so they can never equal these three values, however
     * many extra views there are.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /** 加在最前面的头部视图, 第 i 个的类型为 TYPE_VIEW + i */
    private static final int TYPE_VIEW = 100;

    private final Activity activity;
    private final List<DongTai> dongTais;
    private Header header;
    private Count count;
    /**
     * Starts at 0, so the footer stays hidden until a page sets 1 or 2.
     */
    private int loadState = 0;
    /** 最前面另加的头部视图 (旧版动态页的小游戏、今日讨论、话题筛选), 排在标题头部之前 */
    protected final List<View> headerViews = new ArrayList<>();

    public DongTaiAdapter2(Activity activity, List<DongTai> dongTais) {
        this.activity = activity;
        this.dongTais = dongTais;
    }

    /**
     * The title header row follows the extra views, so its position always equals
     * headerViews.size().
     */
    public void setHeader(Header header) {
        this.header = header;
        notifyItemChanged(headerViews.size());
    }

    public void setCount(Count count) {
        this.count = count;
        notifyItemChanged(headerViews.size());
    }

    /**
     * 只记下状态, 由调用方刷新列表
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * 回到列表时重画各行 (在详情页里点的赞、写的评论)
     */
    public void onHostResume(Activity activity) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With two extra views and three posts, positions 0 and 1 are types 100 and 101, position
        // 2 is TYPE_HEADER, positions 3 to 5 are items, and position 6 is the footer (count 2 + 3
        // + 2 = 7).
        if (position < headerViews.size()) {
            return TYPE_VIEW + position;
        }
        if (position == headerViews.size()) {
            return TYPE_HEADER;
        }
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The 2 counts the title header and the footer, so an empty feed still has both rows.
        return headerViews.size() + dongTais.size() + 2;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An extra header view is handed back as the holder's own itemView instead of being
        // inflated, which is why each index gets its own view type.
        if (viewType >= TYPE_VIEW) {
            View view = headerViews.get(viewType - TYPE_VIEW);
            // Gives the view RecyclerView layout params, so it spans the list's width and wraps
            // its height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(view);
        }
        int layout;
        switch (viewType) {
            case TYPE_HEADER:
                layout = R.layout.items_world_dongtai_header;
                break;
            case TYPE_FOOTER:
                layout = R.layout.item_foot;
                break;
            default:
                layout = R.layout.items_world_dongtai;
                break;
        }
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Extra header types match no case and are left unbound, because their views come
        // ready-made.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                bindHeader(holder);
                break;
            case TYPE_FOOTER:
                bindFooter(holder);
                break;
            case TYPE_ITEM:
                // Skips the extra views and the title header: with two extra views, position 3
                // maps to dongTais index 0.
                bindItem(holder, dongTais.get(position - 1 - headerViews.size()));
                break;
        }
    }

    /**
     * The row keeps its height if it has a title or any new interactions. For example, lookCount 2
     * plus praiseCount 3 gives 5, which shows "5条新互动". With neither, the height drops to 0.
     */
    private void bindHeader(ItemViewHolder holder) {
        // 没有标题时整行收起
        boolean hasHeader = header != null && header.getTitle() != null && !header.getTitle().equals("");
        int num = count == null ? 0 : count.getLookCount() + count.getPraiseCount();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Changes the params the layout got when inflated with its parent, so the row collapses or
        // expands on every bind.
        lp.height = hasHeader || num > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        holder.itemView.setLayoutParams(lp);
        TextView title = holder.getView(R.id.tv_title);
        ImageView img = holder.getView(R.id.iv_img);
        if (hasHeader) {
            title.setText(header.getTitle());
            ImageLoader2.getInstance().loadRoundedCornerUrl(activity, header.getImg(), img, 8);
        }
        TextView numText = holder.getView(R.id.tv_num);
        if (num > 0) {
            numText.setVisibility(View.VISIBLE);
            numText.setText(num + "条新互动");
        } else {
            numText.setVisibility(View.GONE);
        }
    }

    private void bindItem(ItemViewHolder holder, final DongTai dongTai) {
        // Tapping the row opens the detail screen with the post's did under the "dongtai" extra.
        // Tapping the avatar hands the author's uid to ToastUtil.openSelfActivity.
        holder.itemView.setOnClickListener(v -> activity.startActivity(
                new Intent(activity, Detial_Dynamic_Activity.class).putExtra("dongtai", dongTai.getDid())));
        ImageView head = holder.getView(R.id.iv_header);
        ImageLoader2.getInstance().loadCircleUrl(activity, dongTai.getHead_img(), head);
        head.setOnClickListener(v -> ToastUtil.openSelfActivity(activity, v, dongTai.getUid()));
        ((TextView) holder.getView(R.id.tv_name)).setText(dongTai.getNack_name());
        ((TextView) holder.getView(R.id.tv_time)).setText(dongTai.getCreate_time());
        TextView content = holder.getView(R.id.tv_content);
        String text = dongTai.getText();
        // Visibility and text are set on every bind, so a recycled row never shows the previous
        // post's text.
        content.setVisibility(text == null || text.equals("") ? View.GONE : View.VISIBLE);
        content.setText(text);
        ((TextView) holder.getView(R.id.tv_city)).setText(dongTai.getAddress());

        // 图片逗号分隔, 每张一列
        MyGridView grid = holder.getView(R.id.ll_tupian);
        String img = dongTai.getImg();
        if (img == null || img.equals("")) {
            grid.setVisibility(View.GONE);
        } else {
            grid.setVisibility(View.VISIBLE);
            // One column per URL: "a,b,c" gives three. String.split drops trailing empty pieces,
            // so "a,b," still gives two. Each bind builds a new ImageGridAdapter using the screen
            // width in pixels.
            ArrayList<String> urls = new ArrayList<>(Arrays.asList(img.split(",")));
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            grid.setAdapter(new ImageGridAdapter(activity, urls, true, width, grid, "main"));
            grid.setNumColumns(urls.size());
        }

        final TextView prise = holder.getView(R.id.tv_prise);
        prise.setText(countText(dongTai.getGood()));
        final ImageView priseImg = holder.getView(R.id.iv_prise);
        // The like icon goes back to its unpressed image on every bind. UserUtil.likeTrend gets
        // the count view and the icon to update when tapped.
        priseImg.setImageResource(R.mipmap.square_btn_praise_n);
        holder.getView(R.id.ll_prise).setOnClickListener(v -> UserUtil.likeTrend(activity, dongTai.getDid(), prise, priseImg));
        ((TextView) holder.getView(R.id.pinglun_num)).setText("评论 " + countText(dongTai.getDy_comment_count()));
    }

    private void bindFooter(ItemViewHolder holder) {
        View footer = holder.getView(R.id.ll_item);
        View progressBar = holder.getView(R.id.progressBar);
        TextView footerText = holder.getView(R.id.tv_footer);
        // State 1 shows the spinner and text, state 2 shows only the text, and any other value
        // hides the whole footer container.
        switch (loadState) {
            case 1:
                footer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                footerText.setText("加载中…");
                break;
            case 2:
                footer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                footerText.setText("没有更多啦");
                break;
            default:
                footer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Null or empty counts show as "0"; any other string passes through unchanged, e.g. "12" stays
     * "12".
     */
    private static String countText(String num) {
        return num == null || num.equals("") ? "0" : num;
    }
}
