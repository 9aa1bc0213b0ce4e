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
 * Lists the entries under "datas" whose "cat" equals "tm", showing only their id and title.
 */
public class admin_tm extends AppCompatActivity {

    RecyclerView recyclerView;
    List<pp_datas> pp_list;
    /** The live query and its listener, removed when the screen is destroyed. */
    Query databaseReference;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_tm);

        recyclerView = findViewById(R.id.edit_tm);
        recyclerView.setHasFixedSize(true);

        databaseReference = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("tm");
        listener = databaseReference.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener stays attached until onDestroy and each call delivers the whole filtered set, so
                // the list starts empty every time instead of growing.
                pp_list = new ArrayList<>();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    pp_datas datax = ds.getValue(pp_datas.class);
                    pp_datas staffw = new pp_datas();

                    String title = datax.getTitle();
                    String id = datax.getId();

                    staffw.setId(id);
                    staffw.setTitle(title);
                    pp_list.add(staffw);
                }
                // When no child matches, the new adapter is empty and so is the list.
                edit_row recyclerAdapter = new edit_row(pp_list, admin_tm.this);
                RecyclerView.LayoutManager recyce = new LinearLayoutManager(admin_tm.this, LinearLayoutManager.VERTICAL, false);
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
        databaseReference.removeEventListener(listener);
        // Recycling the rows lets go of their own listeners.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
