/*
 * Shows a swipeable set of 31 number pictures, each paired by index with a raw sound clip and a
 * name from the Number_List string array, and plays the clip for whichever page becomes current.
 * The pager, the spinner, the prev/next arrows and the timed auto-play all steer the same
 * ViewPager and share one mediaPlayer field, which each path releases or stops before it creates a
 * new player. Auto-play runs as a self-rescheduling Runnable posted on a Handler and kept in
 * Update, so Pause and onDestroy must remove that same Runnable. Banner and interstitial ads load
 * on create; Back shows the interstitial if it has loaded, and closing it finishes the activity.
 */
package com.pribenex.caracepatbelajariqro;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

public class NumbersActivity extends Activity
{
	/**
	 * Keys for mSoundMap, counted from 1; onCreate loads samples under SOUND_1 to SOUND_3 only.
	 */
	public static final int SOUND_1 = 1;
	public static final int SOUND_2 = 2;
	public static final int SOUND_3 = 3;
	public static final int SOUND_4 = 4;
	public static final int SOUND_5 = 5;
	public static final int SOUND_6 = 6;
	public static final int SOUND_7 = 7;
	public static final int SOUND_8 = 8;
	public static final int SOUND_9 = 9;
	public static final int SOUND_10 = 10;
	public static final int SOUND_11 = 11;
	public static final int SOUND_12 = 12;
	public static final int SOUND_13 = 13;
	public static final int SOUND_14 = 14;
	public static final int SOUND_15 = 15;
	public static final int SOUND_16 = 16;
	public static final int SOUND_17 = 17;
	public static final int SOUND_18 = 18;
	public static final int SOUND_19 = 19;
	public static final int SOUND_20 = 20;
	public static final int SOUND_21 = 21;
	public static final int SOUND_22 = 22;
	public static final int SOUND_23 = 23;
	public static final int SOUND_24 = 24;
	public static final int SOUND_25 = 25;
	public static final int SOUND_26 = 26;
	public static final int SOUND_27 = 27;
	public static final int SOUND_28 = 28;
	public static final int SOUND_29 = 29;
	public static final int SOUND_30 = 30;
	public static final int SOUND_31 = 31;
	ImageView imgprev, imgnext;
	Button btnHide, btnplay, btnstp, btnplus, btnminus;
	Spinner spinner;
	TextView txtSetNumber;
	float volume;
	/**
	 * The Runnable that playauto last posted; removeCallbacks needs this exact reference to cancel
	 * it.
	 */
	Runnable Update;
	MediaPlayer mediaPlayer;
	ImagePagerAdapter adapter;
	HashMap<Integer,Integer> mSoundMap;
	SoundPool mSoundPool;
	ImageView imageView;
	ViewPager viewalpha;
	/**
	 * Written from the pager by the arrow clicks and advanced by the auto-play Runnable, which
	 * reads it as the page to show on its next tick; swipes and spinner picks do not update it.
	 */
	int currentPosition = 0;
	/**
	 * soundId and mThumbId both hold 31 entries in the same order, so one page index selects both
	 * the picture and its clip.
	 */
	private Integer[] soundId = {
			R.raw.pack2s1, R.raw.pack2s2, R.raw.pack2s3,R.raw.pack2s4, R.raw.pack2s5, R.raw.pack2s6, R.raw.pack2s7, R.raw.pack2s8, R.raw.pack2s9, R.raw.pack2s10, 
			R.raw.pack2s11,R.raw.pack2s12, R.raw.pack2s13, R.raw.pack2s14, R.raw.pack2s15, R.raw.pack2s16, R.raw.pack2s17, R.raw.pack2s18, R.raw.pack2s19, R.raw.pack2s20, 
			R.raw.pack2s21,R.raw.pack2s22, R.raw.pack2s23, R.raw.pack2s24, R.raw.pack2s25, R.raw.pack2s26, R.raw.pack2s27, R.raw.pack2s28, R.raw.pack2s29, R.raw.pack2s30, R.raw.pack2s31
	};

	private Integer[] mThumbId = {
			R.drawable.pack2d1,	 R.drawable.pack2d2,  R.drawable.pack2d3,  R.drawable.pack2d4,  R.drawable.pack2d5,
			R.drawable.pack2d6,  R.drawable.pack2d7,  R.drawable.pack2d8,  R.drawable.pack2d9,  R.drawable.pack2d10,
			R.drawable.pack2d11, R.drawable.pack2d12, R.drawable.pack2d13, R.drawable.pack2d14, R.drawable.pack2d15,
			R.drawable.pack2d16, R.drawable.pack2d17, R.drawable.pack2d18, R.drawable.pack2d19, R.drawable.pack2d20,
			R.drawable.pack2d21, R.drawable.pack2d22, R.drawable.pack2d23,R.drawable.pack2d24, R.drawable.pack2d25,
			R.drawable.pack2d26, R.drawable.pack2d27, R.drawable.pack2d28, R.drawable.pack2d29, R.drawable.pack2d30,
			R.drawable.pack2d31
	};
	boolean nameHidden = false;
	boolean isplay = true;
	Handler handler;
	/**
	 * Index of the last page, set in onCreate to 31 - 1 = 30 and used for wrap-around.
	 */
	static int LAST_IMAGE;
	private String[] numberNames;
	private AudioManager myAudioManager;
	private InterstitialAd mInterstitial;
	private AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lettersactivity_layout);
		getIntent();
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitial.setAdListener(new AdListener() {
			public void onAdClosed()
			{
				requestNewInterstitial();
				finish();
			}
		});
		requestNewInterstitial();
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		myAudioManager=(AudioManager)(getSystemService(Context.AUDIO_SERVICE));
		spinner=(Spinner) findViewById(R.id.spinner1);
		btnHide=(Button)findViewById(R.id.btnHide);
		btnplay=(Button)findViewById(R.id.btnPlay);
		btnstp=(Button)findViewById(R.id.btnPause);
		btnplus=(Button)findViewById(R.id.btnPlus);
		btnminus=(Button)findViewById(R.id.btnMinus);
		txtSetNumber=(TextView)findViewById(R.id.txtNumberset);
		numberNames=getResources().getStringArray(R.array.Number_List);
		// nameHidden starts false, so the first name is shown when the activity opens.
		if(nameHidden==false){txtSetNumber.setText(numberNames[0]);}
		imgprev=(ImageView)findViewById(R.id.imageView1_prevbtn);
		imgnext=(ImageView)findViewById(R.id.imageView2_nextbtn);
		viewalpha=(ViewPager)findViewById(R.id.view_pageralpha);
		adapter=new ImagePagerAdapter();
		viewalpha.setAdapter(adapter);
		btnplus.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				myAudioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
		});
		btnminus.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				myAudioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
		});
		// Mixes at most 2 streams at a time on the music stream.
		mSoundPool = new SoundPool(2,AudioManager.STREAM_MUSIC,100);
		mSoundMap = new HashMap<Integer, Integer>();
		handler=new Handler();
		// Each value is the sample ID returned by load; because keys start at 1, page position p
		// matches key p + 1.
		if (mSoundPool != null) 
		{
			mSoundMap.put(SOUND_1, mSoundPool.load(this, R.raw.pack2s1, 1));
			mSoundMap.put(SOUND_2, mSoundPool.load(this, R.raw.pack2s2, 1));
			mSoundMap.put(SOUND_3, mSoundPool.load(this, R.raw.pack2s3, 1));
		}
		AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Ratio of the current music volume to its maximum, for example 7 of 15 gives about 0.467.
		volume =streamVolumeCurrent / streamVolumeMax;
		// isplay starts true, so the first clip plays as soon as the activity opens.
		if(isplay == true)
		{
			if(mediaPlayer != null) mediaPlayer.stop();
			mediaPlayer=MediaPlayer.create(this, soundId[0]);
			mediaPlayer.start();
		}
		else
		{
			mSoundPool.stop(mSoundMap.get(SOUND_1));
			mediaPlayer.stop();
			isplay=false;
		}
		LAST_IMAGE=mThumbId.length-1;
		ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,numberNames);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			// Moving the pager here also fires onPageSelected when the page changes, which plays
			// the clip for that page.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if(nameHidden==false){txtSetNumber.setText(numberNames[position]);}
				viewalpha.setCurrentItem(position);
			}
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		viewalpha.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			// Runs when the page changes by swipe, spinner, arrow or auto-play; after an arrow
			// click or auto-play tick it releases the player those handlers just started and
			// starts a new one for the same index.
			public void onPageSelected(int position)
			{
				if(isplay==true)
				{
					// Releasing the old player first keeps only one MediaPlayer holding audio
					// resources.
					if(mediaPlayer != null) mediaPlayer.release();
					mediaPlayer=MediaPlayer.create(NumbersActivity.this, soundId[position]);
					mediaPlayer.start();
				}
				else
				{
					mSoundPool.stop(mSoundMap.get(position+1));
					mediaPlayer.stop();
					isplay=false;
				}									
			}			
			// position is the leftmost page on screen, so while dragging from page 4 toward 5 the
			// name for page 4 stays until the scroll settles.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{
				if(nameHidden==false){txtSetNumber.setText(numberNames[position]);}
			}
			public void onPageScrollStateChanged(int state) { }
		});
		imgprev.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Syncing currentPosition here lets a later auto-play run pick up from near this
				// page.
				currentPosition=viewalpha.getCurrentItem();
				int positionToMoveTo = currentPosition-1; // move to previous by default
				// From page 0, 0 - 1 = -1 wraps to LAST_IMAGE, page 30.
				if (positionToMoveTo<0) { positionToMoveTo = LAST_IMAGE; } // wrap around start
				if(isplay==true)
				{
					if(mediaPlayer != null) mediaPlayer.release();
					mediaPlayer=MediaPlayer.create(NumbersActivity.this, soundId[positionToMoveTo]);
					mediaPlayer.start();
				}
				else
				{
					isplay=false;

				}
				viewalpha.setCurrentItem(positionToMoveTo); 
			}
		});
		imgnext.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) 
			{ 
				currentPosition=viewalpha.getCurrentItem();
				int positionToMoveTo = currentPosition+1; // move to next by default
				// From page 30, 30 + 1 = 31 equals the array length and wraps to page 0.
				if (positionToMoveTo==mThumbId.length) 
				{ positionToMoveTo = 0; } // wrap around end
				if(isplay==true)
				{
					if(mediaPlayer != null) mediaPlayer.release();
					mediaPlayer=MediaPlayer.create(NumbersActivity.this, soundId[positionToMoveTo]);
					mediaPlayer.start();
				}
				else
				{
					mSoundPool.stop(mSoundMap.get(positionToMoveTo+1));
					mediaPlayer.stop();
					isplay=false;
				}
				viewalpha.setCurrentItem(positionToMoveTo);
				adapter.notifyDataSetChanged();
			} 
		});
		
		btnHide.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Toggles the name label; updates are skipped while it is hidden, so showing it
				// again must reload the text for the current page.
				if(nameHidden==false)
				{
					nameHidden=true;
					txtSetNumber.setVisibility(View.GONE);
				}
				else
				{
					nameHidden=false;
					txtSetNumber.setVisibility(View.VISIBLE);
					txtSetNumber.setText(numberNames[viewalpha.getCurrentItem()]);
				}
			}
		});
		// Arrows are hidden while auto-play runs and shown again by Pause.
		btnplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playauto();
				imgnext.setVisibility(View.INVISIBLE);
				imgprev.setVisibility(View.INVISIBLE);
			}
		});
		btnstp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancels only the pending tick; a clip already playing finishes on its own.
				handler.removeCallbacks(Update);
				imgnext.setVisibility(View.VISIBLE);
				imgprev.setVisibility(View.VISIBLE);
			}
		});
	}
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitial.loadAd(adRequest);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops and releases the player before leaving, then either shows the interstitial, whose
		// close handler finishes the activity, or finishes at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mediaPlayer != null)
			{
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			if (mInterstitial.isLoaded()) {
				mInterstitial.show();
			}
			else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	public void onDestroy()
	{
		super.onDestroy();
		// Frees the SoundPool samples and cancels any pending tick so the Runnable does not touch
		// views after destroy.
		mSoundPool.release();
		handler.removeCallbacks(Update);
	}
	// Every two seconds shows the next page and plays its sound, rescheduling itself
	public void playauto()
	{
		// Removing first keeps a single chain of ticks, so pressing Play twice does not double the
		// speed.
		handler.removeCallbacks(Update);
		Update= new Runnable() 
		{
			public void run() 
			{
				// Rescheduling at the start of run posts the next tick 2000 ms later before this
				// tick does its work.
				playauto();
				if(mediaPlayer != null) mediaPlayer.release();
				// Plays and shows the page held in currentPosition, then advances it; after Play
				// from index 5 the first tick shows page 5 and the next shows 6.
				mediaPlayer=MediaPlayer.create(NumbersActivity.this, soundId[currentPosition]);
				mediaPlayer.start();
				viewalpha.setCurrentItem(currentPosition);
				if(nameHidden==false){txtSetNumber.setText(numberNames[currentPosition]);}
				currentPosition++;
				// After page 30 the counter reaches 31 = LAST_IMAGE + 1 and restarts at 0.
				if(currentPosition==LAST_IMAGE+1)
				{ 
					currentPosition = 0; 
				} // wrap around end
			}
		};
		handler.postDelayed(Update, 2000);
	}
	/**
	 * Builds one ImageView per page from mThumbId; the imageView field holds only the most
	 * recently built view.
	 */
	private class ImagePagerAdapter extends PagerAdapter
	{  
		public int getCount() { return mThumbId.length; }
		/**
		 * instantiateItem returns the ImageView itself as the page key, so identity comparison
		 * matches a view to its page.
		 */
		public boolean isViewFromObject(View view, Object object) { return view == object; }   
		public Object instantiateItem(ViewGroup container, int position)
		{  
			imageView = new ImageView(NumbersActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(mThumbId[position]);
			container.addView(imageView, 0);  
			return imageView;  
		}   

		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the same view that instantiateItem added for this page.
			container.removeView((View) object);  
		}   
	}
}
