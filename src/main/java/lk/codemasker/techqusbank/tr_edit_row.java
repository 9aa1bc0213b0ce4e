/*
 * Admin list adapter in which each row shows one entry's title with a delete button and an edit
 * button. When a row is bound, it listens to that entry's datas/<id>/download node and keeps the
 * three stored file references in a Links object for that row. Delete asks for confirmation, then
 * deletes each referenced storage file and removes the whole datas/<id> node. Edit opens
 * admin_edit with the entry id. Each holder carries at most one listener, which is removed when
 * the holder is bound again or recycled.
 */
package lk.codemasker.techqusbank;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

public class tr_edit_row extends RecyclerView.Adapter<tr_edit_row.MyHoder> {

    /**
     * Entries shown, one row per position; the adapter only reads this list and never changes it.
     */
    List<pp_datas> list;
    Context context;

    /**
     * Storage references of one row, read from datas/<id>/download/file by the listener in
     * onBindViewHolder. They arrive asynchronously, and "none" marks a part with no uploaded file.
     * Each bound row keeps its own, so delete removes the files of the row that was tapped.
     */
    static class Links {
        String part_i_t,part_i_e,part_i_s;
    }
    String file_id;
    ProgressDialog progressDialog;

    public tr_edit_row(List<pp_datas> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_row, parent, false);
        MyHoder myHoder = new MyHoder(view);
        return myHoder;
    }

    @Override
    public void onBindViewHolder(MyHoder holder, int position) {
        // mylist and links are final so the click and data listeners below, which run later, still
        // see this row's entry and references.
        final pp_datas mylist = list.get(position);
        // A fresh Links object on every bind, so a holder reused for another row never deletes the
        // files of the row it showed before.
        final Links links = new Links();
        holder.title.setText(mylist.getTitle());
        file_id = mylist.getId();

        // The listener stays attached until the holder is bound again or recycled. The _l keys hold
        // the storage reference strings written by tr_rela, which is the form getReferenceFromUrl
        // takes.
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("datas").child(mylist.getId()).child("download");
        // Detaching the previous listener first keeps exactly one listener per holder; without it,
        // listeners for earlier rows stay attached and keep receiving those rows' data.
        release(holder);
        holder.links_ref = databaseReference;
        // Each change under download overwrites all three fields at once, and a part whose key is
        // absent reads back as null.
        holder.links_listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                links.part_i_t = dataSnapshot.child("file").child("t_l").getValue(String.class);
                links.part_i_e = dataSnapshot.child("file").child("e_l").getValue(String.class);
                links.part_i_s = dataSnapshot.child("file").child("s_l").getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The confirmation dialog guards the delete; "No" only closes it, and nothing is deleted
        // until "Yes" is pressed.
        holder.dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Warning !");
                alert.setMessage("Do you want delete this ?");

                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // None of the delete or setValue tasks below is awaited, so this dialog is
                        // dismissed as soon as the requests have been issued.
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Loading...");
                        progressDialog.show();

                        // tr_rela stores "none" for a part that was never uploaded, so no storage
                        // delete is attempted for it, nor for a part missing or not read yet.
                        if (links.part_i_t != null && !"none".equals(links.part_i_t)) {


                            StorageReference storageReferencex = FirebaseStorage.getInstance().getReferenceFromUrl(links.part_i_t);
                            storageReferencex.delete();

                        }

                        if (links.part_i_e != null && !"none".equals(links.part_i_e)) {

                            StorageReference storageReferencre = FirebaseStorage.getInstance().getReferenceFromUrl(links.part_i_e);
                            storageReferencre.delete();

                        }
                        if (links.part_i_s != null && !"none".equals(links.part_i_s)) {


                            StorageReference storageReferencet = FirebaseStorage.getInstance().getReferenceFromUrl(links.part_i_s);
                            storageReferencet.delete();

                        }

                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("datas");
                        // setValue(null) removes the whole datas/<id> node, so the entry and its
                        // download keys go together.
                        databaseReference.child(mylist.getId()).setValue(null);

                        progressDialog.dismiss();

                        dialog.dismiss();

                    }
                });

                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alert.show();

            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The entry's id is passed under "file_id", which is the only thing admin_edit
                // receives about the row.
                Intent intent = new Intent(context,admin_edit.class);
                intent.putExtra("file_id",mylist.getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void onViewRecycled(MyHoder holder) {
        // A recycled holder may sit unused for a while, so its listener is dropped here rather
        // than at the next bind.
        release(holder);
    }

    /** Detaches the listener that keeps a row's links, if it has one. */
    private static void release(MyHoder holder) {
        // links_ref and links_listener are set together in onBindViewHolder, so a non-null
        // listener always has its reference; clearing the listener makes a repeated call do
        // nothing.
        if (holder.links_listener != null) {
            holder.links_ref.removeEventListener(holder.links_listener);
            holder.links_listener = null;
        }
    }

    @Override
    public int getItemCount() {
        int arr;
        // Any exception while reading the list, for example a null list, counts as zero rows;
        // otherwise the count is list.size().
        try {
            if (list.size() == 0) {
                arr = 0;
            } else {
                arr = list.size();
            }
        } catch (Exception e) {
            arr = 0;
        }

        return arr;
    }

    /**
     * Besides the row's views, the holder keeps the node and listener attached for its current row
     * so release can detach them.
     */
    static class MyHoder extends RecyclerView.ViewHolder {
        TextView title;
        ImageButton dele;
        ImageButton edit;
        DatabaseReference links_ref;
        ValueEventListener links_listener;

        public MyHoder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.edit_pp_title);
            dele = itemView.findViewById(R.id.edit_delete_action);
            edit = itemView.findViewById(R.id.edit_edit_action);

        }
    }
}
