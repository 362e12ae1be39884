package com.ralronix.app.pocketwordszhcn_ko;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class rememberApplication extends Application {

	private static final String TAG = "carlogoApplication";

	@Override
	public void onCreate() {

		super.onCreate();
		// Replaces the default handler for every thread. It logs the error and finishes the
		// current activity without calling the previous handler.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e(TAG, "uncaughtException.@thead:" + thread.getId() + "(" + thread.getName() + "):" + ex.getMessage());
				ex.printStackTrace();
				Activity curract = Utility.getCurrActivity();
				curract.finish();

			}
		});

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
