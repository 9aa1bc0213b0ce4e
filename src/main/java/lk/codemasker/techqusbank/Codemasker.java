/*
 * Shows the activity_codemasker layout and opens the login dialog when the get_admin image is
 * long-pressed.
 */
package lk.codemasker.techqusbank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class Codemasker extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codemasker);

        ImageView ad = findViewById(R.id.get_admin);
        ad.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                login loginDialog = new login();
                loginDialog.showDialog(Codemasker.this );

                // Returning false leaves the long press unconsumed, so the view may go on to treat
                // it as an ordinary click.
                return false;
            }
        });



    }
}
