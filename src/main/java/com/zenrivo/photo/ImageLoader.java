/*
 * Reads images through the content resolver: it decodes downsampled bitmaps, lists the image paths
 * in the external media store, and groups those paths by their immediate parent folder name into
 * FileTraversal objects. loadInto starts an AsyncImageLoadTask, which calls back into
 * decodeSampled off the UI thread.
 */
package com.zenrivo.photo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ImageLoader {

	Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 根据URI解码出图片
	 * 
	 * @param uri
	 * @param desireWidth
	 * @param desireHeight
	 * @return
	 * @throws FileNotFoundException
	 */
	public Bitmap decodeSampled(Uri uri, int desireWidth, int desireHeight)
			throws FileNotFoundException {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight without allocating pixels. That stream
		// is then spent, so a second one is opened for the real decode.
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		close(in);

		int sampleWidth = (int) Math.ceil(options.outWidth
				/ (float) desireWidth);
		int sampleHeight = (int) Math.ceil(options.outHeight
				/ (float) desireHeight);

		// Sampling applies only when both sides exceed the desired size, and the larger ratio wins
		// so both sides fit. Example: 1000x600 into 200x200 gives ratios 5 and 3, so inSampleSize
		// is 5; 300x150 gives 2 and 1, so the image is decoded at full size.
		if (sampleWidth > 1 && sampleHeight > 1) {
			if (sampleWidth > sampleHeight) {
				options.inSampleSize = sampleWidth;
			} else {
				options.inSampleSize = sampleHeight;
			}
		}
		options.inJustDecodeBounds = false;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		close(in);
		return bitmap;
	}

	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取上层目录的名称
	 * 
	 * @param path
	 * @return
	 */
	public String parentFolderName(String path) {
		String parent = null;
		String[] folders= path.split("/");
		if(folders!=null){
			// Takes the second-to-last segment: for "/storage/photos/trip/a.jpg" the split yields
			// "", "storage", "photos", "trip", "a.jpg", so "trip" is returned.
			parent = folders[folders.length-2];
		}
		return parent;
	}

	/**
	 * query all images from provider
	 * 
	 * @return
	 */
	public ArrayList<String> queryImagePaths() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The pick intent is used only to carry the media store images URI.
		Uri uri = intent.getData();
		String[] proj = new String[] { MediaStore.Images.Media.DATA };
		ArrayList<String> allImages = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);
		while (cursor.moveToNext()) {
			String value = cursor.getString(0);
			String picturePath = new File(value).getAbsolutePath();
			allImages.add(picturePath);
		}
		cursor.close();
		return allImages;
	}

	/**
	 * 异步加载图片到指定控件
	 * 
	 * @param target
	 * @param callback
	 * @param items
	 */
	public void loadInto(ImageView target, BitmapBinder callback,
			String... items) {
		AsyncImageLoadTask task = new AsyncImageLoadTask(this, target,
				callback);
		task.execute(items);
	}

	/**
	 * 根据文件所在的上层目录进行图片分组
	 */
	public   List<FileTraversal> groupByFolder(){
		List<FileTraversal> ret = new ArrayList<FileTraversal>();
		
		List<String> allImages = queryImagePaths();
		List<String> parentFolders = new ArrayList<String>();
		if(allImages!=null){
			// The TreeSet drops duplicate folder names and keeps them sorted, so groups come out
			// in alphabetical order.
			Set<String> groups =  new TreeSet<String>();
			for(int i=0;i<allImages.size();i++){
				parentFolders.add(parentFolderName(allImages.get(i)));
			}
			for(int j=0;j<parentFolders.size();j++){
				groups.add(parentFolders.get(j));
			}
			String[] group = groups.toArray(new String[0]);
			for(int i=0;i<group.length;i++){
				String filePath = group[i];
				FileTraversal t= new FileTraversal();
				t.folderName = filePath;
				ret.add(t);
			}
			for(int i=0;i<ret.size();i++){
				// Each image is matched against each group by folder name alone, so same-named
				// folders under different parents share one group.
				for(int j=0;j<allImages.size();j++){
					if(ret.get(i).folderName.equals(parentFolderName(allImages.get(j)))){
						ret.get(i).imagePaths.add(allImages.get(j));
					}
				}
			}
			return ret;
		}else{
			return ret;
		}
		
	}
}
