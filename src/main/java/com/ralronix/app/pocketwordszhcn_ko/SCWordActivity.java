/*
 * Shows the user's saved word pairs as a list whose rows can be ticked, deleted one at a time or
 * in bulk, and pronounced through a text-to-speech URL. Saved words come from Utility as a map
 * from a key to numbered entries. setIndex flattens that map into "key__number" strings, and a
 * string's position in that list is the row position used by the adapter, the checked list and the
 * delete dialogs. A pronounce tap marks a row in sound_position and refreshes the list; getView
 * then swaps that row's button for a progress bar and starts a SpeechTask, whose background
 * playback reports through mHandler, and the handler calls clear() to restore the row. While
 * sound_position is not empty, new pronunciations and deletions are refused with a toast.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SCWordActivity extends ListActivity {
	public MediaPlayer mediaPlayer;
	private static final int SOUND_DOWNLOAD_COMPLETE = 123;
	private static final int SOUND_DOWNLOAD_ERROR = 124;
	private static final int SET_EDITTEXT_NOW = 125;
	private TextView nothing;
	private SCAdapter adapter;
	private int v_position;
	/**
	 * Each string is an outer key, then "__", then an inner integer key, so "abc__3" names entry 3
	 * under key "abc". It must be rebuilt by setIndex, or edited in step with selects after a
	 * removal, or rows would point at deleted entries.
	 */
	private List<String> Index = new ArrayList<String>();
	/**
	 * Positions in Index of rows whose box is ticked; getView re-ticks boxes from this list
	 * because row views are recycled.
	 */
	private List<Integer> checked = new ArrayList<Integer>();
	/**
	 * Maps a row position to that row's pronounce button, progress bar and word; a non-empty map
	 * means a pronunciation is pending or playing. The value stays null from the tap until getView
	 * fills it.
	 */
	private Map<Integer, Map<String, Object>> sound_position = new HashMap<Integer, Map<String, Object>>();
	private Map<String, Map<Integer, List<String>>> selects;
	/**
	 * Position whose sound should start on the next getView of that row; -1 means none.
	 */
	private int play_position = -1;
	private ImageButton delete_all, check_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.sc);
		Utility.setCurrActivity(this);
		selects = Utility.getselects();
		setIndex();
		delete_all = (ImageButton) findViewById(R.id.btn_dlt);
		check_all = (ImageButton) findViewById(R.id.select_all);
		check_all.setSelected(false);
		check_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Selecting ticks every position from 0 to Index.size()-1; with an empty list
				// nothing is ticked and the button stays unselected. Deselecting clears all ticks.
				if (!v.isSelected()) {
					checked.clear();
					for (int i = 0; i < Index.size(); i++) {
						checked.add(i);
						System.out.println("checked.add(i);" + i);
					}

					if (checked.size() != 0) {
						v.setSelected(true);
						adapter.notifyDataSetChanged();

					}
				} else {
					checked.clear();
					adapter.notifyDataSetChanged();
					v.setSelected(false);
				}
			}
		});
		delete_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like a row's delete, this waits while a pronunciation holds its row's position.
				if (sound_position.size() != 0) {
					Toast.makeText(SCWordActivity.this,
							getString(R.string.delete_wait),
							Toast.LENGTH_SHORT).show();
				} else if (checked.size() != 0) {
					new AlertDialog.Builder(SCWordActivity.this)
							.setTitle(R.string.prompt)
							.setMessage(R.string.delete_desc)
							.setNegativeButton(R.string.buttoncancel,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setPositiveButton(R.string.buttonok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Index is read by position before setIndex rebuilds
											// it, so each checked position still names the entry
											// it showed. For example, checked [0, 2] removes the
											// entries behind Index 0 and 2 and saves each key
											// after its removal.
											for (int i = 0; i < checked.size(); i++) {
												int v_position = checked.get(i);
												String[] strs = Index.get(
														v_position).split("__");
												selects.get(strs[0]).remove(
														Integer.parseInt(strs[1]));
												save(strs[0]);
											}

											// Rebuilds Index from what remains, then clears the
											// ticks because the old positions no longer match the
											// rows.
											setIndex();
											checked.clear();
											adapter.notifyDataSetChanged();
											check_all.setSelected(false);
											ifnothing();

										}
									}).show();
				}
			}
		});
		ifnothing();
		adapter = new SCAdapter(this);
		setListAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Shows the empty notice only when no outer key remains, and never hides it again.
	 */
	private void ifnothing() {
		if (selects.size() == 0) {
			findViewById(R.id.sc_selectall).setVisibility(View.INVISIBLE);
			findViewById(R.id.no_sc).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Walks every key of selects and every inner key, in the maps' own iteration order, adding one
	 * "key__number" string per entry; the size of Index is the list's row count.
	 */
	public void setIndex() {

		Index.clear();
		Set<String> k = selects.keySet();
		Iterator<String> i = k.iterator();
		while (i.hasNext()) {
			String s = i.next();
			Map<Integer, List<String>> select = selects.get(s);
			Set<Integer> kk = select.keySet();
			Iterator<Integer> j = kk.iterator();
			while (j.hasNext()) {
				Integer ss = j.next();
				String str = s + "__" + ss;
				Index.add(str);
			}

		}
	}

	/**
	 * Hands the map of the one changed key back to Utility, then persists all saved data.
	 */
	private void save(String key) {
		Utility.setselect(key, selects.get(key));
		Utility.save();

	}

	class SCAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public SCAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return Index.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; rows look up their data through Index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final ViewHolder holder;

			if (v == null) {
				v = inflater.inflate(R.layout.sc_listview, null);
				holder = new ViewHolder();

				holder.text_ko = (TextView) v
						.findViewById(R.id.sc_textview_jp);
				holder.text_ch = (TextView) v
						.findViewById(R.id.sc_textview_ch);
				holder.divider = v.findViewById(R.id.sc_view_driver);
				holder.divider_left = v
						.findViewById(R.id.sc_view_driver_left);
				holder.check = (CheckBox) v.findViewById(R.id.sc_checkbox);
				holder.delete = (ImageButton) v.findViewById(R.id.sc_btn_dlt);
				holder.pronounce = (ImageButton) v
						.findViewById(R.id.sc_btn_pronounce);
				holder.load = (ProgressBar) v.findViewById(R.id.sc_pbSound);
				v.setTag(holder);
			} else
				holder = (ViewHolder) v.getTag();
			// A recycled view may still show another row's text, so it is reset, and every tag is
			// set to this position before any listener reads it.
			holder.text_ko.setText("");
			holder.text_ch.setText("");
			holder.check.setTag(position);
			holder.delete.setTag(position);
			// A recycled view may still show a progress bar in place of the button; this undoes
			// that before the sound check below decides again.
			if (holder.pronounce.getVisibility() != View.VISIBLE) {
				holder.load.setVisibility(View.INVISIBLE);
				holder.pronounce.setVisibility(View.VISIBLE);
			}
			holder.pronounce.setTag(position);

			holder.pronounce.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no network, any pending row is reset and a toast is shown. Only one
					// pronunciation may be pending at a time. Otherwise the tapped position gets a
					// null entry, and the refresh lets getView attach the row's views and start
					// the sound.
					if (isConnectInternet() == false) {
						clear();
						Toast.makeText(SCWordActivity.this,
								getString(R.string.main_nonetwork),
								Toast.LENGTH_SHORT).show();
					} else if (sound_position.size() > 0) {
						Toast.makeText(SCWordActivity.this,
								getString(R.string.wait), Toast.LENGTH_SHORT)
								.show();
					} else {
						int v_position = (Integer) v.getTag();
						play_position = v_position;
						sound_position.put(v_position, null);

						notifyDataSetChanged();
					}

				}
			});
			// The new listener replaces the recycled view's old one, and the tag already holds
			// this position. So the setChecked call below only syncs checked with itself: adding a
			// position already present, or removing one that is absent, changes nothing.
			holder.check
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (isChecked) {
								int p = (Integer) buttonView.getTag();
								System.out.println("(Integer)buttonView.getTag();"+p);
								if (!checked.contains(p))
									checked.add(p);
							} else {
								int p = (Integer) buttonView.getTag();
								// Boxing p selects remove(Object), which removes the value p
								// rather than the element at index p.
								if (checked.contains(p))
									checked.remove((Integer) p);
							}

						}
					});
			if (checked.contains(position))

				holder.check.setChecked(true);
			else
				holder.check.setChecked(false);
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound_position.size() != 0) {
						Toast.makeText(SCWordActivity.this,
								getString(R.string.delete_wait),
								Toast.LENGTH_SHORT).show();
					} else {
						// The tapped position is kept in a field because the dialog's button runs
						// later, after this click has returned.
						v_position = (Integer) v.getTag();

						new AlertDialog.Builder(SCWordActivity.this)
								.setTitle(R.string.prompt)
								.setMessage(R.string.delete_desc)
								.setNegativeButton(R.string.buttoncancel,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
								.setPositiveButton(R.string.buttonok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// When any rows are ticked, confirming deletes all
												// of them instead of only the tapped row, the same
												// way as the bulk delete button.
												if (checked.size() != 0) {

													System.out.println("checked.size() :" + checked.size());
													for (int i = 0; i < checked
															.size(); i++) {
														int v_position = checked
																.get(i);
														String[] strs = Index
																.get(v_position)
																.split("__");
														selects.get(strs[0])
																.remove(Integer
																		.parseInt(strs[1]));
														save(strs[0]);
													}

													setIndex();
													checked.clear();
													adapter.notifyDataSetChanged();
													check_all
															.setSelected(false);
												} else {

													// With nothing ticked, only the tapped row goes.
													// Index is edited in place instead of rebuilt, so
													// later rows shift up one position.
													String[] strs = Index.get(
															v_position).split(
															"__");
													selects.get(strs[0]).remove(
															Integer
																	.parseInt(strs[1]));
													Index.remove(v_position);
													save(strs[0]);
													adapter.notifyDataSetChanged();
													check_all.setSelected(false);
													System.out.println("checked.size() :" + checked.size());
												}
												ifnothing();

												
											}
										}).show();
					}
				}
			});
			// Divider colours cycle by position; with five colours, row 7 would get colour 7 % 5 =
			// 2.
			int color = position % (Utility.colors.length);
			holder.divider.setBackgroundColor(Utility.colors[color]);
			holder.divider_left.setBackgroundColor(Utility.colors[color]);
			String[] strs = Index.get(position).split("__");
			Map<Integer, List<String>> map = selects.get(strs[0]);
			// The entry's list holds the word at index 0 and its translation at index 1.
			List<String> list = map.get(Integer.parseInt(strs[1]));

			holder.text_ko.setText(list.get(0));
			holder.text_ch.setText(list.get(1));
			// set ProgressBar
			if (sound_position.containsKey(position)) {
				Map<String, Object> obj = new HashMap<String, Object>();
				obj.put("ImageButton", holder.pronounce);
				obj.put("ProgressBar", holder.load);
				obj.put("word", holder.text_ko.getText().toString());
				// The entry is refreshed on every getView of this row, so clear() later acts on
				// the views now showing it.
				sound_position.put(position, obj);
				if (holder.pronounce.getVisibility() != View.INVISIBLE) {
					holder.pronounce.setVisibility(View.INVISIBLE);
					holder.load.setVisibility(View.VISIBLE);
				}
				// getView runs again on every refresh, so play_position is reset to make sure only
				// one SpeechTask starts per tap.
				if (play_position == position) {
					play_position = -1;
					String url;
					try {
						url = generateGoogleApiURL(holder.text_ko.getText()
								.toString());
						String[] param = { url, "nothing" };
						new SpeechTask().execute(param);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

			}

			return v;

		}

		class ViewHolder {
			TextView text_ko, text_ch;
			View divider, divider_left;
			CheckBox check;
			ImageButton delete, pronounce;
			ProgressBar load;
		}
	}

	/**
	 * Restores the pronounce button and hides the progress bar of every pending row, then empties
	 * sound_position so pronunciations and deletes are allowed again. With nothing pending it does
	 * nothing.
	 */
	private void clear() {
		if (sound_position.size() != 0) {
			Set<Integer> k = sound_position.keySet();
			Iterator<Integer> i = k.iterator();
			while (i.hasNext()) {
				Integer s = i.next();
				Map<String, Object> obj = sound_position.get(s);
				ImageButton img = (ImageButton) obj.get("ImageButton");
				ProgressBar pro = (ProgressBar) obj.get("ProgressBar");
				if (img.getVisibility() != View.VISIBLE) {
					pro.setVisibility(View.INVISIBLE);
					img.setVisibility(View.VISIBLE);
				}
			}
			sound_position.clear();
		}
	}

	/**
	 * Created on the activity's main thread, so messages sent from the SpeechTask thread are
	 * handled there, where views may be touched. Success and failure both reset the pending row;
	 * only failure shows a toast.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == SOUND_DOWNLOAD_COMPLETE) {
				clear();
			} else if (msg.what == SOUND_DOWNLOAD_ERROR) {
				clear();
				Toast.makeText(SCWordActivity.this,
						getString(R.string.main_pronounce_error),
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}

	};

	/***--------------発音機能-------------------- **/
	public void doMediaPlay(String[] str) {
		// Runs on the SpeechTask thread, where prepare can block while the sound streams from the
		// network.
		// The previous word's player is released first, which also stops its sound.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(str[0]);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Success is reported as soon as playback starts, not when it ends, so the row becomes
			// usable again while the sound is still playing.
			Message msg = mHandler.obtainMessage();
			msg.what = SOUND_DOWNLOAD_COMPLETE;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = mHandler.obtainMessage();
			msg.what = SOUND_DOWNLOAD_ERROR;
			mHandler.sendMessage(msg);
		}
	}

	public boolean isConnectInternet() {
		// Returns false when there is no active network at all.
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		return (networkInfo != null) ? networkInfo.isConnected() : false;
	}

	public String generateGoogleApiURL(String word)
			throws UnsupportedEncodingException {
		String template = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=%s&&q=%s";
		// Fills the language from Utility first, then the word. Spaces and non-ASCII text must be
		// URL-encoded, e.g. "a b" becomes "a+b".
		return String.format(template, Utility.getlanguage(), URLEncoder.encode(word, "UTF-8"));
	}

	/**
	 * Runs doMediaPlay off the main thread, with params[0] as the sound URL.
	 */
	public class SpeechTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			doMediaPlay(params);
			return null;

		}

	}
}
