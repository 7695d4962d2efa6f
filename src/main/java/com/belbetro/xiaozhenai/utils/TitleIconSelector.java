/*
 * Fetches the category list under parent id "0" and inflates one icon-and-label chip per entry.
 * Each chip's click toggles the selection and reports the chosen cid, or an empty string on
 * deselect, through cidCallback. A selected chip shows dark bold text and its clicked icon; an
 * unselected one shows grey normal text and its plain icon. applyStyle reads selectedTitle,
 * selectedText and selectedIcon, so all three must be set before it runs. A reload draws no chip
 * as selected, even while an earlier selection is still held.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Interesting_Title;

import java.util.ArrayList;

/**
 * Shows top-level hobby categories (parent "0") and tracks one selected item in static fields
 * shared across loads; they are cleared when the screen that loaded them is destroyed.
 */
public class TitleIconSelector {
    /**
     * Used as the Context for the icon loads in applyStyle.
     */
    static Activity activity;
    static Interesting_Title selectedTitle = null;
    static TextView selectedText = null;

    static ImageView selectedIcon = null;

    /**
     * Each call registers a new callback, and that callback removes itself only when owner is
     * destroyed; other Activities' destruction is ignored.
     */
    private static void clearOnDestroy(Activity owner) {
        owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != owner) return;
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                // Chip views are inflated from the loading Activity, so their context identifies
                // which screen owns the selection. The selection is cleared only when it belongs
                // to the destroyed screen, so a newer screen's selection survives.
                if (selectedText != null && (activity == a || selectedText.getContext() == a)) {
                    selectedTitle = null;
                    selectedText = null;
                    selectedIcon = null;
                }
                // Nulled only while it still points at owner, so a later load from another
                // Activity keeps its own reference.
                if (activity == a) activity = null;
            }
        });
    }

    static void updateSelection(boolean isSelected) {

        applyStyle(isSelected);
    }



    /**
     * Each toggle reloads the chip's icon, picking the clicked or the plain URL from
     * selectedTitle.
     */
    private static void applyStyle(boolean isSelected) {
        if (isSelected) {
            selectedText.setTextColor(Color.parseColor("#0B0721"));
            ImageLoader2.getInstance().loadUrl(activity, "https://cdn.example/" + selectedTitle.getIcon_click(), selectedIcon);
              selectedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            selectedText.setTextColor(Color.parseColor("#999999"));
            ImageLoader2.getInstance().loadUrl(activity, "https://cdn.example/" + selectedTitle.getIcon(), selectedIcon);
            selectedText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }




    public static void loadIconTitles(
            Activity activity,
            LinearLayout container,
            ResultCallback viewCallback,
            ResultCallback cidCallback) {
        TitleIconSelector.activity = activity;
        clearOnDestroy(activity);
        ServerApi.loadHobbyClassify(activity, "0", new ResultCallback<ArrayList<Interesting_Title>>() {
            @Override
            public void onResult(ArrayList<Interesting_Title> titleList) {
                container.removeAllViews();
                if (titleList.size() > 0) {


                    for (int i = 0; i < titleList.size(); i++) {
                        View view = LayoutInflater.from(activity).inflate(R.layout.items_interesting_title, null, false);
                        TextView tvText = view.findViewById(R.id.tv_text);
                        ImageView ivImg = view.findViewById(R.id.iv_img);
                        View fl_itme = view.findViewById(R.id.fl_itme);

                        Interesting_Title title = titleList.get(i);
                        // Every chip starts with its plain icon and default text style.
                        ImageLoader2.getInstance().loadUrl(activity, "https://cdn.example/" + title.getIcon(), ivImg);
                        tvText.setText(title.getClassify());

                        // Only the last chip's frame is handed to viewCallback.
                        if (i == titleList.size() - 1) {
                            viewCallback.onResult(fl_itme);

                        }


                        fl_itme.setOnClickListener(v -> {

                            if (selectedTitle != null) {
                                // A reference comparison against this load's entries. A selection
                                // held from an earlier load never matches and falls to the switch
                                // branch.
                                if (selectedTitle == title) {
                                    cidCallback.onResult("");
                                    updateSelection(false);
                                    selectedTitle = null;
                                    selectedText = null;
                                    selectedIcon = null;
                                } else {
                                    cidCallback.onResult(title.getCid());
                                    // The previous chip is unstyled while the fields still point
                                    // at it, then the fields move to the new chip.
                                    updateSelection(false);
                                    selectedTitle = title;
                                    selectedText = tvText;
                                    selectedIcon = ivImg;
                                    updateSelection(true);
                                }
                            } else {
                                cidCallback.onResult(title.getCid());

                                selectedTitle = title;
                                selectedText = tvText;
                                selectedIcon = ivImg;
                                updateSelection(true);
                            }


                        });

                        container.addView(view);
                    }
                } else {
                    // With no categories, no chips are added and a fixed marker string is reported
                    // in place of a cid.
                    cidCallback.onResult("没有");
                }
            }
        });
    }
}
