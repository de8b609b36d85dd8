// Stand-in for xUtils 2's BitmapUtils, written from the app's callers: display() loads an http(s) URL
// (java.net.HttpURLConnection, so http.proxyHost applies) or a local file path off the main thread,
// decodes it sampled down to the view's size and shows it (ImageView: the image, other views: the
// background). Bitmaps are kept in a memory cache and downloads in a disk cache under getCacheDir().
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "BitmapUtils");
		thread.setDaemon(true);
		return thread;
	});

	private final File diskCacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	/** The uri each view waits for, so a recycled view only shows its latest one (main thread only). */
	private final Map<View, String> waiting = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		diskCacheDir = new File(context.getCacheDir(), "xBitmapCache");
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/** Call on the main thread. */
	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig) {
		// Only the loading and failed drawables of the config are used here; its bitmap max size,
		// animation and other display settings, which xUtils applies, are ignored.
		final BitmapDisplayConfig config = displayConfig != null ? displayConfig : new BitmapDisplayConfig();
		waiting.put(container, uri);
		Bitmap cached = uri == null ? null : memoryCache.get(uri);
		if (cached != null) {
			show(container, new BitmapDrawable(container.getResources(), cached));
			return;
		}
		if (TextUtils.isEmpty(uri)) {
			show(container, config.getLoadFailedDrawable());
			return;
		}
		show(container, config.getLoadingDrawable());
		DisplayMetrics screen = container.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = container.getLayoutParams();
		final int width = size(container.getWidth(), params == null ? 0 : params.width, screen.widthPixels);
		final int height = size(container.getHeight(), params == null ? 0 : params.height, screen.heightPixels);
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			Bitmap bitmap = load(uri, width, height);
			main.post(() -> {
				if (bitmap != null) {
					memoryCache.put(uri, bitmap);
				}
				if (uri.equals(waiting.get(container))) {
					show(container, bitmap != null ? new BitmapDrawable(container.getResources(), bitmap)
							: config.getLoadFailedDrawable());
				}
			});
		});
	}

	public void clearCache(String uri) {
		clearMemoryCache(uri);
		clearDiskCache(uri);
	}

	public void clearMemoryCache(String uri) {
		memoryCache.remove(uri);
	}

	public void clearDiskCache(String uri) {
		diskFile(uri).delete();
	}

	private static int size(int measured, int layout, int screen) {
		return Math.max(1, measured > 0 ? measured : layout > 0 ? layout : screen);
	}

	private static void show(View view, Drawable drawable) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}

	/** The decoded image, or null when it cannot be had. */
	private Bitmap load(String uri, int width, int height) {
		try {
			File file = new File(uri);
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				file = diskFile(uri);
				if (!file.isFile()) {
					download(uri, file);
				}
			}
			if (!file.isFile()) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (IOException e) {
			Log.w("BitmapUtils", "cannot load " + uri, e);
			return null;
		}
	}

	private static void download(String uri, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			file.getParentFile().mkdirs();
			File part = File.createTempFile("img", ".part", file.getParentFile());
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
			if (!part.renameTo(file)) {
				part.delete();
				throw new IOException("cannot write " + file);
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Downloads stay on disk with no size limit or eviction in this stub, while xUtils keeps its
	 * disk cache as a size-bounded LRU.
	 */
	private File diskFile(String uri) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
			return new File(diskCacheDir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
