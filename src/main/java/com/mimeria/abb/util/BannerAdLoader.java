/*
 * Adds a new ad view for the given ad unit to the end of the container.
 */
package com.mimeria.abb.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

/** Puts the banner of this ad unit in its container. */
public class BannerAdLoader {
    /**
     * Every construction appends one more view, so building two loaders on one container shows two
     * banners.
     */
    public BannerAdLoader(Activity activity, String bannerId, LinearLayout container) {
        container.addView(new AdView(activity, bannerId));
    }
}
