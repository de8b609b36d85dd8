/*
 * Display-text helpers: maps a travel type code to a localized label and masks the middle of a
 * phone number.
 */
package com.zenrivo.travel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zenrivo.travel.R;

public class TextFormatUtil {

	public static String getTypeLabel(Context context, int type) {
		String label;
		Resources resources = context.getResources();
		if (type == 1) {
			label = resources.getString(R.string.type_group_travel);
		} else if (type == 2) {
			label = resources.getString(R.string.type_friend_travel);
		} else {
			// Any code other than 1 or 2, including 0 and negatives, gets this label.
			label = resources.getString(R.string.type_team_reset);
		}
		return label;
	}
	
	public static String maskPhone(String mobile){
		// Keeps the first 3 and last 4 characters around "****". Example: "12345678901" becomes
		// "123****8901". Null or empty gives "". Non-empty input needs at least 4 characters.
		return TextUtils.isEmpty(mobile) ? "" : new StringBuilder(mobile.substring(0, 3)).append("****").append(mobile.substring(mobile.length()-4, mobile.length())).toString();
	}
}
