/*
 * Tests the translate screen end to end against TranslationServer, a local HTTP stub started on
 * port 8765 from a word list before each test and stopped after it. The app's translate_url must
 * point at that port for the requests to arrive. Every translation goes through translate(), which
 * types the text, taps translate, runs the held AsyncTask and then reads the output view. Try
 * counts, history, points and the ad area are checked after each step, some of them after
 * rereading Utility's saved state.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.waps.AppConnect;

import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import translation.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

	private HttpServer server;
	private List<Runnable> tasks;

	@Before
	public void startServer() throws Exception {
		// stop(0) in the @After method frees the port for the next test.
		server = TranslationServer.start(8765, Paths.get("stubs/server/translation/words.txt"));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private TranslateActivity open() throws Exception {
		MainActivity main = Launcher.start();
		main.findViewById(R.id.translate).performClick();
		TranslateActivity screen = Launcher.next(main, TranslateActivity.class);
		// Tasks are held only once the screen is open, and translate() runs them.
		tasks = Launcher.holdTasks();
		return screen;
	}

	private String translate(TranslateActivity screen, String text) {
		((TextView) screen.findViewById(R.id.input)).setText(text);
		screen.findViewById(R.id.button_translate).performClick();
		// Running the tasks also idles the looper, so onPostExecute has updated the output before
		// it is read.
		Launcher.runTasks(tasks);
		return ((TextView) screen.findViewById(R.id.output)).getText().toString();
	}

	private static int image(TranslateActivity screen, int id) {
		return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String languages(TranslateActivity screen) {
		return ((TextView) screen.findViewById(R.id.languages)).getText().toString();
	}

	private static String[] history(TranslateActivity screen) {
		// Opens the history dialog and returns its rows, each one input + "\n" + output.
		shadowOf(screen).clickMenuItem(R.id.show_history);
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		String[] texts = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			texts[i] = items[i].toString();
		}
		return texts;
	}

	@Test
	public void translatesChineseToKoreanAndBackAfterSwap() throws Exception {
		TranslateActivity screen = open();
		assertEquals(R.drawable.button_chinese, image(screen, R.id.from));
		assertEquals(R.drawable.button_korean, image(screen, R.id.to));
		// The text is built from the names of the languages the two buttons hold.
		assertEquals("Chinese simplified → Korean", languages(screen));
		assertEquals("안녕하세요 친구!", translate(screen, "你好 朋友!"));
		// A fresh install has 5 tries, so one translation leaves 4.
		assertEquals(screen.getString(R.string.try_msm, 4), ShadowToast.getTextOfLatestToast());

		// After the swap the request is sent with from and to reversed.
		screen.findViewById(R.id.button_swap).performClick();
		assertEquals(R.drawable.button_korean, image(screen, R.id.from));
		assertEquals(R.drawable.button_chinese, image(screen, R.id.to));
		assertEquals("Korean → Chinese simplified", languages(screen));
		assertEquals("苹果和水", translate(screen, "사과和물"));
	}

	@Test
	public void emptyInputIsNotSentAndAFailureIsShown() throws Exception {
		TranslateActivity screen = open();
		// Spaces trim to nothing, so no try is used and no toast appears.
		translate(screen, "   ");
		assertEquals(5, Utility.getTryNum());
		assertNull(ShadowToast.getTextOfLatestToast());

		// With the server down the request fails. The output keeps its empty text and the progress
		// bar is hidden again.
		server.stop(0);
		assertEquals("", translate(screen, "你好"));
		assertEquals(screen.getString(R.string.translation_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void trialRunsOutAfterFiveTranslations() throws Exception {
		TranslateActivity screen = open();
		// Five translations use up the five tries, and the last toast names 0.
		for (int i = 0; i < 5; i++) {
			translate(screen, "谢谢");
		}
		assertEquals(screen.getString(R.string.try_msm, 0), ShadowToast.getTextOfLatestToast());
		// The sixth tap is refused, so the output still shows the fifth result.
		assertEquals("감사합니다", translate(screen, "你好"));
		assertEquals(screen.getString(R.string.try_over), ShadowToast.getTextOfLatestToast());
		// load_try_num rereads the saved count, which shows that 0 was stored.
		Utility.load_try_num();
		assertEquals(0, Utility.getTryNum());
	}

	@Test
	public void historyKeepsTranslationsNewestFirstAcrossScreensUntilCleared() throws Exception {
		TranslateActivity screen = open();
		translate(screen, "你好");
		translate(screen, "谢谢");
		// The newest translation comes first.
		assertArrayEquals(new String[] { "谢谢\n감사합니다", "你好\n안녕하세요" }, history(screen));
		// Repeating 你好 moves its record to the front instead of adding a second copy.
		translate(screen, "你好");
		assertArrayEquals(new String[] { "你好\n안녕하세요", "谢谢\n감사합니다" }, history(screen));

		// A new instance reads the history back from its preferences.
		TranslateActivity reopened = Robolectric.buildActivity(TranslateActivity.class).setup().get();
		assertArrayEquals(new String[] { "你好\n안녕하세요", "谢谢\n감사합니다" }, history(reopened));
		shadowOf(reopened).clickMenuItem(R.id.clear_history);
		assertEquals(0, history(reopened).length);
		// The clearing was saved too, so a third instance starts empty.
		assertEquals(0, history(Robolectric.buildActivity(TranslateActivity.class).setup().get()).length);
	}

	@Test
	public void upgradeNeedsPointsThenStopsUsingTries() throws Exception {
		TranslateActivity screen = open();
		shadowOf(screen).clickMenuItem(R.id.upgrade_version);
		assertEquals(screen.getString(R.string.need_more_points), ShadowToast.getTextOfLatestToast());
		assertEquals(5, Utility.getTryNum());

		// Awarding exactly the price lets the spend succeed and leaves 0 points.
		AppConnect.getInstance(screen).awardPoints(Utility.upgrade_version_points);
		shadowOf(screen).clickMenuItem(R.id.upgrade_version);
		assertEquals(screen.getString(R.string.msg_upgraded), ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppConnect.getInstance(screen).getPoints());
		translate(screen, "你好");
		Utility.load_try_num();
		// After the upgrade the count is -1, and a translation leaves it unchanged.
		assertEquals(-1, Utility.getTryNum());
	}

	@Test
	public void removeAdsNeedsPointsThenHidesTheAdArea() throws Exception {
		TranslateActivity screen = open();
		shadowOf(screen).clickMenuItem(R.id.remove_ads);
		assertEquals(screen.getString(R.string.need_more_points), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.AdLinearLayout).getVisibility());

		// Awarding exactly the price lets the second attempt spend it.
		AppConnect.getInstance(screen).awardPoints(Utility.remove_ads_points);
		shadowOf(screen).clickMenuItem(R.id.remove_ads);
		assertEquals(screen.getString(R.string.msg_removed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.AdLinearLayout).getVisibility());
		Utility.load_try_num();
		// Rereading Utility's saved state shows that the remove-ads flag was stored.
		assertTrue(Utility.getremove_ads());
	}
}
