package com.quadefen.story;

/**
 * Global switches read by CardData, MainActivity and SimpleCardLayout.
 */
public class Settings {
	/**
	 * Opened in a browser by the visit-website menu button.
	 */
	public static final String webSite = "https://play.google.com/store/apps/details?id=com.quadefen.story";
	/**
	 * 2 = pages run in reverse order; any other value keeps them in order.
	 */
	public static int pageSlideFrom = 1;
}
