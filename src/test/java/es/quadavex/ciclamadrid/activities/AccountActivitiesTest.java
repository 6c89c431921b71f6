/*
 * Drives RegisterActivity and LoginActivity against StubServer. Each case fills fields through
 * type, clicks the form's button and lets TestUtil.settle carry the request and its answer
 * through. Results are read from three places: the next activity the screen started, the user id
 * in the shared session store, and the latest toast or a field's error. setUp clears the stored
 * id, and StubServer runs only for the length of each test.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

    @Before
    public void setUp() {
        StubServer.start();
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, (String) null);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Casts the view, so the id must name an EditText in that activity's layout.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String storedId() {
        // Null when no user is stored, which the tests read as not signed in.
        return App.getSessionPreferences().getString(SessionPreferences.KEY_ID_USUARIO, null);
    }

    @Test
    public void registerThenLoginWithTheSameAccountOpensTheMainScreenWithTheIdStored() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.register_email_edit, "eva@example.com");
        type(register, R.id.register_username_edit, "eva");
        type(register, R.id.register_password_edit, "eva12345");
        register.findViewById(R.id.register_btn).performClick();
        // Lets the register request reach StubServer and its answer run on the main looper before
        // the started activity is read.
        TestUtil.settle();

        Intent main = shadowOf(register).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), main.getComponent().getClassName());
        String registeredId = storedId();
        assertNotNull(registeredId);
        // The rest of the app reads the id with getLong.
        assertEquals(Long.parseLong(registeredId), App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO));

        // Clearing the id here means the later equality check proves that login stored it again,
        // not that it lingered from registration.
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, (String) null);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_email_edit, "eva@example.com");
        type(login, R.id.login_password_edit, "eva12345");
        login.findViewById(R.id.login_btn).performClick();
        TestUtil.settle();

        main = shadowOf(login).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), main.getComponent().getClassName());
        // The same account must come back with the same id registration produced.
        assertEquals(registeredId, storedId());
        // Login finishes itself, so back from the main screen does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreenWithTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_email_edit, "ana@example.com");
        type(login, R.id.login_password_edit, "wrong-password");
        login.findViewById(R.id.login_btn).performClick();
        TestUtil.settle();

        // No started activity, no stored id and the screen still open: together these show that
        // the login was refused.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(storedId());
        assertFalse(login.isFinishing());
        // The server's own answer, not the screen's network-error text.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNotEquals(login.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrMalformedFieldSendsNothingAndSaysWhy() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // The user name is left empty, so validation must flag that field and start nothing.
        type(register, R.id.register_email_edit, "nuevo@example.com");
        type(register, R.id.register_password_edit, "nuevo123");
        register.findViewById(R.id.register_btn).performClick();
        TestUtil.settle();
        assertEquals(register.getString(R.string.error_field_required),
                ((EditText) register.findViewById(R.id.register_username_edit)).getError().toString());
        assertNull(shadowOf(register).getNextStartedActivity());

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The address has no @, so the email check must fail before any request goes out.
        type(login, R.id.login_email_edit, "nuevo.example.com");
        type(login, R.id.login_password_edit, "nuevo123");
        login.findViewById(R.id.login_btn).performClick();
        TestUtil.settle();
        assertEquals(login.getString(R.string.error_invalid_email),
                ((EditText) login.findViewById(R.id.login_email_edit)).getError().toString());

        type(login, R.id.login_email_edit, "nuevo@example.com");
        // The email is now well formed, which leaves the empty password as the only fault, so its
        // field carries the error.
        type(login, R.id.login_password_edit, "");
        login.findViewById(R.id.login_btn).performClick();
        TestUtil.settle();
        assertEquals(login.getString(R.string.error_field_required),
                ((EditText) login.findViewById(R.id.login_password_edit)).getError().toString());
        // Neither login reached the server, which would have answered with a message.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Had the registration without a user name been sent, the account would now exist.
        type(login, R.id.login_password_edit, "nuevo123");
        login.findViewById(R.id.login_btn).performClick();
        TestUtil.settle();
        // Had the server accepted this login, it would have started BaseActivity and stored an id,
        // so both nulls show the account does not exist.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(storedId());
    }
}
