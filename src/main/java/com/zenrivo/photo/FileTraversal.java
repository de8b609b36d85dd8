/*
 * Parcelable holder for one folder name and the list of image paths in it, so a folder can travel
 * inside an Intent or Bundle.
 */
package com.zenrivo.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One image folder: its path and the paths of the images in it.
 */
public class FileTraversal implements Parcelable {
	public String folderName;
	public List<String> imagePaths = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The name is written first and then the list; createFromParcel must read them in this
		// same order.
		dest.writeString(folderName);
		dest.writeStringList(imagePaths);
	}

	public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal ft = new FileTraversal();
			ft.folderName = source.readString();
			// Fills the list made by the field initializer instead of replacing it.
			source.readStringList(ft.imagePaths);
			return ft;
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
