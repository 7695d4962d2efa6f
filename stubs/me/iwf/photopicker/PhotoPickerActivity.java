/*
 * Stand-in for PhotoPicker (me.iwf.photopicker), which is not served by the registry: the picker
 * screen. Lists the images in the device's DCIM and Pictures folders (GIFs only when asked), newest
 * first; a tap selects or unselects up to MAX_COUNT; "完成" answers RESULT_OK with the chosen paths
 * under "SELECTED_PHOTOS". With SHOW_CAMERA the first row takes a photo with the camera app and
 * answers with it at once. Its views are built in code (the library's layouts are not here).
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onCreate reads the extras once and lists the camera row first, then the paths from images, which
 * walks DCIM and Pictures recursively, newest first. pick keeps selected and each row's check mark
 * in step itself: tapping a chosen row unchecks it, tapping past maxCount (9 by default) unchecks
 * it with a toast, and the camera row is never left checked. A camera result's "data" bitmap is
 * written as a quality-90 JPEG to the external cache, or the internal one when that is null, and
 * answered alone; without a bitmap or on a failed write the picker stays open.
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private static final String CAMERA_ROW = "拍照";
    private static final int REQUEST_CAMERA = 1;

    private final List<String> rows = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true)) {
            rows.add(CAMERA_ROW);
        }
        rows.addAll(images(getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(selected);
            }
        });
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);
    }

    private void pick(int position) {
        String row = rows.get(position);
        if (CAMERA_ROW.equals(row)) {
            list.setItemChecked(position, false);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            return;
        }
        if (selected.remove(row)) {
            list.setItemChecked(position, false);
        } else if (selected.size() >= maxCount) {
            list.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(row);
            list.setItemChecked(position, true);
        }
    }

    private void answer(ArrayList<String> photos) {
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) {
            return;
        }
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        answer(new ArrayList<>(Arrays.asList(file.getAbsolutePath())));
    }

    /** The images in DCIM and Pictures (and their folders), newest first. */
    private static List<String> images(boolean gif) {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), gif, found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), gif, found);
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> paths = new ArrayList<>();
        for (File f : found) {
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    private static void collect(File dir, boolean gif, List<File> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, gif, found);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || (gif && name.endsWith(".gif"))) {
                found.add(f);
            }
        }
    }
}
