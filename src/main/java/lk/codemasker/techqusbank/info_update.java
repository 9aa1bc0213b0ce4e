/*
 * Collects a title and a message from two text fields and, when both are filled in, writes them as
 * the "title" and "message" children of info/msg in the Firebase Realtime Database. It then closes
 * the screen.
 */
package lk.codemasker.techqusbank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/*
* Update informations to firebase
* */
public class info_update extends AppCompatActivity {

    EditText title,msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_update);

        title = findViewById(R.id.update_info_title);
        msg = findViewById(R.id.update_info_msg);

        Button done = findViewById(R.id.update_show);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tit = title.getText().toString();
                String ms = msg.getText().toString();

                // The single | evaluates both checks. If either field is empty, an error toast
                // appears and the screen stays open so the user can correct it.
                if(tit.isEmpty()| ms.isEmpty()){
                    Toast.makeText(info_update.this, "error", Toast.LENGTH_SHORT).show();
                }else{

                    // Both writes go to the same fixed node, so each save overwrites the previous
                    // title and message instead of adding a new entry.
                    DatabaseReference databaseReference =  FirebaseDatabase.getInstance().getReference().child("info").child("msg");

                        databaseReference.child("title").setValue(tit);
                        databaseReference.child("message").setValue(ms);
                    // finish runs straight after the two writes are issued, without waiting for
                    // them to complete.
                    finish();
                }
            }
        });

    }
}
