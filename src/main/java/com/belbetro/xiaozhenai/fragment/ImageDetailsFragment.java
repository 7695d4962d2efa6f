/*
 * Shows one zoomable image fetched from a URL, switching the screen between a loading state, the
 * finished image and a retry prompt as the image loader reports progress. newInstance puts the URL
 * into the arguments bundle. onAttach reads it back and makes it absolute. onCreateView then
 * inflates the layout and starts the first load. The retry view runs the same load again with the
 * same four views, so a failed or cancelled image can be fetched again without rebuilding the
 * fragment.
 */
package com.belbetro.xiaozhenai.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.util.BitmapUtils;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailsFragment extends Fragment {

    private String url;
    /**
     * The URL travels in the arguments bundle under the key "url" because Android recreates
     * fragments with the no-argument constructor, and the arguments are kept while fields are not.
     */
    public static Fragment newInstance(String url) {
        ImageDetailsFragment fm = new ImageDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This runs before onCreateView, so url is final by the time the first load starts.
        url = getArguments().getString("url");
        if(!url.contains("http://") && !url.contains("https://")){
            url = "https://www.imagehost.example"+url;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.details_imageshow_item, container, false);
        final PhotoView full_image = (PhotoView) view.findViewById(R.id.full_image);
        final TextView progress_text = (TextView) view.findViewById(R.id.progress_text);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
        final TextView retry = (TextView) view.findViewById(R.id.retry);
        // A retry reuses the captured views, and the loader callbacks reset every visibility
        // again.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asynLoadImage(full_image,progress_text,progress,retry);
            }
        });
       asynLoadImage(full_image,progress_text,progress,retry);
        return view;
    }
    /**
     * Each state callback sets all four views, so exactly one state is visible at a time. Loading
     * shows the progress bar and text, completion shows the image, and failure or cancellation
     * shows retry. Options come from BitmapUtils.getNotMemoryOptions.
     */
    private void asynLoadImage(final PhotoView full_image, final TextView progress_text, final ProgressBar progress, final TextView retry){
        ImageLoader.getInstance().displayImage(url, full_image, BitmapUtils.getNotMemoryOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                L.i("TAG","onLoadingStarted:"+url);
                progress.setVisibility(View.VISIBLE);
                progress_text.setVisibility(View.VISIBLE);
                // The PhotoView stays hidden until onLoadingComplete makes it visible.
                full_image.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                L.i("TAG","onLoadingFailed:"+url);
                progress.setVisibility(View.GONE);
                progress_text.setVisibility(View.GONE);
                full_image.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                L.i("TAG","onLoadingComplete:"+url);

                progress.setVisibility(View.GONE);
                progress_text.setVisibility(View.GONE);
                full_image.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Cancellation is handled the same way as failure, so the user can still tap
                // retry.
                super.onLoadingCancelled(imageUri, view);
                L.i("TAG","onLoadingCancelled:"+url);

                progress.setVisibility(View.GONE);
                progress_text.setVisibility(View.GONE);
                full_image.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // The integer percent is computed by multiplying before dividing, because dividing
                // first would truncate to 0. For example, current 512 and total 2048 give
                // 51200/2048 = 25, shown as "25%".
                progress_text.setText(current*100/total+"%");
                progress_text.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
            }
        });
    }

}
