/*
 * Prepares process-wide state when the application starts: the screen density used by toPx, the
 * installed version code, one shared BitmapUtils image loader, and ten display configs that each
 * show one placeholder drawable while loading and on failure. Everything is kept in static fields
 * that other screens read directly, so they hold real values only after onCreate has run.
 */
package com.zenrivo.travel;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * The application: the image loader with its placeholder configs, the screen density and the
 * version code that every request sends.
 */
public class MyApplication extends Application {
	public static BitmapUtils bitmapUtils;
	public static BitmapDisplayConfig defaultAvatarConfig;
	public static BitmapDisplayConfig followAvatarConfig;
	public static BitmapDisplayConfig profileAvatarConfig;
	public static BitmapDisplayConfig avatarLogoConfig;
	public static BitmapDisplayConfig groupIconConfig;
	public static BitmapDisplayConfig travelCoverConfig;
	public static BitmapDisplayConfig photoConfig;
	public static BitmapDisplayConfig tableImageConfig;
	public static BitmapDisplayConfig friendAvatarConfig;
	public static BitmapDisplayConfig userAvatarConfig;
	public static float density;
	public static int versionCode;

	@Override
	public void onCreate() {
		super.onCreate();
		density = getResources().getDisplayMetrics().density;
		try {
			// If the package info cannot be read, versionCode stays 0.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		bitmapUtils = new BitmapUtils(this);
		defaultAvatarConfig = config(R.drawable.default_avatar);
		followAvatarConfig = config(R.drawable.user_avatar_default);
		profileAvatarConfig = config(R.drawable.default_user_avator);
		avatarLogoConfig = config(R.drawable.default_avator_logo);
		groupIconConfig = config(R.drawable.group_default_icon);
		travelCoverConfig = config(R.drawable.travel_default_cover);
		photoConfig = config(R.drawable.app_default_img);
		// photoConfig and tableImageConfig use the same drawable but are separate config objects.
		tableImageConfig = config(R.drawable.app_default_img);
		friendAvatarConfig = config(R.drawable.avatar_default);
		userAvatarConfig = config(R.drawable.user_avatar_male);
	}

	private BitmapDisplayConfig config(int drawableId) {
		Resources res = getResources();
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// The same resource serves as both the loading and the failure placeholder.
		config.setLoadingDrawable(res.getDrawable(drawableId));
		config.setLoadFailedDrawable(res.getDrawable(drawableId));
		return config;
	}

	public static int toPx(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px. Before onCreate the density is 0, so every call returns 0.
		return (int) (dp * density + 0.5f);
	}
}
