/*
 * Runs a translation screen. Two image buttons keep the source and target Languages.Language in
 * their tags. A tap on translate spends a try from Utility and hands the trimmed text to a
 * TranslateTask, whose result goes to the output view and to the history list. The history lives
 * in memory, is read back in onCreate, and is rewritten in full to this activity's private
 * preferences after every change. The options menu shows or clears the history and spends
 * AppConnect points to upgrade or to remove ads.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AppConnect;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Translates the typed text between the languages of asset "c.tl" through the translation
 * service at the string resource translate_url. Utility's trial count is in force, and every
 * translation is kept in the history, newest first.
 */
public class TranslateActivity extends Activity implements OnClickListener {
	/**
	 * Swapping, showLanguages and TranslateTask all read the chosen languages from the tags of
	 * these two buttons, and keep no separate field for them.
	 */
	private ImageButton from;
	private ImageButton to;
	private EditText input;
	private TextView output;
	private ProgressBar progress;
	/**
	 * Newest record first. Index i matches the preference key "history_" + i.
	 */
	private List<HistoryRecord> history = new ArrayList<HistoryRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.translate_activity);
		// Languages.Language reads c.tl through the current activity, so this comes first.
		Utility.setCurrActivity(this);

		from = (ImageButton) findViewById(R.id.from);
		to = (ImageButton) findViewById(R.id.to);
		input = (EditText) findViewById(R.id.input);
		output = (TextView) findViewById(R.id.output);
		progress = (ProgressBar) findViewById(R.id.progress_bar);
		// Loads Language, whose static block reads c.tl and sets the default names.
		Languages.Language.getnum();
		Languages.Language.valueOf(Utility.getDefaultFrom()).configureButton(this, from);
		Languages.Language.valueOf(Utility.getDefaultTo()).configureButton(this, to);
		showLanguages();
		findViewById(R.id.button_swap).setOnClickListener(this);
		findViewById(R.id.button_translate).setOnClickListener(this);
		// Ads removed in an earlier session are hidden from the first frame.
		if (Utility.getremove_ads()) {
			findViewById(R.id.AdLinearLayout).setVisibility(View.GONE);
		}
		loadHistory();
	}

	public void onClick(View view) {
		if (view.getId() == R.id.button_swap) {
			// The language of from is saved in a local before from is reconfigured. Without it,
			// both buttons would end up holding the language of to.
			Languages.Language language = (Languages.Language) from.getTag();
			((Languages.Language) to.getTag()).configureButton(this, from);
			language.configureButton(this, to);
			showLanguages();
		} else {
			// Input made only of spaces trims to nothing, so it sends no request and uses no try.
			String text = input.getText().toString().trim();
			if (text.length() == 0) {
				return;
			}
			// 试用次数用完; -1 is an upgraded install and never runs out.
			if (Utility.getTryNum() == 0) {
				Toast.makeText(this, getString(R.string.try_over), Toast.LENGTH_SHORT).show();
				return;
			}
			// The try is used when the text is sent, so taps that follow each other fast can't
			// pass the count.
			if (Utility.getTryNum() > 0) {
				// With 5 tries left this takes the count to 4, and the toast names 4. The try is
				// spent before the request is made, so a request that fails has still used it.
				Utility.reduceTryNum();
				Toast.makeText(this, getString(R.string.try_msm, Utility.getTryNum()), Toast.LENGTH_SHORT).show();
			}
			// The bar stays visible until onPostExecute hides it, which happens on success and on
			// failure.
			progress.setVisibility(View.VISIBLE);
			new TranslateTask().execute(text);
		}
	}

	// Names the languages that the from and to buttons hold.
	private void showLanguages() {
		((TextView) findViewById(R.id.languages)).setText(getString(R.string.languages, from.getTag(), to.getTag()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.translate_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case falls through to super, so the return value always comes from the framework.
		switch (item.getItemId()) {
		case R.id.show_history:
			// Each record becomes one dialog row, with the input above the output. The items have
			// no click listener, so the dialog only displays them.
			String[] records = new String[history.size()];
			for (int i = 0; i < records.length; i++) {
				records[i] = history.get(i).input + "\n" + history.get(i).output;
			}
			new AlertDialog.Builder(this).setTitle(R.string.show_history)
					.setItems(records, null)
					.setPositiveButton(android.R.string.ok, null).show();
			break;
		case R.id.clear_history:
			history.clear();
			// Saving the empty list writes a history_size of 0, so the next loadHistory starts
			// empty.
			saveHistory();
			break;
		case R.id.upgrade_version:
			// The upgrade happens only after the points are spent. If spending fails, neither
			// Utility nor the screen changes.
			if (spendPoints(Utility.upgrade_version_points)) {
				Utility.upgrade();
				Toast.makeText(this, getString(R.string.msg_upgraded), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.remove_ads:
			if (spendPoints(Utility.remove_ads_points)) {
				Utility.removeads();
				findViewById(R.id.AdLinearLayout).setVisibility(View.GONE);
				Toast.makeText(this, getString(R.string.msg_removed), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// 用积分购买, with too few points nothing is spent
	private boolean spendPoints(int price) {
		// The boolean returned by AppConnect alone decides the outcome; no balance is read here.
		if (AppConnect.getInstance(this).spendPoints(price)) {
			return true;
		}
		Toast.makeText(this, getString(R.string.need_more_points), Toast.LENGTH_SHORT).show();
		return false;
	}

	private void loadHistory() {
		// getPreferences is private to this activity, so the history file holds nothing but this
		// screen's records.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		int size = prefs.getInt("history_size", 0);
		for (int i = 0; i < size; i++) {
			// Keys 0 to size-1 are read in order, which restores the newest-first order.
			history.add(HistoryRecord.decode(prefs.getString("history_" + i, null)));
		}
	}

	private void saveHistory() {
		// clear() first removes keys left by a longer earlier history. For example, if the list
		// shrank from 3 records to 2, history_2 is dropped and no stale record survives.
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit().clear();
		editor.putInt("history_size", history.size());
		for (int i = 0; i < history.size(); i++) {
			editor.putString("history_" + i, history.get(i).encode());
		}
		// commit writes synchronously on the UI thread.
		editor.commit();
	}

	/**
	 * Sends the text to the translation service off the UI thread; the reply body is the
	 * translation, and null stands for a failure.
	 */
	public class TranslateTask extends AsyncTask<String, Void, String> {
		/**
		 * The languages are captured when the task is created on the UI thread, so a swap made
		 * after the tap does not change this request.
		 */
		private Languages.Language mFrom = (Languages.Language) from.getTag();
		private Languages.Language mTo = (Languages.Language) to.getTag();
		private String mInput;

		@Override
		protected String doInBackground(String... params) {
			// Kept so that onPostExecute can build the history record from it.
			mInput = params[0];
			try {
				// translate_url is looked up by name: it is not in the hand-kept R.java.
				String service = getString(getResources().getIdentifier("translate_url", "string", getPackageName()));
				// Only the text is URL-encoded, and the short names are added as they are. For
				// example, a text of "a b" is sent as "a+b".
				URL url = new URL(service + "?from=" + mFrom.getShortName() + "&to=" + mTo.getShortName()
						+ "&text=" + URLEncoder.encode(mInput, "UTF-8"));
				InputStream is = url.openStream();
				// The whole reply body is read into memory and decoded as UTF-8.
				String result = new String(Utility.InputStreamToBytes(is), "UTF-8");
				is.close();
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The bar is hidden before the null check, so it goes away on failure as well.
			progress.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(TranslateActivity.this, getString(R.string.translation_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			output.setText(result);
			// An equal record (same languages and texts) moves to the front.
			HistoryRecord record = new HistoryRecord(mFrom, mTo, mInput, result, System.currentTimeMillis());
			// Removing before add(0) keeps one entry per equal record. Translating 你好, then 谢谢,
			// then 你好 again leaves 你好 first and 谢谢 second.
			history.remove(record);
			history.add(0, record);
			saveHistory();
		}
	}
}
