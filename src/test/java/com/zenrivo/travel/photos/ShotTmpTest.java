package com.zenrivo.travel.photos;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.zenrivo.photo.*;
import com.zenrivo.travel.activitys.ScanImgActivity;
import com.zenrivo.travel.dialog.SelectPhotoDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTmpTest extends PhotoTestBase {
	static void shot(View root, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream o = new FileOutputStream("/tmp/shots-photos/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
	}
	@Test
	public void shots() throws Exception {
		Activity a = Robolectric.buildActivity(ImgFileListActivity.class).setup().get();
		shot(a.getWindow().getDecorView(), "folders");
		FileTraversal ft = new FileTraversal();
		ft.folderName = "Coast";
		for (int i = 0; i < 7; i++) ft.imagePaths.add("/nope/" + i + ".jpg");
		Intent in = new Intent().putExtra("data", ft).putExtra("img_count", 1);
		Activity p = Robolectric.buildActivity(ImgsActivity.class, in).setup().get();
		android.widget.GridView g = p.findViewById(com.zenrivo.travel.R.id.image_gridview);
		shadowOf(Looper.getMainLooper()).idle();
		g.getChildAt(1).performClick();
		shot(p.getWindow().getDecorView(), "picker");
		Intent s = new Intent().putStringArrayListExtra("img_list", new ArrayList<String>(Arrays.asList("", ""))).putExtra("index", 0);
		Activity sc = Robolectric.buildActivity(ScanImgActivity.class, s).setup().get();
		shot(sc.getWindow().getDecorView(), "scan");
		SelectPhotoDialog d = new SelectPhotoDialog(sc, null);
		d.show();
		shot(d.getWindow().getDecorView(), "dialog");
	}
}
