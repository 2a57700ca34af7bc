/*
 * Application object holding process-wide state: a static self reference for global Context
 * access, the shared UserInfo and SettingInfo, an ActivityManager and a list of low-memory
 * listeners. onCreate sets the static reference first, then sets up the image loader, crash
 * reporting, push and chat SDKs, and calls super last. Listeners are held through weak references
 * and pruned once collected. onLowMemory passes the system callback on to each listener that is
 * still alive.
 */
package com.torvavel.diamondprice.base;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.torvavel.diamondprice.info.SettingInfo;
import com.torvavel.diamondprice.info.UserInfo;
import com.torvavel.diamondprice.util.OnLowMemoryListener;

import io.rong.imkit.RongIM;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyApplication extends Application {
	private RequestQueue mRequestQueue;
	/**
	 * Null until onCreate runs; getInstance and getContext return it as is.
	 */
	private static MyApplication mApplication;
	private ActivityManager activityManager = null;
	// 用户信息
	private UserInfo userInfo = new UserInfo();
	// 收货地址信息
	private SettingInfo settingInfo = new SettingInfo();
	// 保存注册听 OnLowMemoryListener 的引用
	private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();

	public synchronized static MyApplication getInstance() {
		return mApplication;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public SettingInfo getSettingInfo() {
		return settingInfo;
	}

	public void setSettingInfo(SettingInfo settingInfo) {
		this.settingInfo = settingInfo;
	}

	/*
	 * 用户数据置空
	 */
	public void clearUserInfo() {
		// Fields are blanked on the existing objects rather than replaced, so code already holding
		// these references sees the cleared values.
		settingInfo.setAddress("");
		settingInfo.setConsigneeName("");
		settingInfo.setMobilePhone("");
		settingInfo.setZipCode("");

		userInfo.setIdUser("");
		userInfo.setTotalCount("");
		userInfo.setIsSightholder("");
		userInfo.setName("");
		userInfo.setPhone("");
		userInfo.setCompanyName("");
		userInfo.setEmail("");
	}

	@Override
	public void onCreate() {
		// Set before the SDK setup below so getInstance and getContext already work while it runs.
		mApplication = this;
		activityManager = ActivityManager.getScreenManager();
		// 初始化ImageLoader
		initImageLoader(getApplicationContext());
		// 接入bugly接口
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		// 极光推送接口
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// 融云聊天初始化
		RongIM.init(this);
		super.onCreate();
	}

	/** 获取Context */
	public static Context getContext() {
		return mApplication;
	}

	public static void initImageLoader(Context context) {
		// The disk cache lives under diamondprice/image on external storage, with MD5-hashed file
		// names. LIFO order loads the most recently requested images first. Decoding runs on 3
		// threads at priority NORM_PRIORITY - 2, i.e. 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 MiB
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(
						new UnlimitedDiscCache(new File(Environment
								.getExternalStorageDirectory(),
								"diamondprice/image")))
				.writeDebugLogs()    //是否打印调试log
				.threadPoolSize(3)
				.memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(config);
	}

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	/**
	 * 应用程序管理接口 注册一个 OnLowMemoryListener
	 * 
	 * @param onLowMemoryListener
	 */
	public void registerOnLowMemoryListener(
			OnLowMemoryListener onLowMemoryListener) {
		// Null is ignored; the same listener may be added more than once.
		if (onLowMemoryListener != null) {
			mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(
					onLowMemoryListener));
		}
	}

	/**
	 * 应用程序管理接口 从 LowMemoryListener 回收列表中移除一个 OnLowMemoryListener
	 * 
	 * @param onLowMemoryListener
	 */
	public void unregisterOnLowMemoryListener(
			OnLowMemoryListener onLowMemoryListener) {
		if (onLowMemoryListener != null) {
			int i = 0;
			// The index advances only when nothing was removed, because a removal shifts later
			// entries down. Example: for [A, cleared, B], unregistering B keeps A (i=1), drops the
			// cleared entry (i stays 1), then drops B. Every entry matching the listener goes, so
			// a listener registered twice is removed in one call.
			while (i < mLowMemoryListeners.size()) {
				final OnLowMemoryListener listener = mLowMemoryListeners.get(i)
						.get();
				if (listener == null || listener == onLowMemoryListener) {
					mLowMemoryListeners.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		int i = 0;
		// Live listeners are called in registration order, and cleared entries are dropped along
		// the way.
		while (i < mLowMemoryListeners.size()) {
			final OnLowMemoryListener listener = mLowMemoryListeners.get(i)
					.get();
			if (listener == null) {
				mLowMemoryListeners.remove(i);
			} else {
				listener.onLowMemoryReceived();
				i++;
			}
		}
	}
}
