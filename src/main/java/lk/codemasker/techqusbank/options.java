/*
 * Fragment listing every entry under "datas", sorted by subject. A value listener on the query
 * rebuilds the whole list on each database change. Each child is mapped to search_data, copied
 * field by field into a new object, and handed to a fresh row_search adapter. onDestroyView
 * detaches the listener so updates stop once the view is gone.
 */
package lk.codemasker.techqusbank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/*
*
* Options and Sort by subject page
* */
public class options extends Fragment {

    ArrayList<search_data> res_list;
    /** The live query and its listener, removed when the view is destroyed. */
    Query databaseReference;
    ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_options, container, false);
        final RecyclerView recyclerView = rootView.findViewById(R.id.options_list);


        // orderByChild("subject") makes getChildren return entries in ascending subject order, so
        // rows appear grouped by subject.
        databaseReference = FirebaseDatabase.getInstance().getReference("datas").orderByChild("subject");
        listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new list is built for every snapshot, so entries removed from the database do
                // not linger from an earlier load.
                res_list = new ArrayList<>();
                for (DataSnapshot ds: dataSnapshot.getChildren()) {
                    search_data datax = ds.getValue(search_data.class);
                    // The copy holds only the five fields that row_search reads: id, title, date,
                    // subject and cat.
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
                // getActivity supplies the context that the adapter uses both to inflate rows and
                // to start the screen opened by a tap.
                row_search recyclerAdapter = new row_search(res_list, getActivity());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(recyclerAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        return rootView;
    }

    @Override
    public void onDestroyView() {
        databaseReference.removeEventListener(listener);
        // The listener is removed before the view is torn down so later snapshots do not try to
        // update a recyclerView that no longer exists.
        super.onDestroyView();
    }
}
