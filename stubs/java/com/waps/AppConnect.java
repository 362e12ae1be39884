package com.waps;

import android.content.Context;

/**
 * Stand-in for the waps ad and points SDK, which can't be had here. It keeps only the members the
 * app calls: one instance per process, and a points balance that starts at 0 as an unpaid user's.
 * Nothing in the app gives points; only a test's own call to awardPoints does.
 */
public class AppConnect {

	private static AppConnect instance;

	private int points = 0;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public int getPoints() {
		return points;
	}

	/** Takes the points and answers true, or answers false and takes none when too few are left. */
	public boolean spendPoints(int amount) {
		if (amount > points) {
			return false;
		}
		points -= amount;
		return true;
	}

	public void awardPoints(int amount) {
		points += amount;
	}

	/** Releases this instance; the next getInstance starts a new one. */
	@Override
	public void finalize() {
		if (instance == this) {
			instance = null;
		}
	}
}
