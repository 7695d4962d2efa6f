/*
 * Fills each row of the interests grid from its ListItem and picks the layout by item type: 0 is a
 * full-width note card, 1 is a square cell in the three-column grid, and 9 is the footer row. It
 * reads the activity's cell sizes, ownership flag and user id. It opens the shared detail screen
 * on tap, and it attaches delete listeners that call back into the activity's list and refresh
 * methods.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.Interesting_BJ;
import com.belbetro.xiaozhenai.adapter.base.Interesting_ZC;
import com.belbetro.xiaozhenai.adapter.base.ItemViewHolder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.utils.LoadMoreHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.FormUtils;

/**
 * Keeps the activity in a package-visible field so the delete listeners can reach its list,
 * adapter and refresh method through this binder.
 */
class InterestingItemListener implements ItemBinder {

     Mine_Interesting_Main_Activity activity;

    InterestingItemListener(Mine_Interesting_Main_Activity activity) {
        this.activity = activity;
    }

    /**
     * Both item kinds open the same detail screen and pass only the hid; the clicked view is not
     * read.
     */
    private void openBjDetail(Interesting_BJ bj, View view) {
        FormUtils.startActivityWithExtra(activity, Mine_Interesting_Detial_Activity.class,
                "hid", bj.getHid());
    }

    private void openZcDetail(Interesting_ZC zc, View view) {
        FormUtils.startActivityWithExtra(activity, Mine_Interesting_Detial_Activity.class,
                "hid", zc.getHid());
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, ListItem listItem, int i) {
        // Other type values leave the holder as it is.
        switch (listItem.gettype()) {
            case 0:
                final Interesting_BJ bj = (Interesting_BJ) listItem.getdata();
                ImageView iv_img = itemViewHolder.getView(R.id.iv_image);
                ImageView shanchu = itemViewHolder.getView(R.id.iv_shanchu);
                ImageLoader2.getInstance().loadRoundedCornerUrl(activity,
                        bj.getImg(), iv_img, 10);
                TextView tv_biaoti = itemViewHolder.getView(R.id.tv_title);
                tv_biaoti.setText(bj.getTitle());
                TextView tv_content = itemViewHolder.getView(R.id.tv_content);
                tv_content.setText(bj.getContent());
                FormUtils.setDarkFilter(iv_img);
                // Full width with 5 dp on each side and 10 dp below. Inside the recycler's 10 dp
                // padding this puts the card edges at 15 dp, level with the outer edges of the 5
                // dp-margined grid cells.
                LinearLayout.LayoutParams bjParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                bjParams.setMargins(activity.dpToPx(5), 0,
                        activity.dpToPx(5), activity.dpToPx(10));
                itemViewHolder.getView(R.id.cl_item).setLayoutParams(bjParams);
                itemViewHolder.getView(R.id.cl_item).setOnClickListener((View view) -> openBjDetail(bj, view));
                shanchu.setOnClickListener(new BjDeleteListener(this, bj));
                // On someone else's list the collect marker shows only when collect is exactly
                // "1", and null counts as not collected. On one's own list (the isself flag or a
                // matching uid) the marker hides and the delete icon shows.
                if (!activity.isself && !activity.uid.equals(activity.getUserInfo2().getUid())) {
                    String collect = bj.getCollect();
                    if (collect != null && collect.equals("1")) {
                        itemViewHolder.getView(R.id.iv_collect).setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.getView(R.id.iv_collect).setVisibility(View.GONE);
                    }
                } else {
                    itemViewHolder.getView(R.id.iv_collect).setVisibility(View.GONE);
                    shanchu.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                final Interesting_ZC zc = (Interesting_ZC) listItem.getdata();
                ImageView iv_image = itemViewHolder.getView(R.id.iv_image);
                ImageView iv_shanchu = itemViewHolder.getView(R.id.iv_shanchu);
                View world_attitude_item = itemViewHolder.getView(R.id.world_attitude_item);
                ImageLoader2.getInstance().loadRoundedCornerUrl(activity,
                         zc.getImg(), iv_image, 10);
                TextView titleText = itemViewHolder.getView(R.id.tv_content);
                titleText.setText(zc.getTitle());
                iv_image.setOnClickListener((View view) -> openZcDetail(zc, view));
                FormUtils.setDarkFilter(iv_image);
                // cellParams and cellSize are set in onCreate, so the cell and its image stay
                // square and three fit across a row.
                world_attitude_item.setLayoutParams(activity.cellParams);
                // Square image, cellSize on both sides.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.cellSize, activity.cellSize);
                iv_image.setLayoutParams(params);
                // Same ownership test as for notes, with the branches in the opposite order.
                if (activity.isself || activity.uid.equals(activity.getUserInfo2().getUid())) {
                    itemViewHolder.getView(R.id.iv_collect).setVisibility(View.GONE);
                    iv_shanchu.setVisibility(View.VISIBLE);
                } else {
                    String collect1 = zc.getCollect();
                    if (collect1 != null && collect1.equals("1")) {
                        itemViewHolder.getView(R.id.iv_collect).setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.getView(R.id.iv_collect).setVisibility(View.GONE);
                    }
                }
                // Attached whatever the icon's visibility is; its click acts only when isself is
                // true.
                iv_shanchu.setOnClickListener(new ZcDeleteListener(this, zc));
                break;
            case 9:
                //RecyclerView底部视图
                FootBean bean = (FootBean) listItem.getdata();
                LoadMoreHelper.showFootState(bean, itemViewHolder);
                // The footer row is 90 dp high with 60 dp of bottom padding, which leaves 30 dp
                // for the footer content.
                itemViewHolder.getView(R.id.ll_item1).getLayoutParams().height = activity.dpToPx(90);
                itemViewHolder.getView(R.id.ll_item1).setPadding(0, 0, 0, activity.dpToPx(60));
        }
    }
}
