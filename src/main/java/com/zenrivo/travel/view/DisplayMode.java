/*
 * Integer codes 0 to 3 for refresh states: none, pull, refreshable and refreshing.
 */
package com.zenrivo.travel.view;

/**
 * 刷新状态
 */
class DisplayMode {
	
    public static int NONE = 0;
    public static int PULL = 1;
    public static int REFRESHABLE = 2;
    public static int REFRESHING = 3;

}
