/*
 * Starts the stub server and sets session user "1" before each test, and stops the server after
 * it. The test opens the user list activity on the followed-users list and lays out its
 * RecyclerView at a fixed phone size. It then reads each row's tag in order and compares the ids
 * with the users the stub server has that user following.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The stand-alone user list against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Set before the activity is built, because setup() runs the activity's whole start-up at
        // once and the id has to be in place by then.
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theFollowedListShowsTheUsersTheSessionUserFollows() {
        // "users.list.type" 1 is the followed users, as Navigator.userList(Context, int, int) puts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra("users.list.type", 1);
        UserListActivity activity = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        TestUtil.settle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.user_list_recycler);
        // A RecyclerView makes no child rows until it is measured and laid out, so the exact 1080
        // by 1920 size is what makes getChildCount report the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Tags are read with String.valueOf, so a row without a tag shows up in the list as
            // "null" rather than failing here.
            ids.add(String.valueOf(list.getChildAt(i).getTag()));
        }
        // Ana (1) follows Luis (2) only.
        assertEquals(Arrays.asList("2"), ids);
    }
}
