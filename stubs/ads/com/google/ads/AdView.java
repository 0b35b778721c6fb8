package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view, which is not rebuilt here: once an ad is requested
 * it shows a placeholder word.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the request and shows fixed text; the library's AdView fetches an ad.
	 */
	public void loadAd(AdRequest request) {
		setText("Publicidad");
	}
}
