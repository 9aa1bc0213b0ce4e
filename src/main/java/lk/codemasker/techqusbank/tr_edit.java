/*
 * Shows every "datas" record whose cat is "bk" in a vertical list, kept up to date by a value
 * listener on that query. On each change the listener copies only the id and title of each record
 * into new pp_datas objects and sets a new tr_edit_row adapter over them. onDestroy removes the
 * listener.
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class tr_edit extends AppCompatActivity {

    List<pp_datas> pp_list;

    RecyclerView recyclerView;
    /** The live query and its listener, removed when the screen is destroyed. */
    Query mChatQuery;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tr_edit);
        recyclerView = findViewById(R.id.edit_tr);
        recyclerView.setHasFixedSize(true);

        DatabaseReference databaseReference;
        databaseReference = FirebaseDatabase.getInstance().getReference().child("datas");
        // orderByChild with equalTo selects the children whose cat value is exactly "bk".
        mChatQuery = databaseReference.orderByChild("cat").equalTo("bk");
        // addValueEventListener returns the listener it was given, which is kept so onDestroy can
        // remove it.
        listener = mChatQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A new list for each snapshot: each change delivers the full matching set rather
                // than a difference, so the list is rebuilt from scratch.
                pp_list = new ArrayList<>();

                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    pp_datas datax = ds.getValue(pp_datas.class);

                    // Only id and title are carried into the row data; the record's other fields
                    // stay unset.
                    pp_datas staffw = new pp_datas();

                    String title=datax.getTitle();
                    String id=datax.getId();

                    staffw.setId(id);
                    staffw.setTitle(title);


                    pp_list.add(staffw);
                }
                // A new adapter and layout manager are set on every change, including the first
                // one, which is when the list first appears.
                tr_edit_row recyclerAdapter = new tr_edit_row(pp_list, tr_edit.this);

                RecyclerView.LayoutManager recyce = new LinearLayoutManager(tr_edit.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(recyce);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(recyclerAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this, the query would keep calling back into a destroyed screen.
        mChatQuery.removeEventListener(listener);
        // Recycling the rows lets go of their own listeners.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
