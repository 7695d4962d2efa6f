/*
 * Groups static helpers of two kinds. Reflection helpers write a field from a string or a
 * zero-like default and read field values back. Storage helpers save bitmaps and byte arrays,
 * create temporary files, read files into memory and derive file extensions. Bitmap savers first
 * compress into an in-memory byte array and pass it to a matching Write method, which creates the
 * target folder when absent and streams the bytes to a file. Folders sit under the external
 * storage root, the app's private files directory or a caller-given path; no state is shared
 * between calls.
 */
package com.belbetro.xiaozhenai.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileUtils {
	/**
	 * fieldValue:int、Integer、long、Long、float、Float、double、Double、short、Short、char、Date、Boolean、String
	 * 通用方法，将fieldValue转换为field对应类型
	 * 
	 * @param field
	 * @param object
	 * @param fieldValue
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void setValueToFiled(Field field, Object object, String fieldValue) throws IllegalArgumentException, IllegalAccessException {
		// setAccessible lets private fields be written. Each branch accepts both the primitive and
		// the wrapper class, so either declaration matches.
		field.setAccessible(true);
		Class fieldType = field.getType();
		// Number parse failures throw NumberFormatException, a subclass of
		// IllegalArgumentException, straight to the caller.
		if (int.class == fieldType || Integer.class == fieldType) {
			Integer value = Integer.parseInt(fieldValue);
			field.set(object, value);
		} else if (String.class == fieldType) {
			field.set(object, fieldValue);
		} else if (long.class == fieldType || Long.class == fieldType) {
			Long value = Long.parseLong(fieldValue);
			field.set(object, value);
		} else if (float.class == fieldType || Float.class == fieldType) {
			Float value = Float.parseFloat(fieldValue);
			field.set(object, value);
		} else if (short.class == fieldType || Short.class == fieldType) {
			Short value = Short.parseShort(fieldValue);
			field.set(object, value);
		} else if (double.class == fieldType || Double.class == fieldType) {
			Double value = Double.parseDouble(fieldValue);
			field.set(object, value);
		} else if (char.class == fieldType) {
			// Only primitive char is handled and only the first character is kept; an empty string
			// throws StringIndexOutOfBoundsException.
			Character value = fieldValue.charAt(0);
			field.set(object, value);
		} else if (Date.class == fieldType) {
			// A Date that fails to parse is printed and leaves the field unchanged instead of
			// throwing.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdf.parse(fieldValue);
				field.set(object, date);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (Boolean.class == fieldType) {
			// Only the Boolean wrapper is handled; primitive boolean and any unlisted type leave
			// the field untouched. parseBoolean yields true only for "true" in any case, and a
			// null string becomes "null" and so false.
			field.set(object, Boolean.parseBoolean(String.valueOf(fieldValue)));
		}
	}

	/**
	 * Writes a zero-like default chosen by field type: 0 for numbers, "" for String, null for Date
	 * and false for Boolean. Primitive char, primitive boolean and other types are left unchanged.
	 */
	public static void setDefValueToFiled(Field field, Object object) throws IllegalArgumentException, IllegalAccessException {
		field.setAccessible(true);
		Class fieldType = field.getType();
		if (int.class == fieldType || Integer.class == fieldType) {
			Integer value = 0;
			field.set(object, value);
		} else if (String.class == fieldType) {
			field.set(object, "");
		} else if (long.class == fieldType || Long.class == fieldType) {
			Long value = Long.parseLong("0");
			field.set(object, value);
		} else if (float.class == fieldType || Float.class == fieldType) {
			Float value = Float.parseFloat("0");
			field.set(object, value);
		} else if (short.class == fieldType || Short.class == fieldType) {
			Short value = Short.parseShort("0");
			field.set(object, value);
		} else if (double.class == fieldType || Double.class == fieldType) {
			Double value = Double.parseDouble("0");
			field.set(object, value);
		} else if (Date.class == fieldType) {
			Date date = null;
			try {
				field.set(object, date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Boolean.class == fieldType) {
			field.set(object, false);
		}
	}

	public static void getValueFromField(Field field, Object object) throws IllegalArgumentException, IllegalAccessException {
		field.setAccessible(true);
		Class fieldType = field.getType();
		if (int.class == fieldType || Integer.class == fieldType) {
			field.getInt(object);
		} else if (String.class == fieldType) {
			String.valueOf(field.get(object));
		} else if (Short.class == fieldType) {
			field.getShort(object);
		} else if (Long.class == fieldType) {
			field.getLong(object);
		} else if (Float.class == fieldType) {
			field.getFloat(object);
		} else if (Double.class == fieldType) {
			field.getDouble(object);
		} else if (Character.class == fieldType) {
			field.getChar(object);
		} else if (Date.class == fieldType) {
			String.valueOf(field.get(object));
		} else if (Boolean.class == fieldType) {
			field.getBoolean(object);
		}
	}

	/**
	 * Returns String and Character values as text, so a null field yields the string "null".
	 * Integer, int, Float and Long values are returned boxed, and primitive boolean is boxed too.
	 * Every other type, including primitive long and float, yields null.
	 */
	public static Object getFieldValue(Field field, Object object) throws Exception {
		Object temp = null;
		field.setAccessible(true); // 设置些属性是可以访问的
		Class fieldType = field.getType();// 得到此属性的类型
		if (String.class == fieldType || Character.class == fieldType) {
			temp = String.valueOf(field.get(object));
		} else if (Integer.class == fieldType || int.class == fieldType) {
			temp = field.get(object);
		} else if (Float.class == fieldType) {
			temp = field.get(object);
		} else if (Long.class == fieldType) {
			temp = field.get(object);
		} else if (boolean.class == fieldType) {
			temp = Boolean.valueOf(field.getBoolean(object));
		}
		return temp;
	}

	/**
	 * 将图片以PNG格式保存到内存卡
	 */
	public static void writeBitmap(Bitmap bmp, Context context, String name) {
		// Compresses to PNG in memory, then hands the bytes to Write; any IOException from Write
		// is printed and swallowed here.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			Write(baos.toByteArray(), context, name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取本地图片路径
	 * 
	 * @return File
	 */
	public static File getAppExternalStoragePath() {
		// Returns null when external storage is not mounted or the canonical path cannot be
		// resolved. Otherwise it returns the File whatever mkdirs reports.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/xydr");
				if (!file.exists())
					file.mkdirs();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取本地日志路径 内存卡/xydr/crash
	 * 
	 * @return File
	 */
	public static File getCrashLogPath() {
		// Same rules as getAppExternalStoragePath, for the crash subfolder.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/xydr/crash");
				if (!file.exists())
					file.mkdirs();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取临时文件
	 * 
	 * @param prefix
	 * @param suffix
	 * @return File
	 */
	public static File createTempFile(String prefix, String suffix) {
		File file = null;
		try {
			// File.createTempFile rejects prefixes shorter than three characters, so short ones
			// are padded: "ab" becomes "ab_tmp". A null prefix throws inside length() and the
			// method returns null.
			if (prefix.length() < 3) {
				prefix += "_tmp";
			}
		} catch (Exception e) {
			return null;
		}

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File path = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/xydr/.temp/");
				if (!path.exists())
					path.mkdirs();
				// A null suffix makes File.createTempFile use ".tmp".
				file = File.createTempFile(prefix, suffix, path);
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			}
		} else {
			try {
				// Without mounted external storage the file goes to the default temporary-file
				// directory.
				file = File.createTempFile(prefix, suffix);
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			}
		}

		return file;
	}

	/**
	 * 将字节写入内存卡/xydr下的PNG文件
	 * 
	 * @param b
	 * @throws IOException
	 */
	public static void Write(byte[] b, Context context, String name) throws IOException {
		// When storage is not mounted the user only sees a tip; nothing is written and no
		// exception is thrown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			Calendar.getInstance().getTimeInMillis();
			// The file name is derived from name, so saving again with the same name overwrites
			// the earlier file.
			String fileName = name + ".png";
			File dir = new File(sdCardDir.getCanonicalPath() + "/xydr");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File cacheFile = new File(dir, fileName);
			try {
				// The finally block closes the stream even when write fails. The success tip is
				// shown only after the close has finished.
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
				try {
					bos.write(b, 0, b.length);
				} finally {
					bos.close();
				}
				Common.tip(context, "图片保存在内存卡下\"xydr\"文件夹中，请查看！", 1);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Open and write errors are printed and then rethrown, so callers see the failure.
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		} else {
			Common.tip(context, "请检查内存卡是否有效");
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getFormatDate2YMDHMS(long time) {

		// Takes milliseconds, unlike the seconds-based methods of DateFormatUtils.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日   HH时mm分ss秒");
		Date date = new Date(time);
		return format1.format(date);
	}

	public static void WriteBitmap(byte[] b, Context context, String name, String fileName) throws IOException {
		// Writes into an Image folder inside the app's private files directory, under fileName
		// exactly as given. Only getCanonicalPath can throw to the caller, because open and write
		// errors are printed and swallowed.
		File sdCardDir = context.getFilesDir();// 返回绝对文件路径 /data/data/<application package>/files
		long time = Calendar.getInstance().getTimeInMillis();
		getFormatDate2YMDHMS(time);
		File dir = new File(sdCardDir.getCanonicalPath() + "/Image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cacheFile = new File(dir, fileName);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
			try {
				bos.write(b, 0, b.length);
			} finally {
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeBitmapDEL(Bitmap bmp, Context context, String name, String fileName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG bytes are stored under fileName as given, with no extension added.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		try {
			WriteBitmap(baos.toByteArray(), context, name, fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * path may be any directory and is created when absent. Open and write errors are printed and
	 * swallowed.
	 */
	public static void WriteHeadBitmap(byte[] b, Context context, String fileName, String path) throws IOException {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cacheFile = new File(dir, fileName);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
			try {
				bos.write(b, 0, b.length);
			} finally {
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeBitmapHead(Bitmap bmp, Context context, String fileName, String path) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Uses JPEG at quality 100, unlike the PNG savers, and passes fileName through unchanged.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		try {
			WriteHeadBitmap(baos.toByteArray(), context, fileName, path);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the text from the last dot inclusive, lowercased: "Photo.JPG" becomes ".jpg". With
	 * no dot or a trailing dot the whole name is lowercased instead, so "README" becomes "readme".
	 * Null and empty input come back unchanged.
	 */
	public static String getFileExtension(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int i = filename.lastIndexOf('.');

			if ((i > -1) && (i < (filename.length() - 1))) {
				filename = filename.substring(i);
			}
			filename = filename.toLowerCase();
			Log.i("getFileExtension", filename);
		}
		return filename;
	}

	public static String getImageFileExtension(String filename) {
		try {
			if ((filename != null) && (filename.length() > 0)) {
				int i = filename.lastIndexOf('.');
	
				if ((i > -1) && (i < (filename.length() - 1))) {
					filename = filename.substring(i);
				}
			}
			filename = filename.toLowerCase();
			Log.i("getFileExtension", filename);

			// Anything other than the four listed image extensions is forced to ".png": "a.bmp"
			// and "" give ".png", and "x.JPEG" gives ".jpeg". A null name makes toLowerCase throw,
			// which is caught and returns null.
			if (!".jpg".equals(filename) && !".jpeg".equals(filename) && !".png".equals(filename) && !".gif".equals(filename)) {
				filename = ".png";
			}
		} catch (Exception e) {
			e.printStackTrace();
			filename = null;
		}
		return filename;
	}

	/**
	 * Reads the file in 1024-byte chunks until read returns 0 or -1. A missing file or any read
	 * failure returns null instead of throwing.
	 */
	public static byte[] getBytes(File file) {
		ByteArrayOutputStream out = null;
		byte[] buf = null;
		try {
			FileInputStream in = new FileInputStream(file);
			out = new ByteArrayOutputStream();
			buf = new byte[1024];
			int len;
			try {
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			out.close();
			buf = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			buf = null;
		}

		return buf;
	}

	public static boolean saveBitmapJpeg(Bitmap bitmap, File saveFile, float angle) {
		// 保存到指定文件
		try {
			FileOutputStream fos = new FileOutputStream(saveFile);
			try {
				// A nonzero angle rotates a filtered copy, which is compressed and recycled; the
				// caller's bitmap is never recycled.
				if (angle != 0f) {
					Matrix matrix = new Matrix();
					matrix.setRotate(angle);
					Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					rotateBitmap.recycle();
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				fos.flush();
			} finally {
				fos.close();
			}
			// Returns true once the JPEG is written and the stream closed. An IOException,
			// including a missing parent folder, returns false.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void saveLocalPng(Bitmap bmp, Context context, String name) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				File sdCardDir = Environment.getExternalStorageDirectory();

				String fileName = name + ".png";
				// Saves into a qrcode subfolder below the same external root that Write uses.
				// Same-named files are overwritten, and IO errors are printed and swallowed.
				File dir = new File(sdCardDir.getCanonicalPath() + "/xydr/qrcode");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File cacheFile = new File(dir, fileName);

				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
				try {
					bos.write(baos.toByteArray(), 0, baos.toByteArray().length);
				} finally {
					bos.close();
				}
				Common.tip(context, "二维码已保存至Ischool_Image/" + fileName);

			} else {
				Common.tip(context, "二维码保存失败,请检查内存卡是否有效");
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
