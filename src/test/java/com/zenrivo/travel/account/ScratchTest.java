package com.zenrivo.travel.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.zenrivo.travel.controller.TravelApiSender;
import backend.BackendServer;

public class ScratchTest extends AccountTestBase {
	@Test
	public void t() throws Exception {
		BackendServer.addUser("13800000001", "secret1", "Ann");
		passwordLogin("13800000001", "secret1");
		org.apache.http.cookie.Cookie c = new PreferencesCookieStore(RuntimeEnvironment.getApplication()).getCookie("xzijia");
		System.out.println("COOKIE " + c);
		final int[] got = {0, 0};
		TravelApiSender.getInstance(RuntimeEnvironment.getApplication()).getUser(null, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) { got[0] = m.what; got[1] = m.arg1; }
		});
		waitFor(() -> got[0] != 0);
		System.out.println("GOT " + got[0] + " " + got[1]);
	}
}
