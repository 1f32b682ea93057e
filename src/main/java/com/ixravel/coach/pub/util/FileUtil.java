/*
 * Reports and clears the app's cache. cacheDirs lists every folder that counts. getCacheSize sums
 * file lengths through the recursive sizeOf and formats the total. cleanCache empties the image
 * loader's caches and then removes each folder's contents with the depth-first delete.
 */
package com.ixravel.coach.pub.util;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's cache: the folders WelcomeActivity makes under /IxraVelCoach (images, apk,
 * CacheImages), the photo work folders under /coach, and the image loader's disk cache.
 */
public class FileUtil {

	private static List<File> cacheDirs() {
		String root = Environment.getExternalStorageDirectory().getPath();
		List<File> dirs = new ArrayList<File>();
		dirs.add(new File(root + "/IxraVelCoach/images"));
		dirs.add(new File(root + "/IxraVelCoach/apk"));
		dirs.add(new File(root + "/IxraVelCoach/CacheImages"));
		dirs.add(new File(root + "/coach/images"));
		dirs.add(new File(root + "/coach/imagecaches"));
		ImageLoader loader = ImageLoader.getInstance();
		// The disk cache folder is asked for only once the loader has been set up.
		if (loader.isInited() && loader.getDiskCache().getDirectory() != null) {
			dirs.add(loader.getDiskCache().getDirectory());
		}
		return dirs;
	}

	/** The total size of the cache, e.g. "0B", "512K" or "2.35M". */
	public static String getCacheSize() {
		long size = 0;
		for (File dir : cacheDirs()) {
			size += sizeOf(dir);
		}
		// Shows at most two decimals, with trailing zeros dropped; e.g. 1536 bytes gives "1.5K"
		// and exactly 1024 gives "1K".
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/** Deletes everything inside the cache folders (the folders stay) and the image memory cache. */
	public static void cleanCache() {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
		for (File dir : cacheDirs()) {
			// listFiles gives null for a missing folder, which is then skipped.
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
	}

	/**
	 * A missing path is neither a file nor listable, so it counts as 0.
	 */
	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * Children go first because File.delete cannot remove a folder that is not empty; failures are
	 * ignored and leave the file in place.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
