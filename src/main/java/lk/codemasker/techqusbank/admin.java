/*
 * Admin menu that wires nine buttons, each starting one other activity with an empty Intent.
 * Nothing is passed between these screens, and this one keeps no state. It never finishes itself,
 * so leaving any screen it opened, including Data_entry after Done, returns here.
 */
package lk.codemasker.techqusbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class admin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);


        // Upload buttons: pp opens Data_entry, where a paper entry and its PDFs are uploaded and
        // saved.
        Button pp = findViewById(R.id.show_pp_upload);
        Button tm = findViewById(R.id.show_tm_upload);
        Button tr = findViewById(R.id.show_tr_upload);

        // Edit buttons: pp_e opens admin_dash, which lists the database entries whose cat is pp,
        // the value Data_entry saves.
        Button pp_e = findViewById(R.id.show_pp_edit);
        Button tm_e = findViewById(R.id.show_tm_edit);
        Button tr_e = findViewById(R.id.show_tr_edit);


        Button req = findViewById(R.id.show_require);


        Button info = findViewById(R.id.show_update_info);
        Button infob = findViewById(R.id.show_update_infob);


        // Every listener below follows the same pattern and differs only in the target class. A
        // new menu entry needs a button in activity_admin and one more listener like these.
        pp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Intent carries no extras, so Data_entry opens each time with a blank form
                // and all nine slots set to none.
                Intent ppshow = new Intent(admin.this, Data_entry.class);
                admin.this.startActivity(ppshow);
            }

        });


        tm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ppshow = new Intent(admin.this, tm_add.class);
                admin.this.startActivity(ppshow);
            }

        });

        tr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ppshow = new Intent(admin.this, tr_rela.class);
                admin.this.startActivity(ppshow);
            }

        });


        pp_e.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ppshow = new Intent(admin.this, admin_dash.class);
                admin.this.startActivity(ppshow);
            }

        });

        tm_e.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ppshow = new Intent(admin.this, admin_tm.class);
                admin.this.startActivity(ppshow);
            }

        });

        tr_e.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ppshow = new Intent(admin.this, tr_edit.class);
                admin.this.startActivity(ppshow);
            }

        });



        req.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ppshow = new Intent(admin.this, requrie.class);
                admin.this.startActivity(ppshow);
            }

        });


        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ppshow = new Intent(admin.this, info_update.class);
                admin.this.startActivity(ppshow);
            }

        });


        infob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ppshow = new Intent(admin.this, info_bann.class);
                admin.this.startActivity(ppshow);
            }

        });





    }
}
