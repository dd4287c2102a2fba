/*
 * Holds one story page: its page number plus the asset file names of the background image,
 * optional overlay image, narration audio and tap audio. Every field starts empty and is filled by
 * setters after construction.
 */
package com.quadefen.story;

public class Card {
	private String imageUrl = null;
	private String pngLayerUrl = null;
	private String audioFile = null;
	/**
	 * Keeps 0 until set. CardData only keeps cards numbered from 1 upward, so a card left at 0 is
	 * dropped there.
	 */
	private int pageNumber = 0;
	private String tapAudioFile = null;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPngLayerUrl() {
		return pngLayerUrl;
	}

	public void setPngLayerUrl(String pngLayerUrl) {
		this.pngLayerUrl = pngLayerUrl;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}
	public String getTapAudioFile() {
		return tapAudioFile;
	}

	public void setTapAudioFile(String tapAudioFile) {
		this.tapAudioFile = tapAudioFile;
	}

}
