/*
 * Builds an alert with a text field and takes over the send button after show, so a failed check
 * can keep the dialog open. A non-blank message becomes a mailto intent, with the app name as
 * subject, sent through the system chooser.
 */
package com.mimeria.abb.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.mimeria.abb.R;

/** Sends the typed message by email; an empty one is refused and the dialog stays. */
public class ContactDialog {
    private final Activity activity;

    public ContactDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        EditText message = new EditText(activity);
        message.setHint(R.string.contact_hint);
        // The positive button gets a null listener here. Its button exists only once the dialog is
        // shown, so the real handler is attached afterwards; that handler replaces the default
        // click that would always dismiss.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.t_contact).setView(message)
                .setPositiveButton(R.string.send, null).setNegativeButton(android.R.string.cancel, null).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The text is trimmed, so whitespace-only input counts as empty, and the trimmed text
            // is what gets sent.
            String text = message.getText().toString().trim();
            if (text.isEmpty()) {
                message.setError(activity.getString(R.string.contact_empty));
                return;
            }
            Intent email = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + activity.getString(R.string.contact_email)));
            email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            email.putExtra(Intent.EXTRA_TEXT, text);
            // Dismissed only after the chooser has started; a null title gives the chooser its
            // default.
            activity.startActivity(Intent.createChooser(email, null));
            dialog.dismiss();
        });
    }
}
