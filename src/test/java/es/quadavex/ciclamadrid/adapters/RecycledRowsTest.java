/*
 * Tests that list rows are bound correctly. Each test builds an adapter over hand-made model
 * objects, creates one holder through onCreateViewHolder, and binds that same holder to every
 * position in turn, the way a list reuses a row. What the holder finally shows is then checked
 * against what an earlier item could have left behind. The stub server is started and stopped
 * around each test. The photo test waits for an image load by advancing the main looper. The
 * meetup test first needs a session user and a running BaseActivity to hand to its adapter.
 */
package es.quadavex.ciclamadrid.adapters;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.ActividadUsuario;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.dataModel.Opinion;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.holders.ActividadHolder;
import es.quadavex.ciclamadrid.holders.InviteHolder;
import es.quadavex.ciclamadrid.holders.QuedadaHolder;
import es.quadavex.ciclamadrid.holders.VivenciaHolder;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A list row's holder bound to one item and then, as a list recycles it, to another, through the
 * adapter's own onCreateViewHolder and onBindViewHolder: the second item's empty fields show as
 * empty, not as the first item's.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

    /**
     * Robolectric's application context, used both as the bare parent's context and as the
     * adapters' context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Creates one holder and binds it to each position in turn, as a recycled row. */
    private static <H extends RecyclerView.ViewHolder> H bindInTurn(RecyclerView.Adapter<H> adapter, Context context) {
        // A bare FrameLayout is enough as the parent, and view type 0 is passed for every item, so
        // only adapters whose rows are made the same way regardless of type fit this helper.
        H holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Binding each position into the one holder imitates recycling: the holder returned
        // reflects the last item. For example, with two items the asserts see item 1 drawn over
        // item 0.
        for (int position = 0; position < adapter.getItemCount(); position++) adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * Every item gets the user name "luis", empty image URLs and a maximum of "8" users; callers
     * choose the type, publication date and message.
     */
    private static ActividadUsuario actividad(String tipo, String publicada, String mensaje) {
        ActividadUsuario a = new ActividadUsuario();
        a.setTipo_actividad(tipo);
        a.setFecha_publicacion(publicada);
        a.setNombre_usuario_actividad("luis");
        a.setImagen_usuario_actividad("");
        a.setMensaje_actividad(mensaje);
        a.setMax_usuarios_experiencia("8");
        a.setImagen_experiencia("");
        return a;
    }

    @Test
    public void anActivityWhoseDatesDoNotParseShowsNoDate() {
        // Both dates are unreadable as dates: the publication date is empty and the start date is
        // the word "domingo".
        ActividadUsuario apuntado = actividad("2", "", "luis se ha apuntado a la quedada, Casa de Campo dominguera");
        apuntado.setTitulo_ruta_experiencia("Casa de Campo");
        apuntado.setFecha_inicio_experiencia("domingo");
        ActividadHolder holder = bindInTurn(new ActividadAdapter(new ArrayList<>(Arrays.asList(apuntado)), context, null), context);
        assertEquals("", holder.date.getText().toString());
        assertEquals(View.GONE, holder.dateTime.getVisibility());
        // The name expected is the message text after "la quedada, ", not the route title set
        // above.
        assertEquals("Casa de Campo dominguera", holder.activityName.getText().toString());
    }

    @Test
    public void aTypeFourActivityInARowOfAMeetupShowsOnlyItsMessage() {
        // The type 1 item carries a full meetup message, so binding it first fills the name,
        // route, date and assistants lines that the type 4 item must then hide.
        ActividadUsuario organizado = actividad("1", "2026-12-18 10:00:00",
                "luis ha organizado una quedada, Casa de Campo dominguera, en la ruta, Casa de Campo, el 12/12/2026 a las 10:00");
        ActividadUsuario otro = actividad("4", "2026-12-17 09:00:00", "luis ha reservado una experiencia");
        ActividadHolder holder = bindInTurn(new ActividadAdapter(new ArrayList<>(Arrays.asList(organizado, otro)), context, null), context);
        // The shown message drops the leading "luis ", the user name that actividad() sets.
        assertEquals("ha reservado una experiencia", holder.message.getText().toString());
        for (TextView line : new TextView[]{holder.activityName, holder.route, holder.dateTime, holder.assistants}) {
            assertEquals(View.GONE, line.getVisibility());
        }
    }

    @Test
    public void aUserWithoutPhotoGetsTheDefaultIconNotThePreviousUsersPhoto() {
        User luis = new User();
        luis.setNombre_foto("http://main-service.example:81/img/usuario2.png");
        User marta = new User();
        marta.setNombre_foto("");
        InviteAdapter adapter = new InviteAdapter(new ArrayList<>(Arrays.asList(luis, marta)), null, context);
        InviteHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        // Luis's photo arrives from the server; Picasso hands it over in batches on the phone's
        // clock.
        long end = System.currentTimeMillis() + 10_000;
        while (holder.userPic.getDrawable() == null && System.currentTimeMillis() < end) {
            TestUtil.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Proves the first bind showed a real photo, so the next assert shows a change and not a
        // drawable that was never replaced.
        assertNotEquals(R.drawable.icono_usuario, shadowOf(holder.userPic.getDrawable()).getCreatedFromResId());

        // Marta has an empty photo name, so this bind has to clear Luis's photo from the reused
        // holder.
        adapter.onBindViewHolder(holder, 1);
        TestUtil.settle();
        assertEquals(R.drawable.icono_usuario, shadowOf(holder.userPic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCommentWhoseAuthorHasNoPictureIsShown() {
        Opinion comentario = new Opinion();
        comentario.setTitulo_comentario("Primer paseo");
        comentario.setImagen_usuario("");
        // Binding an author with an empty picture must not fail, and the title must still be set.
        VivenciaHolder holder = bindInTurn(new VivenciasAdapter(new ArrayList<>(Arrays.asList(comentario)), context), context);
        assertEquals("Primer paseo", holder.tituloOpinion.getText().toString());
    }

    @Test
    public void aMeetupWithoutEndDateShowsNoDate() {
        // The adapter needs an activity and its display metrics, and the activity is started with
        // session user "1".
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TestUtil.settle();
        // The holder ends bound to the meetup without an end date, so a date left over from the
        // first meetup would fail the assert.
        Experiencia conFecha = quedada("2026-12-21 14:30:00");
        Experiencia sinFecha = quedada("");
        QuedadaHolder holder = bindInTurn(new QuedadaAdapter(new ArrayList<>(Arrays.asList(conFecha, sinFecha)), activity,
                activity.getResources().getDisplayMetrics()), activity);
        assertEquals("", holder.fecha.getText().toString());
    }

    private static Experiencia quedada(String fin) {
        Experiencia e = new Experiencia();
        e.setImagen_experiencia("");
        e.setImagen_usuario("");
        // Both counts are "-1" rather than left unset.
        e.setNinvitacion_restante_experiencia("-1");
        e.setMax_usuarios("-1");
        e.setFecha_fin(fin);
        return e;
    }
}
