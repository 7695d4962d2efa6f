/*
 * Lists ShouYi records in a RecyclerView, followed by a single footer row that is always last.
 * Each record shows its text, time and money; type "0" prefixes the money with a minus sign in
 * gray and type "1" with a plus sign in red. The footer follows loadState: 1 shows progress and
 * text, 2 shows only text, and anything else hides it. Callers set the mode with setLoadState, and
 * the record list is kept by reference.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.ShouYi;

import java.util.ArrayList;
import java.util.List;

public class IncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ShouYi> incomes =new ArrayList<>();
    public Activity activity;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Footer mode, read only when the footer is bound; bindFooter maps it to the three cases.
     */
    int loadState = 0;
    public static final int TYPE_ITEM_ALT = 1;
    public static int pendingState;

    public IncomeAdapter(Activity activity,List<ShouYi> incomes) {
        this.activity =activity;
        this.incomes = incomes;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 records getItemCount is 6, so position 5 is the footer; with none, position 0 is.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new IncomeViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.items_line_jinbilist, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_foot, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatch by holder class rather than by view type.
        if(holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if(holder instanceof IncomeViewHolder) {
            bindItem((IncomeViewHolder) holder, position);
        }
    }

    private void bindItem(IncomeViewHolder holder, int position){
        // position is always below incomes.size() here because the footer holds the last slot.
        ShouYi income = incomes.get(position);
        holder.titleText.setText(income.getText());
        holder.timeText.setText(income.getCreate_time());
        String type = income.getType();
        // Example: type "1" with money 20 shows "+20" in red. Each case sets both color and text,
        // so a recycled row does not keep the earlier row's styling.
        switch (type) {
            case "0"://只支出，显示灰色
                holder.priceText.setTextColor(Color.parseColor("#666666"));
                holder.priceText.setText("-" + income.getMoney());
                break;
            case "1"://只收入，显示红色
                holder.priceText.setTextColor(Color.parseColor("#ff6a5a"));
                holder.priceText.setText("+" + income.getMoney());
                break;
        }
    }
    /**
     * Modes 1 and 2 both show the layout and differ only in the progress bar and text; 0 and
     * unknown values hide the whole footer.
     */
    private void bindFooter(FooterViewHolder holder) {
            switch (loadState) {
                case 1:// 正在加载
                    holder.footerLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.footerText.setText("数据加载…");
                    break;
                case 2:// 加载完成
                    holder.footerLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.footerText.setText("没有更多啦");
                    break;
                case 0:// 上拉加载
                default:
                    holder.footerLayout.setVisibility(View.GONE);
                    break;
            }
    }

    /**
     * Stores the mode only; it appears when the footer is next bound.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer.
        return incomes.size()+1;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout footerLayout;
        public TextView footerText;
        public View progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
            progressBar =itemView.findViewById(R.id.progressBar);
        }
    }
    /**
     * Title, time and signed price views of one record row.
     */
    public static class IncomeViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText,titleText,priceText;
        public IncomeViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
