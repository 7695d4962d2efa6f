/*
 * Lists Couriers records, each pairing two users who exchanged contact details, with one header
 * row at position 0. getItemCount returns the list size, and every position reads the record at
 * the same index, so the header is built from record 0 and content rows show records 1 onward. The
 * header renders a coloured sentence naming the first pair, while content rows show both avatars
 * and both names.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Couriers;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;

public class QianShouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<Couriers> listData = new ArrayList<>();
    /**
     * getItemViewType returns only these two view types.
     */
    public final static int ITEM_TYPE_HEADER = 0;
    public final static int ITEM_TYPE_CONTENT = 1;
    /**
     * Positions below this count are header rows; with 1, only position 0 is a header.
     */
    private int mHeaderCount = 1;
    private Activity context;

    public QianShouAdapter(Activity context) {
        super();
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying, so the caller must trigger a refresh.
     */
    public void setdata(ArrayList<Couriers> listData) {
        this.listData = listData;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 0 gives ITEM_TYPE_HEADER and positions 1 and up give
        // ITEM_TYPE_CONTENT.
        return (mHeaderCount != 0 && position < mHeaderCount) ? ITEM_TYPE_HEADER
                : ITEM_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_qianshou0, viewGroup, false));
        } else if (viewType == ITEM_TYPE_CONTENT) {
            return new ContentViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_qianshou, viewGroup, false));
        }
        // getItemViewType never returns any other value, so this line is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            header((HeaderViewHolder) holder);
        } else if (holder instanceof ContentViewHolder) {
            content((ContentViewHolder) holder, position);
        }
    }

    /**
     * The span ranges depend on the string order from_name, "与", to_name, tail, "刚刚"; for example,
     * with two-character names the pink span covers 0 to 2, the blue span covers 3 to 5, and the
     * grey span covers only the trailing "刚刚".
     */
    private void header(HeaderViewHolder holder) {
        Couriers couriers = listData.get(0);
        String from_name = couriers.getFrom_name();
        String lianxi = "与";
        String to_name = couriers.getTo_name();
        String and = "成功交换联系方式,期待他们进一步沟通后开启爱的旅程。  ";
        String nownow = "刚刚";
        String allchengfen = from_name + lianxi + to_name + and;
        String finallystr = from_name + lianxi + to_name + and + nownow;
        SpannableString spanableInfo = new SpannableString(finallystr);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8aad")), 0, from_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The +1 skips the single character "与" between the two names.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#83a0eb")), from_name.length() + 1, from_name.length() + 1 + to_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // allchengfen already includes the tail's two trailing spaces, so the grey span starts
        // exactly at "刚刚".
        spanableInfo.setSpan(new ForegroundColorSpan((Color.parseColor("#aaaaaa"))), allchengfen.length(), finallystr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.qianshou_content.setText(spanableInfo);
    }

    private void content(ContentViewHolder holder, int position) {
        Couriers couriers = listData.get(position);
        // Both avatars are loaded from the host plus their relative paths, reading the sender's
        // image from getFrom_logo and the receiver's from getTo_log.
        ImageLoader.getInstance().displayImage("https://www.img-host.example" + couriers.getFrom_logo(), holder.qianshou_head_image, MyApplication.getInstance().options);
        ImageLoader.getInstance().displayImage("https://www.img-host.example" + couriers.getTo_log(), holder.qianshou_to_head_image, MyApplication.getInstance().options);
        holder.qianshou_nack_name.setText(couriers.getFrom_name());
        holder.qianshou_to_nack_name.setText(couriers.getTo_name());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this method often during layout.
        Logger.i("requestParams","listData="+listData.size());
        return listData.size();
    }

    /**
     * Holds the header's single text view, which receives the coloured sentence.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView qianshou_content;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            qianshou_content = (TextView) itemView.findViewById(R.id.qianshou_content);
        }
    }

    /**
     * Caches both avatar views and both name views for a content row.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView qianshou_head_image;
        XCRoundRectImageView qianshou_to_head_image;
        TextView qianshou_nack_name;
        TextView qianshou_to_nack_name;

        public ContentViewHolder(View itemView) {
            super(itemView);
            qianshou_head_image = (XCRoundRectImageView) itemView.findViewById(R.id.qianshou_head_image);
            qianshou_to_head_image = (XCRoundRectImageView) itemView.findViewById(R.id.qianshou_to_head_image);
            qianshou_nack_name = (TextView) itemView.findViewById(R.id.qianshou_nack_name);
            qianshou_to_nack_name = (TextView) itemView.findViewById(R.id.qianshou_to_nack_name);
        }
    }


}
