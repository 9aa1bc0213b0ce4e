/*
 * Screen listing the paper requests stored under "required" in Firebase, the node that submit_frm
 * writes to. A value listener rebuilds the list from every child on each change. It copies
 * message, subject and year into new requrie_datas objects and attaches a fresh require_row
 * adapter. onDestroy removes the listener so updates stop after the screen closes.
 */
package lk.codemasker.techqusbank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/*
* Show the papers requested by users
* */
public class requrie extends AppCompatActivity {

    RecyclerView recyclerView;
    List<requrie_datas> re_eq;
    /** The live reference and its listener, removed when the screen is destroyed. */
    DatabaseReference databaseReference;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requrie);

        recyclerView = findViewById(R.id.req_list);
        // Fixed size tells the RecyclerView that its own size does not depend on the adapter's
        // contents, so it can skip relayouts when items change.
        recyclerView.setHasFixedSize(true);

        databaseReference = FirebaseDatabase.getInstance().getReference().child("required");
        listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                re_eq = new ArrayList<>();

                // Children arrive in key order, and keys made by push are ordered by creation
                // time, so older requests appear first.
                for (DataSnapshot ds: dataSnapshot.getChildren()) {
                    requrie_datas datax = ds.getValue(requrie_datas.class);
                    requrie_datas staffw = new requrie_datas();
                    // The variable named title holds the request's message text, not a title.
                    String title = datax.getMessage();
                    String sub = datax.getSubject();
                    String year = datax.getYear();

                    staffw.setMessage(title);
                    staffw.setSubject(sub);
                    staffw.setYear(year);

                    re_eq.add(staffw);
                }
                // The adapter is attached after the loop. When "required" has no children, the
                // list empties.
                require_row recyclerAdapter = new require_row(re_eq, requrie.this);
                RecyclerView.LayoutManager recyce = new LinearLayoutManager(requrie.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(recyce);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(recyclerAdapter);

            }

            @Override
            public void onCancelled(DatabaseError databaseError){

            }
        });

    }

    @Override
    protected void onDestroy() {
        databaseReference.removeEventListener(listener);
        super.onDestroy();
    }
}
