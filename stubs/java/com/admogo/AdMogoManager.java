package com.admogo;

/**
 * Stand-in for the AdMogo ad SDK, which can't be had here. The app only clears it on exit, and
 * this stand-in shows no ads, so there is nothing to clear.
 */
public class AdMogoManager {

	public static void clear() {
	}
}
