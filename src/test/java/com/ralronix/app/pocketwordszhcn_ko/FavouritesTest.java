/*
 * Exercises the favourites screen and the pronounce buttons on the words and favourites screens.
 * Words are starred on book 1, chapter 1 before SCWordActivity is opened from the words menu, so
 * each test starts from the empty favourites that Launcher.start writes. Pronouncing runs as an
 * AsyncTask held by Launcher.holdTasks. This lets a test inspect the row while the sound is
 * loading, then run the task and check the MediaPlayer state through ShadowMediaPlayer. Every
 * deletion goes through the positive button of the confirmation dialog.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.app.ListActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** Opens book 1, chapter 1 and stars the given rows, as a user would. */
	private static WorldActivity starred(int... rows) throws Exception {
		WorldActivity words = Launcher.words(1, 1);
		for (int row : rows) {
			// Each click toggles the star, so listing the same row twice would leave it unstarred.
			Launcher.row(words, row).findViewById(R.id.wd_btn_sc).performClick();
		}
		return words;
	}

	/**
	 * Menu.FIRST opens the favourites screen from the words screen.
	 */
	private static SCWordActivity favourites(WorldActivity words) {
		shadowOf(words).clickMenuItem(Menu.FIRST);
		return Launcher.next(words, SCWordActivity.class);
	}

	private static String word(ListActivity screen, int row, int id) {
		return ((TextView) Launcher.row(screen, row).findViewById(id)).getText().toString();
	}

	/**
	 * The confirmed action may post work to the main looper, so the looper is idled before the
	 * test reads the list.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * ShadowMediaPlayer cannot use a data source that has no registered info. Registering the URL
	 * with a 1000 ms duration and no preparation delay lets it play. pronounceInFavourites relies
	 * on its second row staying unregistered.
	 */
	private static void register(String url) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void selectAllThenDeleteEmptiesTheListAndShowsNoSc() throws Exception {
		SCWordActivity favourites = favourites(starred(0, 1));
		assertEquals(2, favourites.getListAdapter().getCount());
		View selectAll = favourites.findViewById(R.id.select_all);
		// select_all acts as a toggle, and its selected state is the visible mark.
		selectAll.performClick();
		assertTrue(selectAll.isSelected());
		favourites.findViewById(R.id.btn_dlt).performClick();
		confirm();
		// Deleting both rows shows the no_sc message and hides the select-all bar.
		assertEquals(0, favourites.getListAdapter().getCount());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_sc).getVisibility());
		assertEquals(View.INVISIBLE, favourites.findViewById(R.id.sc_selectall).getVisibility());
		Utility.load();
		// Utility.load shows that the deletion reached the saved file.
		assertEquals(0, Utility.getselects().size());
	}

	@Test
	public void unselectAllThenDeletingOneRowLeavesTheOther() throws Exception {
		SCWordActivity favourites = favourites(starred(0, 1));
		// Row 1's word is read before deleting, so the check does not depend on what the chapter
		// contains.
		String kept = word(favourites, 1, R.id.sc_textview_jp);
		// Two clicks select all and then unselect all, so the delete button of row 0 acts on that
		// row alone.
		favourites.findViewById(R.id.select_all).performClick();
		favourites.findViewById(R.id.select_all).performClick();
		Launcher.row(favourites, 0).findViewById(R.id.sc_btn_dlt).performClick();
		confirm();
		assertEquals(1, favourites.getListAdapter().getCount());
		assertEquals(kept, word(favourites, 0, R.id.sc_textview_jp));
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.sc_selectall).getVisibility());
	}

	@Test
	public void withNoneSavedNoScShows() throws Exception {
		SCWordActivity favourites = favourites(starred());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_sc).getVisibility());
	}

	@Test
	public void pronounceInWordsPlaysTheSpeechUrlAndASecondTapWaits() throws Exception {
		WorldActivity words = starred();
		// The speech URL the activity builds for the first word must be registered exactly as
		// built.
		String url = words.generateGoogleApiURL("안녕하세요");
		register(url);
		// From here on the load task waits in tasks, so the row can be inspected mid-load.
		List<Runnable> tasks = Launcher.holdTasks();
		Launcher.row(words, 0).findViewById(R.id.wd_btn_pronounce).performClick();
		View row = Launcher.row(words, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.wd_pbSound).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.wd_btn_pronounce).getVisibility());
		// A second tap while the first load is still waiting is refused with the wait toast and
		// queues no task.
		Launcher.row(words, 1).findViewById(R.id.wd_btn_pronounce).performClick();
		assertEquals(words.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
		assertEquals(1, tasks.size());
		Launcher.runTasks(tasks);
		// mediaPlayer is read straight off the activity, so the field must stay visible to this
		// package.
		MediaPlayer first = words.mediaPlayer;
		assertEquals(DataSource.toDataSource(url), shadowOf(first).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.wd_pbSound).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.wd_btn_pronounce).getVisibility());

		// The second word's URL is built from its row text rather than written out in the test.
		register(words.generateGoogleApiURL(((TextView) Launcher.row(words, 1).findViewById(R.id.wd_textview_jp)).getText().toString()));
		Launcher.row(words, 1).findViewById(R.id.wd_btn_pronounce).performClick();
		Launcher.row(words, 1);
		// Playing the next word ends the first player and starts a new one.
		Launcher.runTasks(tasks);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(words.mediaPlayer).getState());
		// Destroying the activity ends the player that is current at that moment.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(words);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(words.mediaPlayer).getState());
	}

	@Test
	public void pronounceInFavouritesPlaysOrSaysWhyNot() throws Exception {
		SCWordActivity favourites = favourites(starred(0, 1));
		String url = favourites.generateGoogleApiURL(word(favourites, 0, R.id.sc_textview_jp));
		register(url);
		List<Runnable> tasks = Launcher.holdTasks();
		Launcher.row(favourites, 0).findViewById(R.id.sc_btn_pronounce).performClick();
		// Launcher.row idles the looper, so the work posted by the click is done before the task
		// runs.
		Launcher.row(favourites, 0);
		Launcher.runTasks(tasks);
		assertEquals(DataSource.toDataSource(url), shadowOf(favourites.mediaPlayer).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(favourites.mediaPlayer).getState());
		MediaPlayer first = favourites.mediaPlayer;

		// Row 1's URL is not registered, so preparing fails. The old player is still ended, the
		// error toast shows and the button comes back.
		Launcher.row(favourites, 1).findViewById(R.id.sc_btn_pronounce).performClick();
		Launcher.row(favourites, 1);
		Launcher.runTasks(tasks);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(favourites.getString(R.string.main_pronounce_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, Launcher.row(favourites, 1).findViewById(R.id.sc_btn_pronounce).getVisibility());

		ConnectivityManager network = (ConnectivityManager) favourites.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tap is refused before any task is queued.
		shadowOf(network).setActiveNetworkInfo(null);
		Launcher.row(favourites, 0).findViewById(R.id.sc_btn_pronounce).performClick();
		Launcher.row(favourites, 0);
		assertEquals(favourites.getString(R.string.main_nonetwork), ShadowToast.getTextOfLatestToast());
		// runTasks emptied the list earlier, so a size of 0 shows that the refused tap held
		// nothing new.
		assertEquals(0, tasks.size());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(favourites);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(favourites.mediaPlayer).getState());
	}
}
