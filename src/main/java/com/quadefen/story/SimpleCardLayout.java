/*
 * A view that shows one story page at a time and handles navigation, narration and tap sounds. The
 * constructor inflates the card layout, loads pages through CardData and wires up the menu, seek
 * bar and start buttons. setCurrentCard, getCard and the seek bar all go through animateCard,
 * which sets cCurrentCard and calls setCard to draw the images, update the label and bar, and play
 * narration. currentCard is an index into cards, which is reversed when Settings.pageSlideFrom is
 * 2, while the label shows the card's own page number.
 */
package com.quadefen.story;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@TargetApi(16)
public class SimpleCardLayout extends RelativeLayout implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	Context context;
	Holder holder;
	/**
	 * Bounding box in pixels used by calculateBitmapSize to pick a sample factor for decoding.
	 */
	private static int MAX_HEIGHT = 2000;
	private static int MAX_WIDTH = 2000;
	/**
	 * Default label words, replaced from string resources at the end of the first constructor.
	 */
	private String _PAGE = "Page";
	private String _OF = "of";
	ArrayList<Card> cards;
	int currentCard;
	Card cCurrentCard = null;
	private MediaPlayer mediaPlayer;
	private MediaPlayer tapMediaPlayer;
	Animation exitAnim = null;
	Button iWillReadButton;
	Button readToMeButton;
	/**
	 * Set by the page-1 buttons. When it is false, setCard plays no narration.
	 */
	boolean readToMe = true;

	public SimpleCardLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.card, this, true);
		CardData cardData = new CardData(context);
		cards = cardData.getCards();
		getViews();
		mediaPlayer = new MediaPlayer();
		_PAGE = context.getResources().getString(R.string._page);
		_OF = context.getResources().getString(R.string._of);
	}

	/**
	 * This constructor sets no fields and loads no cards or views, so getSize, setCurrentCard and
	 * the touch handlers depend on the other constructor.
	 */
	public SimpleCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentCard(int cCard) {
		currentCard = cCard;
		animateCard(null);
	}

	public int getCurrentCard() {
		return currentCard;
	}

	public int getSize() {
		return cards.size();
	}

	private void getViews() {
		if (holder == null) {
			holder = new Holder();
			holder.cardBackgroundImage = (ImageView) findViewById(R.id.cardBackgroundImage);
			holder.cardImage = (ImageView) findViewById(R.id.cardImage);
			
			holder.menuContent = (RelativeLayout) findViewById(R.id.main_menu);
			holder.menuButton = (ImageButton)findViewById(R.id.menu_button);
			holder.menuButton.setOnClickListener(this);
			holder.howTo = (Button)findViewById(R.id.how_to);
			holder.howTo.setOnClickListener(this);
			holder.visitWebSite = (Button)findViewById(R.id.visit_website);
			holder.visitWebSite.setOnClickListener(this);
			holder.pageCurrent = (TextView)findViewById(R.id.page_current);
			holder.pageSeekBar = (SeekBar)findViewById(R.id.page_seekbar);
			// The bar runs from 0 to size minus one, one step per card index.
			holder.pageSeekBar.setMax(cards.size()-1);
			if(Settings.pageSlideFrom == 2){
				// Asking for size, one past the max, leaves the thumb at the bar's end, where the
				// reversed list keeps page 1.
				holder.pageSeekBar.setProgress(cards.size());
			}
			holder.pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				// Holds the last progress reported, whether by the user or by setCard's
				// setProgress calls. It stays -1 until the first report, so releasing the thumb
				// before any report loads nothing.
				int currentProgress = -1;
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if(currentProgress != -1) {
						// Progress is used directly as the card index. Because the list is
						// reversed in reversed mode, index and bar position still line up there.
						setCurrentCard(currentProgress);
						hideMenu(false);
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					currentProgress = progress;
				    if(Settings.pageSlideFrom == 2){
				    	// Example with 5 cards reversed: progress 1 gives 5 - 1 - 1 = 3, shown as
				    	// page 4.
				    	progress = cards.size()-1-currentProgress;
				    }else{
				    	progress = currentProgress;
				    }
				    holder.pageCurrent.setText(" " + _PAGE + " " + (progress+1) + " " + _OF + " " + cards.size());}
			});
			
			iWillReadButton = (Button)findViewById(R.id.i_will_read_button);
			iWillReadButton.setOnClickListener(this);
			readToMeButton = (Button)findViewById(R.id.read_to_me_button);
			readToMeButton.setOnClickListener(this);
			setTag(holder);
		} else {
			holder = (Holder) getTag();
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		switch(id){
		case R.id.menu_button:
			hideMenu(true);
			break;
		case R.id.i_will_read_button:
			readToMe = false;
			// Both start buttons move one card toward page 2 of the story. That means lowering the
			// index when pages are reversed and raising it otherwise.
			if(Settings.pageSlideFrom == 2){
				getCard(Direction.PREVIOUS);
			}else{
				getCard(Direction.NEXT);
			}
			break;
		case R.id.read_to_me_button:
			readToMe = true;
			if(Settings.pageSlideFrom == 2){
				getCard(Direction.PREVIOUS);
			}else{
				getCard(Direction.NEXT);
			}
			break;
		case R.id.how_to:
			Intent how = new Intent(context, HowToActivity.class);
			// MainActivity passes the application context, and starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			how.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(how);
			break;
		case R.id.visit_website:
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.webSite));
		    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(browserIntent);
			break;
		}
	}
	
	/**
	 * Opens the menu only when it is hidden and allowShow is true, and every other call hides it.
	 * So the menu button toggles the menu, while a seek-bar release only closes it.
	 */
	public void hideMenu(boolean allowShow){
		int drawableIDButton;
		if(holder.menuContent.getVisibility() == View.GONE && allowShow){
			holder.menuContent.setVisibility(View.VISIBLE);
			drawableIDButton = R.drawable.navigation_cancel;
		}else{
			holder.menuContent.setVisibility(View.GONE);
			drawableIDButton = R.drawable.menu_icon;
		}
		holder.menuButton.setImageResource(drawableIDButton);
	}

	private void setCard() {
		if (cCurrentCard != null) {
			// Only page 1 shows the start buttons. onFling ignores swipes on that page, so the way
			// past it is these buttons or the seek bar.
			if(cCurrentCard.getPageNumber() == 1){
				iWillReadButton.setVisibility(View.VISIBLE);
				readToMeButton.setVisibility(View.VISIBLE);
			}else{
				if(iWillReadButton != null){
					iWillReadButton.setVisibility(View.GONE);
				}
				if(readToMeButton != null){
					readToMeButton.setVisibility(View.GONE);
				}
			}
			if (cCurrentCard.getImageUrl() != null) {
				int page = cCurrentCard.getPageNumber();
				holder.pageCurrent.setText(" " + _PAGE + " " + page + " " + _OF + " " + cards.size());
				if(Settings.pageSlideFrom == 2){
					// Reversed example: page 4 of 5 sits at progress 1, matching its index in the
					// reversed list.
					holder.pageSeekBar.setProgress(cards.size()-page);
				}
				else{
					holder.pageSeekBar.setProgress(page-1);
				}
				holder.cardImage.setImageBitmap(null);
				holder.menuContent.setVisibility(View.GONE);
				if (cCurrentCard.getImageUrl() != null) {
					BitmapDrawable d = new BitmapDrawable(getResources(),
							decodeBitmap(1));
					holder.cardBackgroundImage.setImageDrawable(d);
					if(cCurrentCard.getPngLayerUrl() != null){
						// The overlay fades in over the background.
						Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fadein);
						if(cCurrentCard.getPngLayerUrl() !=  null){	
							holder.cardImage.startAnimation(myFadeInAnimation);					
							holder.cardImage.setImageBitmap(decodeBitmap(2));
						}
					}
				}else{
					holder.cardBackgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
				}
				// Releases the previous narration and tap players before any new narration starts.
				stopPlayBack();
				if (cCurrentCard.getAudioFile() != null && readToMe) {
					try{
					// An asset is a slice of the package file, so the player is given the
					// descriptor with that slice's offset and length.
					AssetFileDescriptor afd = context.getAssets().openFd("pages/" + cCurrentCard.getAudioFile());
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mediaPlayer.prepare();
					mediaPlayer.start();	
					}catch (IOException e){
						e.printStackTrace();
					}			
				}
			} else {
				holder.cardImage.setImageDrawable(null);
			}

		}
		// Leaves a new idle tap player. onSingleTapUp's isPlaying check then finds one that is not
		// playing and lets the tap sound start.
		tapMediaPlayer = new MediaPlayer();
	}

	/**
	 * Returns a stream for the background (type 1) or the overlay (type 2). Any other type, no
	 * current card, or a failed open gives null.
	 */
	public InputStream getImageFromAsset(int type) {
		try {
			if (cCurrentCard != null) {
				InputStream stream = null;
				if(type == 1){
					stream = context.getAssets().open(
						"pages/" + cCurrentCard.getImageUrl());
				}else if(type == 2){
					stream = context.getAssets().open(
							"pages/" + cCurrentCard.getPngLayerUrl());
				}
				return stream;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized Bitmap decodeBitmap(int type) {
		InputStream in = getImageFromAsset(type);
		if (in != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode fills only options.outWidth and outHeight, which set the sample
			// size for the second decode.
			options.inJustDecodeBounds = true;
			options.inPurgeable = true;
			BitmapFactory.decodeStream(in, null, options);
			options.inSampleSize = calculateBitmapSize(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			try {
				// The bounds-only pass has read the stream, so the asset goes back to its start for
				// the real decode, and is closed after it.
				in.reset();
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the downsampling factor, width divided by the fitted width, rounded up. Example:
	 * 3000x1500 is landscape with ratio 0.5 below 1, so it fits to width 2000 and 3000/2000 = 1.5
	 * gives 2. A 1000x4000 portrait fits to width 500, giving 2. A 1000x1000 square fits to 2000,
	 * and 0.5 gives 1, so images inside the box are not reduced.
	 */
	public synchronized int calculateBitmapSize(int width, int height) {
		boolean lanscape = false;
		int newWidth = width;
		if(width > height){
			lanscape = true;
		}
		int containerHeight = MAX_HEIGHT;
		int containerWidth = MAX_WIDTH;

		if(lanscape){
			float ratio = 0.0f;
			float containerRatio = 0.0f;
			ratio = height/(float)width;
			containerRatio = containerHeight/(float)containerWidth;
			if(ratio < containerRatio){
				newWidth = containerWidth;
			}else{
				newWidth = (width * containerHeight)/ height;
			}
		}else{
			float ratio = 0.0f;
			float containerRatio = 0.0f;
			ratio = width/(float)height;
			containerRatio = containerWidth/(float)containerHeight;
			if(ratio < containerRatio){
				newWidth = (width * containerHeight)/ height;
			}else{
				newWidth = containerWidth;
			}
		}
		float sampleSizeF = (float) width / newWidth;
		int sampleSize = (int) Math.round(Math.ceil(sampleSizeF));
		return sampleSize;
	}

	public void stopPlayBack() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			if (tapMediaPlayer != null) {
				tapMediaPlayer.release();
				// A released player can't be asked isPlaying, so a tap after a pause finds none.
				tapMediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the index one step and animates only when a step is possible. At either end nothing
	 * changes except that exitAnim is reloaded.
	 */
	public void getCard(Direction direction) {
		
		if(direction.equals(Direction.NEXT)) {
			exitAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
			if (currentCard < cards.size() - 1) {
				currentCard++;
				animateCard(direction);
			}
		}else if(direction.equals(Direction.PREVIOUS)) {
			exitAnim = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
			if (currentCard > 0) {
				currentCard--;
				animateCard(direction);
			}
		}
	}
	
	/**
	 * With a direction and an exit animation, the view slides out, the card is swapped in
	 * onAnimationEnd, and the matching entry animation plays. A null direction, as from
	 * setCurrentCard, swaps the card at once. The loops change cCurrentCard only when currentCard
	 * is a valid index, so an out-of-range index keeps the old card.
	 */
	public void animateCard(final Direction direction){
		if(exitAnim != null && direction != null){
			this.startAnimation(exitAnim);
			exitAnim.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					for (int i = 0; i < cards.size(); i++) {
						if (i == currentCard) {
							cCurrentCard = cards.get(i);
							setCard();
						}
					}				
					Animation entryAnim = null;
					if(direction.equals(Direction.NEXT)) {
						entryAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
					}else if(direction.equals(Direction.PREVIOUS)) {
						entryAnim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
					}
					startAnimation(entryAnim);
				}
			});			
		}else{
			for (int i = 0; i < cards.size(); i++) {
				if (i == currentCard) {
					cCurrentCard = cards.get(i);
					setCard();
				}
			}
		}
	}

	static class Holder {
		ImageView cardImage;
		ImageView cardBackgroundImage;
		
		RelativeLayout menuContent;
		ImageButton menuButton;
		Button howTo;
		Button visitWebSite;
		TextView pageCurrent;
		SeekBar pageSeekBar;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		try{
			boolean ignoreSwipe = false;
			// A null cCurrentCard throws here and is caught, so the method returns false.
			if(cCurrentCard.getPageNumber() == 1){
				ignoreSwipe = true;
			}
			if(!ignoreSwipe){
				// A drag with more than 250 pixels of vertical drift is not a page turn. A turn
				// also needs 60 pixels of horizontal travel and a horizontal speed over 100 pixels
				// per second.
				if (Math.abs(event1.getY() - event2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
	
				// right to left swipe
				if (event1.getX() - event2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Swipe direction maps to the list index, not the page number. With reversed
					// pages, a leftward swipe raises the index and shows a lower page number.
					getCard(Direction.NEXT);
					return true;
				}
				else if (event2.getX() - event1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	
					// left to right swipe
					getCard(Direction.PREVIOUS);
					return true;
				}
			}
		} catch(Exception e){
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {}


	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// A new tap sound starts only when none is playing, so quick repeated taps don't overlap.
		if ((cCurrentCard != null)  && (tapMediaPlayer == null || !tapMediaPlayer.isPlaying())) {
			if (cCurrentCard.getTapAudioFile() != null) {
				try{
				AssetFileDescriptor afd = context.getAssets().openFd("pages/" + cCurrentCard.getTapAudioFile());
				// The previous tap player is released before the new one replaces it.
				stopTapPlayBack();
				tapMediaPlayer = new MediaPlayer();
				tapMediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				tapMediaPlayer.prepare();
				tapMediaPlayer.start();	
				}catch (IOException e){
					e.printStackTrace();
				}	
			}
		}
		return false;
	}
	
	private static final int SWIPE_MIN_DISTANCE = 60;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	/**
	 * The reference is kept after release. onSingleTapUp replaces it right after this call.
	 */
	public void stopTapPlayBack() {
		if (tapMediaPlayer != null) {
			tapMediaPlayer.release();
		}
	}

}
