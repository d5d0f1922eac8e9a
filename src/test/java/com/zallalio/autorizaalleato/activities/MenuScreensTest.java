/*
 * Robolectric tests of the screens reached from the list's menu: the MDS connection settings, the
 * about screen and the account screen. Each test signs in user 1. The open helper loads the list
 * through MainActivityTest.openList, clicks a menu option, checks which activity that started and
 * builds it from the same intent. The started helper then reads what a screen itself starts next,
 * or null. Where a screen talks to the MDS, the test waits with waitFor on a visible result rather
 * than asserting at once.
 */
package com.zallalio.autorizaalleato.activities;

import static com.zallalio.autorizaalleato.StandIns.MDS;
import static com.zallalio.autorizaalleato.StandIns.signIn;
import static com.zallalio.autorizaalleato.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.StandIns;
import com.zallalio.autorizaalleato.application.SPClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The screens of the list's menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Before
    public void setUp() throws Exception {
        // No connection data are saved here, so the settings test starts without any and the about
        // test saves its own.
        StandIns.setUp();
        signIn(1);
    }

    /** Picks the menu option on the list and opens the screen that it starts. */
    static <T extends Activity> T open(int option, Class<T> screen) {
        MainActivity main = MainActivityTest.openList();
        shadowOf(main).clickMenuItem(option);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails here when the option starts another screen, before that screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String started(Activity activity) {
        // Robolectric removes the intent it returns, so each call sees the next started activity,
        // and a later call may give null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void connectionDataComeFromTheMdsAndTheListOpensAgain() throws Exception {
        ChangeConnectionActivity settings = open(R.id.menu_option_settings_server, ChangeConnectionActivity.class);
        EditText txtAddress = settings.findViewById(R.id.txtAddress);

        // With an empty address, the connect button only shows a toast.
        settings.findViewById(R.id.btnConnect).performClick();
        assertEquals("Escribe la dirección del servidor MDS.", ShadowToast.getTextOfLatestToast());

        // Port 1 on the loopback address, where the connection is expected to fail; the test then
        // checks that nothing was saved or started.
        txtAddress.setText("http://127.0.0.1:1/");
        settings.findViewById(R.id.btnConnect).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("No se pudo conectar"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se pudo conectar al servidor MDS"));
        assertEquals("", SPClass.strGetSP("dbServer"));
        assertEquals("", SPClass.strGetSP("mds"));
        assertNull(started(settings));

        txtAddress.setText(MDS);
        settings.findViewById(R.id.btnConnect).performClick();
        // The good address finishes the screen once the MDS has answered, so the test waits for
        // that before checking the saved values.
        waitFor(settings::isFinishing);
        assertEquals(MainActivity.class.getName(), started(settings));
        assertEquals(MDS, SPClass.strGetSP("mds"));
        // Server and user are never typed here; the test expects them to be saved from what the
        // MDS returned.
        assertEquals("127.0.0.1:3306", SPClass.strGetSP("dbServer"));
        assertEquals("alleato", SPClass.strGetSP("dbUser"));

        // With those data, the list reaches the SQL Server stand-in.
        StandIns.authorization(101, 1, "Ordenes Compra", "", 7302);
        // This test never calls saveConnectionData, so the list can find row 101 only with the
        // values that the MDS supplied.
        assertEquals(List.of("#101 | Compra | Ordenes Compra, 7302 | Ana Ruiz | 01/12/2026"), StandIns.rows(MainActivityTest.openList()));
    }

    @Test
    public void aboutShowsThisVersionAndTheLastOneOfTheMds() throws Exception {
        StandIns.saveConnectionData();
        AboutActivity about = open(R.id.menu_option_about, AboutActivity.class);
        TextView txtLastVersion = about.findViewById(R.id.txtLastVersion);

        assertEquals("Versión instalada: 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        // The installed version is shown at once, while the last version is filled in later, so
        // the test waits until that field holds text.
        waitFor(() -> txtLastVersion.length() > 0);
        assertEquals("Última versión: 1.1", txtLastVersion.getText().toString());

        // Going back starts MainActivity as a new screen, which started records.
        about.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(about));
    }

    @Test
    public void signingOutClearsTheUserAndAsksForItAgain() {
        AccountActivity account = open(R.id.menu_option_account, AccountActivity.class);
        assertEquals("Usuario: 1", ((TextView) account.findViewById(R.id.txtUser)).getText().toString());

        // Logging out sets the stored user to 0 and starts LoginActivity; a LoginActivity built
        // afterwards stays open and starts nothing, since no user is signed in.
        account.findViewById(R.id.btnLogout).performClick();
        assertEquals(0, SPClass.intGetSP("user"));
        assertEquals(LoginActivity.class.getName(), started(account));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertNull(started(login));
    }
}
