/*
 * The base class for the app's Robolectric tests. Before each test it sets the FirebaseDatabase
 * singleton to null, so the next getInstance creates a new one, and it points the storage root at
 * a fresh temporary folder. The static helpers seed and read the database, type into and click
 * views, bind list rows, and fetch the latest started intent, dialog and toast. Most helpers idle
 * the main looper afterwards, so queued callbacks have run before a test asserts.
 */
package lk.codemasker.techqusbank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shared setup: an empty database stand-in and a storage folder of the test's own. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void emptyStores() throws Exception {
        // Clearing the private static instance before each test keeps data written by one test
        // from reaching the next.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Each test gets its own bucket folder, which TemporaryFolder deletes afterwards, so files
        // stored by one test are never seen by another.
        System.setProperty(FirebaseStorage.ROOT_PROPERTY, temp.newFolder("bucket").getPath());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the write, so anything it queued on the main looper has run before the test goes
     * on.
     */
    static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** A datas entry as the admin screens write it, with no files uploaded. */
    static Map<String, Object> entry(String id, String cat, String subject, String title) {
        // Holds the children of every category, including year, term, src and dis, so the same map
        // can seed the pp, tm and bk lists.
        Map<String, Object> e = new HashMap<>();
        e.put("id", id);
        e.put("cat", cat);
        e.put("subject", subject);
        e.put("title", title);
        e.put("year", "2019");
        e.put("date", "2020-01-02");
        e.put("src", "Department");
        e.put("dis", "none");
        e.put("term", "Term 1");
        return e;
    }

    /** The texts of row position of a list. */
    static String row(RecyclerView list, int position) {
        return texts(bound(list, position));
    }

    /**
     * Depth-first: each TextView (buttons included, since Button extends TextView) adds its text
     * and a bar, and other leaves add nothing; a row with TextViews "A" and "B" gives "A|B|".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static int count(RecyclerView list) {
        // A list whose adapter has not been set yet, as before its data arrives, counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** What the database holds at path now. */
    static DataSnapshot read(String path) {
        // The one-element array lets the anonymous listener hand back the snapshot; if nothing was
        // delivered by the time idle returns, the result is null.
        final DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                got[0] = dataSnapshot;
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return got[0];
    }

    /** How many live listeners the database has. */
    static int listeners() throws Exception {
        // Reads a private list of the database by reflection, so tests can count the listeners
        // that are attached.
        Field listenings = FirebaseDatabase.class.getDeclaredField("listenings");
        listenings.setAccessible(true);
        return ((List<?>) listenings.get(FirebaseDatabase.getInstance())).size();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Row position of a list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder instead of using a child on screen, so any position
        // works whether or not it has been laid out; idle then runs whatever the binding queued.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        idle();
        return holder.itemView;
    }

    static void tapRow(RecyclerView list, int position) {
        click(bound(list, position));
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts, and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // Tolerates null, so a test can assert that nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        Dialog dialog = dialog();
        // A missing or dismissed dialog gives an empty string, so a contains check fails instead
        // of throwing.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
