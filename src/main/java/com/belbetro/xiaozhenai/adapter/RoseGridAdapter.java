/*
 * Fills a grid with rose packages, each cell showing a title, a price, an optional note and an
 * image, and reuses cell views through a holder kept in the view tag. Tapping a cell opens the
 * rose dialog through DialogHelper. The dialog handed back by its GiftSentCallback is stored in
 * the static currentDialog, which every instance shares.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Rose;
import com.belbetro.xiaozhenai.utils.DialogHelper;

import java.util.ArrayList;

public class RoseGridAdapter extends BaseAdapter {

    /**
     * Static, so it holds the last dialog reported by any instance and stays set after this
     * adapter is gone.
     */
    public static Dialog currentDialog;
    private Activity activity;
    private ArrayList<Rose> roses;

    public RoseGridAdapter(Activity activity, ArrayList<Rose> roses) {
        this.activity = activity;
        this.roses = roses;
    }

    @Override
    public int getCount() {
        return roses.size();
    }

    @Override
    public Object getItem(int i) {
        return roses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RoseViewHolder holder;

        // A view is inflated and its holder stored in the tag only when there is none to recycle;
        // a recycled view gets its holder back from the tag.
        if (view == null) {
            holder = new RoseViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.rose_gridview, null);
            holder.itemLayout = view.findViewById(R.id.ll_item);
            holder.imageView = view.findViewById(R.id.iv_img);
            holder.explainView = view.findViewById(R.id.tv_jieyue);
            holder.titleView = view.findViewById(R.id.tv_shuliang);
            holder.priceView = view.findViewById(R.id.tv_jiage);

            view.setTag(holder);
        } else {
            holder = (RoseViewHolder) view.getTag();
        }

        Rose rose = roses.get(i);

        holder.titleView.setText(rose.getTitle());
        holder.priceView.setText("￥" + rose.getPrice());

        String explain = rose.getExplain();
        // Null and empty notes both hide the view; INVISIBLE keeps the space the note takes in the
        // cell.
        if (explain == null || explain.equals("")) {
            holder.explainView.setVisibility(View.INVISIBLE);
        } else {
            holder.explainView.setText(rose.getExplain());
            holder.explainView.setVisibility(View.VISIBLE);
        }

        // The image value is turned into an Integer, which Glide loads as a drawable resource id.
        Glide.with(activity).load(Integer.valueOf(rose.getImg1())).into(holder.imageView);
        // A new listener is set on every call, so a recycled cell opens the dialog for the rose
        // now at its position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper dialogHelper = new DialogHelper(activity);
                dialogHelper.showRoseDialog(activity, rose, new DialogHelper.GiftSentCallback() {
                    @Override
                    public void onSent(Dialog gifDialog) {
                        RoseGridAdapter.currentDialog = gifDialog;
                    }
                });
            }
        });
        return view;
    }

    class RoseViewHolder {
        LinearLayout itemLayout;
        TextView titleView, priceView, explainView;
        ImageView imageView;
    }
}
