package com.zallalio.autorizaalleato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.SqlServerStandInDriver;

/**
 * The README's start command, with Robolectric as the host: launches the app, signs in with the
 * user number -Duser, takes the connection data from the MDS stand-in (-Dmds) through the
 * connection screen, and prints what the list then shows: its rows, the not-found message or the
 * alert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough to show every seeded row
public class Example {

    @Test
    public void run() throws Exception {
        SqlServerStandInDriver.register();

        Activity login = start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        ((EditText) login.findViewById(R.id.txtUser)).setText(System.getProperty("user", "1"));
        login.findViewById(R.id.btnLogin).performClick();

        Activity main = start(shadowOf(login).getNextStartedActivity());
        StandIns.runPosted();
        shadowOf(main).clickMenuItem(R.id.menu_option_settings_server);

        Activity settings = start(shadowOf(main).getNextStartedActivity());
        ((EditText) settings.findViewById(R.id.txtAddress)).setText(System.getProperty("mds", StandIns.MDS));
        settings.findViewById(R.id.btnConnect).performClick();
        StandIns.waitFor(settings::isFinishing);
        if (!settings.isFinishing()) {
            throw new AssertionError("No connection data from the MDS stand-in.");
        }

        main = start(shadowOf(settings).getNextStartedActivity());
        StandIns.runPosted();
        if (main.findViewById(R.id.recyclerViewAuthorizations).getVisibility() == View.VISIBLE) {
            StandIns.rows(main).forEach(System.out::println);
        } else if (main.findViewById(R.id.layoutNotFound).getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) ((ViewGroup) main.findViewById(R.id.layoutNotFound)).getChildAt(0)).getText());
        } else {
            System.out.println(StandIns.alert());
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
