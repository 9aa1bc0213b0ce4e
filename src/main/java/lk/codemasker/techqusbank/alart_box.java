/*
 * Shows a title and a message in a support-library AlertDialog whose only button, OK, dismisses
 * it; each call builds a new dialog on the given activity.
 */
package lk.codemasker.techqusbank;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog with a title and an OK button that dismisses it.
 */
public class alart_box {

    public void showDialog(Activity activity, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show both creates and displays the dialog, so no reference to the builder needs to be
        // kept.
        alert.show();
    }
}
