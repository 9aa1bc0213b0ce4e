/*
 * Robolectric tests for MainActivity and the screens it leads to. They cover the subject-filtered
 * preview lists, subject tags, the view-all screen and row taps. They also cover the live banner
 * and info dialogs, drawer and menu actions, the exit prompt, the request form, update
 * notifications from notifi_cls, and the release of database listeners on destroy. Each test seeds
 * the database with put, builds the home screen with home(), and drives it with clicks and further
 * puts. It then checks rows, dialogs, toasts, started intents and posted notifications.
 */
package lk.codemasker.techqusbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Jobs 2 to 12: the home screen. */
public class HomeTest extends AppTest {
    /**
     * Subject names exactly as stored in entries. ENG is the subject the home screen lists before
     * any tag is tapped, as the first test shows.
     */
    static final String ENG = "Engineering Technology";
    static final String BIO = "Biology Technology";

    /**
     * Builds and resumes the home screen, then idles so its first database reads fill lists and
     * dialogs before assertions. SearchTest reuses it.
     */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static RecyclerView list(MainActivity main, int id) {
        return (RecyclerView) main.findViewById(id);
    }

    @Test
    public void previewListsShowTheSelectedSubjectsEntries() {
        put("datas/p1", entry("p1", "pp", ENG, "Paper A"));
        put("datas/p2", entry("p2", "pp", BIO, "Paper B"));
        put("datas/t1", entry("t1", "tm", ENG, "Term A"));
        put("datas/b1", entry("b1", "bk", ENG, "Book A"));
        MainActivity main = home();
        assertEquals(1, count(list(main, R.id.p_p_list)));
        assertEquals("Paper A|Exam Year 2019, Updated Date 2020-01-02|", row(list(main, R.id.p_p_list), 0));
        assertEquals("Term A|Exam Year 2019 ,Term Term 1, Date 2020-01-02|", row(list(main, R.id.t_m_list), 0));
        assertEquals("Book A|Updated Date 2020-01-02|", row(list(main, R.id.bk_list), 0));
        // The first preview row must be visible, and the search bar must become visible once
        // scrolled to.
        assertTrue(list(main, R.id.p_p_list).getChildAt(0).getGlobalVisibleRect(new Rect()));
        View search = main.findViewById(R.id.searchbarx);
        search.requestRectangleOnScreen(new Rect(0, 0, search.getWidth(), search.getHeight()), true);
        assertTrue(search.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void listsTakeTheFirstFourOfTheSubjectAndFollowChanges() {
        put("datas/k1", entry("k1", "pp", BIO, "B1"));
        put("datas/k2", entry("k2", "pp", BIO, "B2"));
        for (String k : new String[] {"k3", "k4", "k5", "k6", "k7"}) {
            put("datas/" + k, entry(k, "pp", ENG, "E" + k));
        }
        MainActivity main = home();
        assertEquals(4, count(list(main, R.id.p_p_list)));
        assertTrue(row(list(main, R.id.p_p_list), 0).startsWith("Ek3|"));
        // Writing null removes the entry, and the open list follows without being rebuilt.
        put("datas/k3", null);
        assertEquals(4, count(list(main, R.id.p_p_list)));
        assertTrue(row(list(main, R.id.p_p_list), 3).startsWith("Ek7|"));
        // Removing the whole datas node empties the list.
        put("datas", null);
        assertEquals(0, count(list(main, R.id.p_p_list)));
    }

    @Test
    public void subjectTagsSwitchImagesAndReloadLists() {
        put("datas/p1", entry("p1", "pp", ENG, "Paper A"));
        put("datas/p2", entry("p2", "pp", BIO, "Paper B"));
        put("datas/b1", entry("b1", "bk", ENG, "Book A"));
        MainActivity main = home();
        click(main, R.id.biotech_tag);
        assertEquals(R.drawable.etsub, drawable(main, R.id.etech_tag_img));
        assertEquals(R.drawable.sprout, drawable(main, R.id.biotech_tag_img));
        assertEquals(R.drawable.scisub, drawable(main, R.id.sft_tag_img));
        assertEquals("Paper B|Exam Year 2019, Updated Date 2020-01-02|", row(list(main, R.id.p_p_list), 0));
        assertEquals(0, count(list(main, R.id.bk_list)));
        click(main, R.id.sft_tag);
        assertEquals(R.drawable.microscope, drawable(main, R.id.sft_tag_img));
        assertEquals(0, count(list(main, R.id.p_p_list)));
        click(main, R.id.Etech_tag);
        assertEquals(R.drawable.tools, drawable(main, R.id.etech_tag_img));
        assertEquals("Paper A|Exam Year 2019, Updated Date 2020-01-02|", row(list(main, R.id.p_p_list), 0));
    }

    /**
     * Reads back the resource id the tag image's background was created from, so drawables can be
     * compared by id.
     */
    static int drawable(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void viewAllOpensEveryEntryOfTheCategoryAndSubject() {
        for (int i = 1; i <= 5; i++) {
            put("datas/p" + i, entry("p" + i, "pp", ENG, "Paper " + i));
        }
        put("datas/p6", entry("p6", "pp", BIO, "Paper 6"));
        put("datas/t1", entry("t1", "tm", ENG, "Term A"));
        MainActivity main = home();
        click(main, R.id.biotech_tag);
        click(main, R.id.Etech_tag);
        click(main, R.id.view_pp);
        Intent intent = next(main);
        assertEquals(view.class.getName(), screen(intent));
        assertEquals("pp", intent.getStringExtra("catx"));
        assertEquals(ENG, intent.getStringExtra("sub"));
        view all = Robolectric.buildActivity(view.class, intent).setup().get();
        idle();
        assertEquals("Past Papers", all.getSupportActionBar().getTitle());
        assertEquals(5, count((RecyclerView) all.findViewById(R.id.view_recy)));
        click(main, R.id.view_tm);
        assertEquals("tm", next(main).getStringExtra("catx"));
        click(main, R.id.view_tr);
        assertEquals("bk", next(main).getStringExtra("catx"));
    }

    @Test
    public void viewTitlesFollowTheCategory() {
        String[][] cases = {{"tm", "Other Exams"}, {"bk", "Technology Related"}};
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), view.class)
                    .putExtra("catx", c[0]).putExtra("sub", ENG);
            assertEquals(c[1], Robolectric.buildActivity(view.class, intent).setup().get().getSupportActionBar().getTitle());
        }
    }

    @Test
    public void rowTapsOpenTheFileScreens() {
        put("datas/p1", entry("p1", "pp", ENG, "Paper A"));
        put("datas/t1", entry("t1", "tm", ENG, "Term A"));
        put("datas/b1", entry("b1", "bk", ENG, "Book A"));
        MainActivity main = home();
        String[][] cases = {{"pp", file.class.getName(), "p1"}, {"tm", file.class.getName(), "t1"},
                {"bk", file_tr.class.getName(), "b1"}};
        int[] lists = {R.id.p_p_list, R.id.t_m_list, R.id.bk_list};
        for (int i = 0; i < 3; i++) {
            tapRow(list(main, lists[i]), 0);
            Intent intent = next(main);
            assertEquals(cases[i][1], screen(intent));
            assertEquals(cases[i][2], intent.getStringExtra("file_id"));
            assertEquals(cases[i][0], intent.getStringExtra("cat"));
        }
    }

    @Test
    public void bannerFollowsTheDatabaseLive() {
        put("info_banner/title", "Exams");
        put("info_banner/message", "New papers");
        MainActivity main = home();
        assertEquals("Exams", text(main, R.id.banner_title));
        assertEquals("New papers", text(main, R.id.banner_msg));
        // Changing the message after the screen is up updates the text, so the banner keeps
        // listening rather than reading once.
        put("info_banner/message", "More papers");
        assertEquals("More papers", text(main, R.id.banner_msg));
    }

    @Test
    public void infoEntriesShowDialogsUnlessTitledNone() {
        put("info/msg/title", "Hello");
        put("info/msg/message", "World");
        put("info/old/title", "none");
        put("info/old/message", "Hidden");
        put("info/untitled/message", "No title");
        home();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(texts(ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView()).contains("Hello|World|"));
        assertTrue(dialogText().contains("No title"));
    }

    @Test
    public void drawerItemsDoTheirActions() {
        MainActivity main = home();
        NavigationView nav = (NavigationView) main.findViewById(R.id.navigation_drower);

        drawer(nav, R.id.wish_list);
        assertTrue(dialogText().contains("Coming Soon !"));
        drawer(nav, R.id.help);
        assertTrue(dialog().findViewById(R.id.submit_submit) != null);
        drawer(nav, R.id.downloads);
        assertTrue(dialogText().contains("File Location|Your Downloaded file in "
                + Environment.getExternalStorageDirectory() + "/TechQuesBank/downloads|"));

        drawer(nav, R.id.share);
        Intent share = next(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=lk.codemasker.techqusbank",
                send.getStringExtra(Intent.EXTRA_TEXT));

        drawer(nav, R.id.Contact);
        Intent mail = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        drawer(nav, R.id.about);
        assertEquals(Codemasker.class.getName(), screen(next(main)));
    }

    static void drawer(NavigationView nav, int id) {
        // performIdentifierAction runs the item as a tap would, and idle lets the resulting dialog
        // or activity show.
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void requestActionOpensTheRequestForm() {
        MainActivity main = home();
        // The reqq item reports itself handled and shows the same request form as the help drawer
        // item.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.reqq)));
        idle();
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.submit_submit) != null);
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = home();
        main.onBackPressed();
        idle();
        AlertDialog exit = (AlertDialog) dialog();
        assertTrue(dialogText().contains("Are you sure you want to Exit  ?"));
        click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        idle();
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void requestFormWritesARequest() {
        MainActivity main = home();
        new submit_frm().showDialog(main);
        idle();
        android.app.Dialog form = dialog();
        ((android.widget.TextView) form.findViewById(R.id.submit_input_year)).setText("2018");
        ((android.widget.TextView) form.findViewById(R.id.submit_input_msg)).setText("Physics paper");
        click(form.findViewById(R.id.submit_submit));
        assertFalse(form.isShowing());
        // The request's key is not known here, so the test takes the first child of required.
        DataSnapshot request = read("required").getChildren().iterator().next();
        assertEquals("2018", request.child("year").getValue(String.class));
        assertEquals("Physics paper", request.child("message").getValue(String.class));
        assertTrue(request.child("subject").getValue(String.class).endsWith("Technology"));
    }

    @Test
    public void requestFormRefusesEmptyFieldsAndCloses() {
        MainActivity main = home();
        new submit_frm().showDialog(main);
        idle();
        android.app.Dialog form = dialog();
        ((android.widget.TextView) form.findViewById(R.id.submit_input_year)).setText("2018");
        click(form.findViewById(R.id.submit_submit));
        assertEquals("Please Enter Details ?", toast());
        assertNull(read("required").getValue(Map.class));
        assertTrue(form.isShowing());
        click(form.findViewById(R.id.submit_close));
        assertFalse(form.isShowing());
    }

    @Test
    public void changedEntriesPostUpdateNotificationsByCat() {
        put("datas/p1", entry("p1", "pp", ENG, "Paper A"));
        put("datas/b1", entry("b1", "bk", ENG, "Book A"));
        MainActivity main = home();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(notifi_cls.class.getName(), screen(started));
        // The service is built from the exact intent the home screen started, then created so it
        // begins listening.
        ServiceController<notifi_cls> service = Robolectric.buildService(notifi_cls.class, started).create();
        idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        put("datas/p1/title", "Paper A2");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New Update !", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Paper A2", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ENG, n.extras.getString(Notification.EXTRA_SUB_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(file.class.getName(), screen(open));
        assertEquals("p1", open.getStringExtra("file_id"));

        put("datas/b1/title", "Book A2");
        open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(file_tr.class.getName(), screen(open));
        assertEquals("bk", open.getStringExtra("cat"));
        // After destroy, a further change posts nothing new, so the latest notification still
        // reads Book A2.
        service.destroy();
        put("datas/p1/title", "Paper A3");
        assertEquals("Book A2", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void screensLetGoOfTheDatabaseWhenClosed() throws Exception {
        put("datas/p1", entry("p1", "pp", ENG, "Paper A"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        int open = listeners();
        click(home.get(), R.id.biotech_tag);
        click(home.get(), R.id.Etech_tag);
        assertEquals(open, listeners());
        home.destroy();
        assertEquals(0, listeners());

        Context app = RuntimeEnvironment.getApplication();
        Intent[] screens = {new Intent(app, view.class).putExtra("catx", "pp").putExtra("sub", ENG),
                new Intent(app, file.class).putExtra("file_id", "p1").putExtra("cat", "pp"),
                new Intent(app, file_tr.class).putExtra("file_id", "p1").putExtra("cat", "pp"),
                new Intent(app, requrie.class)};
        for (Intent intent : screens) {
            // The class is recovered from the intent's component, so one loop can build each
            // screen type.
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> shown = Robolectric.buildActivity(screen, intent).setup();
            idle();
            assertEquals(1, listeners());
            shown.destroy();
            assertEquals(0, listeners());
        }
    }
}
