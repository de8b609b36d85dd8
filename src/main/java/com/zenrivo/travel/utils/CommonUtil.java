/*
 * String and data helpers with no shared state. Two methods weigh ASCII letters and digits as one
 * unit and every other char as two. One strips the dashes from a random UUID, and one encodes a
 * Bitmap as PNG bytes.
 */
package com.zenrivo.travel.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * 工具类
 *
 */
public class CommonUtil {
    /**
     * 计算string的长度，中文算一个，英文算半个
     *
     * @param str
     * @return
     */
    public static int getCharLength(String str) {
        int valueLength = 0;
        // Null or empty input gives 0 without scanning.
        if (str == null || str.length() == 0) {
            return valueLength;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            char temp = str.charAt(i);
            // 按字节计数的,这一段有待优化
            if ((temp >= 'a' && temp <= 'z')
                    || (temp >= 'A' && temp <= 'Z')
                    || ((temp >= '0') && (temp <= '9'))) {
                // 英文或数字
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        // Units are halved and rounded up, so "ab中" counts 1+1+2=4 and gives 2, while "abc" counts
        // 3 and also gives 2.
        valueLength = (int) Math.ceil(count / 2.0);
        return valueLength;
    }

    /**
     * 生成唯一id
     *
     * @return
     */
    public static String generateUniqueId() {
        String id = UUID.randomUUID().toString();
        // The 36-char UUID text has dashes at indexes 8, 13, 18 and 23; these substrings skip
        // them, leaving 32 hex chars.
        id = id.substring(0, 8) + id.substring(9, 13) + id.substring(14, 18)
                + id.substring(19, 23) + id.substring(24);
        return id;
    }

    /**
     * 根据最大长度截取字符串，一个中文占两个长度
     *
     * @param str
     * @param maxLen 限制长度
     * @return
     */
    public static String truncateToLength(String str, int maxLen) {
        String truncated = null;
        if (str == null) {
            return truncated;
        }
        // A string with fewer chars than maxLen cannot reach maxLen*2 units, so it is returned
        // unchanged.
        if (str.length() >= maxLen) {
            int count = 0;
            int length = 0;
            // 是否满足截取字符串条件
            while (count < maxLen * 2 && length < str.length()) {
                char temp = str.charAt(length);
                if ((temp >= 'a' && temp <= 'z')
                        || (temp >= 'A' && temp <= 'Z')
                        || ((temp >= '0') && (temp <= '9'))) {
                    // 英文或数字
                    count = count + 1;
                } else {
                    // 汉字
                    count = count + 2;
                }
                length++;
            }
            // The last scanned char is dropped only when it went past the limit.
            truncated = str.substring(0, count > maxLen * 2 ? length - 1 : length);
            return truncated;
        } else {
            truncated = str;
        }
        return truncated;
    }

    /**
     * 将Bitmap 转换为png图
     *
     * @param bm
     * @param delete 如果是true则回收bitmap的资源
     * @return
     */
    public static byte[] bitmapToPngBytes(Bitmap bm, boolean delete) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling happens only after compress has written the bytes, and the bitmap must not be
        // used afterwards.
        if (delete) {
            bm.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
