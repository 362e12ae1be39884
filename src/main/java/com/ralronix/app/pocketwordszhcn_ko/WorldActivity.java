/*
 * Shows one word-list page as a scrolling list, using the `dir` and `file` extras to pick the
 * asset and to build the favorites key. Each row shows the word and its meaning, a star that adds
 * or removes the row from `select`, and a button that plays the word's sound. Playback is
 * two-step: a click marks the row in `sound_position` and sets `play_position`, then the rebind in
 * `getView` captures the row's views and starts a `SpeechTask`. The background playback posts a
 * message to `mHandler`, which restores the buttons on the UI thread. Favorites are saved through
 * `Utility` on each toggle and again in `onDestroy`.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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

public class WorldActivity extends ListActivity {
	private WordAdapter adapter;
	private int dir;
	/*
	 * 全部的单词
	 * */
	private List<List<String>> words;
	/*
	 * 句子map，key是position
	 * */
	private Map<Integer,List<String>> select;
	/*
	 * 句子map，key是position
	 * */
	private Map<Integer,List<String>> tmp_select=new HashMap<Integer, List<String>>();
	/**
	 * 发音控制部分
	 * 1 sound_position是做发音的时候的不能再点击其他图标的作用
	 * */
	private Map<Integer,Map<String,Object>> sound_position=new HashMap<Integer, Map<String,Object>>();
	private static final int SOUND_DOWNLOAD_COMPLETE=1134;
	private static final int SOUND_DOWNLOAD_ERROR=1135;
	private static final int SET_EDITTEXT_NOW=1136;
	/**
	 * Row whose sound should start on its next bind; -1 means none. It is reset before the task
	 * starts, so later rebinds do not replay the word.
	 */
	private int play_position=-1;
	/******************************************************
	 * 日志相关
	 ******************************************************/
	private String key;
	/**
	 * Only one player exists at a time; each new play releases the old one, and `onDestroy`
	 * releases the last one.
	 */
	public MediaPlayer mediaPlayer = null;

	// 如果下载错误，或者下载完成，就清掉所有的正在下载的状态
	private Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so `clear` can touch views that the background task must
			// not change.
			if (msg.what == SOUND_DOWNLOAD_COMPLETE) {
				clear();
			} else if (msg.what == SOUND_DOWNLOAD_ERROR) {
				clear();
				Toast.makeText(WorldActivity.this, getString(R.string.main_pronounce_error), Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows each marked row's sound button again, hides its progress bar, and then empties the
	 * map, which allows a new play request.
	 */
	private void clear() {
		if (sound_position.size() != 0) {
			Set<Integer> keys = sound_position.keySet();
			Iterator<Integer> iterator = keys.iterator();
			while (iterator.hasNext()) {
				Integer position = iterator.next();
				Map<String, Object> obj = sound_position.get(position);
				ImageButton img = (ImageButton) obj.get("ImageButton");
				ProgressBar pro = (ProgressBar) obj.get("ProgressBar");
				if (img.getVisibility() != ViewGroup.VISIBLE) {
					// 恢复发音按钮
					pro.setVisibility(ViewGroup.INVISIBLE);
					img.setVisibility(ViewGroup.VISIBLE);
				}
			}
			sound_position.clear();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// `setcatalogs` and `setwords` must run before `getwords`, and `select` must be fetched
		// before the adapter first binds rows.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.setContentView(R.layout.world);
		Utility.setCurrActivity(this);
		Intent intent=this.getIntent();
		dir=intent.getIntExtra("dir",0);
		int file=intent.getIntExtra("file", 0);
		String filename=dir+"/"+file+".txt";
		Utility.setcatalogs(filename);		
		Utility.setwords();
		words=Utility.getwords();
		System.out.println("words = Utility.getwords();");
		// `select` starts as the saved map for this key, or as a new empty map that joins
		// `selects` when `save` runs.
		key=Utility.getkeystring(dir, file);
		select=Utility.getselect(key);
		adapter=new WordAdapter(this);
		this.setListAdapter(adapter);
	}
	@Override
	protected void onResume() {
		// Rebinds the visible rows so the star icons reflect the current `select` map.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	/*
	 * 按下菜单时的事件
	 * */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,Menu.FIRST,Menu.FIRST,"收藏夹");
		return super.onCreateOptionsMenu(menu);
	}
	/*
	 * 某一个按下菜单后的事件
	 * */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Opens the favorites screen; the item id matches the one added in `onCreateOptionsMenu`.
		if(item.getItemId()==Menu.FIRST)
		{
			Intent intent=new Intent(); 
			intent.setClass(WorldActivity.this,SCWordActivity.class); 
			startActivity(intent);
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	protected void onDestroy() {
		// Saves favorites before the player is released and the activity is torn down.
		save();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	private void save() {
		// `setselect` must come first, because a new, empty `select` is not yet in `Utility`'s
		// map, and an emptied one must be removed from it.
		Utility.setselect(key, select);
		Utility.save();
	}
	class WordAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		public WordAdapter(Context c)
		{
			this.inflater=LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			// One row for each field list built by `setwords`; the position doubles as the key in
			// `select` and `tmp_select`.
			return words.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if(convertView==null)
			{
				convertView=inflater.inflate(R.layout.world_listview, null);
				viewholder=new ViewHolder();
				viewholder.text_ko=(TextView)convertView.findViewById(R.id.wd_textview_jp);
				viewholder.text_ch=(TextView)convertView.findViewById(R.id.wd_textview_ch);
				viewholder.pronounce=(ImageButton)convertView.findViewById(R.id.wd_btn_pronounce);
				viewholder.load=(ProgressBar)convertView.findViewById(R.id.wd_pbSound);
				viewholder.divider_left=convertView.findViewById(R.id.view_driver_left);
				viewholder.divider=convertView.findViewById(R.id.wd_view_driver);
				viewholder.sc=(ImageButton)convertView.findViewById(R.id.wd_btn_sc);
				convertView.setTag(viewholder);
			}
			else
			{
				viewholder=(ViewHolder)convertView.getTag();
			}
			// Recycled views keep the previous row's text and sound state, so these are reset
			// before binding.
			viewholder.text_ko.setText("");
			viewholder.text_ch.setText("");
			if(viewholder.pronounce.getVisibility()!=ViewGroup.VISIBLE){
				viewholder.load.setVisibility(ViewGroup.INVISIBLE);
				viewholder.pronounce.setVisibility(ViewGroup.VISIBLE);
			}
			// The listeners read the position from the tag, which stays correct when the view is
			// recycled for another row.
			viewholder.pronounce.setTag(position);
			viewholder.sc.setTag(position);
			// 显示sc
			if (select.containsKey(position)) {
				viewholder.sc.setImageResource(R.drawable.sc_sc);
			} else {
				viewholder.sc.setImageResource(R.drawable.sc);
			}
			//发音
			viewholder.pronounce.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!    isConnectInternet()   ) {
						clear();
						Toast.makeText(WorldActivity.this, getString(R.string.main_nonetwork), Toast.LENGTH_SHORT).show();
					} else {
						// While any row is marked, new requests only show a wait message, so two
						// sounds never play at once.
						if (sound_position.size() > 0) {
							// 如果多线程播放会出现中断。
							Toast.makeText(WorldActivity.this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
						} else {
							final int v_position = (Integer) v.getTag();
							play_position = v_position;
							// A null value marks the row as pending. getView replaces it with the
							// row's views and starts playback because play_position matches.
							sound_position.put(v_position, null);
							WordAdapter.this.notifyDataSetChanged();
						}
					}
				}
			});
			//收藏
			viewholder.sc.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final int v_position = (Integer) v.getTag();
					if (select.containsKey(v_position)) {
						select.remove(v_position);
					} else {
						// Stores the row's cached `[word, meaning]` pair from `tmp_select`, filled
						// when the row was bound.
						select.put(v_position, tmp_select.get(v_position));
						}
					save();
					WordAdapter.this.notifyDataSetChanged();
				}
			});

			//将句子折较为两大段
			int color=position%Utility.colors.length;
			// The color index wraps over 24 colors; for example, position 25 uses `colors[1]`.
			viewholder.divider.setBackgroundColor(Utility.colors[color]);
			viewholder.divider_left.setBackgroundColor(Utility.colors[color]);			
			List<String> word=words.get(position);
			if(word.size()>0)
			{viewholder.text_ko.setText(word.get(0));}
			if(word.size()==2)
			{viewholder.text_ch.setText(word.get(1));}
			else if(word.size()>2)
			{
				// With three or more fields, fields 1 onward are joined with no separator;
				// `["a","b","c"]` shows `a` and then `bc`.
				String tmpstr="";
				for(int i=1;i<word.size();i++)
					tmpstr+=word.get(i);
				viewholder.text_ch.setText(tmpstr);
			}
			String ko=viewholder.text_ko.getText().toString();
			String ch=viewholder.text_ch.getText().toString();
			// Only the first bind of each position is cached, since the text for a position does
			// not change while the page is open.
			if(!tmp_select.containsKey(position))
			{
				List<String> tmp_list=new ArrayList<String>();
				tmp_list.add(ko);
				tmp_list.add(ch);
				tmp_select.put(position, tmp_list);
			}
			// 恢复发音状态
			if (sound_position.containsKey(position)) {
				// Replaces the null marker, or an older entry, with this row's current views so
				// that `clear` restores the right widgets.
				Map<String, Object> obj = new HashMap<String, Object>();
				obj.put("ImageButton", viewholder.pronounce);
				obj.put("ProgressBar", viewholder.load);
				obj.put("word", viewholder.text_ko.getText().toString());
				sound_position.put(position, obj);
				if (viewholder.pronounce.getVisibility() != ViewGroup.INVISIBLE) {
					viewholder.pronounce.setVisibility(ViewGroup.INVISIBLE);
					viewholder.load.setVisibility(ViewGroup.VISIBLE);
				}
				// Only the clicked row starts playback, using the word text just bound for it.
				if (play_position == position) {
					play_position = -1;
					try {
						String url = generateGoogleApiURL(viewholder.text_ko.getText().toString());
						String[] param = { url, "nothing" };
						new SpeechTask().execute(param);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			
			return convertView;
		}
		class ViewHolder{
			TextView text_ko;
			TextView text_ch;
			ImageButton pronounce;
			ImageButton sc;
			ProgressBar load;
			View divider;
			View divider_left;
		}

	}

	/**
	 * 发音
	 */
	public class SpeechTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the main thread, because `prepare` below blocks while the sound loads over
			// the network.
			doMediaPlay(params);
			return null;
		}
	}

	public void doMediaPlay(String[] params) {
		// The previous word's player is released first, which also stops its sound.
		if (mediaPlayer != null) {
			// Releasing the previous player also stops any sound it is still playing.
			mediaPlayer.release();
		}
		 mediaPlayer =new MediaPlayer();

		try {

			mediaPlayer.setDataSource(params[0]);
			// Any failure while setting the source, preparing or starting sends
			// `SOUND_DOWNLOAD_ERROR`, which clears the rows and shows a toast.
			mediaPlayer.prepare();
			mediaPlayer.start();
			// 下载完成。
			Message msg = mHandler.obtainMessage();
			msg.what = SOUND_DOWNLOAD_COMPLETE;
			// Sent as soon as playback starts, not when it ends, so the button comes back while
			// the sound is still playing.
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = mHandler.obtainMessage();
			msg.what = SOUND_DOWNLOAD_ERROR;
			mHandler.sendMessage(msg);
		}
	}

	public boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络状态信息
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// Returns false when there is no active network.
		return (networkInfo != null) ? networkInfo.isConnected() : false;

	}

	private static final String GOOGLE_API_URL_TEMPLATE = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=%s&&q=%s";

	public String generateGoogleApiURL(String text) throws UnsupportedEncodingException {
		// The word is URL-encoded as UTF-8, with spaces becoming `+`, and placed after the `ko`
		// language code.
		return String.format(GOOGLE_API_URL_TEMPLATE, Utility.getlanguage(), URLEncoder.encode(text, "UTF-8"));
	}
}
