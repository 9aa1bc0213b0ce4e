/*
 * Shows a dialog that offers one exam paper in three languages and downloads the chosen PDF from
 * Firebase Storage into the TechQuesBank/downloads folder on external storage. showDialog fills in
 * the dialog, starts loading an interstitial ad and gives each language card its own click
 * handler. Each handler reads the paper's download node once from the Realtime Database. If the
 * language's marker is "none", it shows an alart_box notice; otherwise it starts the file
 * download. Progress goes to a ProgressDialog owned by that tap. On success the handler shows a
 * toast, posts a notification that opens the file through a chooser, and shows the ad if it has
 * loaded.
 */
package lk.codemasker.techqusbank;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.Random;

/**
 * The only state kept between calls is the ad field. Each showDialog call replaces it, so a
 * download still running from an earlier call shows whichever ad the latest call created.
 */
public class dbox {




    /**
     * All three language handlers share this field and read it when a download finishes, not when
     * it starts.
     */
    private InterstitialAd mInterstitialAd;
    private Context context;


    /**
     * file_id and part select the node datas/<file_id>/download/<part>, and sub, title and part
     * together name the saved file. The method returns right after the dialog is shown; the reads
     * and downloads all happen later, in click and Firebase callbacks.
     */
    public void showDialog(final Activity activity, String msg, final String file_id, final String part, final String title, final String sub)  {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog can't be cancelled, the back key and taps outside leave it open, and
        // the close frame is the only way to dismiss it. Tapping a card does not dismiss it
        // either.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dbox);

        TextView text = dialog.findViewById(R.id.dialog_msg);
        // msg is the only text the caller puts in the dialog; the card labels come from the
        // layout.
        text.setText(msg);
        // The ad is created and loaded when the dialog opens, so it has the whole download time to
        // finish loading; onSuccess shows it only if isLoaded is already true by then.
        mInterstitialAd = new InterstitialAd(activity);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // A plain request with no targeting; the same kind of request is built again after each ad
        // is closed.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);



        // The three card handlers below differ only in the child keys they read (t/t_l, e/e_l,
        // s/s_l), the file suffix, some message texts and the order of steps on success.
        CardView dtamil = dialog.findViewById(R.id.download_tamil);
        CardView deng = dialog.findViewById(R.id.download_english);
        CardView dsig = dialog.findViewById(R.id.download_sinhalam);

       FrameLayout close = dialog.findViewById(R.id.dbox_close);
       close.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Dismissing the dialog does not stop downloads that have already started. Their
               // callbacks hold the activity, not this dialog, so they still report when they
               // finish.
               dialog.dismiss();
           }
       });

       //download Tamil Paper
        dtamil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                //read download links;
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference()
                        .child("datas")
                        .child(file_id)
                        .child("download")
                        .child(part);
                // Read once per tap, so a later change to this node starts no download.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    // Each tap's own dialog and file, so two downloads at once close their own.
                    ProgressDialog progressDialog;
                    // Assigned in onDataChange and read later by onSuccess and shownotifi. It
                    // stays null when the marker is "none", because no download starts then.
                    File local_file;

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        String download_link = dataSnapshot.child("t").getValue(String.class);
                        final String download_link_l = dataSnapshot.child("t_l").getValue(String.class);

                        // The marker is checked before any Storage call, so a paper that isn't
                        // uploaded creates no progress dialog and no file.
                        if(download_link.equals("none")){
                            alart_box alartBox = new alart_box();
                            alartBox.showDialog(activity,"NOT AVAILABLE","This Exam not uploaded yet. we will upload this exam paper as soon as");

                        }else {
                            // Created here but shown only by the first progress event, so nothing
                            // appears on screen until the transfer reports bytes.
                            progressDialog = new ProgressDialog(activity);
                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            final StorageReference storageReference = storage.getReferenceFromUrl(download_link_l);
                            // Example: sub "ICT", title "2019" and part "1" give
                            // .../TechQuesBank/downloads/ICT2019_1_t.pdf, with no separator
                            // between sub and title.
                            local_file = new File(Environment.getExternalStorageDirectory().toString() + "/TechQuesBank/downloads/"+sub +title+"_"+part+"_t.pdf");

                            // getFile writes straight to local_file. The listeners added here run
                            // on the main thread, so they can update the dialog and show toasts.
                            storageReference.getFile(local_file).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    // The arithmetic is on longs and truncates before the result
                                    // becomes a double: 2,500 of 10,000 bytes gives 250000 / 10000
                                    // = 25, and 2,599 bytes also gives 25.
                                    double progress = (100 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                                    progressDialog.setMessage("Downloading... ");
                                    progressDialog.setProgress((int) progress);
                                    progressDialog.setMax(100);
                                    // The style, maximum and cancelable flag are set again on
                                    // every event. Calling show on a dialog that is already
                                    // showing does not open a second one. Because the dialog can
                                    // be cancelled, the user may hide it while the transfer keeps
                                    // running.
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    progressDialog.setCancelable(true);
                                    progressDialog.show();
                                }
                            }).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    // The toast names the full local path, and shownotifi then
                                    // closes the progress dialog and posts the notification.
                                    Toast.makeText(activity, "Download Complete "+local_file, Toast.LENGTH_SHORT).show();
                                    Uri x = Uri.fromFile(local_file);
                                    shownotifi(x);

                                    // If the ad has not loaded yet, no ad is shown and no new
                                    // request is made here; the next showDialog call loads a fresh
                                    // one.
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                        // The listener is attached while the ad is on screen, so
                                        // onAdClosed still fires. It queues a new request so a
                                        // later completed download has an ad ready.
                                        mInterstitialAd.setAdListener(new AdListener() {
                                            public void onAdClosed() {
                                                AdRequest adRequest = new AdRequest.Builder().build();
                                                mInterstitialAd.loadAd(adRequest);
                                            }
                                        });
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // On failure the progress dialog is closed and no notification
                                    // is posted.
                                    Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            });
                        }

                    }

                    // Closing the progress dialog happens here rather than in onSuccess, so every
                    // success path depends on this call to clear it.
                    private void shownotifi(Uri fileUri) {
                        Random rand = new Random();
                        // nextInt(8999) returns 0 to 8998, so m runs from 1000 (draw 0) to 9998
                        // (draw 8998). If two downloads draw the same m, the later notification
                        // replaces the earlier one, because notify reuses that id.
                        int m = rand.nextInt(9000 - 1) + 1000;
                        progressDialog.dismiss();
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
                        builder.setSmallIcon(R.drawable.notifi);
                        builder.setContentTitle("Download Complete");
                        builder.setContentText("Successfully downloaded exam paper.");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The URI from Uri.fromFile is paired with the PDF type, so only apps that
                        // declare they can view PDFs are offered.
                        intent.setDataAndType(fileUri,"application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Wrapping the view intent in a chooser lets the user pick the viewer each
                        // time rather than a remembered default.
                        Intent intents = Intent.createChooser(intent,"Open File");
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
                        // addParentStack adds the parent activities declared for this activity
                        // beneath the chooser, so pressing back from the opened file goes through
                        // them.
                        stackBuilder.addParentStack(activity);
                        stackBuilder.addNextIntent(intents);
                        // The notification id is the request code, so each notification keeps a
                        // pending intent of its own and opens its own file.
                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(m, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);
                        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Posting under the same m used for the pending intent ties this
                        // notification to its own file.
                        notificationManager.notify(m, builder.build());
                        //notification end Tamil
                    }

                    // A failed or denied read is ignored: no notice is shown and no download
                    // starts.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });
        //English
        deng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //read download links;
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference()
                        .child("datas")
                        .child(file_id)
                        .child("download")
                        .child(part);
                // A single read per tap, as in the Tamil handler, so a later change to the node
                // starts nothing.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    // Each tap's own dialog, so two downloads at once close their own.
                    ProgressDialog progressDialog;

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The English keys are e and e_l; the "none" check below applies only to
                        // e.
                        final String download_link = dataSnapshot.child("e").getValue(String.class);
                        final String download_link_l = dataSnapshot.child("e_l").getValue(String.class);

                        // A "none" marker shows the same notice text as the Tamil card.
                        if(download_link.equals("none")){
                            alart_box alartbox = new alart_box();
                            alartbox.showDialog(activity,"NOT AVAILABLE","This Exam not uploaded yet. we will upload this exam paper as soon as");
                        }else {
                            // Shown only from the first progress event, as in the Tamil handler.
                            progressDialog = new ProgressDialog(activity);
                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            final StorageReference storageReference = storage.getReferenceFromUrl(download_link_l);

                            // A local final, so each English download keeps its own file. The
                            // name ends in _e.pdf.
                            final File local_file = new File(Environment.getExternalStorageDirectory().toString() + "/TechQuesBank/downloads/"+sub+title+"_"+part+"_e.pdf");

                            // Same transfer flow as the Tamil card, with its own progress dialog
                            // and file.
                            storageReference.getFile(local_file).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    // Same truncating percentage: for example, 512 of 2,048 bytes
                                    // gives 25.
                                    double progress = (100 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                                    progressDialog.setMessage("Downloading file... ");
                                    progressDialog.setProgress((int) progress);
                                    progressDialog.setMax(100);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    progressDialog.setCancelable(true);
                                    progressDialog.show();
                                }
                            }).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                                    // In this handler the ad is shown before the toast and
                                    // notification; the other two cards post the notification
                                    // first.
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                        mInterstitialAd.setAdListener(new AdListener() {
                                            public void onAdClosed() {
                                                AdRequest adRequest = new AdRequest.Builder().build();
                                                mInterstitialAd.loadAd(adRequest);
                                            }
                                        });
                                    }

                                    // The file is a local final here rather than a field, so the
                                    // inner listener classes can still read it.
                                    Toast.makeText(activity, "Download Complete "+local_file, Toast.LENGTH_SHORT).show();
                                    Uri x = Uri.fromFile(local_file);
                                    shownotifi(x);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // Failure closes the progress dialog and skips the ad and the
                                    // notification.
                                    Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }

                    private void shownotifi(Uri fileUri) {
                        Random rand = new Random();
                        // Same range as the Tamil card, 1000 to 9998, drawn afresh for each
                        // download.
                        int m = rand.nextInt(9000 - 1) + 1000;
                        progressDialog.dismiss();
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
                        builder.setSmallIcon(R.drawable.notifi);
                        builder.setContentTitle("Download Complete");
                        builder.setContentText("Successfully downloaded exam paper.");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(fileUri,"application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The chooser title is the same for all three languages.
                        Intent intents = Intent.createChooser(intent,"Open File");
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
                        stackBuilder.addParentStack(activity);
                        stackBuilder.addNextIntent(intents);
                        // FLAG_UPDATE_CURRENT replaces the extras of any pending intent that
                        // already has request code m.
                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(m, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);
                        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is the same m used as the request code above.
                        notificationManager.notify(m, builder.build());
                        //notification end English
                    }

                    // Read errors are ignored here too.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });
        //Sinhalam
        dsig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //read download links;
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference()
                        .child("datas")
                        .child(file_id)
                        .child("download")
                        .child(part);
                // A single read per tap, so each tap fetches the current s and s_l values.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    // Each tap's own dialog, so two downloads at once close their own.
                    ProgressDialog progressDialog;

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The Sinhala keys are s and s_l, and the saved file ends in _s.pdf.
                        final String download_link = dataSnapshot.child("s").getValue(String.class);
                        final String download_link_l = dataSnapshot.child("s_l").getValue(String.class);
                        if(download_link.equals("none")){
                            alart_box alartBox = new alart_box();
                            // The notice text here differs from the other two cards.
                            alartBox.showDialog(activity,"NOT AVAILABLE","This Exam paper not uploaded yet. we will upload it soon !");

                        }else {
                            // Shown only from the first progress event.
                            progressDialog = new ProgressDialog(activity);
                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            final StorageReference storageReference = storage.getReferenceFromUrl(download_link_l);

                            // Uses the same folder and sub+title+part naming as the other cards,
                            // so the three languages of one paper sit side by side, told apart by
                            // their suffix.
                            final File local_file = new File(Environment.getExternalStorageDirectory().toString() + "/TechQuesBank/downloads/"+sub+title+"_"+part+"_s.pdf");

                            storageReference.getFile(local_file).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    // Same truncating long arithmetic as the other cards.
                                    double progress = (100 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                                    progressDialog.setMessage("Downloading... ");
                                    progressDialog.setProgress((int) progress);
                                    progressDialog.setMax(100);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    progressDialog.setCancelable(true);
                                    progressDialog.show();
                                }
                            }).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    // Same order as the Tamil card: toast, notification, then the
                                    // ad.
                                    Toast.makeText(activity, "Download Complete "+local_file, Toast.LENGTH_SHORT).show();
                                    Uri x = Uri.fromFile(local_file);
                                    shownotifi(x);

                                    // The ad is the shared field, so one loaded ad is used by
                                    // whichever card's download finishes first.
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                        mInterstitialAd.setAdListener(new AdListener() {
                                            public void onAdClosed() {
                                                AdRequest adRequest = new AdRequest.Builder().build();
                                                mInterstitialAd.loadAd(adRequest);
                                            }
                                        });
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // Failure closes the progress dialog and posts nothing.
                                    Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            });
                        }


                    }

                    private void shownotifi(Uri fileUri) {
                        Random rand = new Random();
                        // Same 1000 to 9998 range as the other cards.
                        int m = rand.nextInt(9000 - 1) + 1000;
                        progressDialog.dismiss();
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
                        builder.setSmallIcon(R.drawable.notifi);
                        builder.setContentTitle("Download Complete");
                        builder.setContentText("Successfully downloaded exam paper.");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(fileUri,"application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Intent intents = Intent.createChooser(intent,"Open File");
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
                        stackBuilder.addParentStack(activity);
                        stackBuilder.addNextIntent(intents);
                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(m, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);
                        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Posted with m as both the id and the request code.
                        notificationManager.notify(m, builder.build());
                        //notification end Sinhala
                    }

                    // Read errors are ignored, as in the other cards.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

        });





       // The dialog is shown only after every card and the close frame have their handlers, so no
       // tap can reach a card that has none.
       dialog.show();

    }
}
