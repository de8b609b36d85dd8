// Stand-in for the AMap search SDK 2.x PoiItemDetail: the detail of one place, which no search here makes (the app only
// takes it as a parameter).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
