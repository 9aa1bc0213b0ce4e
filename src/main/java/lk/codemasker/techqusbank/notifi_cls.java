/*
 * Background service that watches the "datas" node in Firebase and posts a system notification
 * whenever one of its children changes. onCreate attaches a child listener whose onChildChanged
 * copies title, subject, cat and id from the changed entry into fields and passes them to
 * shownoti. shownoti builds the notification and chooses which screen a tap opens based on cat.
 * Additions, removals and moves are ignored. onDestroy detaches the listener so the database stops
 * calling into a stopped service.
 */
package lk.codemasker.techqusbank;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/*
* This page check for firebase data change
* When data changing current app shows
* the notifications
* */
public class notifi_cls extends Service {

    /**
     * Values from the most recently changed entry, overwritten on every change just before
     * shownoti is called.
     */
    String id,subject,cat,title;
    NotificationManager notificationManager;
    /** The watched node and its listener, removed when the service is destroyed. */
    DatabaseReference reference;
    ChildEventListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        reference = FirebaseDatabase.getInstance().getReference().child("datas");

        listener = reference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Each child is read as a String, and a child that is missing gives null.
                title = dataSnapshot.child("title").getValue(String.class);
                subject = dataSnapshot.child("subject").getValue(String.class);
                cat = dataSnapshot.child("cat").getValue(String.class);
                id = dataSnapshot.child("id").getValue(String.class);
                shownoti(title,id,subject,cat);

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onDestroy() {
        reference.removeEventListener(listener);
        super.onDestroy();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onCreate();


    }

    /*
    Show notifications widget when an entry of the application is updated
     */
    private void shownoti(String ti,String id,String subject,String cat){

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.notifi);
        builder.setContentTitle("New Update !");
        builder.setContentText(ti);
        builder.setSubText(subject);
        builder.setAutoCancel(true);

        // Entries with cat "bk" open file_tr, and every other category opens file. Both branches
        // pass the entry id as file_id and the category as cat.
        if(cat.equals("bk")){
            Intent intent = new Intent(this,file_tr.class);
            intent.putExtra("file_id",id);
            intent.putExtra("cat",cat);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras, so a tap opens the entry from the latest change.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
            // The fixed id 1 makes a new update replace the notification already shown instead of
            // stacking. For example, two edits in a row leave a single notification that points at
            // the second.
            notificationManager.notify(1,builder.build());
        }else{

            Intent intent = new Intent(this,file.class);
            intent.putExtra("file_id",id);
            intent.putExtra("cat",cat);
            PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(1,builder.build());
        }
    }
}
