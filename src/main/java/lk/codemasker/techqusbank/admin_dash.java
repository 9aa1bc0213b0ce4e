package lk.codemasker.techqusbank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists id and title of every "pp" entry, for editing through edit_row.
 */
public class admin_dash extends AppCompatActivity {
    List<pp_datas> pp_list;
    RecyclerView recyclerView;
    /** The live query and its listener, removed when the screen is destroyed. */
    Query databaseReference;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_dash);

        recyclerView = findViewById(R.id.edit_pp);
        recyclerView.setHasFixedSize(true);
        // Filters "datas" children on cat equal to "pp". The query is indexed by the cat child.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("pp");
        // A value listener keeps firing until onDestroy. Every change under the query reruns
        // onDataChange, which rebuilds the list from scratch.
        listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                pp_list = new ArrayList<>();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    pp_datas datax = ds.getValue(pp_datas.class);
                    // Only id and title are copied into the row item.
                    pp_datas staffw = new pp_datas();
                    String tit = datax.getTitle();
                    String ky = datax.getId();
                    staffw.setId(ky);
                    staffw.setTitle(tit);

                    pp_list.add(staffw);
                }
                // The adapter is set after the loop, so with no matching children the list
                // empties.
                edit_row recyclerAdapter = new edit_row(pp_list, admin_dash.this);
                RecyclerView.LayoutManager recyce = new LinearLayoutManager(admin_dash.this,  LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(recyce);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(recyclerAdapter);
            }


            // A cancelled or denied read leaves the list as it was.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });

    }

    @Override
    protected void onDestroy() {
        databaseReference.removeEventListener(listener);
        // Recycling the rows lets go of their own listeners.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
