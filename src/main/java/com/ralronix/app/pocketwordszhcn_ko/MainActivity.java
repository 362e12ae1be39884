/*
 * Acts as the launch screen: it goes full screen, sets up shared Utility state and the AppConnect
 * ad service, then makes this activity the click and touch listener for six image buttons. Touches
 * tint a button while it is held. Clicks open the catalog or translate screens, SMS or email
 * share, a market search, or an about dialog. Back shows a quit dialog, and onDestroy shuts down
 * both ad libraries before ending the process.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.admogo.AdMogoManager;
import com.waps.AppConnect;

//主页面(程序入口)
public class MainActivity extends Activity implements OnClickListener,
		OnTouchListener {
	/**
	 * Buttons are kept as fields so that onClick can tell them apart by reference.
	 */
	private ImageView book;
	private ImageView translate;
	private ImageView msg;
	private ImageView mail;
	private ImageView more;
	private ImageView about;

	/**
	 * The More button opens MORE_CONTENT directly, while MSG_CONTENT is appended to the end of the
	 * share text.
	 */
	private static final String MORE_CONTENT = "market://search?q=pub%3Aexamplepub";
	private static final String MSG_CONTENT = "https://market.android.com/search?q=pub%3Aexamplepub";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 使页面全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		// Utility is set up here, before any listener is attached, so no click can reach it first.
		Utility.setCurrActivity(this);
		Utility.setAssetMgr(this.getAssets());
		Utility.setDirName();
		Utility.load();
		Utility.load_try_num();

		 AppConnect.getInstance(this);// 加载万普广告
		
		book = (ImageView) this.findViewById(R.id.book);
		translate = (ImageView) this.findViewById(R.id.translate);
		msg = (ImageView) this.findViewById(R.id.msg);
		mail = (ImageView) this.findViewById(R.id.mail);
		more = (ImageView) this.findViewById(R.id.more);
		about = (ImageView) this.findViewById(R.id.about);

		book.setOnClickListener(this);
		translate.setOnClickListener(this);
		msg.setOnClickListener(this);
		mail.setOnClickListener(this);
		more.setOnClickListener(this);
		about.setOnClickListener(this);

		book.setOnTouchListener(this);
		translate.setOnTouchListener(this);
		msg.setOnTouchListener(this);
		mail.setOnTouchListener(this);
		more.setOnTouchListener(this);
		about.setOnTouchListener(this);

	}

	// 按钮被按下时变色
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The held colour is an opaque ARGB value. Both ACTION_UP and ACTION_CANCEL clear it,
			// so dragging off a button doesn't leave it tinted.
			view.setBackgroundColor(0xFFFFB90F);
			break;
		case MotionEvent.ACTION_UP:
			view.setBackgroundColor(Color.TRANSPARENT);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// calls onClick.
		return false;
	}

	public void onClick(View view) {
		if (view == book) {
			Intent intent = new Intent();
			intent.setClass(this, CatalogBookActivity.class);
			// Catalog index 0 is passed to CatalogBookActivity.
			intent.putExtra("catalog", 0);
			this.startActivity(intent);
		} else if (view == translate) {
			Intent intent = new Intent();
			intent.setClass(this, TranslateActivity.class);
			this.startActivity(intent);
		} else if (view == msg) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			// The share text is share_msg1, then a market details link built from this package
			// name, then share_msg2, then MSG_CONTENT.
			String shareContent = MainActivity.this
					.getString(R.string.share_msg1)
					+ "https://market.android.com/details?id="
					+ MainActivity.this.getPackageName()
					+ MainActivity.this.getString(R.string.share_msg2)
					+ MSG_CONTENT;
			it.putExtra("sms_body", shareContent);
			// This MIME type targets the messaging app, which reads the sms_body extra.
			it.setType("vnd.android-dir/mms-sms");
			MainActivity.this.startActivity(it);
		} else if (view == mail) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			String strEmailReceiver = "";
			String shareContent = MainActivity.this
					.getString(R.string.share_msg1)
					+ "https://market.android.com/details?id="
					+ MainActivity.this.getPackageName()
					+ MainActivity.this.getString(R.string.share_msg2)
					+ MSG_CONTENT;
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					strEmailReceiver);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
			// A chooser lets the user pick which app sends the mail.
			MainActivity.this.startActivity(Intent.createChooser(intent,
					"Email"));
		} else if (view == more) {
			Uri uri = Uri.parse(MORE_CONTENT);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (view == about) {
			LayoutInflater factory = LayoutInflater
					.from(MainActivity.this);
			final View textEntryView = factory.inflate(
					R.layout.about_dialog, (ViewGroup) findViewById(R.id.AboutLinearView));

			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);

			builder.setTitle(R.string.main_app_name);
			builder.setView(textEntryView);
			builder.setIcon(R.drawable.ic_launcher); // 设置提醒图标
			// A null listener means OK only closes the dialog.
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setCancelable(true);
			builder.show();
		}
	}

	// 退出程序
	protected void onDestroy() {
		// 关闭广告
		AdMogoManager.clear();
		
		// 关闭万普广告
		 AppConnect.getInstance(this).finalize();

		super.onDestroy();
		// This ends the whole process after the ad cleanup above.
		System.exit(0);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.prompt)
					.setSingleChoiceItems(R.array.quit, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									switch (whichButton) {
									case 0:
										Uri uri = Uri
												.parse("market://details?id="
														+ getPackageName());
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
										break;
									case 1:
										dialog.dismiss();
										finish();
										break;
									case 2:
										dialog.dismiss();
										break;
									}
								}
							}).show();
			// Consuming the back key stops the default finish, so the user can leave only through
			// the dialog. Other keys go to the superclass.
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

}
