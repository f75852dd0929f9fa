/*
 * Application subclass that keeps static lists of activities so whole groups of screens can be
 * finished together. mList and payList are static and lose each activity when it is destroyed,
 * through the lifecycle callback registered in onCreate. posList is an instance field that only
 * posList() fills. getInstance is the only place instance is assigned, so it returns an object it
 * built itself rather than the one the platform runs. The static lists and card-reader helpers are
 * shared either way, but posList belongs to whichever object it was called on. exit finishes
 * everything in mList and then ends the process; exit2 finishes the same screens but keeps the
 * process alive.
 */
package com.cyvidor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.QposSwipMain;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//自定义的Application

public class SystemExitApplication extends Application {

	/**
	 * This list is public and is read directly from outside, for example by the verification
	 * dialog, to finish dealer screens.
	 */
	public static List<Activity> mList = new LinkedList<Activity>();
	private static List<Activity> payList = new ArrayList<Activity>();
	private static SystemExitApplication instance;
	private static QposSwipMain qposSwipMain;
	private static BbposSwipMain bbposSwipMain;
	private List<Activity> posList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		if (qposSwipMain == null) {
			qposSwipMain = new QposSwipMain();
		}
		if (bbposSwipMain ==null) {
			bbposSwipMain = new BbposSwipMain();
		}
		// A destroyed activity leaves the shared lists, so they keep no dead screens.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityDestroyed(Activity activity) {
				mList.remove(activity);
				payList.remove(activity);
			}
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
	}
	
	// 单例模式中获取唯一的SystemExitApplication实例
	public static synchronized SystemExitApplication getInstance() {
		if (null == instance) {
			instance = new SystemExitApplication();
		}
		return instance;
	}

	public QposSwipMain getQposSwipMain(){
		return qposSwipMain;
	}

	public BbposSwipMain getBbposSwipMain(){
		return bbposSwipMain;
	}
//	 添加Activity到容器中
	public void addActivity(Activity activity) {
		mList.add(activity);
	}
	
	public void addPayList(Activity activity) {
		payList.add(activity);
	}
	
	public void posList(Activity activity) {
		posList.add(activity);
	}
	
	public void exitPos() {
		try {
			for (Activity activity : posList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	
	/**
	 * This method does not clear payList; entries leave only when each activity reaches
	 * onActivityDestroyed.
	 */
	public static void exitpayList() {
		try {
			for (Activity activity : payList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	
	
	// 遍历所有Activity并finish
	public static void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Placed in finally, so the process ends even if finishing an activity throws.
			System.exit(0);
		}
	}
	
	
	// 遍历所有Activity并finish,不退出进程
		public static void exit2() {
			try {
				for (Activity activity : mList) {
					if (activity != null)
						activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
	
	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
