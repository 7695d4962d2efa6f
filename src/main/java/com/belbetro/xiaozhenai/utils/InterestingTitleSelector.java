/*
 * Builds a row of interest category chips inside a LinearLayout and tracks one selection in static
 * fields, so the choice survives a reload of the row. loadTitles fetches the categories, inflates
 * one chip for each, re-highlights the chip whose cid matches the previous selection, and wires
 * clicks that toggle or replace the selection, reporting every change through selectCallback. An
 * attach-state listener parks the selected views while the row is off the window and restores them
 * when it returns, so the statics do not point at detached views in between.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Interesting_Title;

import java.util.ArrayList;

public class InterestingTitleSelector {
    /**
     * The selection fields change together. selectedTitle can outlive the views, but
     * selectedTextView and selectedView are only ever set alongside it.
     */
    static TextView selectedTextView = null;
    static View selectedView = null;
    static Interesting_Title selectedTitle = null;
    static Activity activity;

    /**
     * Needs selectedTextView and selectedView to be non-null. Callers set both before turning a
     * chip on, and switch the old chip off before overwriting them.
     */
    static void setSelectedState(boolean On) {//选中或关闭点击状态
        if (On) {
            selectedTextView.setTextColor(Color.parseColor("#0B0721"));
            selectedView.setBackgroundResource(R.drawable.shape_corner_xingqu_8);
        } else {
            selectedTextView.setTextColor(Color.parseColor("#660B0721"));
            selectedView.setBackgroundResource(R.drawable.shape_corner_background_8);
        }
    }

    public static void loadTitles(Activity activity, LinearLayout parent, String id, ResultCallback lastViewCallback, ResultCallback selectCallback) {
        InterestingTitleSelector.activity = activity;
        parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Views parked by this listener while the row is detached; each loadTitles call gets
            // its own copy.
            TextView keptTextView;
            View keptView;
            Interesting_Title keptTitle;

            @Override
            public void onViewAttachedToWindow(View v) {
                // Restores only if nothing else was selected in the meantime and selectedTitle is
                // still the very object that was parked, so a newer choice is never overwritten.
                if (keptView != null && selectedView == null && selectedTitle == keptTitle) {
                    selectedTextView = keptTextView;
                    selectedView = keptView;
                    InterestingTitleSelector.activity = activity;
                }
                // Cleared in every case, so a later attach cannot bring back stale views.
                keptTextView = null;
                keptView = null;
                keptTitle = null;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Parks the views only when the selected chip itself is off the window; a
                // selection living in another, still attached row is left alone.
                if (selectedView != null && selectedView.getWindowToken() == null) {
                    keptTextView = selectedTextView;
                    keptView = selectedView;
                    keptTitle = selectedTitle;
                    selectedTextView = null;
                    selectedView = null;
                }
                // Drops the static activity only if it still belongs to this call, so a newer
                // loadTitles keeps its own.
                if (InterestingTitleSelector.activity == activity) {
                    InterestingTitleSelector.activity = null;
                }
            }
        });
        UserUtil.loadHobbyClassify(activity, "1", new ResultCallback<ArrayList<Interesting_Title>>() {
            @Override
            public void onResult(ArrayList<Interesting_Title> objects) {
                // Clears earlier chips so that a repeated result does not add duplicates.
                parent.removeAllViews();
                if (objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        View itemView = LayoutInflater.from(activity).inflate(R.layout.items_interesting_title, null, false);
                        TextView tv_text = itemView.findViewById(R.id.tv_text);
                        ImageView iv_img = itemView.findViewById(R.id.iv_img);
                        View fl_itme = itemView.findViewById(R.id.fl_itme);
                        View chipWrapper = itemView.findViewById(R.id.dasdasda);
                        Interesting_Title interesting_title = objects.get(i);

                        ImageLoader2.getInstance().loadUrl(activity, "https://app.example/" + interesting_title.getIcon1(), iv_img);

                        tv_text.setText(interesting_title.getClassify());

                        // Only the last chip is passed to lastViewCallback, and its wrapper gets
                        // 16 dp of right padding.
                        if (i == objects.size() - 1) {//布局最后一个view
                            lastViewCallback.onResult(fl_itme);
                            chipWrapper.setPadding(0, 0, Type.DisplayUtils.dpToPx(16), 0);
                        }

                        if (selectedTitle != null) {
                            if (selectedTitle.getCid().equals(interesting_title.getCid())) {//上次选过的内容
                                // The stored title is replaced by this load's object, so the
                                // identity check in the click handler matches this chip.
                                selectedTitle = interesting_title;
                                selectedTextView = tv_text;
                                selectedView = fl_itme;

                                setSelectedState(true);
                                selectCallback.onResult(interesting_title.getCid());
                            }
                        }

                        fl_itme.setOnClickListener(new View.OnClickListener() {//点击事件
                            @Override
                            public void onClick(View view) {
                                // Handles three cases. Tapping the chosen chip clears the
                                // selection and reports an empty string. Tapping another chip
                                // reports its cid, dims the old chip and highlights the new one.
                                // With no chosen view, the tap simply selects; this also covers a
                                // title whose views were parked while the row was detached.
                                if (selectedTitle != null && selectedView != null) {
                                    if (selectedTitle == interesting_title) {//删除本身
                                        selectCallback.onResult("");
                                        setSelectedState(false);

                                        selectedTitle = null;
                                        selectedTextView = null;
                                        selectedView = null;
                                    } else {//替换数据
                                        selectCallback.onResult(interesting_title.getCid());
                                        setSelectedState(false);

                                        selectedTitle = interesting_title;
                                        selectedTextView = tv_text;
                                        selectedView = fl_itme;

                                        setSelectedState(true);
                                    }
                                } else {//添加新数据
                                    selectCallback.onResult(interesting_title.getCid());
                                    selectedTitle = interesting_title;
                                    selectedTextView = tv_text;
                                    selectedView = fl_itme;

                                    setSelectedState(true);
                                }
                            }
                        });
                        parent.addView(itemView);
                    }
                } else {
                    // An empty category list is reported through selectCallback as a literal
                    // marker string instead of a cid, so that callback has to tell the two apart.
                    selectCallback.onResult("没有");
                }
            }
        });
    }
}
