/*
 * Collects texts and flags through setters, and show builds the alert from them in one go, so
 * later setter calls affect only later shows. The positive button always runs the constructor's
 * action and the negative one runs negativeAction. Subclasses can supply content and
 * negativeAction before show.
 */
package com.mimeria.abb.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.mimeria.abb.util.ImageLoader;

/** A titled message with an optional image; the positive button runs the action. */
public class MessageDialog {
    protected final Activity activity;
    private final Runnable action;
    private String title;
    private String message;
    private String imageUrl;
    private String positiveText;
    private String negativeText;
    /**
     * Passed to setCancelable: false stops the back key and outside taps from closing the dialog.
     */
    private boolean dismissible = true;
    private boolean singleAction;
    /** Shown under the message instead of an image. */
    protected View content;
    /** Run by the negative button. */
    protected Runnable negativeAction = () -> { };

    public MessageDialog(Activity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    /** Drops the negative button. */
    public void setSingleAction(boolean singleAction) {
        this.singleAction = singleAction;
    }

    public void show() {
        // A null positiveText falls back to the platform's OK label.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(dismissible)
                .setPositiveButton(positiveText != null ? positiveText : activity.getString(android.R.string.ok),
                        (dialog, which) -> action.run());
        if (!singleAction) {
            // A null negativeText likewise falls back to the platform's cancel label.
            builder.setNegativeButton(negativeText != null ? negativeText : activity.getString(android.R.string.cancel),
                    (dialog, which) -> negativeAction.run());
        }
        // A non-blank image URL wins over content. The image replaces whatever content held,
        // including a subclass's view, and stays there for later shows.
        if (imageUrl != null && !imageUrl.trim().isEmpty()) {
            ImageView image = new ImageView(activity);
            ImageLoader.with(activity).load(imageUrl).into(image);
            content = image;
        }
        // With neither an image nor content, setView(null) leaves only the title and message.
        builder.setView(content).show();
    }
}
