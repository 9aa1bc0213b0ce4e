/*
 * Builds the app's start screen, where the user picks one of three subjects and sees up to four
 * records in each of three categories, pp, tm and bk, read live from the "datas" node of the
 * Firebase Realtime Database. Each list is filled by a value listener whose callback filters the
 * snapshot by the current subject field and then replaces that RecyclerView's adapter. The
 * listeners are registered through listen, so a tag click or onDestroy can drop them with
 * detach_lists before new ones are added. The category panels open the view activity with a
 * category code and the subject, while two other listeners fill a banner and pop up info dialogs.
 * A navigation drawer, an options menu, banner and interstitial ads and an exit prompt on back
 * complete the screen.
 */
package lk.codemasker.techqusbank;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    /**
     * The first three are bound in onCreate to p_p_list, t_m_list and bk_list and show the pp, tm
     * and bk lists in that order; each gets a fresh layout manager and adapter on every snapshot
     * of its query.
     */
    RecyclerView recyclerView, recyclerView2,  recyclerView3, recyclerViewx;
    /**
     * Each of these lists is reassigned to a new ArrayList at the start of every snapshot
     * callback, so rows from an earlier snapshot or subject never carry over into the next one.
     */
    List<pp_datas> pp_list;
    List<tmdatas> tm_list;
    List<tech_datas> rl_list;
    /**
     * Panels that open the full pp, tm and bk listings; their click handlers pass the category
     * code and the subject current at the moment of the click.
     */
    FrameLayout pp_view, tm_view, tr_view;
    TextView b_title, b_msg;
    ProgressDialog progressDialog;
    Integer integer = 0;
    /**
     * Subject tags and their icons; a click on a tag changes subject, swaps all three icons and
     * reloads all three lists.
     */
    FrameLayout etech, biotech, sft;
    ImageView etech_img,biotech_img,sft_img;
    /**
     * Current subject, starting with the same value the etech tag sets. The list callbacks read it
     * when a snapshot arrives, not when the listener is added, and the panel clicks pass it as the
     * "sub" extra, so both follow the last tag clicked.
     */
    String subject = "Engineering Technology";
    ImageView imageView;
    /**
     * Interstitial that onBackPressed shows when it is ready; its listener loads a new ad after
     * each close so one can be ready for the next back press.
     */
    private InterstitialAd mInterstitialAd;



    /**
     * Links the drawer to the toolbar's home button; onOptionsItemSelected asks it before handling
     * any other item.
     */
    private ActionBarDrawerToggle mToggle;
    private AppBarLayout appBarLayout;
    Toolbar main_toolbar;
    NavigationView nav_view;
    private DrawerLayout mDrawerLayout;
    private AdView mAdView;

    private AdView adView;
    /**
     * The live listeners of the three lists, which a tag click replaces, and those of the banner
     * and the info dialogs. onDestroy removes them all.
     */
    Map<ValueEventListener, Query> list_listeners = new HashMap<>();
    /**
     * Value listener on the info_banner node; onDestroy removes it through a reference built again
     * to the same path, not the one it was added on.
     */
    ValueEventListener banner_listener;
    /**
     * Child listener on the info node, held only so that onDestroy can remove it.
     */
    ChildEventListener info_listener;
    /**
     * setElevation on the app bar further down needs API 21, which is why the whole method carries
     * this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // An interstitial can be shown once per load, so closing it starts loading the next one;
        // without this a later back press would find isLoaded false and show no ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });


        // setHasFixedSize tells each RecyclerView that its own size does not change with the
        // adapter's contents, so swapping in a new adapter does not force a full layout of the
        // parent.
        recyclerView = findViewById(R.id.p_p_list);
        recyclerView.setHasFixedSize(true);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner ad is loaded with a default request and is not touched again by this class.
        mAdView.loadAd(adRequest);

        main_toolbar = findViewById(R.id.toolbar);
        main_toolbar.setDrawingCacheBackgroundColor(ContextCompat.getColor(this, R.color.drowcolor));
        // The toolbar becomes the action bar here, which is where onCreateOptionsMenu puts the
        // actionbar menu; the same view is set again later with the drawer.
        setSupportActionBar(main_toolbar);




        recyclerView2 = findViewById(R.id.t_m_list);
        recyclerView2.setHasFixedSize(true);

        recyclerView3 = findViewById(R.id.bk_list);
        recyclerView3.setHasFixedSize(true);

        pp_view = findViewById(R.id.view_pp);
        tm_view = findViewById(R.id.view_tm);
        tr_view = findViewById(R.id.view_tr);
        b_title = findViewById(R.id.banner_title);
        b_msg = findViewById(R.id.banner_msg);
        // Created here but not shown by any code in this class.
        progressDialog = new ProgressDialog(this);

        // subject selector tags
        etech = findViewById(R.id.Etech_tag);
        biotech = findViewById(R.id.biotech_tag);
        sft = findViewById(R.id.sft_tag);
        etech_img = findViewById(R.id.etech_tag_img);
        biotech_img = findViewById(R.id.biotech_tag_img);
        sft_img = findViewById(R.id.sft_tag_img);


        // Starting icons are tools on the first tag and the plain icons on the other two, the same
        // set the etech click restores, matching the default subject.
        etech_img.setBackgroundResource(R.drawable.tools);
        biotech_img.setBackgroundResource(R.drawable.biosub);
        sft_img.setBackgroundResource(R.drawable.scisub);


        // Each tag click sets its own selected drawable, resets the other two, switches subject
        // and replaces the lists' three listeners with new ones.
        etech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                etech_img.setBackgroundResource(R.drawable.tools);
                biotech_img.setBackgroundResource(R.drawable.biosub);
                sft_img.setBackgroundResource(R.drawable.scisub);
                subject = "Engineering Technology";
                // Removes the previous subject's listeners first; left attached, they would keep
                // firing on data changes, rebuilding the same three views, and the map used by
                // listen would keep growing.
                detach_lists();

                // Each list takes the first four records of the selected subject, so records of
                // another subject take no places. The list never holds more than four rows.
                Query databaseReference = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("pp");
                // Adding a value listener makes Firebase deliver the current data once right away
                // and again after every change under the query, so the list fills with no further
                // call.
                listen(databaseReference, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        pp_list = new ArrayList<pp_datas>();

                        // With cat fixed to "pp" by equalTo, the children come in key order; for
                        // example, with keys a to f where b, c, d, e and f match the subject, rows
                        // b, c, d and e are shown and f is skipped because the list already holds
                        // four.
                        for(DataSnapshot ds : dataSnapshot.getChildren()) {
                            pp_datas datax = ds.getValue(pp_datas.class);
                            // A fresh row object gets only the six values read below from the
                            // stored record.
                            pp_datas staffw = new  pp_datas();

                            String title = datax.getTitle();
                            String sub = datax.getSubject();
                            String year = datax.getYear();
                            String date = datax.getDate();
                            String id = datax.getId();
                            String cat = datax.getCat();

                            // The subject test comes first, so a record of another subject is
                            // skipped whatever the count. Once four rows are in, later matches are
                            // skipped too, but the loop still visits every child of the snapshot.
                            if(subject.equals(sub) && pp_list.size() < 4) {
                                staffw.setId(id);
                                staffw.setTitle(title);
                                staffw.setDate(date);
                                staffw.setSubject(sub);
                                staffw.setYear(year);
                                staffw.setCat(cat);
                                pp_list.add(staffw);
                            }
                        }
                        // The adapter is set after the loop, so a snapshot with no children
                        // empties the list.
                        pprow recyclerAdapter = new pprow(pp_list, MainActivity.this);
                        // A new vertical LinearLayoutManager and adapter are set on every
                        // snapshot, so the list is drawn again from scratch rather than updated
                        // row by row.
                        RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(recyce);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(recyclerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                Query databaseReference2 = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("tm");
                // Same query shape for the tm category; its callback differs from the pp one only
                // in copying term as well and in the view it fills.
                listen(databaseReference2, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        tm_list = new ArrayList<tmdatas>();

                        for(DataSnapshot ds : dataSnapshot.getChildren()) {
                            tmdatas datax = ds.getValue(tmdatas.class);
                            tmdatas staffw = new  tmdatas();

                            String title = datax.getTitle();
                            String sub = datax.getSubject();
                            String year = datax.getYear();
                            String date = datax.getDate();
                            String id = datax.getId();
                            String term = datax.getTerm();
                            String cat = datax.getCat();

                            // The tm filter also keeps records of the current subject only, up to
                            // four, in key order.
                            if(subject.equals(sub) && tm_list.size() < 4) {
                                staffw.setId(id);
                                staffw.setTitle(title);
                                staffw.setDate(date);
                                staffw.setSubject(sub);
                                staffw.setYear(year);
                                staffw.setTerm(term);
                                staffw.setCat(cat);
                                tm_list.add(staffw);
                            }
                        }
                        // tm rows go to recyclerView2 through the tm_row adapter, never into the
                        // pp view.
                        tm_row recyclerAdapter = new tm_row(tm_list, MainActivity.this);
                        RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView2.setLayoutManager(recyce);
                        recyclerView2.setItemAnimator(new DefaultItemAnimator());
                        recyclerView2.setAdapter(recyclerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                Query databaseReference3 = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("bk");
                listen(databaseReference3, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // bk records are copied without year or term, so only five values reach
                        // each row.
                        rl_list = new ArrayList<tech_datas>();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            tech_datas datax = ds.getValue(tech_datas.class);
                            tech_datas staffw = new tech_datas();


                            String title = datax.getTitle();
                            String sub = datax.getSubject();
                            String date = datax.getDate();
                            String id = datax.getId();
                            String cat = datax.getCat();

                            if(subject.equals(sub) && rl_list.size() < 4) {
                                staffw.setId(id);
                                staffw.setTitle(title);
                                staffw.setDate(date);
                                staffw.setSubject(sub);
                                staffw.setCat(cat);
                                rl_list.add(staffw);
                            }
                        }
                        // bk rows go to recyclerView3 through the tech_row adapter.
                        tech_row recyclerAdapter = new tech_row(rl_list, MainActivity.this);
                        RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView3.setLayoutManager(recyce);
                        recyclerView3.setItemAnimator(new DefaultItemAnimator());
                        recyclerView3.setAdapter(recyclerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });
        biotech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For Biology Technology the first tag swaps tools for etsub, the second shows
                // sprout and the third stays on scisub.
                etech_img.setBackgroundResource(R.drawable.etsub);
                biotech_img.setBackgroundResource(R.drawable.sprout);
                sft_img.setBackgroundResource(R.drawable.scisub);
                subject = "Biology Technology";
                // This must run before the three listen calls below, because detach_lists empties
                // the whole map and would also drop any listener added earlier in this click.
                detach_lists();

                Query databaseReference = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("pp");
                listen(databaseReference, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        pp_list = new ArrayList<pp_datas>();

                        for(DataSnapshot ds : dataSnapshot.getChildren()) {
                            pp_datas datax = ds.getValue(pp_datas.class);
                            pp_datas staffw = new  pp_datas();

                            String title = datax.getTitle();
                            String sub = datax.getSubject();
                            String year = datax.getYear();
                            String date = datax.getDate();
                            String id = datax.getId();
                            String cat = datax.getCat();

                            // subject now holds "Biology Technology", so a record is listed only
                            // when its subject field is exactly that string; the comparison is
                            // case sensitive, and a record with a null subject never matches.
                            if(subject.equals(sub) && pp_list.size() < 4) {
                                staffw.setId(id);
                                staffw.setTitle(title);
                                staffw.setDate(date);
                                staffw.setSubject(sub);
                                staffw.setYear(year);
                                staffw.setCat(cat);
                                pp_list.add(staffw);
                            }
                        }
                        // When the snapshot has records but none match the new subject, this
                        // adapter over an empty list replaces the previous subject's rows.
                        pprow recyclerAdapter = new pprow(pp_list, MainActivity.this);
                        RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(recyce);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(recyclerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // A tm record with the right subject but stored under another cat value never
                // reaches this callback, since the query itself keeps only cat equal to "tm".
                Query databaseReference2 = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("tm");
                listen(databaseReference2, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        tm_list = new ArrayList<tmdatas>();

                        for(DataSnapshot ds : dataSnapshot.getChildren()) {
                            tmdatas datax = ds.getValue(tmdatas.class);
                            tmdatas staffw = new  tmdatas();

                            String title = datax.getTitle();
                            String sub = datax.getSubject();
                            String year = datax.getYear();
                            String date = datax.getDate();
                            String id = datax.getId();
                            String term = datax.getTerm();
                            String cat = datax.getCat();

                            if(subject.equals(sub) && tm_list.size() < 4) {
                                staffw.setId(id);
                                staffw.setTitle(title);
                                staffw.setDate(date);
                                staffw.setSubject(sub);
                                staffw.setYear(year);
                                staffw.setTerm(term);
                                staffw.setCat(cat);
                                tm_list.add(staffw);
                            }
                        }
                        // tm_list has at most four rows here, whatever the number of tm records in
                        // the database.
                        tm_row recyclerAdapter = new tm_row(tm_list, MainActivity.this);
                        RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView2.setLayoutManager(recyce);
                        recyclerView2.setItemAnimator(new DefaultItemAnimator());
                        recyclerView2.setAdapter(recyclerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Only records whose cat is "bk" are read for the third list.
                Query databaseReference3 = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("bk");
                listen(databaseReference3, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        rl_list = new ArrayList<tech_datas>();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            tech_datas datax = ds.getValue(tech_datas.class);
                            tech_datas staffw = new tech_datas();


                            String title = datax.getTitle();
                            String sub = datax.getSubject();
                            String date = datax.getDate();
                            String id = datax.getId();
                            String cat = datax.getCat();

                            // The same subject and count checks as the other two lists decide
                            // which bk records are shown.
                            if(subject.equals(sub) && rl_list.size() < 4) {
                                staffw.setId(id);
                                staffw.setTitle(title);
                                staffw.setDate(date);
                                staffw.setSubject(sub);
                                staffw.setCat(cat);
                                rl_list.add(staffw);
                            }
                        }
                        tech_row recyclerAdapter = new tech_row(rl_list, MainActivity.this);
                        RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView3.setLayoutManager(recyce);
                        recyclerView3.setItemAnimator(new DefaultItemAnimator());
                        recyclerView3.setAdapter(recyclerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });
        sft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For Science for Technology only the third tag changes, to microscope, while the
                // first two show etsub and biosub.
                etech_img.setBackgroundResource(R.drawable.etsub);
                biotech_img.setBackgroundResource(R.drawable.biosub);
                sft_img.setBackgroundResource(R.drawable.microscope);
                subject = "Science for Technology";
                // Clicking the tag that is already selected still detaches and re-adds all three
                // listeners, so the lists are read again with the same subject.
                detach_lists();

                Query databaseReference = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("pp");
                listen(databaseReference, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        pp_list = new ArrayList<pp_datas>();

                        for(DataSnapshot ds : dataSnapshot.getChildren()) {
                            pp_datas datax = ds.getValue(pp_datas.class);
                            pp_datas staffw = new  pp_datas();

                            String title = datax.getTitle();
                            String sub = datax.getSubject();
                            String year = datax.getYear();
                            String date = datax.getDate();
                            String id = datax.getId();
                            String cat = datax.getCat();

                            // Here a record is kept only if its subject is "Science for
                            // Technology" and fewer than four rows are already in pp_list.
                            if(subject.equals(sub) && pp_list.size() < 4) {
                                staffw.setId(id);
                                staffw.setTitle(title);
                                staffw.setDate(date);
                                staffw.setSubject(sub);
                                staffw.setYear(year);
                                staffw.setCat(cat);
                                pp_list.add(staffw);
                            }
                        }
                        pprow recyclerAdapter = new pprow(pp_list, MainActivity.this);
                        RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(recyce);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(recyclerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // The tm listener added here stays attached until the next tag click or onDestroy.
                Query databaseReference2 = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("tm");
                listen(databaseReference2, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        tm_list = new ArrayList<tmdatas>();

                        for(DataSnapshot ds : dataSnapshot.getChildren()) {
                            tmdatas datax = ds.getValue(tmdatas.class);
                            tmdatas staffw = new  tmdatas();

                            String title = datax.getTitle();
                            String sub = datax.getSubject();
                            String year = datax.getYear();
                            String date = datax.getDate();
                            String id = datax.getId();
                            String term = datax.getTerm();
                            String cat = datax.getCat();

                            if(subject.equals(sub) && tm_list.size() < 4) {
                                staffw.setId(id);
                                staffw.setTitle(title);
                                staffw.setDate(date);
                                staffw.setSubject(sub);
                                staffw.setYear(year);
                                staffw.setTerm(term);
                                staffw.setCat(cat);
                                tm_list.add(staffw);
                            }
                        }
                        tm_row recyclerAdapter = new tm_row(tm_list, MainActivity.this);
                        RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView2.setLayoutManager(recyce);
                        recyclerView2.setItemAnimator(new DefaultItemAnimator());
                        recyclerView2.setAdapter(recyclerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // The bk listener added here is the third entry the map holds after this click.
                Query databaseReference3 = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("bk");
                listen(databaseReference3, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        rl_list = new ArrayList<tech_datas>();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            tech_datas datax = ds.getValue(tech_datas.class);
                            tech_datas staffw = new tech_datas();


                            String title = datax.getTitle();
                            String sub = datax.getSubject();
                            String date = datax.getDate();
                            String id = datax.getId();
                            String cat = datax.getCat();

                            if(subject.equals(sub) && rl_list.size() < 4) {
                                staffw.setId(id);
                                staffw.setTitle(title);
                                staffw.setDate(date);
                                staffw.setSubject(sub);
                                staffw.setCat(cat);
                                rl_list.add(staffw);
                            }
                        }
                        tech_row recyclerAdapter = new tech_row(rl_list, MainActivity.this);
                        RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView3.setLayoutManager(recyce);
                        recyclerView3.setItemAnimator(new DefaultItemAnimator());
                        recyclerView3.setAdapter(recyclerAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });

        // initial load for the default subject
        Query databaseReference = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("pp");
        // Startup load for the default subject. A tag does not have to be clicked for the lists to
        // fill. A tag click replaces these listeners.
        listen(databaseReference, new ValueEventListener() {
            // These startup callbacks also read the subject field; if a tag is clicked before the
            // first snapshot arrives, detach_lists removes them and only the new listeners fill
            // the lists.
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                pp_list = new ArrayList<pp_datas>();

                for(DataSnapshot ds : dataSnapshot.getChildren()) {
                    pp_datas datax = ds.getValue(pp_datas.class);
                    pp_datas staffw = new  pp_datas();

                    String title = datax.getTitle();
                    String sub = datax.getSubject();
                    String year = datax.getYear();
                    String date = datax.getDate();
                    String id = datax.getId();
                    String cat = datax.getCat();

                    // At startup subject is still the default Engineering Technology value, so
                    // this filter matches what the etech tag would show.
                    if(subject.equals(sub) && pp_list.size() < 4) {
                        staffw.setId(id);
                        staffw.setTitle(title);
                        staffw.setDate(date);
                        staffw.setSubject(sub);
                        staffw.setYear(year);
                        staffw.setCat(cat);
                        pp_list.add(staffw);
                    }
                }
                pprow recyclerAdapter = new pprow(pp_list, MainActivity.this);
                RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(recyce);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(recyclerAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The startup tm listener is registered through listen as well, so the first tag click
        // removes it.
        Query databaseReference2 = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("tm");
        listen(databaseReference2, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                tm_list = new ArrayList<tmdatas>();

                for(DataSnapshot ds : dataSnapshot.getChildren()) {
                    tmdatas datax = ds.getValue(tmdatas.class);
                    tmdatas staffw = new  tmdatas();

                    String title = datax.getTitle();
                    String sub = datax.getSubject();
                    String year = datax.getYear();
                    String date = datax.getDate();
                    String id = datax.getId();
                    String term = datax.getTerm();
                    String cat = datax.getCat();

                    if(subject.equals(sub) && tm_list.size() < 4) {
                        staffw.setId(id);
                        staffw.setTitle(title);
                        staffw.setDate(date);
                        staffw.setSubject(sub);
                        staffw.setYear(year);
                        staffw.setTerm(term);
                        staffw.setCat(cat);
                        tm_list.add(staffw);
                    }
                }
                tm_row recyclerAdapter = new tm_row(tm_list, MainActivity.this);
                RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView2.setLayoutManager(recyce);
                recyclerView2.setItemAnimator(new DefaultItemAnimator());
                recyclerView2.setAdapter(recyclerAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The startup bk listener is the third entry in list_listeners before any tag is clicked.
        Query databaseReference3 = FirebaseDatabase.getInstance().getReference().child("datas").orderByChild("cat").equalTo("bk");
        listen(databaseReference3, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                rl_list = new ArrayList<tech_datas>();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    tech_datas datax = ds.getValue(tech_datas.class);
                    tech_datas staffw = new tech_datas();


                    String title = datax.getTitle();
                    String sub = datax.getSubject();
                    String date = datax.getDate();
                    String id = datax.getId();
                    String cat = datax.getCat();

                    if(subject.equals(sub) && rl_list.size() < 4) {
                        staffw.setId(id);
                        staffw.setTitle(title);
                        staffw.setDate(date);
                        staffw.setSubject(sub);
                        staffw.setCat(cat);
                        rl_list.add(staffw);
                    }
                }
                tech_row recyclerAdapter = new tech_row(rl_list, MainActivity.this);
                RecyclerView.LayoutManager recyce = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView3.setLayoutManager(recyce);
                recyclerView3.setItemAnimator(new DefaultItemAnimator());
                recyclerView3.setAdapter(recyclerAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        pp_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside this handler view.class names the activity class view, not the View
                // parameter, because a class literal takes a type name; "catx" carries the same
                // code, here "pp", that the list query uses.
                Intent intent = new Intent(MainActivity.this, view.class);
                intent.putExtra("catx","pp");
                intent.putExtra("sub",subject);
                startActivity(intent);
            }
        });

        tm_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same activity with the tm code, so it lists the tm category of the
                // current subject.
                Intent intent = new Intent(MainActivity.this, view.class);
                intent.putExtra("catx","tm");
                intent.putExtra("sub",subject);
                startActivity(intent);
            }
        });
        tr_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same activity with the bk code for the third category.
                Intent intent = new Intent(MainActivity.this, view.class);
                intent.putExtra("catx","bk");
                intent.putExtra("sub",subject);
                startActivity(intent);
            }
        });

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("info_banner");
        // Fires once on start and again on every change under info_banner; a missing title or
        // message gives null, which TextView shows as empty text.
        banner_listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String b_tt = dataSnapshot.child("title").getValue(String.class);
                String b_ms = dataSnapshot.child("message").getValue(String.class);
                b_title.setText(b_tt);
                b_msg.setText(b_ms);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // Creates the downloads folder under external storage together with any missing parents;
        // mkdirs returns false when the folder already exists, and the result is not checked. The
        // downloads drawer item reports this same path.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/TechQuesBank/downloads");
        folder.mkdirs();
        // Starts notifi_cls as a started service each time this activity is created.
        startService(new Intent(MainActivity.this, notifi_cls.class));

        // Looks up the same toolbar id as before, so the same view is set as the action bar again
        // before the drawer is wired to it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setDrawingCacheBackgroundColor(ContextCompat.getColor(this, R.color.drowcolor));
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.main_appbar);
        // getSupportActionBar is not null here because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nav_view = findViewById(R.id.navigation_drower);
        mDrawerLayout = findViewById(R.id.drow_action);
        // Elevation 0 removes the app bar's shadow.
        appBarLayout.setElevation(0);
        // Both overrides only call super, so the toggle behaves as the stock one does.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        nav_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each case only opens a dialog or starts an activity; an item with no case does
                // nothing.
                int id = item.getItemId();
                switch (id){
                    case R.id.wish_list :
                        alart_box alartBox = new alart_box();
                        // The wish list item only shows this message; no list is stored.
                        alartBox.showDialog(MainActivity.this,"Coming Soon !","Wish list allows any user to store any Exam papers in his list which he/she may Download later by returning to the Tech Qus Bank Application");
                        break;

                    case R.id.help :
                        // Help opens the same form that the reqq option menu item opens.
                        submit_frm submitFrm = new submit_frm();
                        submitFrm.showDialog(MainActivity.this);
                        break;
                    case R.id.downloads :
                        alart_box box = new alart_box();
                        // Reads the storage root again so the message shows the full path of the
                        // folder created in onCreate.
                        String s = Environment.getExternalStorageDirectory().toString();
                        box.showDialog(MainActivity.this,"File Location","Your Downloaded file in "+s+ "/TechQuesBank/downloads");
                        break;

                    case R.id.share :
                        // Plain-text share of the store listing through the system chooser, so the
                        // user picks the target app.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        String storeLink = "https://play.google.com/store/apps/details?id=lk.codemasker.techqusbank";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, storeLink);
                        startActivity(Intent.createChooser(shareIntent,"Share via"));
                        break;
                    case R.id.Contact:
                        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                        // mail.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto: contact@mail.example"));
                        startActivity(Intent.createChooser(emailIntent,"Contact Us"));


                        break;
                    case  R.id.about :
                        // The about item starts a separate activity with no extras.
                        Intent admin = new Intent(MainActivity.this,Codemasker.class);
                        startActivity(admin);
                        break;





                }
                // Returning false leaves the tapped item unmarked in the drawer; this listener
                // does not close the drawer either.
                return false;
            }
        });
        mToggle.setDrawerIndicatorEnabled(true);
        // The custom drawable replaces the toggle's default home indicator.
        mToggle.setHomeAsUpIndicator(R.drawable.drow);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState after addDrawerListener makes the indicator match whether the drawer is open
        // or shut right now.
        mToggle.syncState();

        // show info dialogs pushed from the database unless the title is "none"
        DatabaseReference infoReference = FirebaseDatabase.getInstance().getReference().child("info");
        // onChildAdded fires once for every child already under info when the listener is added,
        // then for each new one, so every stored entry whose title is not "none" opens its own
        // dialog each time this activity is created.
        info_listener = infoReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                String title = dataSnapshot.child("title").getValue(String.class);
                String msg = dataSnapshot.child("message").getValue(String.class);

                // A title of exactly "none" is the stored marker for an entry that must not show a
                // dialog; an entry with no title shows its message. Changed or removed entries are
                // ignored.
                if(!"none".equals(title)) {
                    infobox infoBox = new infobox();
                    infoBox.showDialog(MainActivity.this, title, msg);
                }

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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

    /** Adds a list's live listener, kept so that a tag click or onDestroy can remove it. */
    private void listen(Query query, ValueEventListener listener) {
        // The map is keyed by the listener object, and each call passes a new anonymous listener,
        // so entries never overwrite one another.
        query.addValueEventListener(listener);
        list_listeners.put(listener, query);
    }

    /**
     * Removes every listener added through listen and leaves the map empty; the banner and info
     * listeners are not in the map and are kept.
     */
    private void detach_lists() {
        for (Map.Entry<ValueEventListener, Query> each : list_listeners.entrySet()) {
            // Each listener is removed from the same query it was added to, which is how Firebase
            // matches it.
            each.getValue().removeEventListener(each.getKey());
        }
        // The map is cleared after the loop rather than during it, since removing map entries
        // while iterating the entry set would throw.
        list_listeners.clear();
    }

    @Override
    protected void onDestroy() {
        // All list, banner and info listeners are removed before super, so no callback updates
        // this activity's views after it is destroyed.
        detach_lists();
        FirebaseDatabase.getInstance().getReference().child("info_banner").removeEventListener(banner_listener);
        FirebaseDatabase.getInstance().getReference().child("info").removeEventListener(info_listener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle handles the home button by opening or closing the drawer; other items fall
        // through.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();

        // reqq opens the same form as the help item in the drawer.
        if (id == R.id.reqq) {
            submit_frm submitFrm = new submit_frm();
            submitFrm.showDialog(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The ad is shown if it is ready, and the exit dialog below is built and shown in the same
        // call either way; super is not called, so back leaves the activity only through Yes.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        AlertDialog.Builder alert =  new AlertDialog.Builder(this);
        alert.setTitle("Exit");
        alert.setMessage("Are you sure you want to Exit  ?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // finish ends the activity, after which onDestroy removes the Firebase listeners.
                finish();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Replaces the ad listener with one that reloads after each close, the same
                // behaviour set in onCreate.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                });

                // No only dismisses the dialog, so the user stays on this screen.
                dialog.dismiss();

            }
        });
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
}
