package com.zenrivo.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrivo.travel.activitys.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start command (see README): the host's part only. The backend stand-in is started,
 * Robolectric creates MyApplication from the manifest, SplashActivity is launched, and each screen
 * it opens is started in turn until the start settles; that screen is saved as a PNG and its
 * visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		BackendServer.start();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At most 10 screen hops, so screens that keep starting each other still end the walk.
		for (int hop = 0; hop < 10; hop++) {
			// 50 rounds of 100 ms looper time plus 20 ms sleep: about 5 s of app time and 1 s of
			// wall time per screen.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			// Only the next started activity is followed; a screen that starts none ends the walk.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) break;
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
		View root = activity.getWindow().getDecorView();
		// At least 1x1, since createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getName() + " (picture: target/start-screen.png)");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// Hidden views are skipped together with all their children.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
