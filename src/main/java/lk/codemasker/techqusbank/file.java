/*
 * Shows the details of one paper, chosen by the "file_id" and "cat" intent extras. A live listener
 * on the whole datas node scans its children for the one whose id matches, fills the text views
 * from it and stores its title and subject. cat picks the category label and decides whether the
 * term row shows. Each of the three download buttons shows the interstitial ad if one has loaded,
 * then opens dbox's language dialog with its group name and the stored id, title and subject.
 * Storage write permission is requested at start on API 23 and later, and the listener is removed
 * in onDestroy.
 */
package lk.codemasker.techqusbank;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class file extends AppCompatActivity {
    TextView titlex,subjectx,termx,dateq,downloadsx,
            yearx,src_fromx,catx,catgory,discrib;
    FrameLayout part_1_d,part_2_d,sche_d,file_all_dowload;
    ProgressDialog progressDialog ;
    String file_id,file_id_x,part1,part2,sche,title,subject;
    LinearLayout term_box,dis_box;
    FloatingActionButton addlist;
    /**
     * Replaced in onCreate by the "cat" extra; "tm" and "pp" are the values the snapshot handler
     * acts on.
     */
    String cate="";
    List<full_data> data_list;
    ImageView header;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /** The live query and its listener, removed when the screen is destroyed. */
    DatabaseReference databaseReference2;
    ValueEventListener listener;
    /**
     * Request code 3, sent with the permission request and compared in onRequestPermissionsResult.
     */
    final static Integer WRITE_EXST = 0x3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        Toolbar toolbar = findViewById(R.id.toolbar_file);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        cate=getIntent().getStringExtra("cat");

        // The request is asynchronous: the screen keeps loading while the system shows its prompt,
        // and the answer comes back in onRequestPermissionsResult.
        requestPermission();
       // Loaded once here. The buttons show it only when isLoaded() is true, so a tap before
       // loading finishes goes straight to the dialog.
       mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        part_1_d=findViewById(R.id.file_part_i_dowload);
        part_2_d=findViewById(R.id.file_part_ii_dowload);
        sche_d=findViewById(R.id.file_sch_dowload);
        titlex=findViewById(R.id.file_title);
        subjectx=findViewById(R.id.file_subject);
        termx=findViewById(R.id.file_term);
        yearx=findViewById(R.id.file_yearx);
        dateq=findViewById(R.id.file_date);
        src_fromx=findViewById(R.id.file_src);
        catx=findViewById(R.id.file_cat);
        discrib=findViewById(R.id.disbrib);
        // catgory and catx both look up R.id.file_cat, so they refer to the same view; the
        // category label is written through catgory.
        catgory=findViewById(R.id.file_cat);
        term_box=findViewById(R.id.term_box);
        dis_box=findViewById(R.id.dis_box);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backk));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Stays visible until the first snapshot arrives or the read is cancelled.
        progressDialog = new ProgressDialog(file.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        databaseReference2 = databaseReference.child("datas");


        // Reads the whole "datas" node and scans every child for the one whose "id" equals the
        // intent's file_id. The listener stays attached until onDestroy, so later changes refill
        // the views.
        listener = databaseReference2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Read for every child but always the same intent value; getdownload later
                    // passes it to dbox.
                    file_id=getIntent().getStringExtra("file_id");
                    String  value= ds.child("cat").getValue(String.class);

                     file_id_x= ds.child("id").getValue(String.class);

                    // Only the matching child fills the views and sets title and subject. With no
                    // match, the views keep their layout text and both fields stay null.
                    if (file_id_x.equals(file_id))  {
                        title = ds.child("title").getValue(String.class);
                        String dis = ds.child("dis").getValue(String.class);
                        String  value1= ds.child("downloads").getValue(String.class);
                        String src = ds.child("src").getValue(String.class);
                         subject = ds.child("subject").getValue(String.class);
                        String datee = ds.child("date").getValue(String.class);


                        String year = ds.child("year").getValue(String.class);
                        // INVISIBLE hides the term row but keeps its space in the layout. A cat
                        // other than "tm" or "pp" leaves the term row and the label as the layout
                        // has them.
                        if(cate.equals("tm")){
                            String term = ds.child("term").getValue(String.class);
                            termx.setText(term);
                            term_box.setVisibility(View.VISIBLE);
                            catgory.setText("Term Exam or Other Exam Paper");
                        }else if(cate.equals("pp")){
                            term_box.setVisibility(View.INVISIBLE);
                            catgory.setText("Past Paper");
                        }

                        titlex.setText(title);
                        // "none" marks an empty description and hides its box; any other text is
                        // shown.
                        if(dis.equals("none")){
                            dis_box.setVisibility(View.INVISIBLE);
                        }else {dis_box.setVisibility(View.VISIBLE);
                            discrib.setText(dis);}
                        subjectx.setText(subject);
                        // String.valueOf turns a missing date into the text "null" rather than
                        // clearing the view.
                        dateq.setText(String.valueOf(datee));
                        yearx.setText(year);
                        src_fromx.setText(src);

                    }
                }
                // Runs after every snapshot. On later snapshots the dialog is already gone, and
                // dismissing it again does nothing.
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });

        part_1_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // getdownload runs whether or not the ad was shown.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                getdownload("part_i");

            }
        });

        part_2_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                getdownload("part_ii");


            }
        });
        sche_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                getdownload("sche");



            }
        });
    }

    /**
     * partd names the group under download: "part_i", "part_ii" or "sche". file_id, title and
     * subject come from the snapshot, so they are null if a button is pressed before it arrives.
     */
    private void getdownload(String partd) {
        // A new dbox is created for each tap; partd and the three strings are passed straight
        // through to showDialog.
        dbox down=new dbox();
        down.showDialog(this,"Select the Language",file_id,partd,title,subject);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == WRITE_EXST){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            }
        }
    }
    private void  requestPermission(){
        // Runtime permission requests exist from API 23 (M) onward; earlier versions grant the
        // permission at install time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXST);
        }
    }

    @Override
    protected void onDestroy() {
        // Detached before the activity is torn down, so no snapshot reaches the views of a
        // finished screen.
        databaseReference2.removeEventListener(listener);
        super.onDestroy();
    }
}
