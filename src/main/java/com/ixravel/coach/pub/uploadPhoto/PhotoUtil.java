/*
 * Prepares photo files and content URIs for upload. compressImage first reads only a JPEG's bounds
 * and picks a power-of-two subsample through sampleSize. It then decodes the photo, scales it and
 * turns it upright with one matrix, and writeToFile writes the result over the same file.
 * getBitpMap does the same two-pass decode on a URI, getFilePath maps a URI to a filesystem path,
 * and readPictureDegree turns the EXIF orientation tag into degrees. No state is shared; each
 * method stands alone.
 */
package com.ixravel.coach.pub.uploadPhoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for the photos the user takes or picks before they are cropped or uploaded. Sizes are
 * in pixels of the longer side.
 */
public class PhotoUtil {

	/**
	 * Rewrites the JPEG at path in place: turned upright by its EXIF orientation and scaled so its
	 * longer side is at most maxSize, saved with quality (0-100). Does nothing when the file cannot
	 * be decoded.
	 */
	public static void compressImage(String path, int quality, int maxSize) {
		// The first pass reads only width and height, so a large photo is never fully decoded just
		// to measure it; an unreadable file leaves both at zero or below.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Subsampling keeps the decoded side under twice maxSize; e.g. a 3000-pixel side with
		// maxSize 1000 decodes at 1500, and the exact scale below brings it to 1000.
		options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		// The scale is capped at 1 so small photos are never enlarged; for the 1500-pixel decode
		// above it is 1000/1500, about 0.67.
		float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		matrix.postScale(scale, scale);
		// Rotation goes into the same matrix after the scale, so createBitmap makes the final
		// pixels in one pass; the scale limit uses the sides before rotation, and turns by
		// multiples of 90 keep the same longer side.
		matrix.postRotate(readPictureDegree(path));
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The source file is overwritten only now, after its pixels are fully in memory.
		writeToFile(path, result, quality);
		// createBitmap can hand back the source itself when the matrix changes nothing, so the
		// same bitmap must not be recycled twice.
		if (result != bitmap) {
			result.recycle();
		}
		bitmap.recycle();
	}

	/**
	 * Decodes the picture behind uri, scaled down by a power of two so its longer side is not far
	 * above maxSize (at most twice it). null when it cannot be read.
	 */
	public static Bitmap getBitpMap(Context context, Uri uri, int maxSize) {
		ContentResolver resolver = context.getContentResolver();
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, bounds);
			// The bounds pass consumes the stream, so a second stream is opened for the real
			// decode.
			in.close();
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
			in = resolver.openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The file path behind a content:// or file:// uri; null when there is none. */
	public static String getFilePath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// moveToFirst is false on an empty result, and getColumnIndex gives -1 when the column
			// is absent; both fall through to null.
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** The rotation in degrees (0, 90, 180 or 270) that the photo's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		if (path == null) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL, and mirrored or transposed orientations
			// reach the default and give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Saves bitmap as a JPEG at path with quality (0-100), making the folder if needed. */
	public static void writeToFile(String path, Bitmap bitmap, int quality) {
		File file = new File(path);
		File dir = file.getParentFile();
		// Creating missing parent folders lets callers write into a fresh cache path.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns the largest power of two that still leaves the longer side at or above maxSize. E.g.
	 * with a longer side of 4000 and maxSize 1000, 4000/2 and 4000/4 are still at least 1000 but
	 * 4000/8 is not, so the result is 4 and the decode is 1000 pixels. The result is 1 when the
	 * photo is already smaller than maxSize.
	 */
	private static int sampleSize(int width, int height, int maxSize) {
		int sample = 1;
		int longer = Math.max(width, height);
		while (longer / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		return sample;
	}
}
