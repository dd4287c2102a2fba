/*
 * Checks that CardData turns a story's assets into one Card per page, in page order, each naming
 * its picture, its narration and an optional tap sound and layer image. It also checks the Utils
 * rules that sort file names by their endings and read page numbers. The first test reads the
 * app's own bundled four-page story. The second builds story assets of its own in a temporary zip,
 * so it can try a long story and a gap in the pages. Robolectric supplies a real AssetManager, so
 * the asset listing is read the way CardData reads it on a device.
 */
package com.quadefen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardDataTest {

	@Test
	public void loadsThePagesInOrderWithTheirFiles() {
		// The bundled story has four pages, with tap sounds only on pages 2 and 3 and layer images
		// only on pages 2 and 4, as the asserts below pin down.
		ArrayList<Card> cards = new CardData(RuntimeEnvironment.getApplication()).getCards();
		assertEquals(4, cards.size());
		for (int page = 1; page <= 4; page++) {
			Card card = cards.get(page - 1);
			assertEquals(page, card.getPageNumber());
			assertEquals("page" + page + ".jpg", card.getImageUrl());
			assertEquals("page" + page + "_narrate.mp3", card.getAudioFile());
		}
		// A null name means the page has no file of that kind; the tap sound and the layer are the
		// only optional parts of a card.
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
	public void aLongStoryKeepsItsLastPageAndAMissingPageEndsIt() throws Exception {
		// Ten pages give a two-digit page number, and the last card must still be page 10 at index
		// 9.
		ArrayList<Card> cards = new CardData(storyOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)).getCards();
		assertEquals(10, cards.size());
		assertEquals(10, cards.get(9).getPageNumber());
		// Page 3 is missing, so only pages 1 and 2 may be loaded, even though pages 4 and 5 exist.
		Context gapped = storyOf(1, 2, 4, 5);
		// The load runs on another thread with a ten-second limit, so a load that never ends at
		// the gap fails the test with a timeout instead of hanging the run.
		assertEquals(2, CompletableFuture.supplyAsync(() -> new CardData(gapped).getCards())
				.get(10, TimeUnit.SECONDS).size());
	}

	@Test
	public void fileNamesAreMatchedByTheirEndingsInAnyCase() {
		// Picture endings match in any case and as both .jpg and .jpeg, but a _layer.png file is
		// never taken for a page picture.
		assertTrue(Utils.isImage("PAGE1.JPG"));
		assertTrue(Utils.isImage("page1.jpeg"));
		assertFalse(Utils.isImage("page1_layer.png"));
		// Narration and tap sounds are both .mp3 files and are told apart only by the part before
		// the extension.
		assertTrue(Utils.isAudioFile("page1_Narrate.MP3"));
		assertFalse(Utils.isAudioFile("page1_tap.mp3"));
		assertTrue(Utils.isTapAudioFile("page1_tap.mp3"));
		assertFalse(Utils.isTapAudioFile("page1_narrate.mp3"));
		assertTrue(Utils.isLayerImage("page1_layer.png"));
		assertFalse(Utils.isLayerImage("page1.png"));
	}

	@Test
	public void pageNumbersFollowALowerCasePagePrefix() {
		// Only a lowercase "page" followed by nothing but digits gives a number; a bare prefix, an
		// extension, a capital letter or another name all give -1.
		assertEquals(12, Utils.getPageNumber("page12"));
		assertEquals(-1, Utils.getPageNumber("page"));
		assertEquals(-1, Utils.getPageNumber("page1.jpg"));
		assertEquals(-1, Utils.getPageNumber("Page1"));
		assertEquals(-1, Utils.getPageNumber("cover"));
	}

	/** A context whose assets hold only the pictures of the given pages, in a folder named pages. */
	private Context storyOf(int... pages) throws IOException {
		// The temp file serves as an apk whose assets folder the AssetManager can read;
		// deleteOnExit removes it when the JVM ends.
		File apk = File.createTempFile("story", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			// The folder entry makes pages show up as a directory in the asset listing; the
			// pictures are empty entries, because only their names count.
			out.putNextEntry(new ZipEntry("assets/pages/"));
			for (int page : pages) {
				out.putNextEntry(new ZipEntry("assets/pages/page" + page + ".jpg"));
			}
		}
		// A fresh AssetManager that sees only this apk, so the story holds just the pages asked
		// for and none of the bundled ones.
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		// The wrapper keeps everything else from the application but gives CardData the asset
		// manager built above.
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}
}
