/*
 * Lists the R.array.products labels. The tapped row's index picks the product ID from
 * PurchaseManager.PRODUCTS, and a false result from buy shows a long toast.
 */
package com.mimeria.abb.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.mimeria.abb.R;
import com.mimeria.abb.billing.PurchaseManager;

/** Offers the premium products; a purchase that does not complete is told to the user. */
public class PurchaseDialog {
    private final Activity activity;

    public PurchaseDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle(R.string.p_buy).setItems(R.array.products, (dialog, which) -> {
            // The resource array and PRODUCTS must keep the same length and order, or a row buys
            // the wrong product or indexes past the end.
            if (!PurchaseManager.buy(PurchaseManager.PRODUCTS[which])) {
                Toast.makeText(activity, R.string.p_failed, Toast.LENGTH_LONG).show();
            }
        }).show();
    }
}
