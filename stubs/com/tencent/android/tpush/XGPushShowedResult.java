// Stand-in for XG push's XGPushShowedResult: a pushed notification that was shown (the app only logs it).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
