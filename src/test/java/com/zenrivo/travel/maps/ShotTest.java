package com.zenrivo.travel.maps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenrivo.travel.activitys.LocationActivity;
import com.zenrivo.travel.activitys.NavigationActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTest extends MapsTestBase {
	void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/maps-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	@Test
	public void shots() throws Exception {
		user(5, 7, 1);
		pref("gps_is_remind", false);
		NavigationActivity n = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		startedService();
		fix(39.9127, 116.4110, 5);
		shot(n, "nav");
		LocationActivity l = Robolectric.buildActivity(LocationActivity.class).setup().get();
		fix(30.2565, 120.1645, 30);
		shot(l, "loc");
	}
}
