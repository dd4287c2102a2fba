/*
 * Builds the list of story pages from the app's assets. The constructor looks in the asset root
 * for a folder named pages in any letter case and makes one Card per distinct page number among
 * its image files. It then keeps only the unbroken run of pages that starts at 1. Next it attaches
 * narration, overlay and tap-audio files by resolving the text before each file's first underscore
 * to a page. getCards returns that list, or a reversed copy when Settings.pageSlideFrom is 2.
 */
package com.quadefen.story;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class CardData {
	ArrayList<Card> cards;
	Context mContext;
	
	public CardData(Context context){
		this.mContext = context;
		getFilesFromAssets();
	}
	
	public ArrayList<Card> getCards(){
		ArrayList<Card> aCards;
		// Reversing builds a new list on each call. Otherwise the internal list itself is
		// returned, so a caller's changes reach it.
		if(Settings.pageSlideFrom == 2){
			aCards = new ArrayList<Card>();
			for(int i = cards.size()-1; i >=0;i--){
				aCards.add(cards.get(i));
			}
		}else{
			aCards = cards;
		}
		return aCards;
	}

	@SuppressLint("DefaultLocale")
	private void getFilesFromAssets() {
		cards = new ArrayList<Card>();
		try {
			String[] folders = mContext.getAssets().list("");
			for (String folder : folders) {
				// The match ignores case, so Pages or PAGES also qualifies, and each matching
				// entry is scanned.
				if (folder.toLowerCase().equals("pages")) {
					getImages(folder);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("SimpleCardLayout", "Folder does not exist or Invalid folder name. (images or text)");
		}
	}

	private void getImages(String folder) {
		try {
			String[] images;

			images = mContext.getAssets().list(folder);
			int index;
			for (String image : images) {
				if (Utils.isImage(image)) {
					index = -1;
					int cardPageNumber;
					// The text before the first dot goes to Utils.getPageNumber, and a negative
					// result rejects the file.
					String pagName = image.substring(0, image.indexOf('.'));
					cardPageNumber = Utils.getPageNumber(pagName);

					if (cardPageNumber >= 0) {
						// The loop keeps the last match, so a second image with the same page
						// number replaces the first one's name on that card.
						for (int i = 0; i < cards.size(); i++) {
							if (cards.get(i).getPageNumber() == cardPageNumber) {
								index = i;
							}
						}
						if (index < 0) {
							Card card = new Card();
							card.setPageNumber(cardPageNumber);
							card.setImageUrl(image);
							cards.add(card);
						} else {
							cards.get(index).setImageUrl(image);
						}
					} else {
						Log.d("SimpleCardLayout", "Invalid Page Number");
					}
				}
			}
			if (cards != null) {
				ArrayList<Card> mCards = new ArrayList<Card>();
				// Collects the cards in page order starting at 1, pass after pass, until a pass finds
				// no next page: a missing page number ends the story. A card with page 0 passes the
				// check above but is never copied.
				int currentPageNum = 1;
				int passStartPageNum = 0;
				Log.d("TESt", cards.size()+"");
				while (currentPageNum > passStartPageNum) {
					passStartPageNum = currentPageNum;
					// Example: a list ordered 2, 1, 3. The first pass adds 1 and looks for 2, but
					// 2 was already passed. The second pass adds 2 and then 3, and a third pass
					// finds nothing, giving 1, 2, 3.
					for (int i = 0; i < cards.size(); i++) {
						if (cards.get(i).getPageNumber() == currentPageNum) {
							mCards.add(cards.get(i));
							currentPageNum++;
						}
					}
				}
				cards = mCards;
				for (Card card : cards) {
					// setPageData lists the whole folder again for every card, so attaching files
					// costs one asset listing per page.
					setPageData(folder, card);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("SimpleCardLayout", "Images do not exist");
		}

	}

	private void setPageData(String folder, Card card) {
		try {
			String[] audioFiles = mContext.getAssets().list(folder);
			String pag;
			int pagIndex;
			for (String audio : audioFiles) {
				if (Utils.isAudioFile(audio)) {
					// The text before the first underscore is resolved through getIndex. The file
					// is attached only when it resolves to this card's page number; otherwise it
					// is left for the card it belongs to.
					pag = audio.substring(0, audio.indexOf('_'));
					pagIndex = getIndex(pag);
					if (pagIndex >= 0) {
						if (cards.get(pagIndex).getPageNumber() == card
								.getPageNumber()) {
							card.setAudioFile(audio);
						}
					} else {
						Log.d("SimpleCardLayout", "Invalid Audio Page Number");
					}
				}else if(Utils.isLayerImage(audio)){
					pag = audio.substring(0, audio.indexOf('_'));
					pagIndex = getIndex(pag);
					if (pagIndex >= 0) {
						if (cards.get(pagIndex).getPageNumber() == card
								.getPageNumber()) {
							card.setPngLayerUrl(audio);
						}
					} else {
						Log.d("SimpleCardLayout", "Invalid Layer Image Page Number");
					}
				}else if(Utils.isTapAudioFile(audio)){
					pag = audio.substring(0, audio.indexOf('_'));
					pagIndex = getIndex(pag);
					if (pagIndex >= 0) {
						if (cards.get(pagIndex).getPageNumber() == card
								.getPageNumber()) {
							card.setTapAudioFile(audio);
						}
					} else {
						Log.d("SimpleCardLayout", "Invalid Tap Audio Page Number");
					}					
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("SimpleCardLayout", "Audio file does not exist");
		}
	}
	
	/**
	 * Returns the position of the last card whose page number equals the one parsed from pag. It
	 * returns -1 when parsing gives a negative number or no card matches.
	 */
	private int getIndex(String pag){
		int cardPageNumber = Utils.getPageNumber(pag);
		int index = -1;
		
		if(cardPageNumber >= 0){
			for(int i = 0; i < cards.size(); i++){
				if(cards.get(i).getPageNumber() == cardPageNumber){
					index = i;
				}
			}
		}
		return index;
	}

}
