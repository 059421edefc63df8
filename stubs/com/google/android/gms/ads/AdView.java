/*
 * A TextView; the real AdView is a ViewGroup.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the ads SDK's banner view: a plain placeholder naming its unit. */
public class AdView extends TextView {
    public AdView(Context context, String unitId) {
        super(context);
        setText("Ad " + unitId);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight(120);
    }
}
