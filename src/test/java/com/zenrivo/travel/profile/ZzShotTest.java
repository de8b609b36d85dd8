package com.zenrivo.travel.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenrivo.travel.activitys.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ZzShotTest extends ProfileTestBase {
	void shot(Activity a, String name) throws Exception {
		waitFor(() -> true);
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/shot-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}

	@Test
	public void shots() throws Exception {
		login("13800000009", "Walker");
		trip("Old road", 12);
		shot(Robolectric.buildActivity(UserSettingActivity.class).setup().get(), "settings");
		UserInfoEditActivity e = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
		Thread.sleep(500); shot(e, "edit");
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("page", 2)).setup().get();
		Thread.sleep(800); waitFor(() -> true); shot(h, "me");
		h.setTab(0); Thread.sleep(800); waitFor(() -> true); shot(h, "recommend");
		SearchRecomActivity s = Robolectric.buildActivity(SearchRecomActivity.class).setup().get();
		Thread.sleep(500); shot(s, "search");
		shot(Robolectric.buildActivity(SettingPushActivity.class).setup().get(), "push");
		shot(Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get(), "feedback");
		shot(Robolectric.buildActivity(SettingUserGenderActivity.class).setup().get(), "gender");
		shot(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), "about");
	}
}
