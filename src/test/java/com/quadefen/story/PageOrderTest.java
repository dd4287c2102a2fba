/*
 * Checks the page order that Settings.pageSlideFrom chooses: with 2 the cards are stored in
 * reverse, yet the buttons, swipes, label and seek bar must still work by page number.
 * Settings.pageSlideFrom is static and shared by every test, so the @After resets it to 1 before
 * the next test can see it.
 */
package com.quadefen.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;

public class PageOrderTest extends StoryTest {

	@After
	public void inOrderAgain() {
		Settings.pageSlideFrom = 1;
	}

	@Test
	public void reverseOrderOpensOnPageOneAtTheLastIndex() {
		Settings.pageSlideFrom = 2;
		start();
		// With four cards in reverse, index 3 holds page 1, so the story opens at the last index.
		assertEquals(3, layout.getCurrentCard());
		assertEquals(1, page());
		assertEquals(" Page 1 of 4", label());
		click(R.id.read_to_me_button);
		assertEquals(2, page());
		assertEquals(" Page 2 of 4", label());
		// A left-to-right drag goes back one index, which in reverse order moves forward from page
		// 2 to page 3.
		drag(100, 300, 400, 300);
		assertEquals(3, page());
		assertEquals(" Page 3 of 4", label());
	}

	@Test
	public void seekBarJumpsToThePageItShows() {
		start();
		// The bar's progress is a card index: progress 2 is page 3 in normal order, and progress 1
		// is page 3 in reverse.
		seekTo(2);
		assertEquals(3, page());
		Settings.pageSlideFrom = 2;
		start();
		seekTo(1);
		assertEquals(3, page());
	}

	/** Drags the bar to a progress as a user does: the label follows it, letting go jumps. */
	private void seekTo(int progress) {
		// Opens the menu first; letting go of the bar must close it again, as the last assert
		// checks.
		click(R.id.menu_button);
		SeekBar bar = layout.holder.pageSeekBar;
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		// The label shows the page under the bar while the finger is still down, before any jump.
		assertEquals(" Page 3 of 4", label());
		listener.onStopTrackingTouch(bar);
		assertEquals(View.GONE, layout.holder.menuContent.getVisibility());
	}
}
