/*
 * Lets an admin fill in a paper entry's title, source, year, description and subject, attach up to
 * nine PDFs, and save it all as one node under datas in the Firebase Realtime Database. Each slot
 * button opens a PDF picker and records its slot number in check. onActivityResult then uploads
 * the picked file to Firebase Storage and, on success, stores that slot's reference string and
 * download URL in fields. The Done button writes the form as a pp_entry with cat pp, writes the
 * eighteen link fields beneath it, then closes the screen. Done refuses to run while title, year
 * or source is blank or while uploads are still counted as running.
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

public class Data_entry extends AppCompatActivity {
    /**
     * Spinner choices: dropdown position 0 to 2 picks the string at the same index, and that
     * string becomes select_subjects.
     */
    private static final String[] paths = {"Engineering Technology", "Biology Technology", "Science for Technology"};

    String part_i_t_link = "none";
    String part_i_e_link = "none";
    String part_i_s_link = "none";
    String part_ii_t_link = "none";
    String part_ii_s_link = "none";
    String part_ii_e_link = "none";
    String sche_t_link = "none";
    String sche_e_link = "none";
    String sche_s_link = "none";

    /**
     * Download URLs for the same nine slots. Done saves these under t, e and s, and the plain
     * fields under t_l, e_l and s_l.
     */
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
     * Shared by Done and every upload. Each new pick replaces it with a fresh dialog.
     */
    ProgressDialog progressDialog;
    Spinner selectsub;
    /**
     * Stays None until the spinner reports a selection.
     */
    String select_subjects = "None";

    EditText titletxt,srctxt,yearx,discrib;

    TextView upload_count;

    Button part_i_t,part_i_e,part_i_s,part_ii_t,part_ii_e,part_ii_s,sche_t,sche_e,sche_s,full_upload;

    /**
     * Tells the upload which slot it fills: 1 to 3 are part_i t/e/s, 4 to 6 are part_ii t/e/s, 7
     * to 9 are sche t/e/s. onActivityResult takes it when the upload starts, so a press made
     * while it runs does not move its links.
     */
    String check = "0";
    /**
     * Uploads started and not yet finished. Done waits for them, so no picked file is left out.
     */
    int uploading = 0;
    /**
     * Request code that onActivityResult checks, so results of other requests are ignored.
     */
    private int PICK_PDF_REQUEST = 1;
    private Uri file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_entry);

        selectsub = findViewById(R.id.pp_input_subject);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, paths);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectsub.setAdapter(adapter);
        selectsub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0: select_subjects=paths[0]; break;
                    case 1: select_subjects=paths[1]; break;
                    case 2: select_subjects=paths[2]; break;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        titletxt = findViewById(R.id.pp_input_title) ;
        srctxt = findViewById(R.id.pp_input_src) ;
        yearx = findViewById(R.id.pp_input_year) ;
        discrib = findViewById(R.id.pp_input_discrib) ;
        part_i_t = findViewById(R.id.upload_pp_partone_t);
        part_ii_t = findViewById(R.id.upload_pp_parttwo_t);
        sche_t = findViewById(R.id.upload_pp_sche_t);
        part_i_e = findViewById(R.id.upload_pp_partone_e);
        part_ii_e = findViewById(R.id.upload_pp_parttwo_e);
        sche_e = findViewById(R.id.upload_pp_sche_e);
        part_i_s = findViewById(R.id.upload_pp_partone_s);
        part_ii_s = findViewById(R.id.upload_pp_parttwo_s);
        sche_s = findViewById(R.id.upload_pp_sche_s);
        upload_count = findViewById(R.id.upload_count);
        full_upload = findViewById(R.id.Done_upload);


        // Every slot button calls pick_pdf before setting check. The picker's result only arrives
        // later through onActivityResult, and by then check holds this slot's number.
        part_i_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pick_pdf();
                check = "1";

            }
        });

        part_ii_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pick_pdf();
                check = "4";

            }
        });

        sche_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pick_pdf();
                check = "7";

            }
        });

        part_i_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pick_pdf();
                check = "2";

            }
        });

        part_ii_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pick_pdf();
                check = "5";

            }
        });

        sche_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pick_pdf();
                check = "8";

            }
        });


        part_i_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pick_pdf();
                check = "3";

            }
        });

        part_ii_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pick_pdf();
                check = "6";

            }
        });

        sche_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pick_pdf();
                check = "9";

            }
        });



        full_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("datas");

                // push() makes a fresh key on the client, so each Done press creates a new node
                // rather than overwriting an older entry.
                String data_id = databaseReference.push().getKey();

                String title = titletxt.getText().toString();
                String yeary = yearx.getText().toString();
                String src = srctxt.getText().toString();
                String subject = select_subjects ;
                String dis = discrib.getText().toString();
                // A blank description is saved as none instead of an empty string.
                if(dis.isEmpty()){
                    dis = "none";
                }
                else{
                    dis = discrib.getText().toString();
                }

                Calendar c = Calendar.getInstance();
                // Upload date, formatted year-month-day from the device clock in its default time
                // zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String datez = df.format(c.getTime());
                // cat pp is the value admin_dash filters on, so entries saved here appear in its
                // list.
                String cat = "pp" ;

                // The single | evaluates all three checks, with the same result as ||. Description
                // and subject are not required.
                if(title.isEmpty()|yeary.isEmpty()|src.isEmpty()){
                    Toast.makeText(Data_entry.this, "Please fill in the blanks !", Toast.LENGTH_SHORT).show();
                }
                else if (uploading > 0) {
                    Toast.makeText(Data_entry.this, "Please wait until the upload is finished !", Toast.LENGTH_SHORT).show();
                }
                else{

                    progressDialog = new ProgressDialog(Data_entry.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // setValue replaces everything at data_id, so the whole entry must be written
                    // before the download children. Reversing the order would wipe those links.
                    pp_entry save_pp = new pp_entry(data_id,title,subject,src,cat,yeary,datez,dis);
                    databaseReference.child(data_id).setValue(save_pp);
                    // Each slot gets two children: t, e or s holds the download URL, and the same
                    // letter with _l holds the storage reference string. For example, slot 1 fills
                    // part_i/t and part_i/t_l.
                    databaseReference.child(data_id).child("download").child("part_i").child("t").setValue(part_i_t_link_d);
                    databaseReference.child(data_id).child("download").child("part_i").child("e").setValue(part_i_e_link_d);
                    databaseReference.child(data_id).child("download").child("part_i").child("s").setValue(part_i_s_link_d);
                    databaseReference.child(data_id).child("download").child("part_i").child("t_l").setValue(part_i_t_link);
                    databaseReference.child(data_id).child("download").child("part_i").child("e_l").setValue(part_i_e_link);
                    databaseReference.child(data_id).child("download").child("part_i").child("s_l").setValue(part_i_s_link);
                    databaseReference.child(data_id).child("download").child("part_ii").child("t").setValue(part_ii_t_link_d);
                    databaseReference.child(data_id).child("download").child("part_ii").child("e").setValue(part_ii_e_link_d);
                    databaseReference.child(data_id).child("download").child("part_ii").child("s").setValue(part_ii_s_link_d);
                    databaseReference.child(data_id).child("download").child("part_ii").child("t_l").setValue(part_ii_t_link);
                    databaseReference.child(data_id).child("download").child("part_ii").child("e_l").setValue(part_ii_e_link);
                    databaseReference.child(data_id).child("download").child("part_ii").child("s_l").setValue(part_ii_s_link);
                    databaseReference.child(data_id).child("download").child("sche").child("t").setValue(sche_t_link_d);
                    databaseReference.child(data_id).child("download").child("sche").child("e").setValue(sche_e_link_d);
                    databaseReference.child(data_id).child("download").child("sche").child("s").setValue(sche_s_link_d);
                    databaseReference.child(data_id).child("download").child("sche").child("t_l").setValue(sche_t_link);
                    databaseReference.child(data_id).child("download").child("sche").child("e_l").setValue(sche_e_link);
                    databaseReference.child(data_id).child("download").child("sche").child("s_l").setValue(sche_s_link);

                    // The writes are handed to the database client, which sends them in the
                    // background. The dialog closes and the screen finishes without waiting for
                    // any confirmation.
                    progressDialog.dismiss();
                    finish();


                }
            }
        });

    }

    private void pick_pdf() {
        // Asks for content of type application/pdf through ACTION_GET_CONTENT, wrapped in a
        // chooser so the user picks which app supplies the file. The result comes back to
        // onActivityResult under PICK_PDF_REQUEST.
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf  file"), PICK_PDF_REQUEST);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or one with no URI, does nothing: no upload starts and uploading is
        // unchanged, though check keeps the number the button set.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {

            file = data.getData();
            if (file != null) {
                // A fresh dialog for each upload. It is shown only once the first progress report
                // arrives.
                progressDialog = new ProgressDialog(this);
                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageRef = storage.getReferenceFromUrl("gs://your-project-id.appspot.com/");
                // The object is named after the last path segment of the picked URI, in a folder
                // of its own under pp/, so two picks with the same segment stay two objects.
                final StorageReference imagesRef = storageRef.child("pp/" + UUID.randomUUID() + "/" + file.getLastPathSegment());
                UploadTask uploadTask = imagesRef.putFile(file);
                final String slot = check;
                // Counted before the listeners are added. Success and failure each take one back,
                // so Done unlocks only when every started upload has ended.
                uploading++;

                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Multiplying by 100 before the long division keeps the percentage. For
                        // example, 300 of 1000 bytes gives 30000 / 1000 = 30, while dividing first
                        // would give 0 for any partial upload.
                        double progress = 100L * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                        progressDialog.setMessage("Uploading... ");
                        progressDialog.setProgress((int) progress);
                        progressDialog.setMax(100);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // The user may close the dialog here. Closing it does not stop the upload,
                        // and the next progress report shows the dialog again.
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        uploading--;

                        // Fills both the reference string and the download URL of the slot that
                        // check named when the upload started. Values outside 1 to 9 store
                        // nothing, though the dialog stays open.
                        if (slot.equals("1")) {

                            part_i_t_link = taskSnapshot.getMetadata().getReference().toString();
                            @SuppressWarnings("VisibleForTests") Uri download_url = taskSnapshot.getMetadata().getDownloadUrl();
                            part_i_t_link_d =  download_url.toString();
                            progressDialog.dismiss();


                        }
                        else if (slot.equals("2")) {

                            part_i_e_link = taskSnapshot.getMetadata().getReference().toString();
                            @SuppressWarnings("VisibleForTests") Uri download_url = taskSnapshot.getMetadata().getDownloadUrl();
                            part_i_e_link_d =  download_url.toString();
                            progressDialog.dismiss();

                        }

                        else if (slot.equals("3")) {

                            part_i_s_link = taskSnapshot.getMetadata().getReference().toString();
                            @SuppressWarnings("VisibleForTests") Uri download_url = taskSnapshot.getMetadata().getDownloadUrl();
                            part_i_s_link_d =  download_url.toString();
                            progressDialog.dismiss();

                        }

                        else if (slot.equals("4")) {

                            part_ii_t_link = taskSnapshot.getMetadata().getReference().toString();
                            @SuppressWarnings("VisibleForTests") Uri download_url = taskSnapshot.getMetadata().getDownloadUrl();
                            part_ii_t_link_d =  download_url.toString();
                            progressDialog.dismiss();

                        }

                        else if (slot.equals("5")) {

                            part_ii_e_link = taskSnapshot.getMetadata().getReference().toString();
                            @SuppressWarnings("VisibleForTests") Uri download_url = taskSnapshot.getMetadata().getDownloadUrl();
                            part_ii_e_link_d =  download_url.toString();
                            progressDialog.dismiss();

                        }
                        else if (slot.equals("6")) {

                            part_ii_s_link = taskSnapshot.getMetadata().getReference().toString();
                            @SuppressWarnings("VisibleForTests") Uri download_url = taskSnapshot.getMetadata().getDownloadUrl();
                            part_ii_s_link_d =  download_url.toString();
                            progressDialog.dismiss();

                        }
                        else if (slot.equals("7")) {

                            sche_t_link = taskSnapshot.getMetadata().getReference().toString();
                            @SuppressWarnings("VisibleForTests") Uri download_url = taskSnapshot.getMetadata().getDownloadUrl();
                            sche_t_link_d =  download_url.toString();
                            progressDialog.dismiss();

                        }
                        else if (slot.equals("8")) {

                            sche_e_link = taskSnapshot.getMetadata().getReference().toString();
                            @SuppressWarnings("VisibleForTests") Uri download_url = taskSnapshot.getMetadata().getDownloadUrl();
                            sche_e_link_d =  download_url.toString();
                            progressDialog.dismiss();

                        }
                        else if (slot.equals("9")) {

                            sche_s_link = taskSnapshot.getMetadata().getReference().toString();
                            @SuppressWarnings("VisibleForTests") Uri download_url = taskSnapshot.getMetadata().getDownloadUrl();
                            sche_s_link_d =  download_url.toString();
                            progressDialog.dismiss();
                        }




                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        uploading--;
                        // The slot's fields keep what they held before, none or an earlier
                        // upload's links, so Done still writes those values.
                        upload_count.setText("Upload is failed");
                        progressDialog.dismiss();
                    }
                });

            }
        }
    }

}
