/*
 * Prepares pictures for display and upload. decodeFile subsamples by a power of two and
 * rotaingImageView turns a bitmap. resetImagePath chains the two with the EXIF angle to write an
 * upright, screen-sized JPEG copy into a cache folder. bmpToByteArray separately squeezes a bitmap
 * into a byte budget, first by lowering the JPEG quality and then by halving its size.
 */
package com.ixravel.coach.pub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.ixravel.coach.pub.uploadPhoto.PhotoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * Decodes f scaled down by a power of two while both sides stay at least size pixels; e.g. a
	 * 3000 x 4000 photo with size 250 decodes at 375 x 500. null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(File f, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int width = o.outWidth;
		int height = o.outHeight;
		int scale = 1;
		// Both sides must stay at or above size after halving, so the shorter side decides; the
		// decode therefore keeps at least size pixels on its short side.
		while (width / 2 >= size && height / 2 >= size) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}

	/** The rotation in degrees (0, 90, 180 or 270) that the photo's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		return PhotoUtil.readPictureDegree(path);
	}

	/** bitmap turned clockwise by angle degrees, as a new bitmap (the same one for 0). */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Returning the same object for 0 lets callers compare references to learn whether a
		// second bitmap exists to recycle.
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Makes an upload-ready copy of the picture at path: scaled down to about the screen width,
	 * turned upright by its EXIF orientation and saved as JPEG in /coach/imagecaches/. Returns the
	 * copy's path, or path itself when the picture cannot be read or written.
	 */
	public static String resetImagePath(String path, Context context) {
		// The screen width in pixels is the target, so the copy's shorter side ends up between one
		// and two screen widths, or smaller if the photo already was.
		int size = context.getResources().getDisplayMetrics().widthPixels;
		Bitmap bm = decodeFile(new File(path), size);
		if (bm == null) {
			return path;
		}
		Bitmap upright = rotaingImageView(readPictureDegree(path), bm);
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/coach/imagecaches/");
		dir.mkdirs();
		// The time plus the path's hash keeps names apart when photos are converted in quick
		// succession.
		File out = new File(dir, "coach_" + System.currentTimeMillis() + "_" + Integer.toHexString(path.hashCode()) + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			upright.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			// The return value is fixed before finally runs, so recycling the bitmaps there does
			// not affect it.
			return out.getAbsolutePath();
		} catch (IOException e) {
			return path;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			// upright is a separate bitmap only when a rotation was applied.
			if (upright != bm) {
				upright.recycle();
			}
			bm.recycle();
		}
	}

	/**
	 * The bitmap as JPEG bytes of at most maxKb kilobytes (e.g. 30 for a share thumbnail): the
	 * quality is lowered first, then the picture is halved until it fits. bmp is not recycled.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, int maxKb) {
		int limit = maxKb * 1024;
		Bitmap current = bmp;
		while (true) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int quality = 100;
			current.compress(Bitmap.CompressFormat.JPEG, quality, output);
			// Quality steps down 100, 90, ... 10; e.g. with maxKb 30 the limit is 30720 bytes, and
			// the first quality that gives that many bytes or fewer is kept.
			while (output.size() > limit && quality > 10) {
				quality -= 10;
				output.reset();
				current.compress(Bitmap.CompressFormat.JPEG, quality, output);
			}
			// Stops when the bytes fit, or when the picture cannot shrink further; in that case
			// the quality-10 bytes are returned even if they exceed the limit.
			if (output.size() <= limit || current.getWidth() <= 1 || current.getHeight() <= 1) {
				if (current != bmp) {
					current.recycle();
				}
				return output.toByteArray();
			}
			// Halving keeps each side at least 1 pixel; e.g. 600 x 400 becomes 300 x 200, and the
			// quality search restarts at 100.
			Bitmap smaller = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
					Math.max(1, current.getHeight() / 2), true);
			if (current != bmp) {
				current.recycle();
			}
			current = smaller;
		}
	}
}
