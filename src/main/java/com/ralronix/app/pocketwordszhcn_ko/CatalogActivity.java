/*
 * Shows one row per chapter name that Utility supplies for the book number in the "catalog" extra,
 * and starts WorldActivity when a row is tapped. onCreate fills the private list catalogs before
 * it sets the adapter, and getCount and getView read only that list. A tap passes the same book
 * number on as "dir", together with a chapter number.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the chapters of one book, asset "remember/N.txt"; a chapter opens its words.
 */
public class CatalogActivity extends ListActivity {

	/**
	 * The book number from the "catalog" extra, or 0 when the extra is missing. It builds the file
	 * name given to Utility and is passed on unchanged as "dir".
	 */
	private int catalog;

	private List<String> catalogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.catalog);
		Utility.setCurrActivity(this);

		catalog = getIntent().getIntExtra("catalog", 0);
		// For book 2 the name passed is "2.txt".
		Utility.setcatalogs(String.valueOf(catalog) + ".txt");
		// A copy, because WorldActivity refills the list Utility holds.
		catalogs = new ArrayList<String>(Utility.getcatalogs());
		setListAdapter(new catalogadpter(this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(CatalogActivity.this, WorldActivity.class);
		intent.putExtra("dir", catalog);
		// The chapter number is 1-based: row 0 opens "N/1.txt".
		intent.putExtra("file", position + 1);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Adapter over catalogs in which both the item and its id are just the row position.
	 */
	class catalogadpter extends BaseAdapter {
		private LayoutInflater inflater;

		public catalogadpter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return catalogs.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a null convertView is inflated. The text and the mark are set on every call,
			// because a recycled row still shows the chapter it held before.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.catalog_listview_textview, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.catalog_listview_textview);
			ImageView mark = (ImageView) convertView.findViewById(R.id.img_catalog);
			text.setText(catalogs.get(position));
			// Bookmark images cycle by row: with a table of n images, row n wraps back to the
			// first image.
			mark.setImageResource(Utility.book_mark[position % Utility.book_mark.length]);
			return convertView;
		}
	}
}
