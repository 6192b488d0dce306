/*
 * Robolectric tests that launch the app's launcher activity as a NumbersActivity and drive its
 * page swiper, name spinner, arrows, hide button, auto-play, volume buttons, back key and
 * teardown. Each test starts from startFromLauncher and advances the main looper to run posted
 * work and timed steps. assertPage is the shared check: pager index, shown number, the raw sound
 * held by the media player, and whether that player is started. Two shadows record volume changes
 * and SoundPool release for the tests that need them.
 */
package com.pribenex.caracepatbelajariqro;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NumbersActivityTest
{
	// Robolectric's AudioManager does not act on adjustVolume: this one records the calls
	@Implements(AudioManager.class)
	public static class VolumeShadow extends ShadowAudioManager
	{
		/**
		 * Static, so every shadowed AudioManager adds to the same list, and nothing here clears
		 * it; each entry is direction then flags joined by a slash.
		 */
		static List<String> calls = new ArrayList<String>();
		@Implementation
		protected void adjustVolume(int direction, int flags) { calls.add(direction + "/" + flags); }
	}

	@Implements(SoundPool.class)
	public static class ReleaseShadow extends ShadowSoundPool
	{
		/**
		 * Per-pool flag, read back through Shadow.extract on the activity's pool.
		 */
		boolean released;
		@Implementation
		protected void release() { released = true; }
	}

	ActivityController<? extends Activity> controller;
	NumbersActivity activity;

	@Before
	public void startFromLauncher() throws Exception
	{
		// Gives every media source a 600000 ms duration and zero preparation delay, so players the
		// activity creates can be prepared and started at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Launches whichever activity the manifest marks as launcher; setup runs create, start,
		// resume and makes it visible, and the cast below fails if that is not NumbersActivity.
		controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		activity = (NumbersActivity) controller.get();
		// Runs work the activity posted during setup before any test looks at it.
		ShadowLooper.idleMainLooper();
	}

	// Runs the frames in which the pager scrolls, drawing the screen each time
	void drawFrames()
	{
		View root = activity.getWindow().getDecorView();
		// Drawing the decor view each frame makes the pager advance its scroll animation; 60
		// frames of 16 ms cover about 960 ms.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++)
		{
			ShadowLooper.idleMainLooper(16, MILLISECONDS);
			root.draw(canvas);
		}
	}

	void assertPage(int page)
	{
		// Pager items are zero-based while the shown name is one-based: page 25 means item 24,
		// text "25" and raw resource "pack2s25".
		assertEquals(page - 1, activity.viewalpha.getCurrentItem());
		assertEquals(String.valueOf(page), activity.txtSetNumber.getText().toString());
		ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
		assertEquals(activity.getResources().getIdentifier("pack2s" + page, "raw", activity.getPackageName()), player.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void opensOnPageOneWithItsSoundAndAllNames()
	{
		assertPage(1);
		// 31 names in all, so position 30 holds "31".
		assertEquals(31, activity.spinner.getCount());
		assertEquals("31", activity.spinner.getItemAtPosition(30));
	}

	@Test
	public void spinnerShowsChosenPageAndPlaysItsOwnSound()
	{
		activity.spinner.setSelection(24);
		// Spinner selection callbacks arrive through the looper, so it must be idled before
		// checking.
		ShadowLooper.idleMainLooper(16, MILLISECONDS);
		assertPage(25);
	}

	void tapArrowAndSee(View arrow, int page)
	{
		MediaPlayer before = activity.mediaPlayer;
		arrow.performClick();
		drawFrames();
		assertPage(page);
		// The previous player must reach END, meaning it was released rather than just replaced.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
	}

	@Test
	public void arrowsMoveOnePageAndWrapAround()
	{
		tapArrowAndSee(activity.imgnext, 2);
		tapArrowAndSee(activity.imgprev, 1);
		// From page 1, prev wraps to 31; the next tap wraps from 31 back to 1.
		tapArrowAndSee(activity.imgprev, 31);
		tapArrowAndSee(activity.imgnext, 1);
	}

	@Test
	public void swipingToNextPagePlaysItsSound()
	{
		MediaPlayer before = activity.mediaPlayer;
		View pager = activity.viewalpha;
		long down = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// Drag from 90% to 10% of the width in eight 10 ms moves, then lift at 90 ms: a fast
		// leftward fling that should settle on the next page.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
		{
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
		drawFrames();
		assertPage(2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
	}

	@Test
	public void hideHidesNameAndShowBringsBackCurrentPageName()
	{
		activity.btnHide.performClick();
		assertEquals(View.GONE, activity.txtSetNumber.getVisibility());
		activity.spinner.setSelection(4);
		ShadowLooper.idleMainLooper(16, MILLISECONDS);
		// While hidden the name keeps showing "1" even though page 5 is selected; showing it again
		// must bring up "5".
		assertEquals("1", activity.txtSetNumber.getText().toString());
		activity.btnHide.performClick();
		assertEquals(View.VISIBLE, activity.txtSetNumber.getVisibility());
		assertPage(5);
	}

	@Test
	public void playAdvancesEveryTwoSecondsAndWrapsUntilStopped()
	{
		MediaPlayer before = activity.mediaPlayer;
		activity.btnplay.performClick();
		assertEquals(View.INVISIBLE, activity.imgnext.getVisibility());
		assertEquals(View.INVISIBLE, activity.imgprev.getVisibility());
		// Arrows hide during play; after 4 s the pager shows page 2, then 58 s more gives 29
		// further steps to page 31, and 2 s later it wraps to page 1.
		ShadowLooper.idleMainLooper(4, SECONDS);
		assertPage(2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		ShadowLooper.idleMainLooper(58, SECONDS);
		assertPage(31);
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertPage(1);
		activity.btnstp.performClick();
		ShadowLooper.idleMainLooper(6, SECONDS);
		assertPage(1);
		assertEquals(View.VISIBLE, activity.imgnext.getVisibility());
		assertEquals(View.VISIBLE, activity.imgprev.getVisibility());
		// Two play taps and one stop must leave no step scheduled, so six idle seconds keep page
		// 1.
		activity.btnplay.performClick();
		activity.btnplay.performClick();
		activity.btnstp.performClick();
		ShadowLooper.idleMainLooper(6, SECONDS);
		assertPage(1);
	}

	@Test
	@Config(shadows = VolumeShadow.class)
	public void plusAndMinusRaiseAndLowerVolumeWithItsUi()
	{
		activity.btnplus.performClick();
		activity.btnminus.performClick();
		assertEquals(Arrays.asList(AudioManager.ADJUST_RAISE + "/" + AudioManager.FLAG_SHOW_UI, AudioManager.ADJUST_LOWER + "/" + AudioManager.FLAG_SHOW_UI), VolumeShadow.calls);
	}

	@Test
	public void backStopsSoundShowsInterstitialAndFinishes()
	{
		// A non-back key must neither finish the activity nor disturb the playing sound.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertFalse(activity.isFinishing());
		assertPage(1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
		assertTrue(activity.isFinishing());
		// The field is private, hence reflection; the shown InterstitialAd clears loaded in
		// show(), so true here means loadAd ran after any show.
		assertTrue(((InterstitialAd) ReflectionHelpers.getField(activity, "mInterstitial")).isLoaded());
	}

	@Test
	@Config(shadows = ReleaseShadow.class)
	public void leavingWhilePlayingReleasesSoundsAndStopsPages()
	{
		activity.btnplay.performClick();
		ShadowLooper.idleMainLooper(2, SECONDS);
		// After 2 s of play the pager is still on item 0; destroying and then idling 6 s checks
		// that no step runs after teardown.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(6, SECONDS);
		assertEquals(0, activity.viewalpha.getCurrentItem());
		assertTrue(((ReleaseShadow) Shadow.extract(activity.mSoundPool)).released);
	}
}
