/*
 * Lists question-paper entries for editing, showing each entry's title with a delete button and an
 * edit button. Binding a row attaches a live listener on datas/<id>/download, which keeps that
 * row's nine storage links in its own Links object. The holder keeps the reference and the
 * listener so release can detach them when the row is bound again and in onViewRecycled. A
 * confirmed delete asks Firebase Storage to delete every link that is set and not "none", then
 * removes the whole datas/<id> node. Edit opens admin_edit with the row's id as the "file_id"
 * extra.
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

public class edit_row extends RecyclerView.Adapter<edit_row.MyHoder> {
    List<pp_datas> list;
    Context context;
    /**
     * Shared by all rows: each confirmed delete creates a new dialog and stores it here, replacing
     * the one from any earlier delete.
     */
    ProgressDialog progressDialog;
    String file_id;
    /**
     * The storage references of one row, read from datas/<id>/download. Each bound row keeps its
     * own, so delete removes the files of the row that was tapped.
     */
    static class Links {
        String part_i_t;
        String part_i_e;
        String part_i_s;
        String part_ii_t;
        String part_ii_e;
        String part_ii_s;
        String sche_t;
        String sche_e;
        String sche_s;
    }

    /**
     * Keeps the caller's list object itself, so binding and getItemCount read whatever that list
     * holds at the time they run.
     */
    public edit_row(List<pp_datas> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself;
        // passing parent still lets the layout's params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_row, parent, false);
        MyHoder myHoder = new MyHoder(view);
        return myHoder;
    }

    @Override
    public void onBindViewHolder(final MyHoder holder, int position) {
        final pp_datas mylist = list.get(position);
        // A fresh Links on each bind is captured by both this bind's listener and its delete
        // handler, so a reused holder never shows or deletes the links of the row it held before.
        final Links links = new Links();
        holder.title.setText(mylist.getTitle());
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference().child("datas").
                child(mylist.getId()).child("download");

        // addValueEventListener stays attached, so this row's links are rewritten every time the
        // download node changes, not just once. The holder keeps it until it is bound again or
        // recycled.
        release(holder);
        // Release runs before these two fields are overwritten; otherwise the reference to the
        // previous listener would be lost and it could never be removed. The reference is stored
        // with the listener because removeEventListener must be called on the same reference the
        // listener was added to.
        holder.links_ref = ref;
        holder.links_listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue returns null for a missing child, for example a paper with no part_ii,
                // and the delete handler skips a null slot.
                links.part_i_t=dataSnapshot.child("part_i").child("t_l").getValue(String.class);
                links.part_i_e=dataSnapshot.child("part_i").child("e_l").getValue(String.class);
                links.part_i_s=dataSnapshot.child("part_i").child("s_l").getValue(String.class);
                links.part_ii_t=dataSnapshot.child("part_ii").child("t_l").getValue(String.class);
                links.part_ii_e=dataSnapshot.child("part_ii").child("e_l").getValue(String.class);
                links.part_ii_s=dataSnapshot.child("part_ii").child("s_l").getValue(String.class);
                links.sche_t=dataSnapshot.child("sche").child("t_l").getValue(String.class);
                links.sche_e=dataSnapshot.child("sche").child("e_l").getValue(String.class);
                links.sche_s=dataSnapshot.child("sche").child("s_l").getValue(String.class);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


       holder.dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The builder uses the adapter's context, so that context must be able to host a
                // dialog, such as an activity.
                final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Warning !");
                alert.setMessage("Do you want delete this ?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Loading...");
                        progressDialog.show();
                     // "none" marks an empty slot and is skipped, as is a missing one or one not
                     // read yet. Any other value is handed to getReferenceFromUrl as a storage URL.
                     if(links.part_i_t != null && !"none".equals(links.part_i_t)){
                        StorageReference photoRefx = FirebaseStorage.getInstance().getReferenceFromUrl(links.part_i_t);
                        photoRefx.delete(); }
                         // Each delete() starts an asynchronous storage task whose result is not
                         // observed. The code moves on at once to the next slot and then to the
                         // database removal.
                         if(links.part_ii_t != null && !"none".equals(links.part_ii_t)){
                        StorageReference photoRefy = FirebaseStorage.getInstance().getReferenceFromUrl(links.part_ii_t);
                        photoRefy.delete(); }
                         if(links.sche_t != null && !"none".equals(links.sche_t)){
                        StorageReference photoRefe = FirebaseStorage.getInstance().getReferenceFromUrl(links.sche_t);
                        photoRefe.delete(); }

                          if(links.part_i_e != null && !"none".equals(links.part_i_e)){
                           StorageReference photoRefre = FirebaseStorage.getInstance().getReferenceFromUrl(links.part_i_e);
                           photoRefre.delete(); }
                           if(links.part_ii_e != null && !"none".equals(links.part_ii_e)){
                           StorageReference photoRefu = FirebaseStorage.getInstance().getReferenceFromUrl(links.part_ii_e);
                            photoRefu.delete(); }
                            if(links.sche_e != null && !"none".equals(links.sche_e)){
                           StorageReference photoRefq = FirebaseStorage.getInstance().getReferenceFromUrl(links.sche_e);
                           photoRefq.delete(); }

                            if(links.part_i_s != null && !"none".equals(links.part_i_s)){
                            StorageReference photoReft = FirebaseStorage.getInstance().getReferenceFromUrl(links.part_i_s);
                             photoReft.delete(); }
                            if(links.part_ii_s != null && !"none".equals(links.part_ii_s)){
                            StorageReference photoRefw = FirebaseStorage.getInstance().getReferenceFromUrl(links.part_ii_s);
                            photoRefw.delete(); }
                            if(links.sche_s != null && !"none".equals(links.sche_s)){
                            StorageReference photoRefy = FirebaseStorage.getInstance().getReferenceFromUrl(links.sche_s);
                            photoRefy.delete(); }


                        // setValue(null) removes datas/<id> with all its children, including
                        // download. That change fires this row's listener with an empty snapshot,
                        // so all nine links become null.
                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("datas");
                        databaseReference.child(mylist.getId()).setValue(null);
                        // Dismissed as soon as the calls are issued, not when the storage or
                        // database work completes.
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
           public void onClick(View v) {
               Intent intent=new Intent(context,admin_edit.class);
               intent.putExtra("file_id",mylist.getId());
               context.startActivity(intent);
           }
       });
    }


    @Override
    public void onViewRecycled(MyHoder holder) {
        release(holder);
    }

    /** Detaches the listener that keeps a row's links, if it has one. */
    private static void release(MyHoder holder) {
        if (holder.links_listener != null) {
            // Clearing the listener makes a second call do nothing, for example onViewRecycled
            // followed by the release at the next bind.
            holder.links_ref.removeEventListener(holder.links_listener);
            holder.links_listener = null;
        }
    }

    @Override
    public int getItemCount() {
        // Both branches return list.size(). If size() throws, as it would for a null list, the
        // catch returns 0 and no rows are shown.
        int arr = 0;
        try {
            if (list.size() == 0) {
                arr = 0;
            } else arr = list.size();
            return arr;
        } catch (Exception e) {
            return arr;
        }
    }


    /**
     * links_ref and links_listener are null until the first bind and again after release; release
     * checks only the listener.
     */
    static class MyHoder extends RecyclerView.ViewHolder {
        TextView title;
        ImageButton dele,edit;
        DatabaseReference links_ref;
        ValueEventListener links_listener;


        public MyHoder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.edit_pp_title);
            dele = itemView.findViewById(R.id.edit_delete_action);
            edit = itemView.findViewById(R.id.edit_edit_action);


        }
    }}
