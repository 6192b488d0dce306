// Stand-in for Google's ad SDK (an ad service, not served here): the listener that the ads call back.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClosed() { }
}
