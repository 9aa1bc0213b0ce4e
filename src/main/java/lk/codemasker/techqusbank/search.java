/*
 * Fragment showing a live, text-filtered list of every entry under "datas", ordered by title. A
 * value listener rebuilds res_list and a new row_search adapter on each database change. The
 * SearchView passes every change of its text to the current adapter's filter. The adapter field
 * links the two: it is null until the first snapshot arrives and is replaced on every later one.
 * onDestroyView detaches the listener.
 */
package lk.codemasker.techqusbank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class search extends Fragment {

    RecyclerView recyclerView;

    ArrayList<search_data> res_list;
    /** The live query and its listener, removed when the view is destroyed. */
    Query databaseReference;
    ValueEventListener listener;

    SearchView searchView;
    private row_search adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_search, container, false);


        recyclerView = rootView.findViewById(R.id.search_list);
        recyclerView.setHasFixedSize(true);


        // orderByChild("title") makes getChildren return entries in ascending title order, and
        // that order carries through to the filtered results.
        databaseReference = FirebaseDatabase.getInstance().getReference("datas").orderByChild("title");
        listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new list for each snapshot means removed entries disappear and changed ones
                // show their current values.
                res_list = new ArrayList<>();
                for (DataSnapshot ds: dataSnapshot.getChildren()) {
                    search_data datax = ds.getValue(search_data.class);
                    // Each entry is copied into a fresh search_data carrying only the fields that
                    // row_search reads.
                    search_data staffw = new search_data();
                    String title = datax.getTitle();
                    String sub = datax.getSubject();
                    String date = datax.getDate();
                    String id = datax.getId();
                    String cat = datax.getCat();

                    staffw.setId(id);
                    staffw.setTitle(title);
                    staffw.setDate(date);
                    staffw.setSubject(sub);
                    staffw.setCat(cat);

                    res_list.add(staffw);
                }
                // A new adapter starts unfiltered. Text already in the search box applies
                // again only on its next change.
                adapter = new row_search(res_list, getActivity());
                RecyclerView.LayoutManager recyce = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(recyce);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



        searchView = rootView.findViewById(R.id.searchbarx);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, because
                // filtering has already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // the adapter exists only once data has been loaded
                if (adapter != null) {
                    // Filtering runs asynchronously, and the rows update when the adapter's
                    // publishResults runs.
                    adapter.getFilter().filter(newText);
                }
                // Returning true marks the text change as handled.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops later snapshots from replacing the adapter on a RecyclerView
        // that belongs to a destroyed view.
        databaseReference.removeEventListener(listener);
        super.onDestroyView();
    }
}
