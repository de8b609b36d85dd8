// Stand-in for XG push's XGPushRegisterResult: the outcome of a push registration, which this stand-in never makes.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
