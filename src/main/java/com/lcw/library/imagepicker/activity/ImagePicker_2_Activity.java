/*
 * Opens the system camera straight away, saves the photo to a timestamped file in the external
 * Pictures folder and returns its path to the caller. The path lives in mFilePath and is kept
 * across recreation through onSaveInstanceState, so a restored instance does not launch the camera
 * again. A successful capture is added to ImagePickerManager's shared selection, which
 * commitSelection copies into the result under selectItems and then clears. A non-OK camera result
 * or a back press returns RESULT_CANCELED.
 */
package com.lcw.library.imagepicker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lcw.library.imagepicker.R;
import com.lcw.library.imagepicker.h.ImageCacheManager;
import com.lcw.library.imagepicker.h.ImagePickerManager;

import java.io.File;
import java.util.ArrayList;

public class ImagePicker_2_Activity extends AppCompatActivity {

    private String mFilePath;

    /**
     * 返回图片结果
     */
    private void commitSelection() {
        try {
            // The paths are copied before the shared selection is cleared, so the returned list
            // keeps them.
            final ArrayList<String> list = new ArrayList<>(ImagePickerManager.getInstance().getSelectedPaths());

            Intent data = new Intent();
            data.putStringArrayListExtra("selectItems", list);
            setResult(RESULT_OK, data);
            ImagePickerManager.getInstance().clearSelection();
            finish();
        } catch (Exception e) {
            Log.i("quanxian", "commitSelection e=" + e.getStackTrace());
        }
    }

    /**
     * 打开相机
     */
    public void launchCamera() {
        // Creates the Pictures folder if it is missing; mkdir makes only this last level.
        File filePath_temp = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures");
        if (!filePath_temp.exists())
            filePath_temp.mkdir();
        mFilePath = Environment.getExternalStorageDirectory().toString() + "/Pictures" + "/IMG_" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(mFilePath);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
        } else {
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = Uri.fromFile(imageFile);
        }
        // The camera writes the full image to this URI, and request code 1 links its result to
        // onActivityResult.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ImagePicker_2_Activity.this.startActivityForResult(captureIntent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Asks the media scanner to index the new photo so it appears in galleries.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mFilePath)));
                ImagePickerManager.getInstance().addSelectedPath(mFilePath);
                commitSelection();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepicker);
        // A restored instance reuses the saved path and waits for the pending camera result
        // instead of opening a second camera.
        if (savedInstanceState != null) mFilePath = savedInstanceState.getString("mFilePath");
        else launchCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Frees the image loader's memory cache when the picker closes; a failure is only
            // printed.
            ImageCacheManager.getInstance().getImageLoader().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mFilePath", mFilePath);
    }

}
