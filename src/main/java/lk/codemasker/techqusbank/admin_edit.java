/*
 * Shows the activity_admin_edit layout and nothing more; it sets no listeners and loads no data.
 */
package lk.codemasker.techqusbank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class admin_edit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit);
    }
}
