/*
 * Reads phone rows from the device contacts provider into ContactBean name and number pairs, and
 * filters such a list by substring. Each phone row becomes one bean, so a person with two numbers
 * yields two beans. Querying requires the platform's contacts read permission.
 */
package com.zenrivo.travel.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.zenrivo.travel.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {

	@SuppressLint("InlinedApi")
	public static List<ContactBean> getContacts(Context context){
        ContentResolver cr = context.getContentResolver();
        // Rows come back ordered by the provider's alternative sort key.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,null,ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE);
        List<ContactBean> datas = new ArrayList<ContactBean>();
        // A null cursor yields an empty list, never null.
        if(cursor!=null){
        	while(cursor.moveToNext()){
        		String phone = cursor.getString(cursor.getColumnIndex(Phone.DATA1));
    			// Rows with an empty number are skipped, so nameless numbers are kept but
    			// numberless rows are not.
    			if(!TextUtils.isEmpty(phone)){
    				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
    				ContactBean bean = new ContactBean();
    				bean.setName(name);
    				bean.setMobile(phone);
    				datas.add(bean);
    			}
        	}
        	cursor.close();
        }
        return datas;
	}
	
	public static List<ContactBean> filterContacts(List<ContactBean> source, String key){
		List<ContactBean> datas = new ArrayList<ContactBean>();
		// A null or empty source gives a new empty list.
		if(source!=null && source.size()>0){
			for(ContactBean bean : source){
				String mobile = bean.getMobile();
				String name = bean.getName();
				// A bean matches if either field contains key. Example: key "123" matches mobile
				// "0123456". The key must be non-null, and an empty key matches every bean with a
				// non-null field.
				if((mobile!=null && mobile.contains(key)) || name!=null && name.contains(key)){
					datas.add(bean);
				}
			}
		}
		return datas;
	}
}
