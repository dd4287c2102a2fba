package com.quadefen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardDataTest {

	@Test
	public void loadsThePagesInOrderWithTheirFiles() {
		ArrayList<Card> cards = new CardData(RuntimeEnvironment.getApplication()).getCards();
		assertEquals(4, cards.size());
		for (int page = 1; page <= 4; page++) {
			Card card = cards.get(page - 1);
			assertEquals(page, card.getPageNumber());
			assertEquals("page" + page + ".jpg", card.getImageUrl());
			assertEquals("page" + page + "_narrate.mp3", card.getAudioFile());
		}
		assertNull(cards.get(0).getTapAudioFile());
		assertEquals("page2_tap.mp3", cards.get(1).getTapAudioFile());
		assertEquals("page3_tap.mp3", cards.get(2).getTapAudioFile());
		assertNull(cards.get(3).getTapAudioFile());
		assertNull(cards.get(0).getPngLayerUrl());
		assertEquals("page2_layer.png", cards.get(1).getPngLayerUrl());
		assertNull(cards.get(2).getPngLayerUrl());
		assertEquals("page4_layer.png", cards.get(3).getPngLayerUrl());
	}

	@Test
	public void fileNamesAreMatchedByTheirEndingsInAnyCase() {
		assertTrue(Utils.isImage("PAGE1.JPG"));
		assertTrue(Utils.isImage("page1.jpeg"));
		assertFalse(Utils.isImage("page1_layer.png"));
		assertTrue(Utils.isAudioFile("page1_Narrate.MP3"));
		assertFalse(Utils.isAudioFile("page1_tap.mp3"));
		assertTrue(Utils.isTapAudioFile("page1_tap.mp3"));
		assertFalse(Utils.isTapAudioFile("page1_narrate.mp3"));
		assertTrue(Utils.isLayerImage("page1_layer.png"));
		assertFalse(Utils.isLayerImage("page1.png"));
	}

	@Test
	public void pageNumbersFollowALowerCasePagePrefix() {
		assertEquals(12, Utils.getPageNumber("page12"));
		assertEquals(-1, Utils.getPageNumber("page"));
		assertEquals(-1, Utils.getPageNumber("page1.jpg"));
		assertEquals(-1, Utils.getPageNumber("Page1"));
		assertEquals(-1, Utils.getPageNumber("cover"));
	}
}
