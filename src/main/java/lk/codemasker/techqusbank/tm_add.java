/*
 * Collects a "tm" entry and up to nine PDFs, uploads each PDF to Firebase Storage as soon as it is
 * picked, and writes the entry with its file links to the Realtime Database under "datas". Each of
 * the nine upload buttons records a slot number in check and opens the PDF picker.
 * onActivityResult uploads the chosen file and, on success, stores its storage path and download
 * URL in that slot's pair of fields. Done reads the form, refuses to save while required fields
 * are blank or uploads are running, then writes the record and a download subtree holding every
 * slot.
 */
package lk.codemasker.techqusbank;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class tm_add extends AppCompatActivity {

    /**
     * Nine upload buttons, one per slot, plus full_upload, the Done button.
     */
    Button part_i_t,part_i_e,part_i_s,part_ii_t,part_ii_s,part_ii_e,sche_t,sche_e,sche_s,full_upload;
    TextView upload_count;
    Spinner selectsub;
    EditText titletxt,srctxt,yearx,discrib,termx;
    /**
     * Storage path of each slot's file, as the text of its storage reference; "none" stays when
     * nothing was uploaded for that slot and is written as is.
     */
    String part_i_t_link = "none";
    String part_i_e_link = "none";
    String part_i_s_link = "none";
    String part_ii_t_link = "none";
    String part_ii_s_link = "none";
    String part_ii_e_link = "none";
    String sche_t_link = "none";
    String sche_e_link = "none";
    String sche_s_link = "none";
    //down_link
    String part_i_t_link_d = "none";
    String part_i_e_link_d = "none";
    String part_i_s_link_d = "none";
    String part_ii_t_link_d = "none";
    String part_ii_s_link_d = "none";
    String part_ii_e_link_d = "none";
    String sche_t_link_d = "none";
    String sche_e_link_d = "none";
    String sche_s_link_d = "none";

    /**
     * Subject label saved with the entry; it stays "None" until the spinner reports a selection.
     */
    String select_subjects = "None";
    private Uri file;
    ProgressDialog progressDialog;
    /**
     * The slot of the next pick. onActivityResult takes it when the upload starts, so a press made
     * while it runs does not move its links.
     */
    String check = "0";
    /**
     * Uploads started and not yet finished. Done waits for them, so no picked file is left out.
     */
    int uploading = 0;
    /**
     * Spinner labels; their order must match the indices in the onItemSelected switch, which
     * writes the same text.
     */
    private static final String[] paths = {"Engineering Technology", "Biology Technology", "Science for Technology"};
    /**
     * Request code given to the picker and checked again in onActivityResult.
     */
    private int PICK_PDF_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tm_add);

        selectsub = findViewById(R.id.tm_input_subject);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, paths);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectsub.setAdapter(adapter);
        selectsub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the position to its label; a position outside 0 to 2 leaves the previous
                // subject in place.
                switch (i) {
                    case 0:
                        select_subjects = "Engineering Technology";
                        break;
                    case 1:
                        select_subjects = "Biology Technology";
                        break;
                    case 2:
                        select_subjects = "Science for Technology";
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        titletxt = findViewById(R.id.tm_input_title);
        srctxt = findViewById(R.id.tm_input_src);
        yearx = findViewById(R.id.tm_input_year);
        discrib = findViewById(R.id.tm_input_discrib);
        termx = findViewById(R.id.tm_input_term);

        part_i_t = findViewById(R.id.upload_tm_partone_t);
        part_ii_t = findViewById(R.id.upload_tm_parttwo_t);
        sche_t = findViewById(R.id.upload_tm_sche_t);
        part_i_e = findViewById(R.id.upload_tm_partone_e);
        part_ii_e = findViewById(R.id.upload_tm_parttwo_e);
        sche_e = findViewById(R.id.upload_tm_sche_e);
        part_i_s = findViewById(R.id.upload_tm_partone_s);
        part_ii_s = findViewById(R.id.upload_tm_parttwo_s);
        sche_s = findViewById(R.id.upload_tm_sche_s);
        upload_count = findViewById(R.id.upload_count_tm);
        full_upload = findViewById(R.id.Done_upload_tm);


        // Slot numbers: 1 to 3 are part_i t, e and s, 4 to 6 are part_ii t, e and s, and 7 to 9
        // are sche t, e and s.
        part_i_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pick_pdf only starts the picker and returns, so check is set here before the
                // result reaches onActivityResult.
                pick_pdf();
                check = "1";
            }
        });

        part_ii_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "4";
            }
        });

        sche_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "7";
            }
        });

        part_i_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "2";
            }
        });

        part_ii_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "5";
            }
        });

        sche_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "8";
            }
        });

        part_i_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "3";
            }
        });

        part_ii_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "6";
            }
        });

        sche_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "9";
            }
        });

        full_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatabaseReference databaseReference;
                databaseReference = FirebaseDatabase.getInstance().getReference().child("datas");
                String data_id;
                // push().getKey() makes a new unique child key on the device without writing
                // anything; each press makes a new key, and only a press that passes the checks
                // below uses it.
                data_id = databaseReference.push().getKey();

                String title = titletxt.getText().toString();
                String yeary = yearx.getText().toString();
                String src = srctxt.getText().toString();
                String subject = select_subjects;
                String term = termx.getText().toString();
                String dis = discrib.getText().toString();

                // An empty description is stored as "none"; otherwise the text is read again,
                // which gives the same value.
                if (dis.isEmpty()) {
                    dis = "none";
                } else {
                    dis = discrib.getText().toString();
                }
                Calendar c = Calendar.getInstance();
                // The date is stored as text: a four-digit year, then month and day, joined by
                // hyphens, in the device's default time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String datez = df.format(c.getTime());
                // New entries start with zero downloads and the fixed category "tm".
                String downloads = "0";
                String cat = "tm";

                // Title, year, source and term are required, and the description may be blank. The
                // single | evaluates all four checks and gives the same result as ||.
                if (title.isEmpty() | yeary.isEmpty() | src.isEmpty() | term.isEmpty()) {
                    Toast.makeText(tm_add.this, "Please fill in the blanks !", Toast.LENGTH_SHORT).show();
                } else if (uploading > 0) {
                    Toast.makeText(tm_add.this, "Please wait until the upload is finished !", Toast.LENGTH_SHORT).show();
                } else {

                    progressDialog = new ProgressDialog(tm_add.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The entry object goes in before the download children, because a later
                    // setValue on the whole key would replace them.
                    tm_data_entry save_pp = new tm_data_entry(data_id,title, subject, src, cat, yeary, downloads, datez,dis,term);
                    databaseReference.child(data_id).setValue(save_pp);
                    //down_load
                    databaseReference.child(data_id).child("download").child("part_i").child("t").setValue(part_i_t_link_d);
                    databaseReference.child(data_id).child("download").child("part_i").child("e").setValue(part_i_e_link_d);
                    databaseReference.child(data_id).child("download").child("part_i").child("s").setValue(part_i_s_link_d);
                    //link
                    databaseReference.child(data_id).child("download").child("part_i").child("t_l").setValue(part_i_t_link);
                    databaseReference.child(data_id).child("download").child("part_i").child("e_l").setValue(part_i_e_link);
                    databaseReference.child(data_id).child("download").child("part_i").child("s_l").setValue(part_i_s_link);
                    //part_ii
                    databaseReference.child(data_id).child("download").child("part_ii").child("t").setValue(part_ii_t_link_d);
                    databaseReference.child(data_id).child("download").child("part_ii").child("e").setValue(part_ii_e_link_d);
                    databaseReference.child(data_id).child("download").child("part_ii").child("s").setValue(part_ii_s_link_d);
                    //link
                    databaseReference.child(data_id).child("download").child("part_ii").child("t_l").setValue(part_ii_t_link);
                    databaseReference.child(data_id).child("download").child("part_ii").child("e_l").setValue(part_ii_e_link);
                    databaseReference.child(data_id).child("download").child("part_ii").child("s_l").setValue(part_ii_s_link);
                    //sche
                    databaseReference.child(data_id).child("download").child("sche").child("t").setValue(sche_t_link_d);
                    databaseReference.child(data_id).child("download").child("sche").child("e").setValue(sche_e_link_d);
                    databaseReference.child(data_id).child("download").child("sche").child("s").setValue(sche_s_link_d);
                    //link
                    databaseReference.child(data_id).child("download").child("sche").child("t_l").setValue(sche_t_link);
                    databaseReference.child(data_id).child("download").child("sche").child("e_l").setValue(sche_e_link);
                    databaseReference.child(data_id).child("download").child("sche").child("s_l").setValue(sche_s_link);
                    // The writes are not awaited: the dialog closes and the screen finishes as
                    // soon as they are issued, and the database client sends them afterwards.
                    progressDialog.dismiss();
                    finish();
                }

            }
        });
    }

    /**
     * Opens a chooser for content of type application/pdf; the result returns to onActivityResult
     * under PICK_PDF_REQUEST.
     */
    private void pick_pdf() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf  file"), PICK_PDF_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result does nothing: no upload starts, and check keeps the
        // slot of the last press.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            file = data.getData();
            if (file != null) {
                // A new dialog for each upload; it is first shown by the progress listener below.
                progressDialog = new ProgressDialog(this);
                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageRef = storage.getReferenceFromUrl("gs://storage-bucket.example/");
                // A folder of its own per upload, so two picks with the same name stay two objects.
                StorageReference imagesRef = storageRef.child("tm/" + UUID.randomUUID() + "/" + file.getLastPathSegment());
                UploadTask uploadTask = imagesRef.putFile(file);
                // For example, pick a file for slot 1, then press the part_ii_t button while it
                // uploads: check becomes "4", but this upload still fills the part_i_t fields.
                final String slot = check;
                // Counted up here and down in both the success and the failure listener, so Done
                // stays blocked until each started upload has succeeded or failed.
                uploading++;
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percent done, worked out in long integers before it becomes a double:
                        // 512 of 2048 bytes gives 51200 / 2048 = 25.
                        double progress = 100L * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                        progressDialog.setMessage("Uploading... ");
                        progressDialog.setProgress((int) progress);
                        // Each progress event sets the message, range and horizontal style again
                        // and shows the dialog; it becomes cancelable, so the user can close it
                        // while the upload goes on.
                        progressDialog.setMax(100);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }

                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // Frees Done once this was the last running upload.
                        uploading--;
                        // Fills the pair of fields for the captured slot: the storage reference's
                        // text goes to the path field and the download URL to the _d field. Done
                        // reads both, so a later successful upload for the same slot replaces the
                        // earlier links.
                        if (slot.equals("1")) {
                            part_i_t_link = taskSnapshot.getMetadata().getReference().toString();
                            part_i_t_link_d = taskSnapshot.getDownloadUrl().toString();
                            progressDialog.dismiss();
                        } else if (slot.equals("2")) {
                            part_i_e_link = taskSnapshot.getMetadata().getReference().toString();
                            part_i_e_link_d = taskSnapshot.getDownloadUrl().toString();
                            progressDialog.dismiss();
                        } else if (slot.equals("3")) {
                            part_i_s_link = taskSnapshot.getMetadata().getReference().toString();
                            part_i_s_link_d = taskSnapshot.getDownloadUrl().toString();
                            progressDialog.dismiss();
                        } else if (slot.equals("4")) {
                            part_ii_t_link = taskSnapshot.getMetadata().getReference().toString();
                            part_ii_t_link_d = taskSnapshot.getDownloadUrl().toString();
                            progressDialog.dismiss();
                        } else if (slot.equals("5")) {
                            part_ii_e_link = taskSnapshot.getMetadata().getReference().toString();
                            part_ii_e_link_d = taskSnapshot.getDownloadUrl().toString();
                            progressDialog.dismiss();
                        } else if (slot.equals("6")) {
                            part_ii_s_link = taskSnapshot.getMetadata().getReference().toString();
                            part_ii_s_link_d = taskSnapshot.getDownloadUrl().toString();
                            progressDialog.dismiss();
                        } else if (slot.equals("7")) {
                            sche_t_link = taskSnapshot.getMetadata().getReference().toString();
                            sche_t_link_d = taskSnapshot.getDownloadUrl().toString();
                            progressDialog.dismiss();
                        } else if (slot.equals("8")) {
                            sche_e_link = taskSnapshot.getMetadata().getReference().toString();
                            sche_e_link_d = taskSnapshot.getDownloadUrl().toString();
                            progressDialog.dismiss();
                        } else if (slot.equals("9")) {
                            sche_s_link = taskSnapshot.getMetadata().getReference().toString();
                            sche_s_link_d = taskSnapshot.getDownloadUrl().toString();
                            progressDialog.dismiss();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed upload leaves the slot's fields as they were, either "none" or
                        // the links of an earlier upload, and shows a failure note in
                        // upload_count.
                        uploading--;
                        upload_count.setText("Upload is failed");
                        progressDialog.dismiss();
                    }
                });


            }
        }

    }
}
