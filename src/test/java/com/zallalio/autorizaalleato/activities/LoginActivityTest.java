/*
 * A Robolectric test of sign-in. An empty field only shows a toast and starts nothing. A typed
 * number is saved as an int, and the list opens while sign-in finishes. A second launch, with the
 * number still saved, goes straight to the list.
 */
package com.zallalio.autorizaalleato.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.application.SPClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signInSavesTheUserAndOpensTheList() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button btnLogin = login.findViewById(R.id.btnLogin);

        // The field is still empty, so the click shows the toast and starts no activity.
        btnLogin.performClick();
        assertEquals("Escribe tu número de usuario.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.txtUser)).setText("7");
        // "7" is parsed and saved under "user".
        btnLogin.performClick();
        // The static read works because the activity's field initializer set SPClass's context.
        assertEquals(7, SPClass.intGetSP("user"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Sign-in finishes once the list is started, so back does not return to it.
        assertTrue(login.isFinishing());

        // Signed in, the launcher goes straight to the list.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Preferences persist within the test, so this launch skips the form and finishes at once.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
