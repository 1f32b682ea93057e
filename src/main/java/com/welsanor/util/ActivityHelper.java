/*
 * Keeps one static, process-wide list of activities that callers register and unregister, so that
 * every tracked activity can be finished at once or the list checked for an entry whose simple
 * class name is HomeActivity.
 */
package com.welsanor.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityHelper {
	private static String TAG = "ActivityHelper";
	
	/**
	 * Duplicates are kept if an activity is added twice, and removeActivity drops only the first
	 * matching entry.
	 */
	private static List<Activity> activitys = new LinkedList<Activity>();
	
	public static void addActivity(Activity activity){
		LogUtil.w(TAG, "add Activity in Helper === " + activity.getClass().getSimpleName());
		activitys.add(activity);
	}
	
	public static void removeActivity(Activity activity){
		LogUtil.w(TAG, "remove Activity in Helper === " + activity.getClass().getSimpleName());
		activitys.remove(activity);
	}
	
	public static void destoryActivitys(){
		LogUtil.w(TAG, "Destory acticitys ");
		for (Activity activity : activitys) {
			if (activity != null) {
				activity.finish();
			}
		}
	}
	
	public static boolean isContainsHomeActicuty(){
		boolean contains = false;
		for (Activity activity : activitys) {
			String clas=activity.getClass().getSimpleName();
			if(clas.equals("HomeActivity")){
				contains = true;
			}
		}
		return contains;
	}
	
	/**
	 * Returns the live list, not a copy, so a caller's changes alter the shared registry.
	 */
	public static List<Activity> getActivityList(){
		return activitys;
	}

}
