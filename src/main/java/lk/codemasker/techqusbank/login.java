/*
 * Builds an untitled dialog from the login layout and checks the typed credentials when its button
 * is tapped. Empty fields are refused with a toast before any database access. Otherwise the admin
 * node is read once; a match starts the admin activity and dismisses the dialog, and a mismatch
 * shows a toast and leaves the dialog open.
 */
package lk.codemasker.techqusbank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Admin login dialog. The username and password are checked against the "admin" node
 * (children username and password); a match opens the admin screen.
 */
public class login {

    public void showDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login);

        final EditText username = dialog.findViewById(R.id.login_username);
        final EditText password = dialog.findViewById(R.id.login_password);
        Button go = dialog.findViewById(R.id.login_go);

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String user = username.getText().toString();
                final String pass = password.getText().toString();
                // Either field being empty is enough to stop here; the single bar evaluates both
                // sides, which changes nothing because isEmpty has no side effects.
                if (user.isEmpty() | pass.isEmpty()) {
                    Toast.makeText(activity, "Please enter username and password", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A single-value read fetches the node once and then detaches, so every tap does a
                // fresh read and leaves no listener behind.
                FirebaseDatabase.getInstance().getReference().child("admin").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // equals is called on the typed strings, so a missing child (null) fails
                        // the match instead of throwing.
                        if (user.equals(dataSnapshot.child("username").getValue(String.class))
                                && pass.equals(dataSnapshot.child("password").getValue(String.class))) {
                            activity.startActivity(new Intent(activity, admin.class));
                            dialog.dismiss();
                        } else {
                            Toast.makeText(activity, "Wrong username or password", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // If the read is cancelled, nothing is shown and the dialog stays open.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });
        dialog.show();
    }
}
