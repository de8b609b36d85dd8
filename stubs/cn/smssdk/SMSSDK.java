// Stand-in for the SMSSDK sign-in service: no SMS goes out; a "sent" code is a random 4-digit code kept per zone and phone,
// which the backend stand-in and tests read with sentCode(zone, phone), and the registered handlers hear of it on the main looper.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int RESULT_COMPLETE = -1;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void unregisterAllEventHandler() {
		synchronized (handlers) {
			handlers.clear();
		}
	}

	public static void getVerificationCode(String zone, String phone, OnSendMessageHandler onSend) {
		if (onSend != null && onSend.onSendMessage(zone, phone))
			return;
		codes.put(zone + "|" + phone, String.valueOf(1000 + random.nextInt(9000)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				List<EventHandler> copy;
				synchronized (handlers) {
					copy = new ArrayList<EventHandler>(handlers);
				}
				for (EventHandler h : copy)
					h.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
			}
		});
	}

	/** The last code sent to this zone and phone, null if none. */
	public static String sentCode(String zone, String phone) {
		return codes.get(zone + "|" + phone);
	}
}
