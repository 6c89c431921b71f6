/*
 * Builds plans and vivencias through the two pager pages of the Plan tab, works each picker screen
 * the page opens, and reads the results back through the app's own API requests against the stub
 * server. Robolectric starts no activity for real, so answer() builds each screen from the intent
 * its caller started, lets a lambda act as the user, and delivers the result back. answerRow()
 * skips the screen and delivers a ready-made result instead. A shadow geocoder resolves every
 * lookup to one fixed address, and setUp backs two gallery URIs with the same small PNG so photo
 * picks read real image bytes. Further tests cover refused publishes, unreadable photos, and
 * screens closed or used before their map, pins or answers arrive.
 */
package es.quadavex.ciclamadrid.fragments;

import static es.quadavex.ciclamadrid.TestUtil.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.activities.InviteActivity;
import es.quadavex.ciclamadrid.activities.PlanDateActivity;
import es.quadavex.ciclamadrid.activities.PlanExplainActivity;
import es.quadavex.ciclamadrid.activities.PlanImageActivity;
import es.quadavex.ciclamadrid.activities.PlanInviteActivity;
import es.quadavex.ciclamadrid.activities.PlanMeetPointActivity;
import es.quadavex.ciclamadrid.activities.PlanVisitPointsActivity;
import es.quadavex.ciclamadrid.activities.RecorridosActivity;
import es.quadavex.ciclamadrid.activities.VivenciaImagesActivity;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.dataModel.ExperienciaPlan;
import es.quadavex.ciclamadrid.dataModel.ExperienciasUsuario;
import es.quadavex.ciclamadrid.dataModel.MarkerData;
import es.quadavex.ciclamadrid.dataModel.Opinion;
import es.quadavex.ciclamadrid.dataModel.OpinionesVivencia;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.ImageSelector;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

/**
 * The Plan tab's two jobs, run through the app's own screens against stubs/server: publish a plan
 * and share a vivencia, then read them back from the server; and the checks that refuse a publish
 * with a missing piece.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CreatePlanVivenciaTest.MadridGeocoder.class)
public class CreatePlanVivenciaTest {

    /** The device's geocoder: every point and every name is one street address in Madrid, on one line. */
    @Implements(Geocoder.class)
    public static class MadridGeocoder {
        /**
         * maxResults is ignored and exactly one address comes back at the given point, with one
         * address line, a postal code and the locality. The plan test reads that line back as the
         * stored meeting address, and the meet point test expects it joined with the locality.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(new Locale("es", "ES"));
            address.setAddressLine(0, "Calle de Alcalá 1");
            address.setPostalCode("28014");
            address.setLocality("Madrid");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Any place name maps to one fixed point and then to the same address, so every search
            // finds exactly one result.
            return getFromLocation(40.4183, -3.6996, maxResults);
        }
    }

    /** The device's gallery after the picked photos were deleted: none can be read any more. */
    @Implements(MediaStore.Images.Media.class)
    public static class DeletedPhotos {
        /**
         * Every bitmap read fails as if the file were gone; only a test that names this shadow in
         * its Config gets it.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws FileNotFoundException {
            throw new FileNotFoundException(uri.toString());
        }
    }

    /**
     * Gallery URIs the picker answers with; setUp makes both readable through the content
     * resolver.
     */
    private static final Uri PHOTO_1 = Uri.parse("content://media/external/images/media/1");
    private static final Uri PHOTO_2 = Uri.parse("content://media/external/images/media/2");

    /**
     * The session id "1" is also the user whose plans and vivencias are read back later.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
        // A 60×40 bitmap is compressed to PNG once. Each URI gets a supplier that opens a new
        // stream over a fresh copy of those bytes, so the same photo can be read more than once.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (Uri photo : Arrays.asList(PHOTO_1, PHOTO_2)) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        }
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void planIsPublishedAndShowsInTheUsersPlans() {
        // Only the first route card is picked, and the row then has to show that card's title.
        BaseActivity main = planTab();
        View plan = tab(main, CreatePlanInviteTabFragment.class);

        String route = pickRoute(main, plan);
        assertEquals(route, text(plan, R.id.choose_route_txt));

        plan.findViewById(R.id.choose_visit_row_lay).performClick();
        // Adds the first visit point on show and saves, so the row counts one place.
        answer(main, PlanVisitPointsActivity.class, points -> {
            points.findViewById(R.id.add_remove_point_btn).performClick();
            points.findViewById(R.id.save_points_btn).performClick();
        });
        assertEquals("Vas a ver 1 lugar", text(plan, R.id.choose_visit_txt));

        plan.findViewById(R.id.choose_when_row_lay).performClick();
        // The date has to be picked through the screen's listener, not just set on the calendar.
        answer(main, PlanDateActivity.class, date -> {
            pickTomorrow((CalendarView) date.findViewById(R.id.plan_date_calendar));
            date.findViewById(R.id.save_date_btn).performClick();
        });

        // Followers: luis is invited, and the meeting point is a long press on the map.
        plan.findViewById(R.id.choose_invite_row_lay).performClick();
        answer(main, PlanInviteActivity.class, invite -> {
            // Chooses followers, opens the follower picker and follows its first row, then goes on
            // to the meet point screen. Both nested screens are answered inside this lambda,
            // before the invite screen itself has to finish.
            invite.findViewById(R.id.followers_img).performClick();
            invite.findViewById(R.id.invite_btn).performClick();
            answer(invite, InviteActivity.class, followers -> {
                followers.findViewById(R.id.follow_btn).performClick();
                followers.findViewById(R.id.back_btn).performClick();
            });
            invite.findViewById(R.id.next_btn).performClick();
            answer(invite, PlanMeetPointActivity.class, meet -> {
                ((MapView) meet.findViewById(R.id.map_meet_point)).getMap().longClickMap(new LatLng(40.4169, -3.7035));
                meet.findViewById(R.id.save_btn).performClick();
            });
        });
        assertEquals("Invito a mis seguidores", text(plan, R.id.choose_invite_txt));

        plan.findViewById(R.id.choose_explain_row_lay).performClick();
        answer(main, PlanExplainActivity.class, explain -> write(explain, "Vuelta al Retiro", "Salimos temprano"));

        plan.findViewById(R.id.choose_image_row_lay).performClick();
        answer(main, PlanImageActivity.class, image -> {
            // The photo button opens the gallery, and pickPhoto answers it with the first URI.
            image.findViewById(R.id.get_photo_btn).performClick();
            pickPhoto(image, PHOTO_1);
            image.findViewById(R.id.save_image_btn).performClick();
        });

        // Publishing shows a toast and starts the main screen again; the start is read from the
        // application, where Robolectric records it.
        plan.findViewById(R.id.save_plan_experience_btn).performClick();
        settle();
        assertEquals("Se ha creado el plan", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), home.getComponent().getClassName());

        final List<Experiencia> plans = new ArrayList<>();
        // The plans come back grouped by day, and each group's plans are flattened into one list
        // so the new plan can be found by title.
        read(ApiRequests.getUserPlans(1, -1, 1, (ExperienciasUsuario answer) -> {
            for (ExperienciaPlan day : answer.getExperienciaPlan()) plans.addAll(day.getExperienciaPlan());
        }, error -> { }));
        Experiencia stored = find(plans, "Vuelta al Retiro");
        assertEquals("Salimos temprano", stored.getDescripcion());
        // "2" is the invitation type the followers choice stores, the same value the refusal test
        // sends for followers; the meeting address is the shadow geocoder's line.
        assertEquals("2", stored.getTipo_invitacion());
        assertEquals("Calle de Alcalá 1", stored.getDireccion_quedar());
    }

    @Test
    public void vivenciaIsSharedWithEveryPhotoAndShowsInTheUsersVivencias() {
        BaseActivity main = planTab();
        View vivencia = tab(main, ShareVivenciaTabFragment.class);

        // Only the route matters here, not which one it is.
        pickRoute(main, vivencia);
        vivencia.findViewById(R.id.choose_explain_row_lay).performClick();
        answer(main, PlanExplainActivity.class, explain -> write(explain, "Un gran día", "Mucho sol en la Casa de Campo"));

        // Two photos, then the first is taken out again: the second must still be shared.
        vivencia.findViewById(R.id.choose_images_row_lay).performClick();
        answer(main, VivenciaImagesActivity.class, images -> {
            images.findViewById(R.id.get_photo_1_btn).performClick();
            pickPhoto(images, PHOTO_1);
            images.findViewById(R.id.get_photo_2_btn).performClick();
            pickPhoto(images, PHOTO_2);
            images.findViewById(R.id.delete_photo_1_btn).performClick();
            images.findViewById(R.id.save_image_btn).performClick();
        });
        // The picker screen is gone, so a later profile save has no photo to upload.
        assertEquals("", ImageSelector.getInstance().getEncodedImage());

        // The photo picker was finished before this point, so publishing has to upload what it
        // returned.
        vivencia.findViewById(R.id.save_vivencia_opinion_btn).performClick();
        settle();
        assertEquals("Se ha compartido la vivencia", ShadowToast.getTextOfLatestToast());

        final List<Opinion> vivencias = new ArrayList<>();
        read(ApiRequests.getUserVivencias(1, 3, (OpinionesVivencia answer) -> vivencias.addAll(answer.getOpinion()),
                error -> { }));
        Opinion stored = null;
        for (Opinion o : vivencias) if ("Un gran día".equals(o.getTitulo_comentario())) stored = o;
        assertEquals("Mucho sol en la Casa de Campo", stored.getComentario());
        // Exactly one image, because photo 1 was removed after it was picked and only photo 2 was
        // left to share.
        assertEquals(1, stored.getImagen_comentario().size());
    }

    @Test
    public void publishIsRefusedWhilePiecesAreMissing() {
        // Each piece is supplied directly as a result intent, then the next refusal is checked.
        // The messages therefore come in the order in which the page checks them, as far as this
        // test shows.
        BaseActivity main = planTab();
        View plan = tab(main, CreatePlanInviteTabFragment.class);

        refused(plan, R.id.save_plan_experience_btn, "Debes seleccionar una ruta");
        // Before a route is chosen, the visit row refuses to open with a toast and starts no
        // screen, so the next start for a result belongs to the route row.
        plan.findViewById(R.id.choose_visit_row_lay).performClick();
        assertEquals("Primero debes seleccionar una ruta", ShadowToast.getTextOfLatestToast());
        answerRow(main, plan, R.id.choose_route_row_lay, new Intent()
                .putExtra("es.quadavex.ciclamadrid.plan.id", "6").putExtra("es.quadavex.ciclamadrid.plan.name", "Ruta"));
        refused(plan, R.id.save_plan_experience_btn, "Debes seleccionar al menos un lugar por visitar");
        answerRow(main, plan, R.id.choose_visit_row_lay, new Intent()
                .putStringArrayListExtra("es.quadavex.ciclamadrid.plan.visit.points", new ArrayList<>(Arrays.asList("1"))));
        refused(plan, R.id.save_plan_experience_btn, "Debes seleccionar la fecha del plan");
        answerRow(main, plan, R.id.choose_when_row_lay, new Intent()
                .putExtra("es.quadavex.ciclamadrid.plan.date", "2099-05-01").putExtra("es.quadavex.ciclamadrid.plan.time", "10:00"));
        // Followers chosen without a meeting point, then with one but with nobody invited.
        Intent followers = new Intent().putExtra("es.quadavex.ciclamadrid.plan.invite.type", "2")
                .putStringArrayListExtra("es.quadavex.ciclamadrid.plan.invite.followers", new ArrayList<String>());
        // Followers with an empty list and no meet point: the meet point is checked first.
        answerRow(main, plan, R.id.choose_invite_row_lay, followers);
        refused(plan, R.id.save_plan_experience_btn, "Debes seleccionar la dirección donde quedar");
        // The same intent gets a meet point but keeps the empty follower list, so after the title
        // and the image the last refusal is about whom to invite.
        answerRow(main, plan, R.id.choose_invite_row_lay, followers
                .putExtra("es.quadavex.ciclamadrid.plan.meet.point.latitude", 40.4)
                .putExtra("es.quadavex.ciclamadrid.plan.meet.point.longitude", -3.7)
                .putExtra("es.quadavex.ciclamadrid.plan.meet.point.dirección", "Calle de Alcalá 1"));
        refused(plan, R.id.save_plan_experience_btn, "Debes añadir un título al plan ");
        answerRow(main, plan, R.id.choose_explain_row_lay, new Intent()
                .putExtra("es.quadavex.ciclamadrid.plan.title", "Ruta").putExtra("es.quadavex.ciclamadrid.plan.description", "Larga"));
        refused(plan, R.id.save_plan_experience_btn, "Debes añadir una imagen al plan ");
        answerRow(main, plan, R.id.choose_image_row_lay, new Intent()
                .putExtra("es.quadavex.ciclamadrid.plan.image", PHOTO_1.toString()));
        refused(plan, R.id.save_plan_experience_btn, "Debes seleccionar a quién vas a invitar al plan");

        // The vivencia page is refused first for its route, then for its title.
        View vivencia = tab(main, ShareVivenciaTabFragment.class);
        refused(vivencia, R.id.save_vivencia_opinion_btn, "Debes seleccionar una ruta");
        answerRow(main, vivencia, R.id.choose_route_row_lay, new Intent()
                .putExtra("es.quadavex.ciclamadrid.plan.id", "6").putExtra("es.quadavex.ciclamadrid.plan.name", "Ruta"));
        refused(vivencia, R.id.save_vivencia_opinion_btn, "Debes añadir un título al plan ");
    }

    /** A photo deleted after it was picked ends publishing with the screen's error message. */
    @Test
    @Config(shadows = DeletedPhotos.class)
    public void deletedPhotoStopsPublishingWithAMessage() {
        // Every piece but the invitation is supplied, so the plan page reaches its upload and the
        // photo read then fails through the DeletedPhotos shadow.
        BaseActivity main = planTab();
        Intent route = new Intent().putExtra("es.quadavex.ciclamadrid.plan.id", "6")
                .putExtra("es.quadavex.ciclamadrid.plan.name", "Ruta");
        Intent explain = new Intent().putExtra("es.quadavex.ciclamadrid.plan.title", "Ruta")
                .putExtra("es.quadavex.ciclamadrid.plan.description", "Larga");
        View plan = tab(main, CreatePlanInviteTabFragment.class);
        answerRow(main, plan, R.id.choose_route_row_lay, route);
        answerRow(main, plan, R.id.choose_visit_row_lay, new Intent()
                .putStringArrayListExtra("es.quadavex.ciclamadrid.plan.visit.points", new ArrayList<>(Arrays.asList("1"))));
        answerRow(main, plan, R.id.choose_when_row_lay, new Intent()
                .putExtra("es.quadavex.ciclamadrid.plan.date", "2099-05-01").putExtra("es.quadavex.ciclamadrid.plan.time", "10:00"));
        answerRow(main, plan, R.id.choose_explain_row_lay, explain);
        answerRow(main, plan, R.id.choose_image_row_lay, new Intent()
                .putExtra("es.quadavex.ciclamadrid.plan.image", PHOTO_1.toString()));
        // The plan fails with its own error message, and the vivencia page below fails the same
        // way with its message.
        stopped(plan, R.id.save_plan_experience_btn, "Error al crear el plan");

        View vivencia = tab(main, ShareVivenciaTabFragment.class);
        answerRow(main, vivencia, R.id.choose_route_row_lay, route);
        answerRow(main, vivencia, R.id.choose_explain_row_lay, explain);
        // The vivencia takes its first image from this extra, and that photo cannot be read
        // either.
        answerRow(main, vivencia, R.id.choose_images_row_lay, new Intent()
                .putExtra("es.quadavex.ciclamadrid.vivencia.image.1", PHOTO_1.toString()));
        stopped(vivencia, R.id.save_vivencia_opinion_btn, "Se ha producido un error al compartir la vivencia");
    }

    /** The Plan tab opened a second time holds only its own two pages, both on the screen. */
    @Test
    public void planTabOpenedAgainLeavesNoPagesBehind() {
        // Back and a second tap on the tab must not leave the first pair of pages behind. pages()
        // walks every nested fragment manager, so a leftover page would raise the count above 2 or
        // fail isShown.
        BaseActivity main = planTab();
        main.onBackPressed();
        settle();
        main.findViewById(R.id.tab_plan).performClick();
        settle();
        List<Fragment> pages = pages(main.getSupportFragmentManager());
        assertEquals(2, pages.size());
        for (Fragment page : pages) assertTrue(page.getView().isShown());
    }

    /** Leaving the visit points before their map and route have come must not crash the app. */
    @Test
    public void visitPointsScreenClosedBeforeItsMapComes() {
        Intent route = new Intent().putExtra("es.quadavex.ciclamadrid.plan.id", "6")
                .putExtra("es.quadavex.ciclamadrid.plan.name", "Ruta");
        // Only create() runs before the screen is destroyed; settle then runs any map or route
        // answers that arrive afterward, and the screen must end up destroyed without a crash.
        ActivityController<PlanVisitPointsActivity> points = Robolectric.buildActivity(PlanVisitPointsActivity.class, route).create();
        points.destroy();
        settle();
        assertTrue(points.get().isDestroyed());
    }

    // ---------------------------------------------------------------- steps a user takes

    /** A fresh main screen with the bottom bar's Plan tab open. */
    private BaseActivity planTab() {
        // Settling after setup lets the main screen's first loads finish before the Plan tab is
        // tapped, and the second settle lets the tab's pages attach.
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        main.findViewById(R.id.tab_plan).performClick();
        settle();
        return main;
    }

    /** The view of one page of the plan/vivencia pager. */
    private View tab(BaseActivity main, Class<? extends Fragment> page) {
        // The pages live in the child fragment manager of the current screen fragment, not in the
        // activity's manager; the first page of the given class wins.
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The route row: Recorridos, a route card, its detail, "elegir esta ruta". Returns the route's name. */
    private String pickRoute(BaseActivity main, View page) {
        // A one-element array, since a lambda can only change a holder that is effectively final.
        final String[] name = new String[1];
        page.findViewById(R.id.choose_route_row_lay).performClick();
        answer(main, RecorridosActivity.class, recorridos -> {
            // The first result card is tapped; its route detail runs in a BaseActivity, whose
            // choose button has to finish it. The picker, and then the page, each get the result
            // in turn.
            View card = ((LinearLayout) recorridos.findViewById(R.id.resultados)).getChildAt(0);
            name[0] = text(card, R.id.ruta_titulo);
            card.performClick();
            answer(recorridos, BaseActivity.class, ruta -> ruta.findViewById(R.id.elegir_ruta).performClick());
        });
        return name[0];
    }

    /**
     * Sets both fields and saves, which has to finish the screen for answer() to accept it.
     */
    private static void write(PlanExplainActivity explain, String title, String description) {
        ((TextView) explain.findViewById(R.id.plan_title_edit)).setText(title);
        ((TextView) explain.findViewById(R.id.plan_description_edit)).setText(description);
        explain.findViewById(R.id.save_explain_btn).performClick();
    }

    /**
     * Picks tomorrow in the calendar as a finger would, through the listener the screen gave it, so
     * the date stays "later than now" however long the run takes.
     */
    private static void pickTomorrow(CalendarView calendar) {
        // Tomorrow comes from the current clock.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        calendar.setDate(day.getTimeInMillis());
        // The screen's listener is read by reflection from the CalendarView's delegate and called
        // with tomorrow, so the screen handles the date as a user's pick. The month comes from
        // Calendar, which is 0-based, as the listener also takes it.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        ReflectionHelpers.<CalendarView.OnDateChangeListener>getField(delegate, "mOnDateChangeListener")
                .onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Answers the gallery the screen opened (ImageSelector, request 333) with a photo. */
    private static void pickPhoto(Activity screen, Uri photo) {
        // Takes the next start for a result, checks that it is an ACTION_GET_CONTENT request, then
        // answers it with the photo URI as the result's data.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        settle();
    }

    // ---------------------------------------------------------------- plumbing

    /**
     * Starts the screen {@code from} opened for a result, lets {@code user} work it, and hands the
     * result it finished with back to {@code from}.
     */
    private static <T extends Activity> void answer(Activity from, Class<T> screen, Consumer<T> user) {
        // The started intent must name the expected screen, or the test fails before building
        // anything.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started.intent);
        // The calling activity is set before setup, so the opened screen sees its caller as it
        // would after a real start for a result.
        shadowOf(controller.get()).setCallingActivity(from.getComponentName());
        T opened = controller.setup().get();
        settle();
        user.accept(opened);
        settle();
        // If the user steps did not finish the screen, the test stops here instead of delivering
        // an empty result.
        assertTrue(screen.getSimpleName() + " is still open", opened.isFinishing());
        // The result code and data are whatever the screen set before finishing; receiveResult
        // passes them to the caller's onActivityResult with the request code of the started
        // intent.
        shadowOf(from).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        // The opened screen is then paused, stopped and destroyed, and the settle runs anything
        // those steps left queued.
        controller.pause().stop().destroy();
        settle();
    }

    /** Taps a row and answers the screen it opens with {@code data}, as that screen would. */
    private static void answerRow(BaseActivity main, View page, int row, Intent data) {
        // The row must start a screen for a result. No screen is built: the started intent is used
        // only for its request code, and data is delivered as RESULT_OK, as the real screen would
        // return it.
        page.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** Publishing shows {@code message} and starts nothing: no progress dialog, no request. */
    private static void refused(View page, int publish, String message) {
        // No settle: the toast must appear during the click itself. A null latest dialog means no
        // dialog has been created at all in this test so far.
        page.findViewById(publish).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Publishing starts, then stops with {@code message} and its progress dialog gone. */
    private static void stopped(View page, int publish, String message) {
        // The settle lets the failing upload run; the latest dialog, the progress one, must exist
        // and be dismissed by then.
        page.findViewById(publish).performClick();
        settle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Sends one of the app's own requests and waits for its answer. */
    private static void read(com.android.volley.Request<?> request) {
        // The tag only groups the request in the app's queue; the settle lets the stub server's
        // answer reach the callback before the caller reads what it collected.
        App.addRequest(request, "CreatePlanVivenciaTest");
        settle();
    }

    /** Every plan or vivencia page the fragment manager holds, nested ones too. */
    private static List<Fragment> pages(FragmentManager manager) {
        // Depth-first over every fragment, with each fragment's own child manager searched as
        // well.
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            if (f instanceof CreatePlanInviteTabFragment || f instanceof ShareVivenciaTabFragment) pages.add(f);
            pages.addAll(pages(f.getChildFragmentManager()));
        }
        return pages;
    }

    private static Experiencia find(List<Experiencia> list, String titulo) {
        // Fails with the size of the list so that an empty answer is easy to tell apart from a
        // wrong title.
        for (Experiencia e : list) if (titulo.equals(e.getTitulo())) return e;
        throw new AssertionError("no plan " + titulo + " in " + list.size());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches the window's decor view, so any view on the screen is found.
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * A search sent before the meet point's map has come keeps the place, whose one-line address
     * shows whole; the map marks it once it comes, and the postal code goes back with it.
     */
    @Test
    public void meetPointSearchedBeforeItsMapComes() {
        // Only create(): the map has not come yet when the search runs, so the address can come
        // only from the geocoder. IME_ACTION_SEARCH runs the field's editor action as the
        // keyboard's search key would.
        ActivityController<PlanMeetPointActivity> controller = Robolectric.buildActivity(PlanMeetPointActivity.class).create();
        PlanMeetPointActivity meet = controller.get();
        EditText search = (EditText) meet.findViewById(R.id.meet_point_search);
        search.setText("Alcalá 1");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The address line and the locality, joined by a comma.
        assertEquals("Calle de Alcalá 1, Madrid", text(meet, R.id.postal_address_txt));

        // Bringing the screen to visible lets the map come. It then marks the kept place with
        // exactly one marker, and saving returns the geocoder's postal code.
        controller.start().resume().visible();
        settle();
        assertEquals(1, ((MapView) meet.findViewById(R.id.map_meet_point)).getMap().getMarkers().size());
        meet.findViewById(R.id.save_btn).performClick();
        assertEquals("28014", shadowOf(meet).getResultIntent().getStringExtra("es.quadavex.ciclamadrid.plan.meet.point.codigo.postal"));
    }

    /**
     * The invite screen opened with no choice yet passes no meet point on; opened with only a meet
     * point, it saves the alone option it shows.
     */
    @Test
    public void inviteScreenOpenedWithoutAnInvitationType() {
        // Community chosen on an invite screen that had no invitation type: the meet point screen
        // opened from it has no point, so saving is refused with a toast and the screen stays
        // open.
        PlanInviteActivity invite = Robolectric.buildActivity(PlanInviteActivity.class).setup().get();
        invite.findViewById(R.id.community_img).performClick();
        invite.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(invite).getNextStartedActivityForResult().intent;
        PlanMeetPointActivity meet = Robolectric.buildActivity(PlanMeetPointActivity.class, next).setup().get();
        settle();
        meet.findViewById(R.id.save_btn).performClick();
        assertEquals("Debes seleccionar una dirección donde quedar", ShadowToast.getTextOfLatestToast());
        assertFalse(meet.isFinishing());

        // Opened with only coordinates and no invitation type, the screen returns type "3" on
        // next.
        Intent meetPointOnly = new Intent()
                .putExtra("es.quadavex.ciclamadrid.plan.meet.point.latitude", 40.4169)
                .putExtra("es.quadavex.ciclamadrid.plan.meet.point.longitude", -3.7035);
        PlanInviteActivity alone = Robolectric.buildActivity(PlanInviteActivity.class, meetPointOnly).setup().get();
        alone.findViewById(R.id.next_btn).performClick();
        assertEquals("3", shadowOf(alone).getResultIntent().getStringExtra("es.quadavex.ciclamadrid.plan.invite.type"));
    }

    /**
     * The cards used while the pins are still on their way: a tap waits for them, a point added
     * before its pin comes has its pin selected, and after a quick change of tab only the shown
     * tab's pins come.
     */
    @Test
    public void visitPointsUsedBeforeTheirPinsCome() throws InterruptedException {
        Intent route = new Intent().putExtra("es.quadavex.ciclamadrid.plan.id", "6")
                .putExtra("es.quadavex.ciclamadrid.plan.name", "Anillo Verde Ciclista");
        // Started without setup(), whose idling could already run the route's answer and the pins.
        PlanVisitPointsActivity points = Robolectric.buildActivity(PlanVisitPointsActivity.class, route)
                .create().start().postCreate(null).resume().get();
        TabLayout tabs = (TabLayout) points.findViewById(R.id.plan_visit_points_tab_layout);
        // One task at a time up to the route's answer, and its cards laid out at once, so the pins'
        // icons, asked for on the main thread, are still on their way.
        for (int i = 0; i < 1000 && tabs.getTabCount() == 0; i++) {
            // An idle looper with still no tab means the route's answer is on another thread, so
            // the loop sleeps 10 ms instead of spinning; at most 1000 rounds, so about 10 seconds
            // of sleep.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The whole window is measured and laid out to the display size, so the cards have a size
        // and can be clicked without idling the looper.
        View screen = points.getWindow().getDecorView();
        DisplayMetrics size = points.getResources().getDisplayMetrics();
        screen.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, size.widthPixels, size.heightPixels);
        GoogleMap map = ((MapView) points.findViewById(R.id.map)).getMap();
        // No marker yet, which shows the pins are still on their way.
        assertEquals(0, map.getMarkers().size());
        // The first card's title is kept, and the card is tapped and added; the save button counts
        // one point even though its pin has not come.
        String added = text(points.findViewById(R.id.card_view), R.id.titulo);
        points.findViewById(R.id.card_view).performClick();
        points.findViewById(R.id.add_remove_point_btn).performClick();
        assertEquals("Guardar 1 punto", text(points, R.id.save_points_btn));

        // Tab 1 has two places. Waiting for 2 pins and checking the sorted titles shows that only
        // this tab's pins came.
        tabs.getTabAt(1).select();
        settleUntilPins(map, 2);
        assertEquals(Arrays.asList("Alquiler Bici Madrid Río", "Taller Bici Arganzuela"), titles(map));

        // Back on tab 0, three pins. Each pin is selected exactly when its title is the added
        // card's, and the title serves as the failure message.
        tabs.getTabAt(0).select();
        settleUntilPins(map, 3);
        assertEquals(3, map.getMarkers().size());
        for (Marker pin : map.getMarkers()) {
            assertEquals(pin.getTitle(), pin.getTitle().equals(added), ((MarkerData) pin.getTag()).isSelected());
        }
    }

    /** A route that can't be loaded, with no network, takes the loading dialog away. */
    @Test
    public void visitPointsWithoutNetwork() {
        // With the server stopped the route request fails; after settling, the latest dialog, the
        // loading one, must be dismissed.
        StubServer.stop();
        Intent route = new Intent().putExtra("es.quadavex.ciclamadrid.plan.id", "6")
                .putExtra("es.quadavex.ciclamadrid.plan.name", "Anillo Verde Ciclista");
        Robolectric.buildActivity(PlanVisitPointsActivity.class, route).setup();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The route picker closed before its answers come: they no longer reach it. */
    @Test
    public void routePickerClosedBeforeItsAnswersCome() {
        // create() and an immediate destroy; settle then delivers the picker's late answers, and
        // the results list has to stay empty.
        ActivityController<RecorridosActivity> recorridos = Robolectric.buildActivity(RecorridosActivity.class).create();
        recorridos.destroy();
        settle();
        assertEquals(0, ((LinearLayout) recorridos.get().findViewById(R.id.resultados)).getChildCount());
    }

    /** The pins wait for their icons, fetched on threads of the screen's own. */
    private static void settleUntilPins(GoogleMap map, int pins) {
        // Up to 20 settles while fewer than pins markers exist, then one more so the work after
        // the last marker runs too. If the pins never come, the caller's own assertion fails.
        for (int i = 0; i < 20 && map.getMarkers().size() < pins; i++) {
            settle();
        }
        settle();
    }

    private static List<String> titles(GoogleMap map) {
        // Sorted, so the comparison does not depend on the order in which the markers were added.
        List<String> titles = new ArrayList<>();
        for (Marker pin : map.getMarkers()) titles.add(pin.getTitle());
        Collections.sort(titles);
        return titles;
    }
}
