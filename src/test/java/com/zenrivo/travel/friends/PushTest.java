/*
 * Sends push broadcasts to the application and runs the main looper so the receiver handles them
 * before the checks. A text push sets one of the session's loading flags by its custom type, and a
 * click push starts the screen for that type.
 */
package com.zenrivo.travel.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.zenrivo.travel.activitys.InvitationActivity;
import com.zenrivo.travel.activitys.MsgActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends FriendsBase {

	/**
	 * Wraps type in the custom-content JSON, drains the main looper so the broadcast is delivered,
	 * and returns the activity the application started next, or null if none.
	 */
	static Intent push(String action, String type) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action).putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"" + type + "\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** A text push (none without content) raises the loading flag of its kind; a clicked one opens the follow messages or the invitations. */
	@Test
	public void pushesFlagAndRoute() {
		// Without custom content neither loading flag is raised.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_TEXT)); // no custom content
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(session().isTripLoading || session().isUserLoading);
		push(XGPushBaseReceiver.ACTION_TEXT, "follow");
		// A follow push raises isTripLoading alone; the team push below raises isUserLoading.
		assertTrue(session().isTripLoading);
		assertFalse(session().isUserLoading);
		push(XGPushBaseReceiver.ACTION_TEXT, "team");
		assertTrue(session().isUserLoading);

		Intent open = push(XGPushBaseReceiver.ACTION_CLICK, "follow");
		assertEquals(MsgActivity.class.getName(), open.getComponent().getClassName());
		// The screen is started from the application context, not an activity, which Android
		// allows only with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(InvitationActivity.class.getName(), push(XGPushBaseReceiver.ACTION_CLICK, "team").getComponent().getClassName());
	}
}
