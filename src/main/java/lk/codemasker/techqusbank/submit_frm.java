/*
 * Builds a request form as a modal dialog over the given activity and shows it. showDialog loads
 * an interstitial ad and fills a spinner with three subjects, tracking the chosen one in
 * select_subjects. Submit checks the year and message, writes a new entry under "required" with a
 * push key, shows the ad if it is ready, and closes the dialog. The close button dismisses the
 * dialog without writing anything. Each call creates a new dialog and a new ad but reuses this
 * object's fields.
 */
package lk.codemasker.techqusbank;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/*
* Send documents request form
* */
public class submit_frm {

    private InterstitialAd mInterstitialAd;
    private Context context;

    /**
     * Spinner labels. A label's position in this array is the position that onItemSelected maps
     * back to the same text.
     */
    private static final String[] paths = {"Engineering Technology", "Biology Technology", "Science for Technology"};
    /**
     * Holds the subject written with the request. It stays "None" until onItemSelected fires.
     */
    String select_subjects = "None";

    public void showDialog(final Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, back presses and outside taps do not close it.
        // Only the close button or a successful submit does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.submit_form);
        FrameLayout close = dialog.findViewById(R.id.submit_close);

        Spinner selectsub = dialog.findViewById(R.id.submit_input_subject);

        final EditText year = dialog.findViewById(R.id.submit_input_year);
        final EditText msg = dialog.findViewById(R.id.submit_input_msg);

        CardView submit = dialog.findViewById(R.id.submit_submit);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_spinner_item, paths);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectsub.setAdapter(adapter);
        selectsub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 to 2 each copy the matching label. For example, choosing position 1
                // stores "Biology Technology".
                switch (position) {
                    case 0:
                        select_subjects = "Engineering Technology";
                        break;
                    case 1:
                        select_subjects = "Biology Technology";
                        break;
                    case 2:
                        select_subjects = "Science for Technology";
                        break;


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yr = year.getText().toString();
                String ms = msg.getText().toString();

                // The single | evaluates all three checks. If any value is empty, a toast appears
                // and the dialog stays open.
                if (select_subjects.isEmpty() | yr.isEmpty() | ms.isEmpty()) {
                    Toast.makeText(activity, "Please Enter Details ?", Toast.LENGTH_SHORT).show();
                } else {

                    ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.show();
                    progressDialog.setMessage("Loading...");
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("required");
                    // push generates a unique key ordered by time, so each submission becomes its
                    // own child instead of overwriting an earlier one.
                    String id = databaseReference.push().getKey();
                    // Three separate setValue calls write the entry's fields independently, as
                    // subject, year and message under the same key.
                    databaseReference.child(id).child("subject").setValue(select_subjects);
                    // The year and message are read from the fields again here rather than reusing
                    // yr and ms, so the text is the same as the validated values.
                    databaseReference.child(id).child("year").setValue(year.getText().toString());
                    databaseReference.child(id).child("message").setValue(msg.getText().toString());
                    progressDialog.dismiss();

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                    }
                    // The listener loads a new ad once the shown one closes, so that ad object is
                    // ready again afterwards.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });

                    dialog.dismiss();
                }

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog appears only here, after every view and listener has been wired up.
        dialog.show();
    }
}
