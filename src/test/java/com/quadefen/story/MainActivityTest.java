/*
 * Drives MainActivity through StoryTest's helpers to check the launch state, the ad shown on
 * destroy, what pause saves and releases, and the buttons in the menu. Ads come from the stub
 * InterstitialAd, which writes one log line under its tag for each load and each show, so the
 * tests count and read those lines. The screens opened from the menu are checked through the
 * intents the shadow application records.
 */
package com.quadefen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MainActivityTest extends StoryTest {

	@Test
	public void launchOpensOnPageOneAndRequestsTheAd() {
		start();
		assertEquals(1, page());
		// The label starts with a space, and the total of 4 comes from the bundled story.
		assertEquals(" Page 1 of 4", label());
		BitmapDrawable picture = (BitmapDrawable) layout.holder.cardBackgroundImage.getDrawable();
		assertNotNull(picture.getBitmap());
		assertEquals(View.VISIBLE, layout.iWillReadButton.getVisibility());
		assertEquals(View.VISIBLE, layout.readToMeButton.getVisibility());
		// Only the stub's "loaded" line is logged during launch; nothing is shown yet.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void destroyShowsTheLoadedInterstitial() {
		start();
		// Going through pause and stop to destroy is what shows the ad, so the second log line,
		// after "loaded", must begin with "shown".
		controller.pause().stop().destroy();
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(1).msg.startsWith("shown"));
	}

	@Test
	public void pauseStoresThePageIndexAndReleasesTheAudio() throws Exception {
		start();
		// In normal order index 2 holds page 3, and setting the card starts that page's narration.
		layout.setCurrentCard(2);
		assertEquals(List.of(sound("page3_narrate.mp3")), playing());
		controller.pause();
		// The saved value is the card index, not the page number; the default of -1 makes a
		// missing save fail.
		assertEquals(2, activity.getSharedPreferences("currentCard", Context.MODE_PRIVATE)
				.getInt("currentCard", -1));
		for (ShadowMediaPlayer player : players) {
			// Every player created so far must be released, not only the one that was playing.
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	@Test
	public void menuButtonOpensAndClosesTheMenu() {
		start();
		click(R.id.menu_button);
		assertEquals(View.VISIBLE, layout.holder.menuContent.getVisibility());
		// The icon switches to cancel while the menu is open and back to the menu icon when it
		// closes, checked by the resource id each drawable was made from.
		assertEquals(R.drawable.navigation_cancel,
				shadowOf(layout.holder.menuButton.getDrawable()).getCreatedFromResId());
		click(R.id.menu_button);
		assertEquals(View.GONE, layout.holder.menuContent.getVisibility());
		assertEquals(R.drawable.menu_icon,
				shadowOf(layout.holder.menuButton.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void howToOpensTheHowToScreen() {
		start();
		click(R.id.how_to);
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(HowToActivity.class.getName(), started.getComponent().getClassName());
		// Building the started screen from the recorded intent checks that it really shows the
		// how_to text.
		HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class, started).setup().get();
		TextView text = howTo.findViewById(R.id.how_to_text);
		assertEquals(howTo.getString(R.string.how_to_text), text.getText().toString());
	}

	@Test
	public void visitWebsiteOpensTheBrowser() {
		start();
		click(R.id.visit_website);
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The button opens Settings.webSite as a view intent, which goes to the browser.
		assertEquals(Uri.parse(Settings.webSite), started.getData());
	}
}
