package com.ralronix.app.pocketwordszhcn_ko;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class rememberApplication extends Application {

	private static final String TAG = "carlogoApplication";

	@Override
	public void onCreate() {

		super.onCreate();
		// Replaces the default handler for every thread. It logs the error, finishes the current
		// activity and then hands the error on to the previous handler, which ends the process.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e(TAG, "uncaughtException.@thead:" + thread.getId() + "(" + thread.getName() + "):" + ex.getMessage());
				ex.printStackTrace();
				Activity curract = Utility.getCurrActivity();
				curract.finish();
				if (previous != null)
					previous.uncaughtException(thread, ex);

			}
		});

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
