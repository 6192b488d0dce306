// Stand-in for Google's ad SDK (an ad service, not served here): loading marks an ad loaded;
// showing takes it, and the viewer closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private AdListener listener;
	private boolean loaded;
	public InterstitialAd(Context context) { }
	public void setAdUnitId(String adUnitId) { }
	public void setAdListener(AdListener adListener) { listener = adListener; }
	/**
	 * The real SDK loads asynchronously.
	 */
	public void loadAd(AdRequest request) { loaded = true; }
	public boolean isLoaded() { return loaded; }
	public void show()
	{
		loaded = false;
		if (listener != null) listener.onAdClosed();
	}
}
