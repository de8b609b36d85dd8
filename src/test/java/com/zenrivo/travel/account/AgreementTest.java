package com.zenrivo.travel.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.SAgreementActivity;
import com.zenrivo.travel.activitys.UserFastLoginActivity;
import com.zenrivo.travel.activitys.UserRegisteActivity;

import org.junit.Test;

import java.util.Scanner;

/** B4: the agreement links of fast login and register open the agreement page. */
public class AgreementTest extends AccountTestBase {

	@Test
	public void agreementLinksOpenTheAgreementPage() throws Exception {
		Activity[] screens = { open(UserFastLoginActivity.class, new Intent()), open(UserRegisteActivity.class, new Intent()) };
		int[] links = { R.id.tv_tips_fast_login, R.id.cb_agree };
		String[] words = { "Agreement", "User Agreement" };
		for (int i = 0; i < 2; i++) {
			TextView tv = screens[i].findViewById(links[i]);
			Spanned text = (Spanned) tv.getText();
			ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
			assertEquals(words[i], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
			span.onClick(tv);
			SAgreementActivity sa = follow(screens[i], SAgreementActivity.class);
			assertEquals("file:///android_asset/sa_content.html",
					shadowOf((WebView) sa.findViewById(R.id.wv_sa_content)).getLastLoadedUrl());
			assertEquals(str(R.string.sa_title), ((TextView) sa.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(View.INVISIBLE, sa.findViewById(R.id.bt_confirm).getVisibility());
			click(sa, R.id.bt_back);
			assertTrue(sa.isFinishing());
		}
		String page = new Scanner(screens[0].getAssets().open("sa_content.html"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("Agreement"));
	}
}
