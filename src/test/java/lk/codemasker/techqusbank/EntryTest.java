package lk.codemasker.techqusbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Jobs 21 to 26: adding entries with their files, and listing and deleting them. */
public class EntryTest extends AppTest {
    /**
     * The bucket that the links of the pp and bk forms must name; the tm form's links name
     * storage-bucket.example, as its test asserts.
     */
    static final String BUCKET = "your-project-id.appspot.com";

    /**
     * The content names the file, so pdf("p1t.pdf") holds "%PDF p1t.pdf" and its stored copy can
     * be matched byte for byte; a second call rewrites the same bytes, so it can also serve as a
     * plain lookup.
     */
    File pdf(String name) throws Exception {
        File file = new File(temp.getRoot(), name);
        Files.write(file.toPath(), ("%PDF " + name).getBytes());
        return file;
    }

    /** Taps an upload button and answers the chooser with a file: Uri. */
    static void pick(Activity form, int button, File pdf) {
        start(form, button, pdf);
        idle();
    }

    /** As pick, but leaves the upload running. */
    static void start(Activity form, int button, File pdf) {
        // The button must open a chooser; next consumes that intent, and receiveResult delivers
        // RESULT_OK with the file's Uri as data, as if the user had picked it.
        form.findViewById(button).performClick();
        Intent chooser = next(form);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
    }

    static File stored(String bucket, String path) {
        // Maps a bucket and an object path under the storage root: bucket bkt with pp/at.pdf gives
        // <root>/bkt/pp/at.pdf.
        return new File(System.getProperty(FirebaseStorage.ROOT_PROPERTY), bucket + "/" + path);
    }

    /** The stored object that a gs:// link names. */
    static File stored(String link) {
        return stored(link.substring(5, link.indexOf('/', 5)), link.substring(link.indexOf('/', 5) + 1));
    }

    /** The link at path, checked to name an upload of file in a folder of its own under folder. */
    static String link(DataSnapshot e, String path, String bucket, String folder, String file) {
        String link = e.child(path).getValue(String.class);
        // Dots in the bucket are escaped so they match literally, and [^/]+ accepts any single
        // folder name between folder and file; the link itself is the failure message.
        assertTrue(link, link.matches("gs://" + bucket.replace(".", "\\.") + "/" + folder + "/[^/]+/" + file));
        return link;
    }

    static DataSnapshot only(String path) {
        // Returns the first child without checking the count, so callers rely on datas holding
        // exactly one entry.
        return read(path).getChildren().iterator().next();
    }

    @Test
    public void pastPaperIsUploadedAndWritten() throws Exception {
        Data_entry form = Robolectric.buildActivity(Data_entry.class).setup().get();
        pick(form, R.id.upload_pp_partone_t, pdf("p1t.pdf"));
        pick(form, R.id.upload_pp_sche_s, pdf("schs.pdf"));
        ((Spinner) form.findViewById(R.id.pp_input_subject)).setSelection(2);
        idle();
        type(form, R.id.pp_input_title, "Paper 2020");
        type(form, R.id.pp_input_src, "Department");
        type(form, R.id.pp_input_year, "2020");
        click(form, R.id.Done_upload);

        DataSnapshot e = only("datas");
        // The id child equals the entry's key, so the form writes the entry under the id it
        // generates.
        assertEquals(e.getKey(), e.child("id").getValue(String.class));
        assertEquals("Paper 2020", e.child("title").getValue(String.class));
        assertEquals("Science for Technology", e.child("subject").getValue(String.class));
        assertEquals("Department", e.child("src").getValue(String.class));
        assertEquals("2020", e.child("year").getValue(String.class));
        assertEquals("pp", e.child("cat").getValue(String.class));
        assertEquals("none", e.child("dis").getValue(String.class));
        // The date must be today's local date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), e.child("date").getValue(String.class));
        String p1t = link(e, "download/part_i/t_l", BUCKET, "pp", "p1t.pdf");
        assertArrayEquals(Files.readAllBytes(pdf("p1t.pdf").toPath()), Files.readAllBytes(stored(p1t).toPath()));
        assertEquals(Uri.fromFile(stored(p1t)).toString(), e.child("download/part_i/t").getValue(String.class));
        link(e, "download/sche/s_l", BUCKET, "pp", "schs.pdf");
        assertEquals("none", e.child("download/part_i/e").getValue(String.class));
        assertEquals("none", e.child("download/part_ii/t_l").getValue(String.class));
        assertTrue(form.isFinishing());
    }

    @Test
    public void termExamIsUploadedAndWritten() throws Exception {
        tm_add form = Robolectric.buildActivity(tm_add.class).setup().get();
        pick(form, R.id.upload_tm_parttwo_e, pdf("p2e.pdf"));
        type(form, R.id.tm_input_title, "Term test");
        type(form, R.id.tm_input_src, "School");
        type(form, R.id.tm_input_year, "2019");
        type(form, R.id.tm_input_term, "Second");
        type(form, R.id.tm_input_discrib, "Two papers");
        click(form, R.id.Done_upload_tm);

        DataSnapshot e = only("datas");
        assertEquals("tm", e.child("cat").getValue(String.class));
        assertEquals("Second", e.child("term").getValue(String.class));
        assertEquals("Two papers", e.child("dis").getValue(String.class));
        // A new tm entry starts its download count at the string "0".
        assertEquals("0", e.child("downloads").getValue(String.class));
        assertTrue(stored(link(e, "download/part_ii/e_l", "storage-bucket.example", "tm", "p2e.pdf")).exists());
        assertEquals("none", e.child("download/part_ii/t").getValue(String.class));
    }

    @Test
    public void technologyEntryIsUploadedAndWritten() throws Exception {
        tr_rela form = Robolectric.buildActivity(tr_rela.class).setup().get();
        pick(form, R.id.upload_tr_partone_s, pdf("book.pdf"));
        type(form, R.id.tr_input_title, "Circuits");
        type(form, R.id.tr_input_src, "Library");
        click(form, R.id.Done_upload_tr);

        DataSnapshot e = only("datas");
        assertEquals("bk", e.child("cat").getValue(String.class));
        assertEquals("Circuits", e.child("title").getValue(String.class));
        assertTrue(stored(link(e, "download/file/s_l", BUCKET, "tr", "book.pdf")).exists());
        // bk entries keep their files under download/file, and their links use the folder tr, not
        // the cat value.
        assertEquals("none", e.child("download/file/t_l").getValue(String.class));
    }

    @Test
    public void formsRefuseMissingFieldsAndReportFailedUploads() throws Exception {
        Activity[] forms = {Robolectric.buildActivity(Data_entry.class).setup().get(),
                Robolectric.buildActivity(tm_add.class).setup().get(),
                Robolectric.buildActivity(tr_rela.class).setup().get()};
        int[] titles = {R.id.pp_input_title, R.id.tm_input_title, R.id.tr_input_title};
        int[] uploads = {R.id.upload_pp_partone_t, R.id.upload_tm_partone_t, R.id.upload_tr_partone_t};
        int[] counts = {R.id.upload_count, R.id.upload_count_tm, R.id.upload_count_tr};
        int[] dones = {R.id.Done_upload, R.id.Done_upload_tm, R.id.Done_upload_tr};
        for (int i = 0; i < forms.length; i++) {
            // A file that does not exist makes the upload fail and the count label says so; done
            // is then refused because only the title is filled.
            pick(forms[i], uploads[i], new File(temp.getRoot(), "missing.pdf"));
            assertEquals("Upload is failed", text(forms[i], counts[i]));
            type(forms[i], titles[i], "Only a title");
            click(forms[i], dones[i]);
            assertEquals("Please fill in the blanks !", toast());
            assertFalse(forms[i].isFinishing());
        }
        // None of the three refused forms wrote anything under datas.
        assertNull(read("datas").getValue(Map.class));
    }

    @Test
    public void uploadsKeepTheirSlotAndFileAndDoneWaitsForThem() throws Exception {
        Activity[] forms = {Robolectric.buildActivity(Data_entry.class).setup().get(),
                Robolectric.buildActivity(tm_add.class).setup().get(),
                Robolectric.buildActivity(tr_rela.class).setup().get()};
        int[][] fields = {{R.id.pp_input_title, R.id.pp_input_src, R.id.pp_input_year},
                {R.id.tm_input_title, R.id.tm_input_src, R.id.tm_input_year, R.id.tm_input_term},
                {R.id.tr_input_title, R.id.tr_input_src}};
        int[][] uploads = {{R.id.upload_pp_partone_t, R.id.upload_pp_sche_s},
                {R.id.upload_tm_partone_t, R.id.upload_tm_sche_s},
                {R.id.upload_tr_partone_t, R.id.upload_tr_partone_s}};
        int[] dones = {R.id.Done_upload, R.id.Done_upload_tm, R.id.Done_upload_tr};
        // Per form, the database slots where the first and the second picked file must end up, in
        // the same order as uploads.
        String[][] slots = {{"part_i/t_l", "sche/s_l"}, {"part_i/t_l", "sche/s_l"}, {"file/t_l", "file/s_l"}};
        // Both files are named paper.pdf but sit in different folders, so only their content tells
        // the stored objects apart; this proves that each upload keeps its own file and its own
        // slot.
        File first = new File(temp.newFolder("first"), "paper.pdf");
        File second = new File(temp.newFolder("second"), "paper.pdf");
        Files.write(first.toPath(), "%PDF first".getBytes());
        Files.write(second.toPath(), "%PDF second".getBytes());
        for (int i = 0; i < forms.length; i++) {
            // Clears datas so that only finds this form's entry.
            put("datas", null);
            // start leaves both uploads pending, so the first tap on done must get the wait toast
            // and write nothing.
            start(forms[i], uploads[i][0], first);
            start(forms[i], uploads[i][1], second);
            for (int field : fields[i]) {
                type(forms[i], field, "Filled");
            }
            click(forms[i], dones[i]);
            assertEquals("Please wait until the upload is finished !", toast());
            assertNull(read("datas").getValue(Map.class));
            // The first click idled and let the uploads finish, so this second tap writes the
            // entry.
            click(forms[i], dones[i]);
            DataSnapshot e = only("datas");
            assertEquals("%PDF first", new String(Files.readAllBytes(stored(e.child("download/" + slots[i][0]).getValue(String.class)).toPath())));
            assertEquals("%PDF second", new String(Files.readAllBytes(stored(e.child("download/" + slots[i][1]).getValue(String.class)).toPath())));
            assertTrue(forms[i].isFinishing());
        }
    }

    /**
     * Two entries of cat as the forms write them: every slot of parts "none" but the Tamil and
     * English files of the last part, which are stored.
     */
    static void twoEntriesWithFiles(String cat, String... parts) throws Exception {
        // Both entries share a category and a subject; the list tests expect them in key order, a
        // and then b.
        for (String id : new String[] {"a", "b"}) {
            put("datas/" + id, entry(id, cat, "Engineering Technology", "Title " + id));
            for (String part : parts) {
                for (String lang : new String[] {"t", "e", "s"}) {
                    FileTest.link(id, part, lang, null);
                }
            }
            for (String lang : new String[] {"t", "e"}) {
                // Object names follow cat/<id><lang>.pdf, so entry a's t file in pp is pp/at.pdf,
                // which the delete tests look up under bucket bkt.
                FileTest.link(id, parts[parts.length - 1], lang, cat + "/" + id + lang + ".pdf");
                FileTest.object(cat + "/" + id + lang + ".pdf", FileTest.PDF);
            }
        }
    }

    /** Taps a bound row's delete and answers the warning with button. */
    static void delete(View row, int button) {
        // The warning is an AlertDialog whose buttons are fetched by DialogInterface constant:
        // negative cancels the delete and positive confirms it.
        click(row.findViewById(R.id.edit_delete_action));
        AlertDialog warning = (AlertDialog) dialog();
        assertTrue(dialogText().contains("Do you want delete this ?"));
        click(warning.getButton(button));
    }

    @Test
    public void pastPapersAreListedEditedAndDeletedWithTheirOwnFiles() throws Exception {
        twoEntriesWithFiles("pp", "part_i", "sche", "part_ii");
        admin_dash dash = Robolectric.buildActivity(admin_dash.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) dash.findViewById(R.id.edit_pp);
        assertEquals("Title a|", row(list, 0));
        assertEquals(2, count(list));

        // Edit passes the row's entry id as the file_id extra, here b for row 1.
        click(bound(list, 1).findViewById(R.id.edit_edit_action));
        Intent edit = next(dash);
        assertEquals(admin_edit.class.getName(), screen(edit));
        assertEquals("b", edit.getStringExtra("file_id"));

        // Both rows are bound before a is deleted, so the delete must remove only a's entry and
        // files while b's row is bound too.
        View a = bound(list, 0);
        bound(list, 1);
        // Answering no keeps the entry and both rows.
        delete(a, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, count(list));
        delete(a, DialogInterface.BUTTON_POSITIVE);
        assertNull(read("datas/a").getValue(Map.class));
        // Only the deleted entry's files are removed; b's files stay until its own row is deleted.
        assertFalse(stored("bkt", "pp/at.pdf").exists());
        assertFalse(stored("bkt", "pp/ae.pdf").exists());
        assertTrue(stored("bkt", "pp/bt.pdf").exists());
        assertEquals(1, count(list));
        // With a gone, b is row 0; deleting it removes its files and empties the list.
        delete(bound(list, 0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(stored("bkt", "pp/be.pdf").exists());
        assertEquals(0, count(list));
    }

    @Test
    public void termExamsAreListedAndDeleted() throws Exception {
        // Here sche is the last part, so the stored files hang under download/sche, and the delete
        // must find them there.
        twoEntriesWithFiles("tm", "part_i", "part_ii", "sche");
        admin_tm screen = Robolectric.buildActivity(admin_tm.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.edit_tm);
        assertEquals(2, count(list));
        delete(bound(list, 1), DialogInterface.BUTTON_POSITIVE);
        assertNull(read("datas/b").getValue(Map.class));
        assertFalse(stored("bkt", "tm/bt.pdf").exists());
        assertTrue(stored("bkt", "tm/at.pdf").exists());
        // Deleting row 1 leaves a as row 0.
        assertEquals("Title a|", row(list, 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void editListsDeleteEntriesWithNoFilesAndHoldOneListenerPerShownRow() throws Exception {
        Class<?>[] screens = {admin_dash.class, admin_tm.class, tr_edit.class};
        int[] lists = {R.id.edit_pp, R.id.edit_tm, R.id.edit_tr};
        String[] cats = {"pp", "tm", "bk"};
        for (int i = 0; i < screens.length; i++) {
            put("datas", null);
            put("datas/a", entry("a", cats[i], "Engineering Technology", "Title a"));
            put("datas/b", entry("b", cats[i], "Engineering Technology", "Title b"));
            // The unchecked cast lets one loop build all three screens; the controller is kept so
            // the screen can be destroyed later.
            ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup();
            idle();
            RecyclerView list = (RecyclerView) screen.get().findViewById(lists[i]);
            // getChildCount counts rows actually laid out, unlike count, which reads the adapter.
            assertEquals(2, list.getChildCount());
            // Three means one listener for each of the two shown rows plus one more.
            assertEquals(3, listeners());
            // Rebinding every row must not add listeners, so a rebound row gives up its old one.
            list.getAdapter().notifyDataSetChanged();
            idle();
            assertEquals(3, listeners());
            delete(list.getChildAt(0), DialogInterface.BUTTON_POSITIVE);
            assertNull(read("datas/a").getValue(Map.class));
            // Deleting a row drops that row's listener.
            assertEquals(2, listeners());
            screen.destroy();
            // Destroying the screen must detach every remaining listener.
            assertEquals(0, listeners());
        }
    }

    @Test
    public void technologyEntriesAreListedAndDeletedWithTheirOwnFiles() throws Exception {
        twoEntriesWithFiles("bk", "file");
        tr_edit screen = Robolectric.buildActivity(tr_edit.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.edit_tr);
        View a = bound(list, 0);
        bound(list, 1);
        delete(a, DialogInterface.BUTTON_POSITIVE);
        assertNull(read("datas/a").getValue(Map.class));
        // For bk the last part is file, so a's e file under bk is deleted with a, while b's stays.
        assertFalse(stored("bkt", "bk/ae.pdf").exists());
        assertTrue(stored("bkt", "bk/be.pdf").exists());
        // After the delete b is row 0, and its edit button opens the editor with file_id b.
        click(bound(list, 0).findViewById(R.id.edit_edit_action));
        assertEquals("b", next(screen).getStringExtra("file_id"));
    }
}
