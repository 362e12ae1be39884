/*
 * Checks the main screen started from the launcher: its six buttons, what each button starts, the
 * back-key dialog and the crash handler the application installs. Every test goes through
 * Launcher.start, so Utility begins with 5 tries. Started intents are read with
 * shadowOf(main).getNextStartedActivity, which returns each one once, in order.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The exact text both sharing buttons send; the SMS and the mail must match it character for
	 * character.
	 */
	private static final String SHARE_TEXT = "我在用“口袋韩语单词”随时记韩语单词，推荐给你："
			+ "https://market.android.com/details?id=com.ralronix.app.pocketwordszhcn_ko"
			+ "。更多应用：https://market.android.com/search?q=pub%3Aexamplepub";

	@Test
	public void startsFullScreenWithSixButtonsAndUtilitySetUp() throws Exception {
		MainActivity main = Launcher.start();
		// Robolectric created the application class that the manifest names.
		assertTrue(RuntimeEnvironment.getApplication() instanceof rememberApplication);
		// FLAG_FULLSCREEN is one bit of the window flags, so it is tested with a mask.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		for (int id : new int[] { R.id.book, R.id.translate, R.id.msg, R.id.mail, R.id.more, R.id.about }) {
			assertTrue(main.findViewById(id).isShown());
		}
		// MainActivity registers itself as Utility's current activity.
		assertSame(main, Utility.getCurrActivity());
		assertEquals(5, Utility.getTryNum());
	}

	@Test
	public void msgSendsTheShareTextBySms() throws Exception {
		MainActivity main = Launcher.start();
		main.findViewById(R.id.msg).performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS is started as ACTION_VIEW with the mms-sms type, and the text goes in sms_body.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(SHARE_TEXT, sms.getStringExtra("sms_body"));
	}

	@Test
	public void mailOffersAChooserForTheShareMail() throws Exception {
		MainActivity main = Launcher.start();
		main.findViewById(R.id.mail).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent sits inside the chooser under EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("推荐一个记韩语单词的应用", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(SHARE_TEXT, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreOpensThePublisherSearch() throws Exception {
		MainActivity main = Launcher.start();
		main.findViewById(R.id.more).performClick();
		assertEquals("market://search?q=pub%3Aexamplepub",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void aboutShowsTheAboutDialog() throws Exception {
		MainActivity main = Launcher.start();
		main.findViewById(R.id.about).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.main_app_name), shadowOf(dialog).getTitle());
		// The message is the first child of the dialog's AboutLinearView.
		TextView text = (TextView) ((ViewGroup) dialog.findViewById(R.id.AboutLinearView)).getChildAt(0);
		assertEquals(main.getString(R.string.about_message), text.getText().toString());
	}

	@Test
	public void backAsksToRateQuitOrCancel() throws Exception {
		MainActivity main = Launcher.start();
		// onKeyDown returns true and so consumes back; the activity does not finish on its own.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog quit = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// By index, item 0 rates the app in the market, item 1 quits and item 2 cancels.
		assertEquals(3, quit.getItems().length);
		quit.clickOnItem(0);
		assertEquals("market://details?id=com.ralronix.app.pocketwordszhcn_ko",
				shadowOf(main).getNextStartedActivity().getDataString());
		// Cancel closes the dialog and leaves the activity running.
		quit.clickOnItem(2);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(main.isFinishing());
	}

	@Test
	public void crashHandlerFinishesTheCurrentActivityAndHandsTheErrorOn() throws Exception {
		MainActivity main = Launcher.start();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// This handler is set before the application's onCreate runs again. The application's
		// handler then hands errors on to this lambda, and handedOn records them.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		RuntimeEnvironment.getApplication().onCreate();
		IllegalStateException crash = new IllegalStateException("test crash");
		// Calls the default handler directly instead of throwing, so the test thread keeps
		// running.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertTrue(main.isFinishing());
		assertEquals(Arrays.asList(crash), handedOn);
	}
}
