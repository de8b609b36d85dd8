// Stand-in for the WeChat SDK's WXAPIFactory: there is no WeChat app here, so the link it makes reports that WeChat is not
// installed and that no app took a request (sendReq returns false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				Log.w("IWXAPI", "no WeChat app took " + req.transaction);
				return false;
			}
		};
	}
}
