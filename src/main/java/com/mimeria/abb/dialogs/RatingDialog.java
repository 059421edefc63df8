/*
 * Reuses MessageDialog with a five-star bar as its content. The positive action reads the bar's
 * value at tap time, and the negative action reports 0.
 */
package com.mimeria.abb.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.mimeria.abb.R;

/** Asks for one to five stars; the listener hears the stars, or 0 for "later". */
public class RatingDialog extends MessageDialog {
    public interface OnRatingListener {
        void onRating(int rating);
    }

    public RatingDialog(Activity activity, OnRatingListener listener) {
        // Chained through a private constructor so the same RatingBar instance is both captured in
        // the super call's action and placed in the layout; a field could not be used before super
        // returns.
        this(activity, listener, new RatingBar(activity));
    }

    private RatingDialog(Activity activity, OnRatingListener listener, RatingBar stars) {
        // With a step size of 1 the rating is always whole, so the int cast loses nothing. An
        // untouched bar gives 0, the same value as "later".
        super(activity, () -> listener.onRating((int) stars.getRating()));
        stars.setNumStars(5);
        stars.setStepSize(1);
        LinearLayout box = new LinearLayout(activity);
        box.setGravity(Gravity.CENTER);
        box.addView(stars);
        content = box;
        negativeAction = () -> listener.onRating(0);
        setPositiveText(activity.getString(R.string.btn_rate));
        setNegativeText(activity.getString(R.string.later));
    }
}
