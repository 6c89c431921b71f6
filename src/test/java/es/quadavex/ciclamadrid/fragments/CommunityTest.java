/*
 * Drives the main screen's profile, follower lists, user search, activity feed, meet-up attendees
 * and log-out through real views against the stub server, then checks what each screen shows.
 * Before each test the stub server is started, user id "1" is put in the session and a fresh
 * BaseActivity is built and settled; tearDown stops the server. Each tap is a click followed by
 * TestUtil.settle, so the work the click queued has run before the next assertion. Text lookups
 * walk the view tree and count only views that are actually shown. The fragment kept under the
 * "CURRENT_FRAGMENT" tag stands for the screen on display, so checks on which screen opened go
 * through it.
 */
package es.quadavex.ciclamadrid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.activities.EditProfileActivity;
import es.quadavex.ciclamadrid.activities.WellcomeActivity;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

/**
 * The community jobs through the app's screens against stubs/server, logged in as ana
 * (1), who follows luis (2) and is followed by luis and marta (3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CommunityTest {

    /**
     * Main screen the tests work on; setUp fills it, and the recreation test replaces it with the
     * recreated instance because the old instance's views are gone.
     */
    private BaseActivity activity;

    @Before
    public void setUp() {
        // The stub server and the session id both come before the activity is built, so the user
        // id is already stored when the screen is created.
        StubServer.start();
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
        // setup() runs create through resume and makes the activity visible; the settle that
        // follows lets its first loads finish before any test taps.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TestUtil.settle();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so every start has its stop.
        StubServer.stop();
    }

    private void tap(View v) {
        // The click runs its listener synchronously, and settling then runs whatever it queued, so
        // callers can assert right away.
        v.performClick();
        TestUtil.settle();
    }

    private void tap(int id) {
        // Looks the id up in the whole activity, so it finds the first match across the screen.
        tap(activity.findViewById(id));
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Fragment current() {
        // Tests treat the fragment under this tag as the screen on display.
        return activity.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
    }

    /** The texts the user sees under root. */
    private static List<String> shown(View root) {
        // Depth-first in child order. isShown also checks every ancestor, so the children of a
        // hidden group are still walked but none of them adds a text. Buttons extend TextView, so
        // their labels count too.
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(shown(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    private List<String> shown() {
        // Covers only the current fragment's view tree, not the activity around it.
        return shown(current().getView());
    }

    private static TextView find(View root, String text) {
        // The whole text must match exactly, so a partial text finds nothing; the first shown
        // match in depth-first order wins, and null means none.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row that shows text, as a finger on it would. */
    private void tapRow(View root, String text) {
        // The matched label may have no listener of its own, so the walk climbs from it to the
        // nearest ancestor that has one and clicks that, as a finger on the row would.
        View v = find(root, text);
        // The failure message lists every text shown under root, so a missing row shows what was
        // there instead.
        assertNotNull(text + " in " + shown(root), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    private View followButtonOf(View list, String username) {
        // Goes up two levels from the user's name to the row and looks for that row's follow
        // button; this holds only while the name sits exactly two levels below the row view.
        return ((View) find(list, username).getParent().getParent()).findViewById(R.id.follow_btn);
    }

    @Test
    public void ownProfileShowsDataPlansAndVivencias() {
        tap(R.id.tab_perfil);

        assertEquals("ana", text(R.id.profile_name_txt));
        // One followed and two followers match the seed described in the class comment.
        assertEquals("1", text(R.id.sigues_txt));
        assertEquals("2", text(R.id.te_siguen_txt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_top_myself_lay).getVisibility());
        List<String> plans = shown(activity.findViewById(R.id.planes_tab_container));
        assertTrue(plans.toString(), plans.contains("Has planeado una experiencia"));
        assertTrue(plans.contains("Has invitado a 1 personas"));
        // The vivencia row opens OpinionFragment.
        tapRow(activity.findViewById(R.id.vivencias_container), "Primer paseo por Madrid Río");
        assertTrue(current() instanceof OpinionFragment);

        // Back leaves the opinion screen; the first yes/no selector must then read "Hecho" before
        // the joined meet-up row opens QuedadaFragment.
        activity.onBackPressed();
        TestUtil.settle();
        tap(R.id.made_yesno_selector1_btn);
        assertEquals("Hecho", text(R.id.made_yesno_selector_tv));
        tapRow(activity.findViewById(R.id.planes_tab_container), "Te has apuntado a una quedada");
        assertTrue(current() instanceof QuedadaFragment);
    }

    /** The profile's plans and vivencias come back when the system recreates the screen (a rotation). */
    @Test
    public void profileTabsComeBackAfterRecreation() {
        // Built here rather than taken from setUp so that the controller is available; recreate()
        // destroys and rebuilds the activity as a rotation does, and the profile has to show its
        // tabs again in the new instance.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        TestUtil.settle();
        tap(R.id.tab_perfil);
        activity = controller.recreate().get();
        TestUtil.settle();

        assertEquals("ana", text(R.id.profile_name_txt));
        assertTrue(shown(activity.findViewById(R.id.planes_tab_container)).contains("Has planeado una experiencia"));
        assertNotNull(find(activity.findViewById(R.id.vivencias_container), "Primer paseo por Madrid Río"));
    }

    @Test
    public void editedNameShowsOnProfile() {
        tap(R.id.tab_perfil);
        tap(R.id.edit_profile_btn);
        // The edit screen is built from the intent the profile started for a result, so it gets
        // the extras the profile passed, here the e-mail.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, started.intent).setup().get();
        assertEquals("ana@example.com", ((EditText) edit.findViewById(R.id.usermail_edit)).getText().toString());

        ((EditText) edit.findViewById(R.id.username_edit)).setText("anita");
        edit.findViewById(R.id.update_btn).performClick();
        TestUtil.settle();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Robolectric does not pass results between activities on its own, so the edit screen's
        // result is handed to the main screen here; the profile then has to show the new name.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        TestUtil.settle();
        assertEquals("anita", text(R.id.profile_name_txt));
    }

    @Test
    public void followFromListAndUnfollowFromProfileChangeBothCounts() {
        tap(R.id.tab_perfil);
        tap(R.id.te_siguen_layout);
        assertEquals("Seguidores", text(R.id.title_txt));
        View list = activity.findViewById(R.id.user_list_recycler);
        TextView follow = (TextView) followButtonOf(list, "marta");
        assertEquals("Seguir", follow.getText().toString());
        // Following from the follower list changes the button text in place. Back on the profile,
        // the followed count goes from 1 to 2.
        tap(follow);
        assertEquals("Siguiendo", follow.getText().toString());

        activity.onBackPressed();
        TestUtil.settle();
        assertEquals("2", text(R.id.sigues_txt));

        tap(R.id.te_siguen_layout);
        // That user's profile shows one follower, the session user, and a "Siguiendo" button.
        // Tapping it unfollows, so the count there drops from 1 to 0, and the own profile goes
        // back to 1 followed.
        tapRow(activity.findViewById(R.id.user_list_recycler), "marta");
        assertEquals("marta", text(R.id.profile_name_txt));
        assertEquals("1", text(R.id.te_siguen_txt));
        assertEquals("Siguiendo", text(R.id.follow_profile_btn));
        tap(R.id.follow_profile_btn);
        assertEquals("Seguir", text(R.id.follow_profile_btn));
        assertEquals("0", text(R.id.te_siguen_txt));

        tap(R.id.tab_perfil);
        assertEquals("1", text(R.id.sigues_txt));
    }

    @Test
    public void followedListAndSearchOpenProfiles() {
        tap(R.id.tab_perfil);
        tap(R.id.sigues_layout);
        assertEquals("Seguidos", text(R.id.title_txt));
        // In the followed list, the user who is already followed shows "Siguiendo" on the button.
        assertEquals("Siguiendo", ((TextView) followButtonOf(activity.findViewById(R.id.user_list_recycler), "luis")).getText());

        EditText search = (EditText) activity.findViewById(R.id.users_list_search);
        // The field gets focus before the text changes, as it would when a user types in it.
        search.requestFocus();
        search.setText("mar");
        TestUtil.settle();
        ListView results = (ListView) activity.findViewById(R.id.search_user_list);
        assertEquals(View.VISIBLE, results.getVisibility());
        // performItemClick needs a direct child of the list, so the walk climbs until the parent
        // is the ListView, and getPositionForView then maps that child to its adapter position.
        View row = find(results, "marta");
        while (row.getParent() != results) row = (View) row.getParent();
        results.performItemClick(row, results.getPositionForView(row), 0);
        TestUtil.settle();
        assertTrue(current() instanceof ProfileFragment);
        assertEquals("marta", text(R.id.profile_name_txt));
    }

    @Test
    public void feedTabsListEventsThatOpenTheirItems() {
        tap(R.id.tab_actividad);
        View comunidad = activity.findViewById(R.id.comunidad_tab_container);
        // The community tab lists a user the session user does not follow, while the followed tab
        // lists only followed users, so that user is missing there.
        assertTrue(shown(comunidad).contains("marta"));
        List<String> seguidos = shown(activity.findViewById(R.id.seguidos_tab_container));
        assertTrue(seguidos.contains("luis"));
        assertFalse(seguidos.contains("marta"));
        tapRow(comunidad, "en la ruta Centro histórico");
        assertTrue(current() instanceof OpinionFragment);

        activity.onBackPressed();
        TestUtil.settle();
        ((TabLayout) activity.findViewById(R.id.actividad_tab_layout)).getTabAt(2).select();
        TestUtil.settle();
        // The third tab lists events about the session user, such as new followers. findViewById
        // returns the first row's name, and tapping that same row's picture must open that user's
        // profile.
        View tu = activity.findViewById(R.id.tu_tab_container);
        assertTrue(shown(tu).contains("ha comenzado a seguirte"));
        String firstUser = ((TextView) tu.findViewById(R.id.act_user_tv)).getText().toString();
        tap(tu.findViewById(R.id.act_profile_pic_img));
        assertEquals(firstUser, text(R.id.profile_name_txt));
    }

    @Test
    public void meetUpAttendeesFromFeed() {
        tap(R.id.tab_actividad);
        tapRow(activity.findViewById(R.id.comunidad_tab_container), "Casa de Campo dominguera");
        tap(R.id.ver_todos);
        assertTrue(current() instanceof QuedadaUserListFragment);
        // The session user is among the attendees and gets no follow button for itself. INVISIBLE
        // still keeps the button's space in the row.
        assertEquals(View.INVISIBLE, followButtonOf(activity.findViewById(R.id.user_list_recycler), "ana").getVisibility());
    }

    /** Searching the attendees' screen with no user id in the session lists users instead of crashing. */
    @Test
    public void meetUpAttendeeSearchWithoutSessionUser() {
        tap(R.id.tab_actividad);
        tapRow(activity.findViewById(R.id.comunidad_tab_container), "Casa de Campo dominguera");
        // The id is cleared after the meet-up is open but before the attendee list, so only the
        // search runs without a session user.
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, null);
        tap(R.id.ver_todos);
        ((EditText) activity.findViewById(R.id.users_list_search)).setText("mar");
        TestUtil.settle();
        assertTrue(((ListView) activity.findViewById(R.id.search_user_list)).getAdapter().getCount() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void searchResultScrolledIntoViewOpensItsUser() {
        // Twelve extra users are registered through the app's own request, with empty callbacks.
        // The search then gives more rows than this 640dp-tall screen fits; the class default is
        // 2000dp.
        for (int i = 1; i <= 12; i++) {
            App.addRequest(ApiRequests.registerUser("0", "0", "mario" + i + "@example.com", "mario" + i, "x", "", "", "", "",
                    response -> { }, error -> { }), "test");
        }
        TestUtil.settle();
        tap(R.id.tab_perfil);
        tap(R.id.sigues_layout);
        EditText search = (EditText) activity.findViewById(R.id.users_list_search);
        search.requestFocus();
        search.setText("mario");
        TestUtil.settle();
        ListView results = (ListView) activity.findViewById(R.id.search_user_list);
        // Scrolls by a full list height, then idles the main looper so the list lays out its new
        // children. The last visible child is a row that was not on screen at first, and tapping
        // it must open the user that row shows.
        results.scrollListBy(results.getHeight());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = results.getChildAt(results.getChildCount() - 1);
        String name = ((TextView) row.findViewById(R.id.titulo_tipo)).getText().toString();
        results.performItemClick(row, results.getPositionForView(row), 0);
        TestUtil.settle();
        assertEquals(name, text(R.id.profile_name_txt));
    }

    @Test
    public void logOutReturnsToWelcomeAndNextStartAsksForLogin() {
        tap(R.id.tab_perfil);
        tap(R.id.close_session_btn);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms log-out on the dialog's positive button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.settle();

        // The main screen finishes, starts the welcome screen, and the session id is gone.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WellcomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(App.getSessionPreferences().getString(SessionPreferences.KEY_ID_USUARIO, null));
        // Robolectric records started activities for the whole application, so they are cleared;
        // the check on the welcome screen then sees only what that screen starts.
        shadowOf(activity).clearNextStartedActivities();
        WellcomeActivity welcome = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        // With no session id, the welcome screen stays open and starts nothing.
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
