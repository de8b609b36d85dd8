/*
 * Tests the profile editor end to end against the in-process backend. Each test logs in, opens the
 * editor, waits for the profile to load, then drives the editor through clicks and activity
 * results. It then checks the local user store and the server. The Gallery provider answers the
 * editor's image query with a file the test wrote, so the chosen avatar can be traced to the bytes
 * the backend ends up storing.
 */
package com.zenrivo.travel.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.HomeActivity;
import com.zenrivo.travel.activitys.SettingCityActivity;
import com.zenrivo.travel.activitys.SettingUserGenderActivity;
import com.zenrivo.travel.activitys.UserInfoEditActivity;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.UserManager;
import com.zenrivo.travel.http.bean.up.UpdateUserActionU;
import com.zenrivo.travel.http.bean.up.UpdateUserActionUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

public class UserInfoEditTest extends ProfileTestBase {
	/** The gallery's media provider: one picture whose path is in column 1. */
	public static class Gallery extends Provider {
		/**
		 * Static so the test can set it before Robolectric creates the provider; query reads it on
		 * every call.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Every query gets a fresh one-row cursor whatever the URI or arguments, so any media
			// id the editor asks for resolves to the test's file.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "title", "mime_type" });
			c.addRow(new Object[] { 7, path, "trip", "image/png" });
			return c;
		}
	}

	/**
	 * A non-empty nickname field marks the profile as loaded, so later edits and checks act on
	 * loaded values rather than an empty form.
	 */
	private UserInfoEditActivity open() throws Exception {
		UserInfoEditActivity act = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
		waitFor(() -> ((EditText) act.findViewById(R.id.et_nick_name)).length() > 0);
		return act;
	}

	/**
	 * Validation and the save request both start from the confirm tap, so callers then check a
	 * toast or wait for the activity to finish.
	 */
	private static void edit(Activity act, String nickname, String sign) {
		((EditText) act.findViewById(R.id.et_nick_name)).setText(nickname);
		((EditText) act.findViewById(R.id.et_signature)).setText(sign);
		act.findViewById(R.id.bt_confirm).performClick();
	}

	@Test
	public void editsAvatarNameCityGenderThenSavesAndGoesHome() throws Exception {
		// With no nickname the field shows the phone number masked, keeping the first three and
		// last four of its eleven digits: 13800000004 becomes 138****0004.
		int uid = login("13800000004", null).getId();
		// These bytes are later compared with what the backend stored for the avatar.
		File png = File.createTempFile("avatar", ".png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(png.toPath(), bytes);
		Gallery.path = png.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		UserInfoEditActivity act = open();
		assertEquals("138****0004", ((EditText) act.findViewById(R.id.et_nick_name)).getText().toString());

		act.findViewById(R.id.rl_edit_gender).performClick();
		// next() returns the intent the editor started for the gender screen, and receiveResult
		// replies as if that screen had finished; gender 2 is shown as Female.
		Intent gender = next(act, SettingUserGenderActivity.class);
		shadowOf(act).receiveResult(gender, Activity.RESULT_OK, new Intent().putExtra("gender", 2));
		assertEquals("Female", ((TextView) act.findViewById(R.id.tv_gender)).getText().toString());
		act.findViewById(R.id.rl_edit_city).performClick();
		Intent city = next(act, SettingCityActivity.class);
		shadowOf(act).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("province", "广东省").putExtra("city", "深圳市"));
		assertEquals("广东省 深圳市", ((TextView) act.findViewById(R.id.tv_city)).getText().toString());
		// Delivers the picked image straight to onActivityResult with request code 2; the image
		// view's tag then holds the file path the provider returned.
		shadowOf(act).callOnActivityResult(2, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(png.getPath(), act.findViewById(R.id.iv_avator).getTag());

		edit(act, "Rover", "Road trips");
		// Saving is asynchronous, so the test waits for the editor to finish before reading the
		// outcome.
		waitFor(act::isFinishing);
		// Once saved, the editor opens Home on page 2.
		assertEquals(2, next(act, HomeActivity.class).getIntExtra("page", 0));
		UserInfo saved = UserManager.getInstance(app).getUserById(uid);
		assertEquals("Rover", saved.getNickname());
		assertEquals("Road trips", saved.getSignature());
		assertEquals(2, saved.getGender());
		assertEquals("广东省", saved.getProvince());
		assertEquals("深圳市", saved.getCity());
		// The avatar was uploaded: the backend's stored image holds exactly the bytes written
		// above.
		assertArrayEquals(bytes, BackendServer.image(saved.getAvator()));
	}

	@Test
	public void profileLoadedAfterOpeningIsWhatConfirmKeeps() throws Exception {
		login("13800000006", "Walker");
		UpdateUserActionU up = new UpdateUserActionU();
		up.setUser(new UpdateUserActionUser());
		up.getUser().setProvince("广东省");
		up.getUser().setCity("深圳市");
		up.getUser().setGender(2);
		up.getUser().setSign("Road trips");
		// The profile is changed on the server only, after login, so these values can reach the
		// form only through the load that open() waits for.
		call(h -> api().updateUser(up, h));
		UserInfoEditActivity act = open();
		// Confirm with no edits must send back what was loaded.
		act.findViewById(R.id.bt_confirm).performClick();
		waitFor(act::isFinishing);
		UserInfo u = (UserInfo) call(h -> api().getUser(null, h)).obj;
		// All four fields are joined into one string so a failure shows them together.
		assertEquals("广东省 深圳市 2 Road trips", u.getProvince() + " " + u.getCity() + " " + u.getGender() + " " + u.getSignature());
	}

	@Test
	public void nicknameAndSignatureRulesAndTakenNickname() throws Exception {
		// A second account already owns the nickname Ann.
		BackendServer.addUser("13800000014", "secret1", "Ann");
		login("13800000005", "Walker");
		UserInfoEditActivity act = open();
		// A one-letter nickname is refused with a toast.
		edit(act, "A", "");
		assertEquals(act.getString(R.string.set_nickname_valid), toast());
		// A signature of 31 copies of one character is refused.
		edit(act, "Rover", new String(new char[31]).replace((char) 0, (char) 0x8def));
		assertEquals(act.getString(R.string.signature_valid), toast());
		// Both refusals happen on the device: no update request reached the server.
		assertNull(BackendServer.lastJson("user/update"));
		edit(act, "Ann", "");
		// The server refuses the taken name, so the test waits for the reply's toast instead of
		// asserting at once.
		waitFor(() -> "昵称已被使用，请更换新昵称".equals(toast()));
		// After the refusal, the local copy keeps the old nickname.
		assertEquals("Walker", UserManager.getInstance(app).getUserById(session().userInfo.getId()).getNickname());
	}
}
