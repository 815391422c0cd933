/*
 * Application subclass that, when the process starts, stores itself as the shared app context and
 * then initializes the mobile ads SDK.
 */
package com.miretix.shrinker;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.miretix.android.AppContextHolder;

public final class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppContextHolder.INSTANCE.setAppContext(this);
		MobileAds
			.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	}
}
