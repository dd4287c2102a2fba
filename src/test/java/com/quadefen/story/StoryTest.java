/*
 * Base class for the activity tests: before each test it sets Robolectric's media hooks, and
 * start() builds a resumed MainActivity and keeps its controller and layout. Each MediaPlayer the
 * app creates is recorded in players, and playing() filters that list down to the players that are
 * started. sound() builds the same kind of data source a player gets from the app, so the tests
 * can compare the two with equals.
 */
package com.quadefen.story;

import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity the way the app starts here, with the bundled story. Robolectric's
 * MediaPlayer plays only sources it has media info for, so every sound is given a minute, and
 * a sound is known by its offset in the resource apk. A player used in a state it can't be
 * used in throws, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoryTest {
	/**
	 * Every player created during the test, in creation order, released ones included; tests take
	 * the last one as the most recent.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<>();
	ActivityController<MainActivity> controller;
	MainActivity activity;
	SimpleCardLayout layout;

	@Before
	public void registerMedia() {
		// All asset sounds share the resource apk's descriptor, so each source key is built from
		// the offset alone, and sound() has to produce the same key for them to be equal.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		// Each sound lasts a minute and prepares at once, so nothing completes during a test
		// unless the test calls the completion listener.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// This is set on each player as it is created, so the app's own players throw on
			// wrong-state calls too.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
		});
	}

	void start() {
		// setup takes the activity through create, start and resume; calling start() again
		// replaces all three fields with a new activity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		layout = activity.simpleCardLayout;
	}

	int page() {
		// The page number of the current card, not its index, which differs in reverse order.
		return layout.cCurrentCard.getPageNumber();
	}

	String label() {
		return layout.holder.pageCurrent.getText().toString();
	}

	/** Clicks a view and lets the slide animation run to its end. */
	void click(int id) {
		layout.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A finger moving from one point to another in 100 ms, sent to the activity. */
	void drag(float fromX, float fromY, float toX, float toY) {
		// The events go straight to the activity's onTouchEvent, not through the view tree; the
		// midpoint move gives the gesture a path between down and up.
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE,
				(fromX + toX) / 2, (fromY + toY) / 2, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		ShadowLooper.idleMainLooper();
	}

	void tap() {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		// A 20 ms press with no movement; the main looper is not idled afterwards, so the tests
		// see the state the touch left at once.
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 200, 0));
	}

	DataSource sound(String name) throws Exception {
		// openFd gives the asset's descriptor, offset and length inside the apk, which is the same
		// data the app's player gets.
		try (AssetFileDescriptor afd = activity.getAssets().openFd("pages/" + name)) {
			return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		}
	}

	/** The sounds whose players are playing now. */
	List<DataSource> playing() {
		List<DataSource> sources = new ArrayList<>();
		for (ShadowMediaPlayer player : players) {
			// Only STARTED counts, so paused, completed and released players are left out.
			if (player.getState() == ShadowMediaPlayer.State.STARTED) {
				sources.add(player.getDataSource());
			}
		}
		return sources;
	}
}
