/*
 * Drives the book list, a book's chapters and a chapter's words through Robolectric, starting from
 * the launcher. The tests check what each row shows and which screen each tap starts. The expected
 * counts depend on the assets the app ships: three rows in the book list, two chapters in book 2
 * and six words in its chapter 2. Starring a word is checked against Utility's saved data after
 * Utility.load rereads it.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {

	/**
	 * Returns the resource id that the ImageView's drawable was created from, as Robolectric's
	 * shadow records it.
	 */
	private static int image(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bookListShowsEachBookThenFavouritesAndSwitchesCovers() throws Exception {
		CatalogBookActivity books = Launcher.books();
		// Two books plus a favourites row. That row shows the storage image and hides the book
		// layout.
		assertEquals(3, books.getListAdapter().getCount());
		View favourites = Launcher.row(books, 2);
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.img_storage).getVisibility());
		assertEquals(View.INVISIBLE, favourites.findViewById(R.id.catalog_book_layout).getVisibility());
		assertEquals(R.drawable.button_book2, image(Launcher.row(books, 1), R.id.img_book));
		assertEquals("第二册 旅行", ((TextView) Launcher.row(books, 1).findViewById(R.id.txt_mark)).getText().toString());
		assertEquals("收藏夹", ((TextView) favourites.findViewById(R.id.txt_mark)).getText().toString());

		View toggle = books.findViewById(R.id.toB_C);
		// The starting theme is not fixed, so the test reads cover 0 first and expects every image
		// to flip from whichever theme was showing.
		boolean bright = image(Launcher.row(books, 0), R.id.img_cover) == R.drawable.mark_bright_blue;
		assertEquals(bright ? R.drawable.button_tochoco : R.drawable.button_tobright, image(books.getWindow().getDecorView(), R.id.toB_C));
		toggle.performClick();
		assertEquals(bright ? R.drawable.mark_choco_blue : R.drawable.mark_bright_blue, image(Launcher.row(books, 0), R.id.img_cover));
		assertEquals(bright ? R.drawable.mark_choco_green : R.drawable.mark_bright_green, image(Launcher.row(books, 1), R.id.img_cover));
		assertEquals(bright ? R.drawable.button_tobright : R.drawable.button_tochoco, image(books.getWindow().getDecorView(), R.id.toB_C));

		// The favourites row opens SCWordActivity, and next asserts the class of the started
		// screen.
		Launcher.clickRow(books, 2);
		Launcher.next(books, SCWordActivity.class);
	}

	@Test
	public void bookOpensItsChaptersAndAChapterItsWords() throws Exception {
		CatalogBookActivity books = Launcher.books();
		Launcher.clickRow(books, 1);
		CatalogActivity chapters = Launcher.next(books, CatalogActivity.class);
		// Row 1 is book 2, so "catalog" carries the 1-based book number.
		assertEquals(2, chapters.getIntent().getIntExtra("catalog", 0));
		assertEquals(2, chapters.getListAdapter().getCount());
		View row = Launcher.row(chapters, 1);
		assertEquals("第二课 购物", ((TextView) row.findViewById(R.id.catalog_listview_textview)).getText().toString());
		// Row 1 of the chapters gets bookmark_green from CatalogActivity's cycling through
		// Utility.book_mark.
		assertEquals(R.drawable.bookmark_green, image(row, R.id.img_catalog));

		Launcher.clickRow(chapters, 1);
		WorldActivity words = Launcher.next(chapters, WorldActivity.class);
		assertEquals(2, words.getIntent().getIntExtra("dir", 0));
		// file is position + 1, so tapping row 1 gives 2.
		assertEquals(2, words.getIntent().getIntExtra("file", 0));
		assertEquals(6, words.getListAdapter().getCount());
		View word = Launcher.row(words, 3);
		assertEquals("얼마예요", ((TextView) word.findViewById(R.id.wd_textview_jp)).getText().toString());
		assertEquals("多少钱", ((TextView) word.findViewById(R.id.wd_textview_ch)).getText().toString());
	}

	@Test
	public void starSavesTheWordAtOnceAndStarringAgainRemovesIt() throws Exception {
		// Book 1, chapter 3; the saved key "remember_ko_1_3" below pairs with that book and
		// chapter.
		WorldActivity words = Launcher.words(1, 3);
		View star = Launcher.row(words, 3).findViewById(R.id.wd_btn_sc);
		assertEquals(R.drawable.sc, image(Launcher.row(words, 3), R.id.wd_btn_sc));
		star.performClick();
		assertEquals(R.drawable.sc_sc, image(Launcher.row(words, 3), R.id.wd_btn_sc));
		// Rereading the saved file shows that the star was written at once and not only kept in
		// memory.
		Utility.load();
		// The saved entry for row 3 holds the Korean word first and the Chinese second.
		assertEquals("사과", Utility.getselect("remember_ko_1_3").get(3).get(0));
		assertEquals("苹果", Utility.getselect("remember_ko_1_3").get(3).get(1));

		Launcher.row(words, 3).findViewById(R.id.wd_btn_sc).performClick();
		assertEquals(R.drawable.sc, image(Launcher.row(words, 3), R.id.wd_btn_sc));
		Utility.load();
		// Unstarring the only starred word of a chapter removes that chapter's key entirely.
		assertFalse(Utility.getselects().containsKey("remember_ko_1_3"));
	}

	@Test
	public void menuItemOpensFavourites() throws Exception {
		WorldActivity words = Launcher.words(1, 1);
		// Menu.FIRST is the id of the favourites item in WorldActivity's menu.
		shadowOf(words).clickMenuItem(Menu.FIRST);
		Launcher.next(words, SCWordActivity.class);
	}
}
