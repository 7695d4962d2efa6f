/*
 * Opens ImagePagerActivity for a tapped post picture, passing the whole url list and the picture's
 * position as intent extras.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.content.Intent;
import android.view.View;

import com.belbetro.xiaozhenai.image.ImagePagerActivity;

import java.util.ArrayList;

/** 点击查看图片
 */
class ImageClickListener implements View.OnClickListener {

    final DetailItemBinder binder;
    final ArrayList imageUrls;
    final int index;

    ImageClickListener(DetailItemBinder binder, ArrayList imageUrls, int index) {
        this.binder = binder;
        this.imageUrls = imageUrls;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        Intent mIntent = new Intent(binder.activity, ImagePagerActivity.class);
        // The list holds the addresses as bound, before the 600_ rewrite, and index is the tapped
        // picture's position in that list.
        mIntent.putExtra("image_urls", imageUrls);
        mIntent.putExtra("image_index", index);
        binder.activity.startActivity(mIntent);
    }
}
