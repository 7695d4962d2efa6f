/*
 * Loads images into ImageView instances through Glide, as a lazily created singleton that callers
 * reach with getInstance. Each method first checks for a live Activity or a non-null Context. It
 * then turns a relative path into an absolute one by prefixing a fixed media host, unless the path
 * already begins with http: or https:. Next it builds one Glide request, with an optional circle
 * crop, blur or center crop, and hands it to the view. The rounded-corner methods decode to a
 * Bitmap and swap in a RoundedBitmapDrawable when the bitmap arrives; no method shares mutable
 * state beyond the log tag.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbetro.xiaozhenai.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 加载图片的帮助工具类
 * <p>
 * glide
 */
public class ImageLoader2 {
    /**
     * Log tag for the guard branches; it is the only instance field, so the shared singleton
     * carries no per-request state.
     */
    private String tag = "ImageLoader";


    /**
     * Returns the one shared instance; the holder class is initialized on the first call, and JVM
     * class initialization makes that creation happen once even across threads.
     */
    public static ImageLoader2 getInstance() {
        return InstanceHolder.getInstance();

    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens only
     * when getInstance reaches it.
     */
    private static class InstanceHolder {
        private static final ImageLoader2 INSTANCE = new ImageLoader2();

        static ImageLoader2 getInstance() {
            return INSTANCE;
        }
    }


    /**
     * 加载本地图片
     *
     * @param resource
     * @param imageView
     */
    public void loadResource(Activity activity, int resource, ImageView imageView) {
        try {
            // Glide throws when asked to start a load for a destroyed Activity, so this check
            // skips the request instead; a null view is also skipped here, silently and without a
            // log.
            if (activity != null && !activity.isDestroyed()&&imageView != null) {
                // Glide.with(activity) ties the request to that Activity's lifecycle, and the
                // error drawable is shown if the resource cannot be loaded.
                RequestBuilder<Drawable> builder = Glide.with(activity).load(resource)
                        .error(R.mipmap.vip_icon_chose_default);
                builder.into(imageView);
            }
        }catch (Exception ignore){}
    }

    /**
     * 加载网络图片
     *
     * @param url
     * @param imageView
     */
    public void loadUrl(Activity activity, String url, ImageView imageView) {
        // Any exception, such as one from calling startsWith on a null url, is caught and dropped,
        // so the call does nothing and logs nothing.
        try {
            if (activity != null && !activity.isDestroyed()) {
                // Example: "avatar/1.jpg" becomes the media host prefix followed by
                // "avatar/1.jpg", while a value starting with "https:" is used unchanged;
                // startsWith is case sensitive, so "HTTP:" values get prefixed too.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "https://media.example/" + url;
                }
                // RESOURCE writes the decoded result to the disk cache rather than the downloaded
                // bytes, so a later identical request can be served from that cached result.
                RequestBuilder<Drawable> builder = Glide.with(activity)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(R.mipmap.vip_icon_chose_default);
                builder.into(imageView);
            } else {
                Log.i(tag, "Picture loading failed,activity is Destroyed");
            }
        }catch (Exception ignore){}

    }


    /**
     * 加载本地图片
     *
     * @param resource
     * @param imageView
     */
    public void loadResourceFromContext(Context context, int resource, ImageView imageView) {
        // There is no try here, so a null url or a failure inside Glide throws to the caller;
        // Glide.with(context) follows the lifecycle that the Context resolves to.
        if (context != null ) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(resource)
                    .error(R.mipmap.vip_icon_chose_default);
            builder.into(imageView);
        } else {
            Log.i(tag, "Picture loading failed,context is null");
        }
    }

    /**
     * 加载网络图片
     *
     * @param url
     * @param imageView
     */
    public void loadUrlFromContext(Context context, String url, ImageView imageView) {
        if (context != null ) {
            // Same relative-path prefixing as loadUrl, but no disk cache strategy is set, so
            // Glide's default strategy applies.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "https://media.example/" + url;
            }
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(url)
                    .error(R.mipmap.vip_icon_chose_default);

            builder.into(imageView);
        } else {
            Log.i(tag, "Picture loading failed,context is null");
        }
    }

    /**
     * 加载本地图片,圆形角
     *
     * @param resource
     * @param imageView
     */
    public void loadCircleResource(Activity activity, int resource, ImageView imageView) {
    try {
        if (activity != null && !activity.isDestroyed()) {
            // CircleCrop is applied through bitmapTransform, and unlike loadResource there is no
            // error drawable for a failed load.
            RequestBuilder<Drawable> builder = Glide.with(activity)
                    .load(resource)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            builder.into(imageView);
        } else {
            Log.i(tag, "Picture loading failed,activity is Destroyed");
        }
    }catch (Exception ignore){}
    }


    /**
     * 加载网络图片,圆形角
     *
     * @param url
     * @param imageView
     */
    public void loadCircleUrl(Activity activity, String url, ImageView imageView) {
        try {
            if (activity != null && !activity.isDestroyed()) {
                // Only the first entry of a comma-separated list is loaded, e.g. "a.jpg,b.jpg"
                // loads "a.jpg"; a url made only of commas splits to an empty array, and the index
                // error is caught below.
                if (url.contains(",")) {
                    url = url.split(",")[0];
                }
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "https://media.example/" + url;
                }
                RequestBuilder<Drawable> builder = Glide.with(activity)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                builder.into(imageView);
            } else {
                Log.i(tag, "Picture loading failed,activity is Destroyed");
            }
        }catch (Exception ignore){}
    }

    /**
     * The single-argument BlurTransformation uses a sampling of 1.
     */
    public void loadBlurredCircleUrl(Activity activity, String url, ImageView imageView, int blurRadius) {
        try {
            if (activity != null && !activity.isDestroyed()) {
                if (url.contains(",")) {
                    url = url.split(",")[0];
                }
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "https://media.example/" + url;
                }

                // transform applies its arguments in order, so the image is blurred first and then
                // cut to a circle.
                RequestBuilder<Drawable> builder = Glide.with(activity)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new BlurTransformation(blurRadius), new CircleCrop());

                builder.into(imageView);
            } else {
                Log.i(tag, "Picture loading failed,activity is Destroyed");
            }
        }catch (Exception ignore){}
    }


    //加载图片，实现照片圆角的功能
    public void loadRoundedCorner(Activity activity,Object uri, ImageView imageView) {
        try {
            if (activity != null && !activity.isDestroyed()) {

                // CenterCrop fills the target's size first, so the bitmap that reaches setResource
                // is already cropped to the view's aspect ratio before the corners are rounded.
                RequestOptions options = new RequestOptions().transform(new CenterCrop());
                // Loads as a Bitmap because RoundedBitmapDrawableFactory needs the raw Bitmap; uri
                // can be any model Glide's load(Object) accepts, and it is never prefixed.
                Glide.with(activity).asBitmap().load(uri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(options).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // super shows the square bitmap, and the rounded drawable replaces it
                        // within the same call; the 10 goes through Type.DisplayUtils.dpToPx
                        // before being used as the corner radius.
                        super.setResource(resource);
                        //圆角角度
                        int cornerRadius = Type.DisplayUtils.dpToPx(10);
                        //创建圆角drawable
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(),resource);
                        //设置圆角弧度
                        drawable.setCornerRadius(cornerRadius);
                        //设置给ImageView
                        imageView.setImageDrawable(drawable);
                    }
                });
            }
            else {
                Log.i(tag, "Picture loading failed,activity is Destroyed");
            }
        }catch (Exception ignore){}
    }

    /**
     * Same flow as loadRoundedCorner, but the caller's radius goes through dpToPx in place of the
     * fixed 10.
     */
    public  void loadRoundedCornerWithRadius(Activity activity,Object uri, ImageView imageView, final int radius) {
        try {
            if (activity != null && !activity.isDestroyed()) {

                RequestOptions options = new RequestOptions().transform(new CenterCrop());
                Glide.with(activity).asBitmap().load(uri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(options).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        //圆角角度
                        int cornerRadius = Type.DisplayUtils.dpToPx(radius);
                        //创建圆角drawable
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(),resource);
                        //设置圆角弧度
                        drawable.setCornerRadius(cornerRadius);
                        //设置给ImageView
                        imageView.setImageDrawable(drawable);
                    }
                });
            }
            else {
                Log.i(tag, "Picture loading failed,activity is Destroyed");
            }
        }catch (Exception ignore){}
    }

    //加载图片，实现照片圆角的功能
    public void loadRoundedCornerUrl(Activity activity, String url, ImageView imageView, final int radius) {
        // Combines loadUrl's relative-path prefixing with the bitmap and rounded-corner handling
        // of loadRoundedCornerWithRadius.
        try {
            if (activity != null && !activity.isDestroyed()) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "https://media.example/" + url;
                }

                RequestOptions options = new RequestOptions().transform(new CenterCrop());
                Glide.with(activity)
                        .asBitmap()
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .apply(options)
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                //圆角角度
                                int cornerRadius = Type.DisplayUtils.dpToPx(radius);
                                //创建圆角drawable
                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                //设置圆角弧度
                                drawable.setCornerRadius(cornerRadius);
                                //设置给ImageView
                                imageView.setImageDrawable(drawable);
                            }
                        });
            } else {
                Log.i(tag, "Picture loading failed,activity is Destroyed");
            }

        }catch (Exception ignore){}

    }


    public void loadRoundedCornerUrlWithOptions(Activity activity,String url, ImageView imageView, RequestOptions options, final int radius) {
        try {
            if (activity != null && !activity.isDestroyed()) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "https://media.example/" + url;
                }
                // Caller options replace this default entirely, so they must carry their own crop
                // if one is wanted; settings in them, such as a disk cache strategy, override the
                // RESOURCE set before apply.
                if (options == null) {
                    options = new RequestOptions().transform(new CenterCrop());
                }

                Glide.with(activity)
                        .asBitmap()
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .apply(options)
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                //圆角角度
                                int cornerRadius = Type.DisplayUtils.dpToPx(radius);
                                //创建圆角drawable
                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                //设置圆角弧度
                                drawable.setCornerRadius(cornerRadius);
                                //设置给ImageView
                                imageView.setImageDrawable(drawable);
                            }
                        });
            } else {
                Log.i(tag, "Picture loading failed,activity is Destroyed");
            }
        }catch (Exception ignore){}

    }


    public void loadRoundedCornerUrlFromContext(Context context, String url, ImageView imageView, final int radius) {
        try {
            // Context variant without the destroyed-Activity check; the rounded drawable is built
            // with this Context's resources, so its density follows that Context.
            if (context != null) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "https://media.example/" + url;
                }

                RequestOptions options = new RequestOptions().transform(new CenterCrop());
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .apply(options)
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                //圆角角度
                                int cornerRadius = Type.DisplayUtils.dpToPx(radius);
                                //创建圆角drawable
                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                //设置圆角弧度
                                drawable.setCornerRadius(cornerRadius);
                                //设置给ImageView
                                imageView.setImageDrawable(drawable);
                            }
                        });
            } else {
                Log.i(tag, "Picture loading failed,activity is Destroyed");
            }

        }catch (Exception ignore){}
    }



    /**
     * 加载模糊图片
     * @param imageView
     */
    public void loadBlurredUrlByType(Activity activity,String url, ImageView imageView,String type) {
        try {
            // A null or empty url returns without logging, and the null check runs before
            // startsWith, so a null url never reaches it here.
            if (activity != null && !activity.isDestroyed() && url != null && !url.equals("")) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "https://media.example/" + url;
                }
                // Sampling is the downscale factor passed to BlurTransformation along with a fixed
                // radius of 25. Only the first case label raises it to 3; every other type,
                // including the second label, keeps 1. A null type throws from the switch and is
                // caught, so nothing loads.
                int sampling = 1;
                switch (type){
                    case "超级喜欢":
                        sampling = 3;
                        break;
                    case "精选2":
                        sampling = 1;
                        break;
                    default:
                        break;
                }
                // disallowHardwareConfig keeps Glide from decoding into a hardware Bitmap, whose
                // pixels cannot be read in software.
                RequestBuilder<Bitmap> builder = Glide.with(activity)
                        .asBitmap()
                        .load(url).disallowHardwareConfig()
                        .transform(new BlurTransformation(25,sampling))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                builder.into(imageView);
            }
        }catch (Exception ignore){}
    }

    /**
     * 加载模糊图片
     *
     * @param imageView
     */
    public void loadBlurredUrlFromContext(Context context, String url, ImageView imageView,int radius) {
        // No try and no else branch: a null context does nothing silently, and a null url throws
        // to the caller; the blur uses the caller's radius with a fixed sampling of 4.
        if (context != null ) {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "https://media.example/" + url;
            }
            RequestBuilder<Bitmap> builder = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions
                            .bitmapTransform(new BlurTransformation(radius,4)))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            builder.into(imageView);
        }
    }


    /**
     * 加载本地图片
     *
     * @param resource
     * @param imageView
     */
    public void loadResourceNoPlaceholder(Activity activity, int resource, ImageView imageView) {
        try {
            // Same as loadResource, but with no error drawable, so a failed load shows no fallback
            // image, and with RESOURCE disk caching.
            if (activity != null && !activity.isDestroyed()&&imageView != null) {
                RequestBuilder<Drawable> builder = Glide.with(activity).load(resource)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                builder.into(imageView);

            }
        }catch (Exception ignore){}
    }
}
