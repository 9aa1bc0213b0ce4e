/*
 * Launches the app's launcher activity under Robolectric, lets the main looper's fake clock run
 * three seconds, follows at most one activity started in that time, and prints the showing
 * screen's class name and the visible non-empty texts on it. start drives the flow. open builds an
 * activity from an intent's component class name, runs it through setup, then drains posted
 * main-looper work. print walks the view tree depth-first.
 */
package lk.codemasker.techqusbank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start (README): launches the manifest's launcher activity under Robolectric, lets the
 * splash run, and prints the screen that is showing and the texts on it. Not part of the tests:
 * run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = open(launch);
        // Three seconds of fake time lets delayed main-looper messages fire, such as a splash
        // timer; if nothing is started in that window, the first screen is the one printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(shown).getNextStartedActivity();
        // Only one hop is followed: a screen that the second screen starts is not opened.
        if (next != null) {
            shown = open(next);
        }
        System.out.println("Showing: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; a null launch intent, or one without a
        // component, fails here with a NullPointerException.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // setup runs create through resume, and idling then runs work those callbacks posted, so
        // the returned activity has settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(View view) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
