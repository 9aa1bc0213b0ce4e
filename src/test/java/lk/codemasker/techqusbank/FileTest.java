/*
 * Robolectric tests for the two detail screens, file and file_tr, and the language dialog their
 * download buttons open. Each test seeds the database with put and entry. Download tests also
 * write link values and a stored object under the directory named by
 * FirebaseStorage.ROOT_PROPERTY. The test then builds the screen through open and drives the
 * dialog with clicks. A download is judged by reading the saved file back from the external
 * storage directory, and by the toast and notification it leaves.
 */
package lk.codemasker.techqusbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Jobs 15 to 17: the detail screens and the download dialog. */
public class FileTest extends AppTest {
    /**
     * Every stored object in these tests holds these bytes, so a download passes only when the
     * saved file equals them byte for byte.
     */
    static final byte[] PDF = "%PDF-1.4 exam paper".getBytes();

    /**
     * Passes the file_id and cat extras that both detail screens are started with. It then runs
     * setup, which takes the screen through create, start and resume, and idles so queued work
     * reaches the views before the caller asserts.
     */
    static <T extends Activity> T open(Class<T> screen, String id, String cat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("file_id", id).putExtra("cat", cat);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** A stored object of the bucket "bkt", as an upload leaves it. */
    static void object(String path, byte[] bytes) throws Exception {
        File file = new File(System.getProperty(FirebaseStorage.ROOT_PROPERTY), "bkt/" + path);
        // Creates nested folders such as bkt/pp first, because Files.write throws when the parent
        // directory does not exist.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** One language of one part: its download url and storage link, or "none" for both. */
    static void link(String id, String part, String lang, String object) {
        // Each language gets two keys: base and base plus _l. For id p1, part part_ii and lang e
        // they are datas/p1/download/part_ii/e and datas/p1/download/part_ii/e_l.
        String base = "datas/" + id + "/download/" + part + "/" + lang;
        // A null object stores the literal none in both keys, which the dialog answers with NOT
        // AVAILABLE, as downloadDialogDownloadsOrSaysWhy checks.
        put(base, object == null ? "none" : "file:///" + object);
        put(base + "_l", object == null ? "none" : "gs://bkt/" + object);
    }

    @Test
    public void pastPaperShowsItsDetailsAndOpensTheDownloadDialogs() {
        // The year 2019, the date 2020-01-02 and the Department source are not passed here, so
        // they come from what entry fills in by default.
        put("datas/p1", entry("p1", "pp", "Engineering Technology", "Paper A"));
        file screen = open(file.class, "p1", "pp");
        assertEquals("Paper A", text(screen, R.id.file_title));
        assertEquals("Engineering Technology", text(screen, R.id.file_subject));
        assertEquals("2019", text(screen, R.id.file_yearx));
        assertEquals("2020-01-02", text(screen, R.id.file_date));
        assertEquals("Department", text(screen, R.id.file_src));
        assertEquals("Past Paper", text(screen, R.id.file_cat));
        // For a pp entry the term and description boxes are set INVISIBLE rather than GONE, and
        // the assertions hold the screen to that.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.term_box).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.dis_box).getVisibility());
        // All three buttons open the same language dialog. dbox_close has to dismiss it each time,
        // or the next iteration would read the previous dialog.
        for (int button : new int[] {R.id.file_part_i_dowload, R.id.file_part_ii_dowload, R.id.file_sch_dowload}) {
            click(screen, button);
            assertTrue(dialogText().contains("Select the Language"));
            click(dialog().findViewById(R.id.dbox_close));
            assertFalse(dialog().isShowing());
        }
    }

    @Test
    public void termExamShowsItsTermAndDescription() {
        // A tm entry shows the term box with Term 1 from entry, and because dis is set here it
        // also shows the description box.
        Map<String, Object> e = entry("t1", "tm", "Biology Technology", "Term A");
        e.put("dis", "Three hours");
        put("datas/t1", e);
        file screen = open(file.class, "t1", "tm");
        assertEquals("Term Exam or Other Exam Paper", text(screen, R.id.file_cat));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.term_box).getVisibility());
        assertEquals("Term 1", text(screen, R.id.file_term));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dis_box).getVisibility());
        assertEquals("Three hours", text(screen, R.id.disbrib));
    }

    @Test
    public void technologyEntryHasOneFileButton() throws Exception {
        put("datas/b1", entry("b1", "bk", "Engineering Technology", "Book A"));
        // Only the Tamil link of part file is set, which is the part the single file button of
        // file_tr downloads.
        link("b1", "file", "t", "tr/book.pdf");
        object("tr/book.pdf", PDF);
        file_tr screen = open(file_tr.class, "b1", "bk");
        assertEquals("Book A", text(screen, R.id.file_title));
        assertEquals("Technology Related", text(screen, R.id.file_cat));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.term_box).getVisibility());
        click(screen, R.id.file_part_i_dowload);
        click(dialog().findViewById(R.id.download_tamil));
        // The saved name is subject plus title with no separator, then _part_lang.pdf: Engineering
        // Technology, Book A and _file_t give Engineering TechnologyBook A_file_t.pdf.
        File saved = new File(Environment.getExternalStorageDirectory(),
                "TechQuesBank/downloads/Engineering TechnologyBook A_file_t.pdf");
        assertArrayEquals(PDF, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadDialogDownloadsOrSaysWhy() throws Exception {
        // Three languages cover three outcomes: t has no link, e points at a stored object, and s
        // points at gone.pdf, which object never writes.
        put("datas/p1", entry("p1", "pp", "Engineering Technology", "Paper A"));
        link("p1", "part_ii", "t", null);
        link("p1", "part_ii", "e", "pp/english.pdf");
        link("p1", "part_ii", "s", "pp/gone.pdf");
        object("pp/english.pdf", PDF);
        file screen = open(file.class, "p1", "pp");
        click(screen, R.id.file_part_ii_dowload);
        Dialog dbox = dialog();

        click(dbox.findViewById(R.id.download_tamil));
        assertTrue(dialogText().contains("NOT AVAILABLE"));

        // One tap writes the file, toasts its full path, and posts a notification whose tap views
        // that same file.
        click(dbox.findViewById(R.id.download_english));
        File saved = new File(Environment.getExternalStorageDirectory(),
                "TechQuesBank/downloads/Engineering TechnologyPaper A_part_ii_e.pdf");
        assertArrayEquals(PDF, Files.readAllBytes(saved.toPath()));
        assertEquals("Download Complete " + saved, toast());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the only download so far, so the first notification is the one it posted.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Download Complete", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Intent.ACTION_VIEW, opens(n).getAction());
        assertEquals(Uri.fromFile(saved), opens(n).getData());

        // The missing gone.pdf object makes this download end with the failure toast.
        click(dbox.findViewById(R.id.download_sinhalam));
        assertEquals("Download Failed", toast());
        click(dbox.findViewById(R.id.dbox_close));
        assertFalse(dbox.isShowing());
    }

    /** The intent that a download notification opens. */
    static Intent opens(Notification n) {
        // The last saved intent of the pending content intent carries the view intent as its
        // EXTRA_INTENT extra, and that inner intent is returned.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        return stack[stack.length - 1].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void eachDownloadOpensItsOwnFileAndStartsOncePerTap() throws Exception {
        put("datas/p1", entry("p1", "pp", "Engineering Technology", "Paper A"));
        link("p1", "part_i", "t", "pp/tamil.pdf");
        link("p1", "part_i", "e", "pp/english.pdf");
        object("pp/tamil.pdf", PDF);
        object("pp/english.pdf", PDF);
        file screen = open(file.class, "p1", "pp");
        click(screen, R.id.file_part_i_dowload);
        Dialog dbox = dialog();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        click(dbox.findViewById(R.id.download_tamil));
        Notification tamil = shadowOf(nm).getAllNotifications().get(0);
        click(dbox.findViewById(R.id.download_english));
        File saved = new File(Environment.getExternalStorageDirectory(),
                "TechQuesBank/downloads/Engineering TechnologyPaper A_part_i_t.pdf");
        assertEquals(Uri.fromFile(saved), opens(tamil).getData());

        // Rewriting a link after both downloads must not start another one, so the toast count
        // stays unchanged.
        int toasts = ShadowToast.shownToastCount();
        link("p1", "part_i", "e", "pp/tamil.pdf");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
