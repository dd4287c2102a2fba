/*
 * Checks reading a story: the two buttons on page 1, swiping between pages, the tap sound, the
 * layer overlay and how far large pictures are scaled down. Each test starts MainActivity afresh
 * through StoryTest and checks sounds through StoryTest.playing().
 */
package com.quadefen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ReadingTest extends StoryTest {

	@Test
	public void readToMeTurnsToPageTwoAndNarrates() throws Exception {
		start();
		// Page 1's narration starts at launch, before any button is pressed.
		assertEquals(List.of(sound("page1_narrate.mp3")), playing());
		click(R.id.read_to_me_button);
		assertEquals(2, page());
		assertEquals(List.of(sound("page2_narrate.mp3")), playing());
	}

	@Test
	public void iWillReadTurnsToPageTwoInSilence() {
		start();
		click(R.id.i_will_read_button);
		assertEquals(2, page());
		assertTrue(playing().isEmpty());
	}

	@Test
	public void swipesTurnPagesWithinTheStory() {
		start();
		// A right-to-left drag turns forward, but not away from page 1, which is left only by its
		// buttons.
		drag(400, 300, 100, 300);
		assertEquals("no swipe on page 1", 1, page());
		click(R.id.i_will_read_button);
		drag(400, 300, 100, 300);
		assertEquals(3, page());
		drag(100, 300, 400, 300);
		assertEquals(2, page());
		// A drag with as much vertical as horizontal travel is not taken as a swipe.
		drag(400, 100, 100, 400);
		assertEquals("drifted too far vertically", 2, page());
		layout.setCurrentCard(3);
		drag(400, 300, 100, 300);
		assertEquals("no page past the last", 4, page());
	}

	@Test
	public void tapPlaysThePageSoundOnceAtATime() throws Exception {
		start();
		click(R.id.i_will_read_button);
		tap();
		// A second tap while the sound is still playing must not start a second player.
		tap();
		assertEquals(List.of(sound("page2_tap.mp3")), playing());
		ShadowMediaPlayer finished = players.get(players.size() - 1);
		// Once the sound completes, the next tap must leave its player released.
		finished.invokeCompletionListener();
		tap();
		assertEquals(ShadowMediaPlayer.State.END, finished.getState());
		// Pausing and resuming must leave tapping working, with a new player for the same sound.
		controller.pause().resume();
		tap();
		assertEquals(List.of(sound("page2_tap.mp3")), playing());
	}

	@Test
	public void overlayShowsOnlyOnPagesWithALayer() {
		start();
		layout.setCurrentCard(1);
		assertNotNull(overlay());
		// A page with a layer shows the layer bitmap in cardImage with an animation running; page
		// 3 has no layer, so there is no bitmap.
		assertNotNull(layout.holder.cardImage.getAnimation());
		layout.setCurrentCard(2);
		assertNull(overlay());
	}

	@Test
	public void largePicturesAreDownsampled() {
		start();
		// calculateBitmapSize gives the downsample factor for a picture's width and height: 2000
		// by 1200 stays at 1, 3000 by 2000 gives 2, and 1500 by 4500 gives 3.
		assertEquals(1, layout.calculateBitmapSize(2000, 1200));
		assertEquals(2, layout.calculateBitmapSize(3000, 2000));
		assertEquals(3, layout.calculateBitmapSize(1500, 4500));
	}

	private Bitmap overlay() {
		return ((BitmapDrawable) layout.holder.cardImage.getDrawable()).getBitmap();
	}
}
