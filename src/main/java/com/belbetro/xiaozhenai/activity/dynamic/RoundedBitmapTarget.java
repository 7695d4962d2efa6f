/*
 * Glide target for the video thumbnail that lets the base class set the bitmap, then replaces it
 * on the held ImageView with a RoundedBitmapDrawable that has a 10dp corner radius.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class RoundedBitmapTarget extends BitmapImageViewTarget {

    final DetailItemBinder binder;
    final ImageView imageView;

    RoundedBitmapTarget(DetailItemBinder binder, ImageView view, ImageView imageView) {
        super(view);
        this.binder = binder;
        this.imageView = imageView;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // The base call shows the plain bitmap first and the rounded drawable then overwrites it;
        // DetailItemBinder passes the same view as both view and imageView.
        super.setResource(resource);
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(binder.activity.getResources(), resource);
        circularBitmapDrawable.setCornerRadius(binder.activity.dp(10.0F));
        imageView.setImageDrawable(circularBitmapDrawable);
    }
}
