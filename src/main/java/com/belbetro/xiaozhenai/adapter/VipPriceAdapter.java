/*
 * Shows VIP price plans as cells three to a row and tracks one chosen plan. selected holds the
 * chosen plan object, and selectedItem holds the cell view currently drawn as selected. The first
 * time position 1 is bound with nothing chosen, that plan becomes the default. A click moves the
 * highlight from the old cell to the clicked one. Callers read the choice through getSelected,
 * which is null until position 1 has been bound or a cell clicked.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.VIP_JiaGe;
import com.belbetro.xiaozhenai.utils.Type;

import java.util.ArrayList;

public class VipPriceAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<VIP_JiaGe> items;
    ConstraintLayout selectedItem;
    private RecyclerView.LayoutParams itemParams;
    VIP_JiaGe selected;

    public VipPriceAdapter(Activity activity, ArrayList<VIP_JiaGe> items, int height) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 px wide screen with dpToPx(84)=252 gives (1080-252)/3=276 px per cell.
        // The caller supplies the height.
        int itemWH = (dm.widthPixels - Type.DisplayUtils.dpToPx(84)) / 3; // 计算item的宽度
        itemParams = new RecyclerView.LayoutParams(itemWH, height);
        this.activity = activity;
        this.items = items;
    }


    public VIP_JiaGe getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PriceHolder holder = null;

        if (convertView == null) {
            holder = new PriceHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.buyvip_gridview, null);
            holder.item = convertView.findViewById(R.id.ll_item);
            holder.image = convertView.findViewById(R.id.iv_img);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.hot = convertView.findViewById(R.id.tv_hot);
            holder.introduce = convertView.findViewById(R.id.tv_introduce);
            holder.item.setLayoutParams(itemParams);
            convertView.setTag(holder);
        } else {
            holder = (PriceHolder) convertView.getTag();
        }
        final VIP_JiaGe item = items.get(position);
        holder.title.setText(item.getSubtitle());
        // The span covers only index 0, the currency sign, and sets it to 14 dp (true means
        // density-independent units) while the digits keep the view's own size. Example: a price
        // of 30 shows as "￥30".
        SpannableString price = new SpannableString("￥" + item.getPrice());
        price.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.introduce.setText(price);
        // The label shows only for non-null, non-empty text. Otherwise it is hidden, so a recycled
        // cell does not keep another plan's label.
        if (item.getExplain() != null && !item.getExplain().equals("")) {
            holder.hot.setText(item.getExplain());
            holder.hot.setVisibility(View.VISIBLE);
        } else {
            holder.hot.setVisibility(View.GONE);
        }

        // The second option becomes the selection only while nothing is selected yet. This makes
        // the second option the default.
        if (selected == null && position == 1) {
            selected = item;
        }
        // This compares references, so selected must be one of the objects in items. After the
        // list is replaced with new objects, no cell matches.
        if (item == selected) {
            holder.item.setBackgroundResource(R.drawable.shape_vip_selected);
            // Kept so the click handler can reset this cell's background when another plan is
            // picked.
            selectedItem = holder.item;
        } else {
            holder.item.setBackgroundResource(R.drawable.shape_vip_default);
        }
        // The anonymous listener below needs this final copy to capture the holder.
        final PriceHolder clickedHolder = holder;
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the previously highlighted cell first, so the clicked cell is the only
                // one just set to the selected background.
                if (selectedItem != null)
                    selectedItem.setBackgroundResource(R.drawable.shape_vip_default);
                selected = item;
                selectedItem = clickedHolder.item;
                clickedHolder.item.setBackgroundResource(R.drawable.shape_vip_selected);
            }
        });
        return convertView;
    }

    class PriceHolder {
        ConstraintLayout item;
        ImageView image;
        TextView title;
        TextView hot;
        TextView introduce;
    }
}
