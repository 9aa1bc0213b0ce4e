/*
 * Shows the details of one item, chosen by the "file_id" and "cat" extras, in the same way as the
 * file screen but with a single download button. A live listener on datas finds the child whose id
 * matches, fills the views, stores its title and subject, and sets a category label for "tm", "pp"
 * or "bk". The button shows the interstitial ad when it has loaded, then opens dbox's language
 * dialog with the group name "file". No year is shown and no permission is requested here. The
 * listener is removed in onDestroy.
 */
package lk.codemasker.techqusbank;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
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

public class file_tr extends AppCompatActivity {
    TextView titlex,subjectx,termx,dateq,downloadsx,
            yearx,src_fromx,catx,catgory,discrib;
    FrameLayout part_1_d;
    ProgressDialog progressDialog ;
    String file_id,file_id_x,part1,part2,sche,title,subject;
    LinearLayout term_box,dis_box;
    FloatingActionButton addlist;
    String cate="";
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /** The live query and its listener, removed when the screen is destroyed. */
    DatabaseReference databaseReference2;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_tr);
        Toolbar toolbar = findViewById(R.id.toolbar_file);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Read before the listener is attached, so cate is already set when the first snapshot is
        // handled; it selects one of three labels.
        cate=getIntent().getStringExtra("cat");

        part_1_d=findViewById(R.id.file_part_i_dowload);

        titlex=findViewById(R.id.file_title);
        subjectx=findViewById(R.id.file_subject);
        termx=findViewById(R.id.file_term);
        dateq=findViewById(R.id.file_date);
        src_fromx=findViewById(R.id.file_src);
        catx=findViewById(R.id.file_cat);
        discrib=findViewById(R.id.disbrib);
        // Same view as catx: both look up R.id.file_cat.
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
        // Dismissed once a snapshot arrives or the read is cancelled.
        progressDialog = new ProgressDialog(file_tr.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        databaseReference2 = databaseReference.child("datas");


        // Scans every "datas" child for the one whose "id" equals the intent's file_id. The
        // listener stays attached until onDestroy, so later changes refill the views.
        listener = databaseReference2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // The same intent value on every pass; getdownload passes it to dbox even if
                    // no child matched.
                    file_id=getIntent().getStringExtra("file_id");
                    String  value= ds.child("cat").getValue(String.class);

                    file_id_x= ds.child("id").getValue(String.class);

                    // With no match, title and subject stay null and are passed to dbox as such.
                    if (file_id_x.equals(file_id))  {
                        title = ds.child("title").getValue(String.class);
                        String dis = ds.child("dis").getValue(String.class);
                        String  value1= ds.child("downloads").getValue(String.class);
                        String src = ds.child("src").getValue(String.class);
                        subject = ds.child("subject").getValue(String.class);
                        String datee = ds.child("date").getValue(String.class);


                        // "tm" shows the term row; "pp" and "bk" hide it with INVISIBLE, which
                        // keeps its space. Any other value leaves the row and the label as the
                        // layout has them.
                        if(cate.equals("tm")){
                            String term = ds.child("term").getValue(String.class);
                            termx.setText(term);
                            term_box.setVisibility(View.VISIBLE);
                            catgory.setText("Term Exam or Other Exam Paper");
                        }else if(cate.equals("pp")){
                            term_box.setVisibility(View.INVISIBLE);
                            catgory.setText("Past Paper");
                        }else if(cate.equals("bk")){
                            term_box.setVisibility(View.INVISIBLE);
                            catgory.setText("Technology Related");
                        }

                        titlex.setText(title);
                        if(dis.equals("none")){
                            dis_box.setVisibility(View.INVISIBLE);
                        }else {dis_box.setVisibility(View.VISIBLE);
                            discrib.setText(dis);}
                        subjectx.setText(subject);
                        // A missing date is shown as the text "null".
                        dateq.setText(String.valueOf(datee));
                        src_fromx.setText(src);

                    }
                }
                // Also runs for later snapshots, when the dialog is already dismissed and the call
                // has no effect.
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

                // The dialog opens on every tap, with or without the ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                getdownload("file");

            }
        });



    }

    /**
     * Here partd is always "file", the only download group this screen offers.
     */
    private void getdownload(String partd) {
        dbox down=new dbox();
        down.showDialog(this,"Select the Language",file_id,partd,title,subject);
    }

    @Override
    protected void onDestroy() {
        // Stops updates once the screen is destroyed. databaseReference2 and listener are both set
        // in onCreate, so they are non-null here.
        databaseReference2.removeEventListener(listener);
        super.onDestroy();
    }
}
