/*
 * Hosts the story screen. It starts loading an interstitial ad, builds the card layout, picks the
 * starting index and routes touches to the layout through a gesture detector. onPause writes the
 * current index to private preferences and stops audio, and onDestroy shows the ad if it has
 * loaded.
 */
package com.quadefen.story;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity{
	SimpleCardLayout simpleCardLayout;
	int currentCard;
	private InterstitialAd interstitial;
	private GestureDetector gestureDetector;
	private final String CURRENT_CARD = "currentCard"; 
	private SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_publisher_interstitial_id));
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("1E0190D73F2A776506911B6F1F459642")
			.build();
		interstitial.loadAd(adRequest);		
		
		simpleCardLayout = new SimpleCardLayout(getApplicationContext());
		prefs = getSharedPreferences(CURRENT_CARD, Context.MODE_PRIVATE);
		if(Settings.pageSlideFrom == 2){			
			// The start index is written and then read straight back, so each creation overwrites
			// whatever onPause saved. With reversed pages the start is the last index, size minus
			// one, which holds page 1.
			prefs.edit().putInt(CURRENT_CARD, simpleCardLayout.getSize()-1).commit();
			currentCard = prefs.getInt(CURRENT_CARD, simpleCardLayout.getSize()-1);
		}else{
			prefs.edit().putInt(CURRENT_CARD, 0).commit();
			currentCard = prefs.getInt(CURRENT_CARD, 0);
		}
		simpleCardLayout.setCurrentCard(currentCard);
		setContentView(simpleCardLayout);
		// The layout is the gesture listener, so flings and single taps on the activity reach its
		// onFling and onSingleTapUp.
		gestureDetector = new GestureDetector(getApplicationContext(), simpleCardLayout);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The index is saved before stopPlayBack releases both players.
		prefs.edit().putInt(CURRENT_CARD, simpleCardLayout.getCurrentCard()).commit();
		simpleCardLayout.stopPlayBack();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(interstitial != null){
			if(interstitial.isLoaded()){
				interstitial.show();
			}			
		}
	}

}
