/*
 * Fetches hobby categories under a given parent id and fills the container with one chip per
 * category. A single selection is kept in static fields that outlive each load. A chip click
 * toggles the selection and reports the chosen cid, or an empty string on deselect, through
 * cidCallback. On a reload, the chip whose cid matches the kept selection is highlighted again and
 * its cid is reported again. updateSelection styles whatever selectedText and selectedView point
 * at, so both must be set before it runs.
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

public class InterestingTitleSelector2 {
    public static Activity activity;
    /**
     * The selected entry and its two views are shared by every container this class has filled.
     * They change only through the load's re-selection and chip clicks.
     */
    public static Interesting_Title selectedTitle = null;
    public static TextView selectedText = null;
    public static View selectedView = null;

    /**
     * Requires selectedText and selectedView to be non-null.
     */
    static void updateSelection(boolean isSelected) {
        applyStyle(isSelected);
    }

    private static void applyStyle(boolean isSelected) {
        if (isSelected) {
            selectedText.setTextColor(Color.parseColor("#0B0721"));
            selectedView.setBackgroundResource(R.drawable.shape_corner_xingqu_8);
        } else {
            selectedText.setTextColor(Color.parseColor("#660B0721"));
            selectedView.setBackgroundResource(R.drawable.shape_corner_background_8);
        }
    }


    public static void loadTitles(
            Activity activity,
            LinearLayout container,
            String parentId,
            ResultCallback viewCallback,
            ResultCallback cidCallback) {
        InterestingTitleSelector2.activity = activity;
        // The container is emptied first, so each result replaces the previous chips instead of
        // adding to them.
        ServerApi.loadHobbyClassify(activity, parentId, new ResultCallback<ArrayList<Interesting_Title>>() {
            @Override
            public void onResult(ArrayList<Interesting_Title> titleList) {
                container.removeAllViews();
                if (titleList.size() > 0) {


                    for (int i = 0; i < titleList.size(); i++) {
                        View view = LayoutInflater.from(activity).inflate(R.layout.items_interesting_title, null, false);
                        TextView tvText = view.findViewById(R.id.tv_text);
                        ImageView ivImg = view.findViewById(R.id.iv_img);
                        View fl_itme = view.findViewById(R.id.fl_itme);
                        View chipWrapper = view.findViewById(R.id.dasdasda);
                        Interesting_Title title = titleList.get(i);
                        ImageLoader2.getInstance().loadUrl(activity, "https://cdn.example/" + title.getIcon1(), ivImg);
                        tvText.setText(title.getClassify());

                        // Only the last item is passed to viewCallback and gets 16dp of right
                        // padding on chipWrapper.
                        if (i == titleList.size() - 1) {
                            viewCallback.onResult(fl_itme);

                            chipWrapper.setPadding(0, 0, Type.DisplayUtils.dpToPx(16), 0);
                        }
                        // Matches by cid because the earlier views were removed. The fields move
                        // to this load's objects so later clicks compare against them. The
                        // selected entry's cid must be non-null for equals.
                        if (selectedTitle != null && selectedTitle.getCid().equals(title.getCid())) {
                            selectedTitle = title;
                            selectedText = tvText;
                            selectedView = fl_itme;
                            updateSelection(true);
                            cidCallback.onResult(title.getCid());
                        }

                        fl_itme.setOnClickListener(v -> {

                            if(selectedTitle!=null){
                                // This is a reference comparison. It works because re-selection
                                // above replaced selectedTitle with this load's object.
                                if (selectedTitle == title) {
                                    cidCallback.onResult("");
                                    updateSelection(false);
                                    selectedTitle = null;
                                    selectedText = null;
                                    selectedView = null;
                                } else {
                                    cidCallback.onResult(title.getCid());
                                    // The old chip is unstyled before the fields switch, so the
                                    // false pass reaches the previous views and not the new ones.
                                    updateSelection(false);
                                    selectedTitle = title;
                                    selectedText = tvText;
                                    selectedView = fl_itme;
                                    updateSelection(true);
                                }
                            }else{
                                cidCallback.onResult(title.getCid());

                                selectedTitle = title;
                                selectedText = tvText;
                                selectedView = fl_itme;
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
