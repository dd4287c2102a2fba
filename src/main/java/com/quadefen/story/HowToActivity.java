/*
 * Shows the how_to layout as a screen of its own, with no state or input handling.
 */
package com.quadefen.story;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows how the app is used. Started by the menu's how_to button.
 */
public class HowToActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to);
	}
}
