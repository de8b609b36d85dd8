// Stand-in for SMSSDK's event handler: told on the main thread how an SMS event ended (result SMSSDK.RESULT_COMPLETE or
// 0 on error, data the event's reply or the Throwable).
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
