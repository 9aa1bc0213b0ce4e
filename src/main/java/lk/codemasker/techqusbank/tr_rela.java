/*
 * Form for adding an entry with category "bk": a title, a source, an optional description, a
 * subject from a spinner, and up to three PDF parts. Each part button opens a PDF picker. The
 * picked file is uploaded to storage, and on success that part's storage reference and download
 * URL are kept in fields. Done checks that the title and source are filled and that no upload is
 * still running. It then writes the entry, writes the six download keys under datas/<new id>, and
 * closes the screen.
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

public class tr_rela extends AppCompatActivity {

    EditText titletxt, srctxt,discrib;
    Spinner selectsub;
    Button part_i_t, part_i_e, part_i_s, full_upload;
    TextView upload_count;
    ProgressDialog progressDialog;
    String part_i_t_link = "none";
    String part_i_e_link = "none";
    String part_i_s_link = "none";

    /**
     * Download URLs of the same three parts, with the same "none" default.
     */
    String part_i_t_link_d = "none";
    String part_i_e_link_d = "none";
    String part_i_s_link_d = "none";

    /**
     * Subject saved with the entry; the spinner sets it to the paths string at the selected
     * position.
     */
    String select_subjects = "None";
    /**
     * Records which part button was pressed last. onActivityResult takes it when an upload starts
     * to decide which pair of fields it fills. Setting it after pick_pdf still works because the
     * picker result arrives later.
     */
    String check = "0";
    /**
     * Uploads started and not yet finished. Done waits for them, so no picked file is left out.
     */
    int uploading = 0;
    /**
     * Request code that lets onActivityResult recognise the picker's result.
     */
    private int PICK_PDF_REQUEST = 1;

    /**
     * Spinner choices; their order matches the cases in onItemSelected.
     */
    private static final String[] paths = {"Engineering Technology", "Biology Technology", "Science for Technology"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tr_rela);

        selectsub = findViewById(R.id.tr_input_subject);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, paths);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectsub.setAdapter(adapter);
        selectsub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the position in paths, so each case stores the same text the spinner shows.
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

        titletxt = findViewById(R.id.tr_input_title);
        srctxt = findViewById(R.id.tr_input_src);
        discrib = findViewById(R.id.tr_input_discrib);

        part_i_t = findViewById(R.id.upload_tr_partone_t);
        part_i_e = findViewById(R.id.upload_tr_partone_e);
        part_i_s = findViewById(R.id.upload_tr_partone_s);

        upload_count = findViewById(R.id.upload_count_tr);
        full_upload = findViewById(R.id.Done_upload_tr);

        // All three part buttons open the same picker and differ only in the check value they set.
        part_i_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "1";
            }
        });
        part_i_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "2";
            }
        });
        part_i_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick_pdf();
                check = "3";
            }
        });

        full_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("datas");
                // push().getKey() only creates a new unique key on the client; nothing is stored
                // until setValue, so a rejected click writes nothing.
                String data_id = databaseReference.push().getKey();

                String title = titletxt.getText().toString();
                String src = srctxt.getText().toString();
                String subject = select_subjects;
                String dis = discrib.getText().toString();
                // An empty description is saved as "none" rather than as an empty string.
                if(dis.isEmpty())
                {
                    dis = "none";
                }
                else
                {
                    dis = discrib.getText().toString();
                }



                Calendar c = Calendar.getInstance();
                // The date is saved as a four-digit year, month and day joined by dashes.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String datez = df.format(c.getTime());


                // Every entry from this form gets category "bk", which is the value the list
                // screen filters on for this kind of entry.
                String cat = "bk";

                // The non-short-circuit | evaluates both checks; if either field is empty, a toast
                // is shown and nothing is written.
                if (title.isEmpty() | src.isEmpty()) {
                    Toast.makeText(tr_rela.this, "Please fill in the blanks !", Toast.LENGTH_SHORT).show();
                } else if (uploading > 0) {
                    Toast.makeText(tr_rela.this, "Please wait until the upload is finished !", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(tr_rela.this);
                    progressDialog.setMessage("Loading...");
                    // Not cancelable, so the user cannot leave the dialog while the writes are
                    // being issued.
                    progressDialog.setCancelable(false);
                    progressDialog.show();


                    tr_entry save_pp = new tr_entry(data_id,title,subject,src,cat,datez,dis);
                    // setValue on the whole node replaces everything under it, so it has to come
                    // before the download child writes; in the other order it would wipe them out.
                    databaseReference.child(data_id).setValue(save_pp);

                    // The t/e/s keys get download URLs and the t_l/e_l/s_l keys get storage
                    // references. Values are read at click time, once no part is still uploading.
                    databaseReference.child(data_id).child("download").child("file").child("t").setValue(part_i_t_link_d);
                    databaseReference.child(data_id).child("download").child("file").child("e").setValue(part_i_e_link_d);
                    databaseReference.child(data_id).child("download").child("file").child("s").setValue(part_i_s_link_d);

                    databaseReference.child(data_id).child("download").child("file").child("t_l").setValue(part_i_t_link);
                    databaseReference.child(data_id).child("download").child("file").child("e_l").setValue(part_i_e_link);
                    databaseReference.child(data_id).child("download").child("file").child("s_l").setValue(part_i_s_link);


                    // The writes are not awaited; the screen closes as soon as they have been
                    // issued.
                    progressDialog.dismiss();
                    finish();

                }


            }
        });

    }

    private Uri file;

    /**
     * ACTION_GET_CONTENT, limited to application/pdf and wrapped in a chooser; the result comes
     * back through onActivityResult with PICK_PDF_REQUEST.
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

        // A cancelled pick, an empty result or another request code does nothing, so no upload
        // starts and the counter stays unchanged.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            file = data.getData();

            if (file != null) {

                // Root of the storage bucket; uploads go under its tr folder.
                StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com/");

                // The object name is the URI's last path segment, in a folder of its own, so two
                // files with the same segment stay two objects.
                StorageReference imagesRef = storageReference.child("tr/" + UUID.randomUUID() + "/" + file.getLastPathSegment());


                UploadTask uploadTask = imagesRef.putFile(file);
                // The slot is copied now, because check may change if another part is picked
                // before this upload finishes.
                final String slot = check;
                // Counted only once an upload has started, and counted down in both the success
                // and failure listeners, so Done is blocked only while some upload is pending.
                uploading++;
                // A new dialog for each upload; it first appears on the first progress event.
                progressDialog = new ProgressDialog(this);
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                        // 100L times the bytes sent, divided by the total with long division; for
                        // example, 250 of 1000 bytes gives 25000 / 1000 = 25, so the bar shows
                        // whole percents.
                        double progress = 100L * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                        progressDialog.setMessage("Uploading... ");
                        progressDialog.setProgress((int) progress);
                        progressDialog.setMax(100);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                    }

                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        uploading--;

                        // slot holds the button pressed before this upload started, which decides
                        // which part it fills.
                        if (slot.equals("1")) {

                            // A later upload for the same slot replaces both values, so only the
                            // last file picked for each part is saved with the entry.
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

                        }


                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // On failure, the part's fields keep what they held before, either "none"
                        // or an earlier successful upload.
                        uploading--;
                        upload_count.setText("Upload is failed");
                        progressDialog.dismiss();
                    }
                });


            }
        }

    }
}
