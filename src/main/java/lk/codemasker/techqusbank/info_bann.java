/*
 * Admin form that writes a banner title and message to the info_banner node, refusing to save
 * unless both fields have text.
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

public class info_bann extends AppCompatActivity {
    EditText title,msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_bann);
        title=findViewById(R.id.update_infob_title);
        msg=findViewById(R.id.update_infob_msg);
        Button done=findViewById(R.id.updateb_show);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tit=title.getText().toString();
                String ms=msg.getText().toString();
                // If either field is empty, the "error" toast shows and the form stays open.
                // Whitespace counts as text, so "  " (length 2) passes.
                if(tit.isEmpty() | ms.isEmpty()){
                    Toast.makeText(info_bann.this, "error", Toast.LENGTH_SHORT).show();
                }else{
                    DatabaseReference ref= FirebaseDatabase.getInstance().getReference().child("info_banner");
                    // Two separate writes under info_banner; each is applied on its own.
                    ref.child("title").setValue(tit);
                    ref.child("message").setValue(ms);
                    // Closes at once without waiting for the writes; the Firebase client sends
                    // them after the screen is gone.
                    finish();

                }
            }
        });
    }
}
