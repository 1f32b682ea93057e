/*
 * Application subclass that publishes itself through a static field and starts the image loader
 * and push SDKs once per process. It also keeps a list of screens so they can be closed together.
 */
package com.ixravel.coach.pub.application;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welsanor.IxraVelApplication;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's Application: IxraVelApplication (config) plus the SDK set-up nothing else does, and
 * the screens that a successful login closes (Guide, Login).
 */
public class MyApplication extends IxraVelApplication {

	public static MyApplication mInstance;

	/**
	 * Holds strong references until cleanAll runs, so registered activities cannot be
	 * garbage-collected before then.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the SDK calls, so mInstance is usable from the start of onCreate. It stays
		// null until this line runs.
		mInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every added screen and forgets them. */
	public void cleanAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is cleared after the loop rather than inside it, so the iteration never sees
		// the list change.
		activities.clear();
	}
}
