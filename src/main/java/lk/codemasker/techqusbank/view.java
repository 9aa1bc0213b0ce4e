/*
 * Lists the entries of one category and one subject, both given as intent extras. The category
 * chooses the toolbar title and filters the datas query on the server. The subject filters the
 * results on the client. Each change to the query result rebuilds the row list and sets a new
 * row_search adapter. The listener stays attached until onDestroy removes it.
 */
package lk.codemasker.techqusbank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class view extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on every data change, never updated in place.
     */
    ArrayList<search_data> tr_list;
    /** The live query and its listener, removed when the screen is destroyed. */
    Query databaseReference;
    ValueEventListener listener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        Toolbar toolbar = findViewById(R.id.toolbar_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);


        recyclerView = findViewById(R.id.view_recy);
        recyclerView.setHasFixedSize(true);

        // "catx" holds the category value stored in each entry's cat field, and "sub" holds the
        // subject text to match.
        final String getcat = getIntent().getStringExtra("catx");
        final String getsub = getIntent().getStringExtra("sub");

        // Only "pp", "tm" and "bk" set a title; any other category leaves the toolbar title
        // unchanged.
        if(getcat.equals("pp"))
        {
            getSupportActionBar().setTitle("Past Papers");
        }
        else if(getcat.equals("tm"))
        {
            getSupportActionBar().setTitle("Other Exams");
        }
        else if(getcat.equals("bk"))
        {
            getSupportActionBar().setTitle("Technology Related");
        }

        // The toolbar's back icon behaves like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backk));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Category is filtered on the server and subject on the client below. The listener stays
        // attached until onDestroy, so each change reruns onDataChange with the full result.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo(getcat);
        listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new list each time, so entries removed on the server disappear from the screen
                // too.
                tr_list = new ArrayList<>();
                for(DataSnapshot ds : dataSnapshot.getChildren())
                {
                    // Only title, subject, date, id and cat are copied from the stored entry into
                    // a fresh object for the adapter.
                    search_data datax = ds.getValue(search_data.class);
                    search_data staffw = new search_data();

                    String title = datax.getTitle();
                    String sub = datax.getSubject();
                    String date = datax.getDate();
                    String id = datax.getId();
                    String cat = datax.getCat();


                    // Exact, case-sensitive match between the stored subject and the "sub" extra.
                    if(getsub.equals(sub))
                    {
                        staffw.setId(id);
                        staffw.setTitle(title);
                        staffw.setDate(date);
                        staffw.setSubject(sub);
                        staffw.setCat(cat);


                        tr_list.add(staffw);
                    }
                }
                // The adapter is set after the loop, so an empty result empties the list.
                row_search recyclerAdapter = new row_search(tr_list,view.this);
                RecyclerView.LayoutManager recyce = new LinearLayoutManager(view.this,LinearLayoutManager.VERTICAL,false);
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
        // The listener is removed before the activity is torn down, so no further result tries to
        // rebuild this screen's list.
        databaseReference.removeEventListener(listener);
        super.onDestroy();
    }
}
