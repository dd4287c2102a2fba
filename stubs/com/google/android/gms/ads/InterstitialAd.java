/*
 * Stand-in for the ad SDK's InterstitialAd, which no registry here serves: loadAd marks the ad
 * loaded at once, with no network, and show only logs that the ad shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Loads instantly without any network and ignores the request.
	 */
	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "loaded " + adUnitId);
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "shown " + adUnitId);
	}
}
