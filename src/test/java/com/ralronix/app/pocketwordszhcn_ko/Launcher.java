/*
 * Reaches each screen through the taps a user would make. It starts from the launch intent and
 * takes every following screen from shadowOf(...).getNextStartedActivity. start writes the app's
 * save files before launching, so each test begins in the same state whatever an earlier test left
 * in Utility. The row helpers idle the main looper first, because ListView children exist only
 * after layout.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as its launcher does and follows the screens it opens. */
final class Launcher {

	/**
	 * Starts MainActivity on the files of a new install. Utility's statics outlive a test, so the
	 * files it loads are written first: no favourites, 5 tries, ads shown.
	 */
	static MainActivity start() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// An empty map stands for no favourites.
		write(new File(dir, "Remember_KO.db"), new HashMap<String, Object>());
		// Two objects are written in this order: the try count, then the remove-ads flag.
		write(new File(dir, "Translate_KO.db"), 5, false);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup runs create, start, resume and visible, so the views are laid out when it returns.
		return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private static void write(File file, Object... objects) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		for (Object o : objects) {
			out.writeObject(o);
		}
		out.close();
	}

	/** Opens the screen that the activity started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test when another screen was started last. If nothing was started, the null
		// intent throws instead.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the book list from the main screen's book button. */
	static CatalogBookActivity books() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.book).performClick();
		return next(main, CatalogBookActivity.class);
	}

	/** Opens the words of a chapter through the book list and the book's chapters (1-based). */
	static WorldActivity words(int book, int chapter) throws Exception {
		CatalogBookActivity books = books();
		// Rows are 0-based, so book 1 is row 0.
		clickRow(books, book - 1);
		CatalogActivity chapters = next(books, CatalogActivity.class);
		clickRow(chapters, chapter - 1);
		return next(chapters, WorldActivity.class);
	}

	/** The row view at a position of a list screen, once the list is laid out. */
	static View row(ListActivity screen, int position) {
		ShadowLooper.idleMainLooper();
		// getChildAt counts only the children on screen, so a position works only for rows that
		// are currently visible.
		return screen.getListView().getChildAt(position);
	}

	/** Clicks a row of a list screen as a tap would. */
	static void clickRow(ListActivity screen, int position) {
		// The position is passed as both position and id, which matches adapters whose getItemId
		// returns the position.
		screen.getListView().performItemClick(row(screen, position), position, position);
	}

	/** From here on the AsyncTasks that the app starts wait in the returned list. */
	static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		// In Robolectric's paused AsyncTask mode each task goes to this executor, which only
		// stores it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the held tasks, then what they posted to the UI. */
	static void runTasks(List<Runnable> held) {
		// Tasks run in arrival order, including tasks queued while earlier ones run.
		while (!held.isEmpty()) {
			held.remove(0).run();
		}
		ShadowLooper.idleMainLooper();
	}
}
