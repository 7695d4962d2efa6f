/*
 * Image helpers that shrink photos into JPEG files, turn them upright from EXIF, build scaled
 * drawables and save bitmaps. There are two shrink paths. compressToCache and compressToFile
 * decode with a sample size from calculateInSampleSize, rotate per readExifRotation, then lower
 * JPEG quality in steps of 5 in memory before writing. getCompressedFile resolves a Uri to a path
 * through getFilePathFromUri and hands it to compressImageFile, which halves resolution past 1200
 * px and lowers quality in steps of 10 directly on disk. The compress methods catch exceptions in
 * their try blocks, print them and return null.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.aliyun.common.utils.StorageUtils;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.view.SeekBarCustom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.simple.eventbus.EventBus;

public class ImageUtils {

    /**
     * 计算图片的压缩比率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        // Reads only the bounds fields, so the options must come from a bounds-only decode such as
        // the first pass in decodeSampledBitmap.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int reqWidth = 600;
        int reqHeight = 800;
        // The box follows orientation: landscape or square fits 800 wide by 600 high, portrait 600
        // by 800. Example: a 3000x4000 portrait gives round(4000/800)=5 and round(3000/600)=5, so
        // 5. A 1000x900 landscape gives round(900/600)=2 and round(1000/800)=1, so 1.
        if(height<=width){
            reqWidth=800;
            reqHeight=600;
        }
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Writes inputFile as JPEG into outputFile. It first downsamples by powers of two, then lowers
     * quality until the file fits maxSizeKB or quality reaches 20.
     */
    private static void compressImageFile(File inputFile, File outputFile, int maxSizeKB) throws IOException {
        // 读取图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputFile.getAbsolutePath(), options);

        // 计算缩放比例
        int scale = 1;
        // Doubles the sample size while both scaled sides still exceed 1200 px. A 4000x3000 input
        // stops at 4 (1000x750). A 5000x1000 input keeps 1, because its height is already under
        // 1200.
        while (options.outWidth / scale > 1200 && options.outHeight / scale > 1200) {
            scale *= 2;
        }

        // 读取并缩放图片
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        // Second pass decodes pixels at 1/scale per side; the same options object is reused, which
        // is why the bounds flag was switched off above.
        Bitmap bitmap = BitmapFactory.decodeFile(inputFile.getAbsolutePath(), options);

        if (bitmap != null) {
            // 压缩图片
            FileOutputStream fos = new FileOutputStream(outputFile);
            // Starts at 90. Each retry reopens the stream, which truncates the file, and rewrites
            // 10 lower, so tries run 90, 80 … 20, and 20 is the last quality written.
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

            // 如果文件大小仍然超过限制，需要继续压缩
            while (outputFile.length() / 1024 > maxSizeKB && quality > 20) {
                fos.close();
                fos = new FileOutputStream(outputFile);
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            }
            fos.close();
            // Recycled only after the last write, since every retry re-encodes from this bitmap.
            bitmap.recycle();
        }
    }

    /**
     * Writes a new JPEG into the external cache dir, named from the current millisecond time.
     * Returns null when the image can't be decoded or any step throws.
     */
    public static File getCompressedFile(Activity context, Uri sourceUri, int targetSizeKB) {
        try {
            // 获取文件路径
            String sourceFilePath = getFilePathFromUri(context, sourceUri);
            File compressedFile;

            // A local path that exists lets compressImageFile downsample while decoding. Otherwise
            // the content is read through the resolver at full resolution, and only quality is
            // lowered.
            if (sourceFilePath != null && new File(sourceFilePath).exists()) {
                // 直接从原文件压缩
                compressedFile = new File(context.getExternalCacheDir(),
                        "final_" + System.currentTimeMillis() + ".jpg");
                compressImageFile(new File(sourceFilePath), compressedFile, targetSizeKB);
                // Nothing is written when the file can't be decoded.
                if (!compressedFile.exists()) {
                    return null;
                }
            } else {
                // 从URI流压缩
                compressedFile = new File(context.getExternalCacheDir(),
                        "final_" + System.currentTimeMillis() + ".jpg");

                InputStream inputStream = context.getContentResolver().openInputStream(sourceUri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                if (bitmap != null) {
                    FileOutputStream fos = new FileOutputStream(compressedFile);
                    int quality = 90;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

                    // 如果文件大小仍然超过限制，需要继续压缩
                    while (compressedFile.length() / 1024 > targetSizeKB && quality > 20) {
                        fos.close();
                        fos = new FileOutputStream(compressedFile);
                        quality -= 10;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    }
                    fos.close();
                    bitmap.recycle();
                } else {
                    return null;
                }
            }
            Log.d("TAG", "最终文件大小: " + compressedFile.length() / 1024 + " KB");
            Log.d("TAG", "最终文件路径: " + compressedFile.getAbsolutePath());
            return compressedFile;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将图片压缩到指定大小
     *
     * @param filePath 图片地址
     * @param context  上下文
     * @return 压缩后的图片
     */
    public static File compressToCache(String filePath, Activity context) {
        // Compared after integer division by 1024, like the other size loops.
        int targetSize = 300;//目标大小
        // Takes the text after the last '/'. A path with no '/' gives lastIndexOf -1, so the whole
        // string is used.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);// 文件名
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Output keeps the source file name inside a cache subfolder, so compressing two sources
        // with the same name replaces the earlier result.
        String cacheFilePath = cacheDir.getAbsolutePath() + "/cache" + "/" + fileName;// 缓存文件路径
        // 第一步：限制分辨率
        Bitmap bitmap = decodeSampledBitmap(filePath);
        int rotation = readExifRotation(filePath);
        if (rotation != 0) {
            bitmap = rotateBitmap(bitmap, rotation);
        }

        File compressedFile = new File(cacheFilePath);
        try {
            // Creates missing parent folders, or deletes the old file of that name, before
            // writing.
            if (!compressedFile.exists()) {
                compressedFile.getParentFile().mkdirs();
            } else {
                compressedFile.delete();
            }
            // 第二步：迭代压缩质量
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes into memory so each try can be measured without touching disk. Each retry
            // re-encodes at the current quality and then lowers it by 5, never below 5.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while (baos.toByteArray().length / 1024 > targetSize) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 5; // 每次降5%质量
                if (quality <= 5) {
                    quality = 5; // 最低5%
                }
            }

            // 第三步：写入文件
            FileOutputStream fos = new FileOutputStream(compressedFile);
            // Writes the final JPEG bytes under the source's name, whatever extension it had.
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return compressedFile;
    }


    /**
     * Same steps as compressToCache, but with a caller-chosen output path and KB target. A failure
     * while writing is only printed by the inner catch, so the File is still returned. Null comes
     * back when an earlier step throws, for example compressing a bitmap that failed to decode.
     */
    public static File compressToFile(String sourcePath, String targetPath, int targetSize) {
        // 第一步：限制分辨率
        Bitmap bitmap = decodeSampledBitmap(sourcePath);
        int rotation = readExifRotation(sourcePath);
        if (rotation != 0) {
            bitmap = rotateBitmap(bitmap, rotation);
        }

        File compressedFile = new File(targetPath);
        try {
            if (!compressedFile.exists()) {
                compressedFile.getParentFile().mkdirs();
            } else {
                compressedFile.delete();
            }
            // 第二步：迭代压缩质量
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 100临时质量
            while (baos.toByteArray().length / 1024 > targetSize) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 5; // 每次降5%质量
                if (quality <= 5) {
                    quality = 5; // 最低质量
                }
            }

            // 第三步：写入文件
            try {
                FileOutputStream fos = new FileOutputStream(compressedFile);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return compressedFile;
    }

    /**
     * 获取压缩后的图片的地址
     *
     * @param filePath 图片地址
     * @param context  上下文
     * @return 压缩后的图片地址
     */
    public static String getCompressedPath(String filePath, Activity context) {
        // Delegates to compressToCache and maps its null failure to a null path.
        File compressedFile = compressToCache(filePath, context);
        return compressedFile == null ? null : compressedFile.getPath();
    }

    /**
     * fileName : 文件名,不是全路径
     */
    static void saveBitmap(String fileName, Bitmap mBitmap, Context context) {

        // Saves under the app's private files dir in images/ as JPEG quality 80, whatever
        // fileName's extension. If that folder can't be made, the result is only a log line.
        String targetPath = context.getFilesDir() + "/" + "images" + "/";

        if (!ensureDirectory(targetPath)) {
            Log.d("Save Bitmap", "TargetPath isn't exist");
        } else {
            File saveFile = new File(targetPath, fileName);
            try {
                FileOutputStream saveImgOut = new FileOutputStream(saveFile);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, saveImgOut);
                saveImgOut.flush();
                saveImgOut.close();
                Log.d("Save Bitmap", "The picture is save to your phone!");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True when the path already exists or mkdirs creates it along with any missing parents.
     */
    static boolean ensureDirectory(String path) {
        File destDir = new File(path);
        if (destDir.exists())
            return true;
        return destDir.mkdirs();

    }

    /**
     * Decodes the resource and scales it with filtering to exactly the given pixel size, without
     * keeping the aspect ratio.
     */
    public static BitmapDrawable createScaledDrawable(Context context, int resId, int targetWidth, int targetHeight) {
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);
        BitmapDrawable drawable = new BitmapDrawable(scaledBitmap);

        // 确保 BitmapDrawable 有正确的 targetDensity
        if (drawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            drawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return drawable;
    }

    public static void setupSeekBarThumb(Context context, SeekBarCustom seekBar) {
        // The thumb is a 50 dp square converted to pixels. Offset and padding are zeroed and split
        // track is off, so the track runs under the thumb without a gap.
        BitmapDrawable thumb = createScaledDrawable(context, R.drawable.discuss_icon_vs_chose_pre, Type.DisplayUtils.dpToPx(50), Type.DisplayUtils.dpToPx(50));
        seekBar.setThumb(thumb);
        seekBar.setThumbOffset(0);
        seekBar.setPaddingRelative(0, 0, 0, 0);
        seekBar.setSplitTrack(false);
    }

    // 通用方法：从Uri获取真实文件路径
    private static String getFilePathFromUri(Activity context, Uri uri) {
        // file Uris carry the path directly.
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return uri.getPath();
        }

        if ("content".equals(scheme)) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Asks the resolver for the DATA column of the first row. A null cursor, no rows or an
            // error gives null, and try-with-resources closes the cursor.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    return cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any other scheme yields no path.
        return null;
    }

    // 读取图片 + 缩放
    public static Bitmap decodeSampledBitmap(String path) {
        // Two passes share these options: bounds first, then pixels at the sample size from
        // calculateInSampleSize. Returns null if the file can't be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // 获取宽高
        BitmapFactory.decodeFile(path, options);

        // 计算缩放比例
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;

        // 实际解码
        return BitmapFactory.decodeFile(path, options);
    }

    // 读取EXIF方向
    public static int readExifRotation(String path) {
        // Stays 0 for a normal or missing tag, for any other orientation value such as a mirror,
        // and on a read error.
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    // 旋转Bitmap
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // A null bitmap passes through unchanged. Otherwise a new rotated, filtered bitmap is
        // returned, and the source is not recycled here.
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true
            );
        }
        return bitmap;
    }

    public static void saveScreenshot(Context context, Bitmap bitmap) {
        // The file sits in the app data folder beside files/, not inside it, and holds JPEG bytes
        // at quality 100 under the .png name.
        String filePath = context.getFilesDir().getParent() + "/screenShot.png";
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // The bitmap is recycled on both paths, so callers must not use it afterwards. On a
            // write error no event is posted.
            bitmap.recycle();
            return;
        }
        bitmap.recycle();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The file is posted later on that thread under the given tag.
        new Handler().post(() -> {
            EventBus.getDefault().post(file, "TAG_TYPE_BLIND_JIETUJUBAO");
        });
    }
}
