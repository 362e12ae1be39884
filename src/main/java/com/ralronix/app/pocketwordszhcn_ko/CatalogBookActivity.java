/*
 * Shows one book-style row per catalog title loaded for the catalog number in the launching
 * intent, followed by one extra favourites row, in a full-screen list with no title bar. Tapping
 * an ordinary row starts CatalogActivity with a 1-based catalog number, while tapping the last row
 * starts SCWordActivity. An image button calls Utility.plusc_or_b, swaps its own image and redraws
 * every row, whose book and cover images are read from Utility arrays on each bind.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CatalogBookActivity extends ListActivity {

	private ImageView button_to_C_B;

	private CatalogBookAdapter adapter;

	/**
	 * Holds the titles from Utility plus the appended favourites label, so its last index always
	 * marks the favourites row.
	 */
	private List<String> catalogs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.catalog_book);
		// Registers this activity before anything else touches Utility-dependent code, such as the
		// Languages enum initializer that reads assets through the current activity.
		Utility.setCurrActivity(this);
		
		Intent intent = getIntent();
		// A missing extra falls back to 0, giving the file name "0.txt".
		int select = intent.getIntExtra("catalog", 0);
		String filename = String.valueOf(select)+".txt";
		Utility.setcatalogs(filename);
		// Copies the titles into a new list so appending the favourites label leaves the list held
		// by Utility as it was.
		catalogs = new ArrayList<String>(Utility.getcatalogs());
		catalogs.add("收藏夹");
		
		button_to_C_B = (ImageView) findViewById(R.id.toB_C);
		button_to_C_B.setImageResource(Utility.getdrawablec_b());
		button_to_C_B.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Utility.plusc_or_b();
				ImageView img = (ImageView) v;
				img.setImageResource(Utility.getdrawablec_b());
				// Re-binds the visible rows so getView reads the cover array from Utility again;
				// the adapter field is assigned below, before any click can arrive.
				adapter.notifyDataSetChanged();
			}
			
		});
		adapter = new CatalogBookAdapter(this);
		setListAdapter(adapter);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// With three titles the list has four entries, so position 3 opens the favourites screen.
		if (position == catalogs.size()-1){
			Intent intent = new Intent();
			intent.setClass(CatalogBookActivity.this, SCWordActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(CatalogBookActivity.this, CatalogActivity.class);
			// Rows are 0-based but catalog numbers are sent 1-based, so position 0 sends 1.
			intent.putExtra("catalog", position+1);
			startActivity(intent);
			super.onListItemClick(l, v, position, id);
		}
	}
	
	class CatalogBookAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		public CatalogBookAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return catalogs.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; rows are identified by index alone.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.catalog_book_listview, null);
			}
			ImageView book = (ImageView)convertView.findViewById(R.id.img_book);
			ImageView cover = (ImageView)convertView.findViewById(R.id.img_cover);
			ImageView storage = (ImageView)convertView.findViewById(R.id.img_storage);
			RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.catalog_book_layout);
			TextView mark = (TextView)convertView.findViewById(R.id.txt_mark);
			mark.setText(catalogs.get(position));
			// Recycled rows may still carry the favourites state, so both the storage image and
			// the book layout are reset before the row is bound.
			storage.setVisibility(View.INVISIBLE);
			if(layout.getVisibility()!=View.VISIBLE)
				layout.setVisibility(View.VISIBLE);
			if (position == catalogs.size()-1){
				layout.setVisibility(View.INVISIBLE);
				storage.setVisibility(View.VISIBLE);
			}else{
				// Indexes wrap around the title array, so with five titles position 7 uses entry
				// 2.
				book.setImageResource(Utility.book_title[position%Utility.book_title.length]);
				if (position == catalogs.size()-1){
					cover.setImageResource(R.drawable.sc_img);
				}else{
					int index = position%Utility.getbookcover().length;
					cover.setImageResource(Utility.getbookcover()[index]);
				}
			}
			return convertView;
		}
	}
}
