/*
 * Robolectric tests of the admin flows. A long press on the about screen's logo opens the login,
 * correct credentials start the admin menu, and each menu button starts one specific screen. The
 * requests screen lists what is stored, and the info and banner forms write their nodes or refuse
 * empty fields. Each test starts from the fresh database that AppTest sets up, seeds it with put,
 * and idles the main looper before asserting.
 */
package lk.codemasker.techqusbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** Jobs 18 to 20 and 27 to 30: the admin login, menu, requests and info screens. */
public class AdminTest extends AppTest {

    /**
     * idle runs anything that the long-press handler posted, so the latest dialog is the login by
     * the time it is returned.
     */
    static Dialog loginDialog(Codemasker about) {
        about.findViewById(R.id.get_admin).performLongClick();
        idle();
        return dialog();
    }

    /**
     * Seeds the credentials keeper/s3cret, types user and pass into a fresh login and taps its
     * button; the activity is returned so the caller can inspect what it started.
     */
    static Activity tryLogin(String user, String pass) {
        put("admin/username", "keeper");
        put("admin/password", "s3cret");
        Codemasker about = Robolectric.buildActivity(Codemasker.class).setup().get();
        Dialog login = loginDialog(about);
        ((TextView) login.findViewById(R.id.login_username)).setText(user);
        ((TextView) login.findViewById(R.id.login_password)).setText(pass);
        click(login.findViewById(R.id.login_go));
        return about;
    }

    @Test
    public void longPressOnTheLogoOpensTheLogin() {
        Dialog login = loginDialog(Robolectric.buildActivity(Codemasker.class).setup().get());
        assertTrue(login.isShowing());
        assertTrue(login.findViewById(R.id.login_password) != null);
    }

    @Test
    public void rightLoginOpensAdmin() {
        Activity about = tryLogin("keeper", "s3cret");
        Dialog login = dialog();
        // Robolectric only records the started intent and does not launch admin, so the login is
        // still the latest dialog, and the match must have dismissed it.
        assertEquals(admin.class.getName(), screen(next(about)));
        assertFalse(login.isShowing());
    }

    @Test
    public void wrongOrEmptyLoginOpensNothing() {
        // A wrong password reaches the database read and gets the mismatch toast, while an empty
        // one is stopped before the read; neither starts an activity.
        Activity about = tryLogin("keeper", "guess");
        assertEquals("Wrong username or password", toast());
        assertNull(next(about));
        about = tryLogin("keeper", "");
        assertEquals("Please enter username and password", toast());
        assertNull(next(about));
    }

    @Test
    public void adminButtonsOpenTheirScreens() {
        admin menu = Robolectric.buildActivity(admin.class).setup().get();
        // buttons and screens are parallel arrays, so the i-th button must start the i-th class; a
        // new button needs its screen at the same index.
        int[] buttons = {R.id.show_pp_upload, R.id.show_tm_upload, R.id.show_tr_upload, R.id.show_pp_edit,
                R.id.show_tm_edit, R.id.show_tr_edit, R.id.show_require, R.id.show_update_info, R.id.show_update_infob};
        Class<?>[] screens = {Data_entry.class, tm_add.class, tr_rela.class, admin_dash.class, admin_tm.class,
                tr_edit.class, requrie.class, info_update.class, info_bann.class};
        // next removes each intent it returns, so every click is checked against its own start
        // alone.
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            assertEquals(screens[i].getName(), screen(next(menu)));
        }
    }

    @Test
    public void requestsAreListed() {
        put("required/-a/subject", "Biology Technology");
        put("required/-a/year", "2017");
        put("required/-a/message", "Part II please");
        requrie screen = Robolectric.buildActivity(requrie.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.req_list);
        assertEquals(1, count(list));
        // row joins every TextView with a trailing bar, so the expected string follows the order
        // of the views in the row layout: subject, year, message.
        assertEquals("Biology Technology|2017|Part II please|", row(list, 0));
    }

    @Test
    public void infoMessageIsWritten() {
        info_update screen = Robolectric.buildActivity(info_update.class).setup().get();
        type(screen, R.id.update_info_title, "Notice");
        type(screen, R.id.update_info_msg, "Exams on Monday");
        click(screen, R.id.update_show);
        // The info form writes under info/msg, while the banner form writes directly under
        // info_banner; both finish after writing.
        assertEquals("Notice", read("info/msg/title").getValue(String.class));
        assertEquals("Exams on Monday", read("info/msg/message").getValue(String.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bannerIsWritten() {
        info_bann screen = Robolectric.buildActivity(info_bann.class).setup().get();
        type(screen, R.id.update_infob_title, "Welcome");
        type(screen, R.id.update_infob_msg, "New term papers");
        click(screen, R.id.updateb_show);
        assertEquals("Welcome", read("info_banner/title").getValue(String.class));
        assertEquals("New term papers", read("info_banner/message").getValue(String.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void infoFormsRefuseAnEmptyField() {
        info_update info = Robolectric.buildActivity(info_update.class).setup().get();
        type(info, R.id.update_info_title, "Notice");
        click(info, R.id.update_show);
        assertEquals("error", toast());
        info_bann banner = Robolectric.buildActivity(info_bann.class).setup().get();
        type(banner, R.id.update_infob_msg, "Message only");
        click(banner, R.id.updateb_show);
        assertEquals("error", toast());
        // An empty path reads the database root, so a null map proves that neither refused form
        // wrote anything.
        assertNull(read("").getValue(Map.class));
        assertFalse(info.isFinishing() || banner.isFinishing());
    }

    @Test
    public void adminEditOpens() {
        // Starts admin_edit with no extras and only checks that it does not finish itself.
        admin_edit screen = Robolectric.buildActivity(admin_edit.class).setup().get();
        assertFalse(screen.isFinishing());
    }
}
