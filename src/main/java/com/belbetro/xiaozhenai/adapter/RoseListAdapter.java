/*
 * Binds a list of rose records for a RecyclerView, followed by a single footer row. Each record
 * row shows its text, creation time and a signed amount whose sign and colour come from its type.
 * The footer's loading or end message is set through setFooterState and appears when that row is
 * next bound.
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
import com.belbetro.xiaozhenai.entity.Rose_list;

import java.util.ArrayList;
import java.util.List;

public class RoseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int TYPE_ITEM = 1;
	public static final int TYPE_FOOTER = 2;
    public static final int TYPE_LIST = 1;
    /**
     * The activity this adapter was created with.
     */
    public Activity activity ;
    private List<Rose_list> roses;
	/**
	 * Starts at 0, which hides the footer until a state of 1 or 2 is set.
	 */
	int footerState = 0;
	public static int sharedCounter = 0;

	public RoseListAdapter(Activity activity, List<Rose_list> roses) {
		new ArrayList<>();
		this.activity = activity;
		this.roses = roses;
	}
	/**
	 * States 1 and 2 show the loading and "no more" messages. Every other value hides the whole
	 * footer.
	 */
	private void bindFooter(RoseFooterHolder holder) {
		switch (footerState) {
			default:
				holder.layout.setVisibility(View.GONE);
				break;
			case 1:
				holder.layout.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.footerText.setText("数据加载…");
				break;
			case 2:
				holder.layout.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.footerText.setText("没有更多啦");
				break;
		}
	}

	/**
	 * Does not notify the adapter; a rebind is needed for the new state to appear.
	 */
	public void setFooterState(int state){
		footerState = state;
	}

	@Override
	public int getItemCount() {
		// One extra position is always reserved for the footer.
		return roses.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer. Every earlier position maps directly to roses at
		// the same index.
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RoseFooterHolder) {
			bindFooter((RoseFooterHolder) holder);
		} else if (holder instanceof RoseItemHolder) {
			bindRoseItem((RoseItemHolder) holder, position);
		}
	}

	/**
	 * Type "0" shows the amount with a minus sign in grey, and type "1" shows it with a plus sign
	 * in red-orange. Example: num 20 with type "1" shows "+20". Any other non-empty type keeps the
	 * view visible with its current text and colour.
	 */
	private void bindRoseItem(RoseItemHolder holder, int i) {
		Rose_list rose = roses.get(i);
		String desc = rose.getTxt();
		holder.titleText.setText(desc);
        holder.timeText.setText(rose.getCreate_time());
        String type = rose.getType();
		if (type != null && !type.equals("")) {
			holder.priceText.setVisibility(View.VISIBLE);
			switch (type) {
				case "0":
					holder.priceText.setTextColor(Color.parseColor("#666666"));
					holder.priceText.setText("-" + rose.getNum());
					break;
				case "1":
					holder.priceText.setTextColor(Color.parseColor("#FF6A5A"));
					holder.priceText.setText("+" + rose.getNum());
					break;
			}
		} else {
			holder.priceText.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_ITEM) {
			return new RoseItemHolder(LayoutInflater.from(parent.getContext()).inflate(com.belbetro.xiaozhenai.R.layout.items_line_roselist, parent, false));
		} else if (viewType == TYPE_FOOTER) {
			return new RoseFooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false));
		}
		// Only the item and footer types are ever produced by getItemViewType.
		return null;
	}


	/**
	 * Caches the title, time and amount views once per inflated row.
	 */
	public static class RoseItemHolder extends RecyclerView.ViewHolder {
        public TextView titleText, timeText;
        public TextView priceText;

		public RoseItemHolder(View inflate) {
			super(inflate);
			titleText = inflate.findViewById(R.id.tv_title);
            timeText = inflate.findViewById(R.id.tv_time);
            priceText = inflate.findViewById(R.id.tv_price);
		}


	}

	/**
	 * Footer views that bindFooter shows or hides.
	 */
	public static class RoseFooterHolder extends RecyclerView.ViewHolder {
		public RelativeLayout layout;
		public TextView footerText;
		public View progressBar ;

		public RoseFooterHolder(View inflate) {
			super(inflate);
			layout = inflate.findViewById(R.id.ll_item);
			footerText = inflate.findViewById(R.id.tv_footer);
			progressBar = inflate.findViewById(R.id.progressBar);
		}
	}
}
