/*
 * Builds a cycling plan step by step and sends it to the server as a new plan. Each row of the
 * layout opens its own activity for a result, and onActivityResult copies the returned extras into
 * the shared mPlan and refreshes that row's summary text. The publish button runs isAllCorrect on
 * the UI thread. Only if every check passes does it show a blocking progress dialog and start
 * createPlan on a worker thread. createPlan encodes a local image, posts the request and, from its
 * listeners, dismisses the dialog and on success restarts the app at BaseActivity. mPlan and
 * mProgressDialog are shared between the click handlers, the worker thread and the response
 * callbacks.
 */
package es.quadavex.ciclamadrid.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.activities.PlanDateActivity;
import es.quadavex.ciclamadrid.activities.PlanExplainActivity;
import es.quadavex.ciclamadrid.activities.PlanImageActivity;
import es.quadavex.ciclamadrid.activities.PlanInviteActivity;
import es.quadavex.ciclamadrid.activities.PlanVisitPointsActivity;
import es.quadavex.ciclamadrid.activities.RecorridosActivity;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.ExperienciaFiltros;
import es.quadavex.ciclamadrid.dataModel.Plan;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.network.CiclamadridPostRequest;
import es.quadavex.ciclamadrid.utils.Constants;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import es.quadavex.ciclamadrid.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class CreatePlanInviteTabFragment extends Fragment {

    /**
     * Tag under which the create request is queued in App.addRequest.
     */
    private static final String sTag = "CreatePlanInviteTabFragment";

    /**
     * The plan being edited. onCreateView either takes it from the fragment arguments or creates
     * an empty one, so it is non-null once the view exists and every handler below reads and
     * writes it.
     */
    private Plan mPlan;

    //VIEW
    private View view;
    /**
     * Each choice is a clickable RelativeLayout row paired with a TextView that shows its summary.
     * The load methods switch that text to bold once a value is set.
     */
    private RelativeLayout mRoute;
    private TextView mRouteText;
    private RelativeLayout mVisit;
    private TextView mVisitText;
    private RelativeLayout mWhen;
    private TextView mWhenText;
    private RelativeLayout mInvite;
    private TextView mInviteText;
    private RelativeLayout mExplain;
    private TextView mExplainText;
    private RelativeLayout mImage;
    private TextView mImageText;

    //ACTIVITY REQUEST CODE
    private final int PLAN_REQUEST_ROUTE = 801;
    /**
     * Request codes that onActivityResult switches on to tell which child activity returned. The
     * visit row uses Constants.CODE_RETURN_SELECT_VISIT_POINTS instead of a local code.
     */
    private final int PLAN_REQUEST_VISIT = 802;
    private final int PLAN_REQUEST_WHEN = 803;
    private final int PLAN_REQUEST_INVITE = 804;
    private final int PLAN_REQUEST_DESCRIPTION = 805;
    private final int PLAN_REQUEST_IMAGE = 806;

    /**
     * Created on each publish tap and dismissed by the response listener, the error listener or
     * the failed-image branch of createPlan. It is not cancelable, so one of those paths must run
     * to release the screen.
     */
    ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_create_plan_tab, container, false);

        // Views and listeners must exist before loadPlanData writes the summaries of a plan passed
        // in the arguments.
        declareViewButtons();
        if (getArguments() != null){
            mPlan = (Plan) getArguments().getSerializable("es.quadavex.ciclamadrid.plan.object");
            loadPlanData();
        }else{
            mPlan = new Plan();
        }

        // When no user id is stored, the lookup throws and the id stays -1, stored below as the
        // string "-1". The id is therefore never null or empty.
        long userId = -1;
        try {
            userId =  App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }

        // Overwrites any user id carried by a plan passed in the arguments with the id of the
        // current session.
        mPlan.setIdUsuario(""+userId);

        return view;
    }

    private void declareViewButtons(){

        mRoute = (RelativeLayout) view.findViewById(R.id.choose_route_row_lay);
        mRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecorridosActivity.class);
                // Passes the same string as both key and value, so RecorridosActivity can tell it
                // was opened from plan creation.
                intent.putExtra("es.quadavex.ciclamadrid.comes.from.create.plan.vivencia", "es.quadavex.ciclamadrid.comes.from.create.plan.vivencia");
                startActivityForResult(intent, PLAN_REQUEST_ROUTE);
            }
        });
        mRouteText = (TextView) view.findViewById(R.id.choose_route_txt);

        mVisit = (RelativeLayout) view.findViewById(R.id.choose_visit_row_lay);
        mVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visit points are picked within a route, so this row only opens once a route id
                // is set. The current points are passed so they can be shown as already selected.
                if (mPlan.getIdRuta() == null || mPlan.getIdRuta().equals("")){
                    Utils.showToastMessage(getContext(), "Primero debes seleccionar una ruta");
                }else{
                    Intent intent = new Intent(getContext(), PlanVisitPointsActivity.class);
                    intent.putExtra("es.quadavex.ciclamadrid.plan.id", mPlan.getIdRuta());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.name", mPlan.getNombreRuta());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.visit.points", mPlan.getIdsExplorador());
                    startActivityForResult(intent, Constants.CODE_RETURN_SELECT_VISIT_POINTS);
                }
            }
        });
        mVisitText = (TextView) view.findViewById(R.id.choose_visit_txt);

        mWhen = (RelativeLayout) view.findViewById(R.id.choose_when_row_lay);
        mWhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PlanDateActivity.class);
                // The stored date and time are sent to prefill the picker only when both are
                // present. Otherwise the picker starts with no values.
                if (!(mPlan.getFechaInicio() == null || mPlan.getHoraInicio() == null)){
                    intent.putExtra("es.quadavex.ciclamadrid.plan.date", mPlan.getFechaInicio());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.time", mPlan.getHoraInicio());
                }
                startActivityForResult(intent, PLAN_REQUEST_WHEN);
            }
        });
        mWhenText = (TextView) view.findViewById(R.id.choose_when_txt);

        mInvite = (RelativeLayout) view.findViewById(R.id.choose_invite_row_lay);
        mInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PlanInviteActivity.class);
                // The saved invitation settings are passed back only once a type has been chosen.
                // A null max user count is sent as -1.
                if ((mPlan.getTipoInvitacion() != null && !mPlan.getTipoInvitacion().equals(""))){
                    intent.putExtra("es.quadavex.ciclamadrid.plan.invite.type", mPlan.getTipoInvitacion());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.invite.followers", mPlan.getIdsInvitados());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.invite.max.invited", (mPlan.getMaxUsuario() != null)? Integer.parseInt(mPlan.getMaxUsuario()) : -1);
                    intent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.latitude", mPlan.getLatitudQuedar());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.longitude", mPlan.getLongitudQuedar());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.dirección", mPlan.getDireccionQuedar());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.codigo.postal", mPlan.getCodpostalQuedar());
                }
                startActivityForResult(intent, PLAN_REQUEST_INVITE);
            }
        });
        mInviteText = (TextView) view.findViewById(R.id.choose_invite_txt);

        mExplain = (RelativeLayout) view.findViewById(R.id.choose_explain_row_lay);
        mExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PlanExplainActivity.class);
                // Prefilling needs both title and description to be non-null. A plan with only one
                // of them opens an empty editor.
                if (mPlan.getTitulo() != null && mPlan.getDescripcion() != null){
                    intent.putExtra("es.quadavex.ciclamadrid.plan.title", mPlan.getTitulo());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.description", mPlan.getDescripcion());
                }
                startActivityForResult(intent, PLAN_REQUEST_DESCRIPTION);
            }
        });
        mExplainText = (TextView) view.findViewById(R.id.choose_explain_txt);

        mImage = (RelativeLayout) view.findViewById(R.id.choose_image_row_lay);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PlanImageActivity.class);
                // The stored image string, a local URI or a server URL, is sent so the image
                // screen can show the current choice.
                if (mPlan.getImagen() != null)
                    intent.putExtra("es.quadavex.ciclamadrid.plan.image", mPlan.getImagen());
                startActivityForResult(intent, PLAN_REQUEST_IMAGE);
            }
        });
        mImageText = (TextView) view.findViewById(R.id.choose_image_txt);

        //BUTTON PUBLISH THE PLAN EXPERIENCE
        View publishPlanExp = view.findViewById(R.id.save_plan_experience_btn);
        publishPlanExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllCorrect()) {
                    mProgressDialog = new ProgressDialog(getContext());
                    mProgressDialog.setMessage("Se está creando el plan. Por favor, espera...");
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    // Image decoding and compression in createPlan run on a separate thread so the
                    // UI thread stays responsive. The dialog cannot be cancelled and is dismissed
                    // only by the response or error listener, or when the image cannot be read.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            createPlan();
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Fills every row summary from a plan received in the arguments, in the order the rows appear.
     * Each loader changes a row only when its value is set, so unset rows keep the layout's
     * default text.
     */
    private void loadPlanData(){
        //ROUTE NAME
        loadPlanNombreRuta();

        //POINTS OF ROUTE
        loadPlanPuntosRuta();

        //WHEN DATE&HOUR
        loadPlanFechaHora();

        //INVITADOS
        loadPlanInvitados();

        //TITULO
        loadPlanTitulo();

        //IMAGEN
        loadPlanImagen();
    }

    private void loadPlanNombreRuta(){
        if (mPlan.getNombreRuta() != null && !mPlan.getNombreRuta().equals("")){
            mRouteText.setText(mPlan.getNombreRuta());
            mRouteText.setTypeface(null, Typeface.BOLD);
        }
    }

    private void loadPlanPuntosRuta(){
        //IF WE HAVE POINTS OF ROUTE
        if (mPlan.getIdsExplorador() != null && mPlan.getIdsExplorador().size() > 0){
            // Chooses singular or plural by count. With one id the text reads "Vas a ver 1 lugar",
            // and with three ids it reads "Vas a ver 3 lugares".
            mVisitText.setText("Vas a ver " + mPlan.getIdsExplorador().size() + ((mPlan.getIdsExplorador().size() == 1)? " lugar":" lugares"));
            mVisitText.setTypeface(null, Typeface.BOLD);
        }else{
            //IF WE DONT HAVE ROUTE OR POINT OF ROUTE, IT SHOWS DEFAULT DESCRIPTION
            if (mPlan.getIdsExplorador() == null || mPlan.getIdsExplorador().size() == 0) {
                // Restores the default prompt and normal typeface. This matters after a route
                // change clears the points, because the row would otherwise still show the old
                // count.
                mVisitText.setText("¿Qué quieres ver?");
                mVisitText.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    private void loadPlanFechaHora(){
        if (!(mPlan.getFechaInicio() == null || mPlan.getFechaInicio().equals("")) && !(mPlan.getHoraInicio() == null || mPlan.getHoraInicio().equals(""))) {
            // The stored date string is converted to millis by Utils.dateStringToMillis and shown
            // as dd/MM/yyyy. The time is appended exactly as stored.
            Date date = new Date(Utils.dateStringToMillis(mPlan.getFechaInicio()));
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dateStr = newDateFormat.format(date);
            mWhenText.setText("El " + dateStr + " a las " + mPlan.getHoraInicio());
            mWhenText.setTypeface(null, Typeface.BOLD);
        }
    }

    private void loadPlanInvitados(){
        // Only the three known invitation types change the text. Any other value, including null,
        // leaves the row as it was.
        if (mPlan.getTipoInvitacion() != null && mPlan.getTipoInvitacion().equals(Constants.PLAN_INVITAR_TODA_LA_COMUNIDAD)){
            mInviteText.setText("Invito a toda la comunidad");
            mInviteText.setTypeface(null, Typeface.BOLD);
        }else if (mPlan.getTipoInvitacion() != null && mPlan.getTipoInvitacion().equals(Constants.PLAN_INVITAR_SEGUIDORES)){
            mInviteText.setText("Invito a mis seguidores");
            mInviteText.setTypeface(null, Typeface.BOLD);
        }else if (mPlan.getTipoInvitacion() != null && mPlan.getTipoInvitacion().equals(Constants.PLAN_INVITAR_YO_SOLO)){
            mInviteText.setText("Voy a ir solo");
            mInviteText.setTypeface(null, Typeface.BOLD);
        }
    }

    private void loadPlanTitulo(){
        if (mPlan.getTitulo() != null && !mPlan.getTitulo().equals("")){
            mExplainText.setText(mPlan.getTitulo());
            mExplainText.setTypeface(null, Typeface.BOLD);
        }
    }

    private void loadPlanImagen(){
        if (mPlan.getImagen() != null && !mPlan.getImagen().equals("")){
            mImageText.setText("Foto");
            mImageText.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Each case acts only on RESULT_OK, so a cancelled child activity leaves mPlan and the row
     * untouched. Each case writes the returned extras into mPlan before calling the matching load
     * method, because those methods read from mPlan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            //PLAN ROUTE
            case (PLAN_REQUEST_ROUTE):
                if (resultCode == Activity.RESULT_OK) {
                    String newIdRuta = data.getExtras().getString("es.quadavex.ciclamadrid.plan.id", null);
                    // Updates the plan when no route was set before or the returned id differs. If
                    // a plan already has route "12" and "12" comes back, nothing changes and the
                    // chosen visit points are kept.
                    if (!(mPlan.getIdRuta() != null && newIdRuta.equals(mPlan.getIdRuta()))){
                        mPlan.setIdRuta(newIdRuta);
                        mPlan.setNombreRuta(data.getExtras().getString("es.quadavex.ciclamadrid.plan.name", null));
                        loadPlanNombreRuta();
                        //CLEAN VISIT ID USERS
                        mPlan.setIdsExplorador(new ArrayList<String>());
                        loadPlanPuntosRuta();
                    }
                }
                break;

            //PLAN VISIT
            case Constants.CODE_RETURN_SELECT_VISIT_POINTS:
                if (resultCode == Activity.RESULT_OK) {
                    mPlan.setIdsExplorador(data.getExtras().getStringArrayList("es.quadavex.ciclamadrid.plan.visit.points"));
                    loadPlanPuntosRuta();
                }
                break;

            //PLAN WHEN
            case (PLAN_REQUEST_WHEN):
                if(resultCode == Activity.RESULT_OK){
                    mPlan.setFechaInicio(data.getStringExtra("es.quadavex.ciclamadrid.plan.date"));
                    mPlan.setHoraInicio(data.getStringExtra("es.quadavex.ciclamadrid.plan.time"));
                    loadPlanFechaHora();
                }
                break;

            //PLAN INVITE
            case (PLAN_REQUEST_INVITE):
                if (resultCode == Activity.RESULT_OK){
                    mPlan.setTipoInvitacion(data.getExtras().getString("es.quadavex.ciclamadrid.plan.invite.type", null));
                    mPlan.setIdsInvitados(data.getExtras().getStringArrayList("es.quadavex.ciclamadrid.plan.invite.followers"));
                    mPlan.setMaxUsuario(data.getExtras().getString("es.quadavex.ciclamadrid.plan.invite.max.invited", null));
                    // -500 is the fallback when the meeting point extras are absent. isAllCorrect
                    // treats that value as no meeting point chosen.
                    mPlan.setLatitudQuedar(data.getExtras().getDouble("es.quadavex.ciclamadrid.plan.meet.point.latitude", -500));
                    mPlan.setLongitudQuedar(data.getExtras().getDouble("es.quadavex.ciclamadrid.plan.meet.point.longitude", -500));
                    mPlan.setDireccionQuedar(data.getExtras().getString("es.quadavex.ciclamadrid.plan.meet.point.dirección", null));
                    mPlan.setCodpostalQuedar(data.getExtras().getString("es.quadavex.ciclamadrid.plan.meet.point.codigo.postal", null));
                    loadPlanInvitados();
                }
                break;

            //PLAN EXPLAIN
            case (PLAN_REQUEST_DESCRIPTION):
                if (resultCode == Activity.RESULT_OK){
                    // A missing title or description is stored as an empty string, which
                    // isAllCorrect then rejects. The title row can be refreshed before the
                    // description is set, because loadPlanTitulo only reads the title.
                    mPlan.setTitulo(data.getStringExtra("es.quadavex.ciclamadrid.plan.title") != null? data.getStringExtra("es.quadavex.ciclamadrid.plan.title"): "");
                    loadPlanTitulo();
                    mPlan.setDescripcion(data.getStringExtra("es.quadavex.ciclamadrid.plan.description") != null? data.getStringExtra("es.quadavex.ciclamadrid.plan.description"): "");
                }
                break;

            //PLAN IMAGE
            case (PLAN_REQUEST_IMAGE):
                if (resultCode == Activity.RESULT_OK){
                    // Stores the returned URI or URL string as is. Picasso then loads it into the
                    // row thumbnail, scaled to the view's size and center-cropped.
                    mPlan.setImagen(data.getStringExtra("es.quadavex.ciclamadrid.plan.image"));
                    ImageView thumbnail = (ImageView) view.findViewById(R.id.choose_image_img);
                    Picasso.with(getContext())
                            .load(mPlan.getImagen())
                            .fit()
                            .centerCrop()
                            .into(thumbnail);
                    loadPlanImagen();
                }
                break;
        }

    }

    /**
     * Checks required values in a fixed order and shows a toast for the first one that fails, so
     * the user sees one message per tap. The order is route, user id, at least one visit point,
     * date, time, meeting point, title, description, image and invitees. Returns true only when
     * the innermost branch is reached.
     */
    private boolean isAllCorrect(){
        boolean correct = false;
        //IF IDRUTA, ID EXPLORADOR EXISTS (THEY MUST EXIST)
        if (mPlan.getIdRuta() != null && !mPlan.getIdRuta().equals("")){
            if (mPlan.getIdUsuario() != null && !mPlan.getIdUsuario().equals("")){
                if (mPlan.getIdsExplorador() != null && mPlan.getIdsExplorador().size() >= 1){
                    if (mPlan.getFechaInicio() != null && !mPlan.getFechaInicio().equals("")){
                        if (mPlan.getHoraInicio() != null && !mPlan.getHoraInicio().equals("")){
                            // A meeting point is required only for the community and followers
                            // types. It fails when the address is null or empty or either
                            // coordinate is still -500. A null type skips this check, and
                            // createPlan later treats the plan as solo.
                            if (mPlan.getTipoInvitacion() != null && (mPlan.getTipoInvitacion().equals(Constants.PLAN_INVITAR_TODA_LA_COMUNIDAD) || mPlan.getTipoInvitacion().equals(Constants.PLAN_INVITAR_SEGUIDORES)) && (mPlan.getDireccionQuedar() == null || mPlan.getDireccionQuedar().equals("") || mPlan.getLatitudQuedar() == -500 || mPlan.getLongitudQuedar() == -500)){
                                Utils.showToastMessage(getContext(), "Debes seleccionar la dirección donde quedar");
                            }else{
                                if (mPlan.getTitulo() != null && !mPlan.getTitulo().equals("")){
                                    if (mPlan.getDescripcion() != null && !mPlan.getDescripcion().equals("")){
                                        if (mPlan.getImagen() != null && !mPlan.getImagen().equals("")){
                                            // By operator precedence this reads: type non-null and
                                            // either followers with no invited ids, or community
                                            // with a max user count that is null, empty or "-2".
                                            // For example, followers with an empty list fails,
                                            // while solo always passes.
                                            if (mPlan.getTipoInvitacion() != null && (mPlan.getTipoInvitacion().equals(Constants.PLAN_INVITAR_SEGUIDORES) && (mPlan.getIdsInvitados() == null || mPlan.getIdsInvitados().size() < 1) || (mPlan.getTipoInvitacion().equals(Constants.PLAN_INVITAR_TODA_LA_COMUNIDAD) && (mPlan.getMaxUsuario() == null || mPlan.getMaxUsuario().equals("") || mPlan.getMaxUsuario().equals("-2"))))){
                                                Utils.showToastMessage(getContext(), "Debes seleccionar a quién vas a invitar al plan");
                                            }else{
                                                correct = true;
                                            }
                                        }else{
                                            Utils.showToastMessage(getContext(), "Debes añadir una imagen al plan ");
                                        }
                                    }else{
                                        Utils.showToastMessage(getContext(), "Debes añadir una descripción al plan");
                                    }
                                }else{
                                    Utils.showToastMessage(getContext(), "Debes añadir un título al plan ");
                                }
                            }
                        }else{
                            Utils.showToastMessage(getContext(), "Debes seleccionar la hora del plan");
                        }
                    }else{
                        Utils.showToastMessage(getContext(), "Debes seleccionar la fecha del plan");
                    }
                }else{
                    Utils.showToastMessage(getContext(), "Debes seleccionar al menos un lugar por visitar");
                }
            }else{
                // The user id is set in onCreateView and is never null or empty there, so this
                // branch is not reached through the shown code.
                Utils.showToastMessage(getContext(), "ERROR GENÉRICO");
            }
        }else{
            Utils.showToastMessage(getContext(), "Debes seleccionar una ruta");
        }
        return correct;
    }

    /**
     * Runs on the worker thread started by the publish button, so any UI work inside it must go
     * through runOnUiThread. Visit point ids and invited ids are each flattened to one string by
     * Utils.stringArrayToString.
     */
    private void createPlan() {
        String idsExploradoresVisitar = Utils.stringArrayToString(mPlan.getIdsExplorador());
        String idsInvitados = Utils.stringArrayToString(mPlan.getIdsInvitados());

        String imagen = mPlan.getImagen();
        String encodedImage = "";

        //CODE FOR REDUCE SIZE IMAGE (ONLY FOR LOCAL IMAGES, NOT FOR IMAGES FROM SERVER)
        if (imagen != null && !imagen.equals("") && !imagen.contains("http://")) {
            Bitmap original = null;
            try {
                original = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.parse(imagen));
            } catch (IOException e) {
                e.printStackTrace();
                // An image that cannot be read stops the upload here, on the UI thread like the
                // response listener.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure is reported and the method returns before any request is
                        // built, so the dialog is not left on screen.
                        mProgressDialog.dismiss();
                        Utils.showToastMessage(getContext(), "Error al crear el plan");
                    }
                });
                return;
            }

            //NUMBER OF BYTES IN IMAGE
            int byteCountImage = original.getByteCount();

            // Images up to 20,000,000 bytes are compressed at JPEG quality 100. Larger ones get a
            // quality inversely proportional to their size, so 40,000,000 bytes gives 2000000000 /
            // 40000000 = 50 and 100,000,000 bytes gives 20. Above 2,000,000,000 bytes the integer
            // division gives 0.
            int compressRate = 100;
            if (byteCountImage > 20000000) {
                compressRate = 2000000000 / byteCountImage;
            }

            //CREATE A BYTE ARRAY TO CONTAIN THE COMPRESS IMAGE
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // getByteCount measures the decoded bitmap in memory, not the file, so quality is
            // chosen from pixel memory. The JPEG bytes are then base64-encoded with DEFAULT flags,
            // which insert line breaks.
            original.compress(Bitmap.CompressFormat.JPEG, compressRate, baos);
            byte[] byteArrayImage = baos.toByteArray();
            //encoding the image to base 64
            encodedImage = Base64.encodeToString(byteArrayImage, android.util.Base64.DEFAULT);
        }

        //THE PLAN IS ONLY FOR YOU
        if (mPlan.getTipoInvitacion() == null || mPlan.getTipoInvitacion().equals("")){
            mPlan.setTipoInvitacion(Constants.PLAN_INVITAR_YO_SOLO);
            mPlan.setDireccionQuedar(null);
            mPlan.setCodpostalQuedar(null);
        }

        // The first argument is always "0". A null experience id is sent as an empty string.
        CiclamadridPostRequest gsonPostRequest = ApiRequests.createPlan(
                "0",
                mPlan.getIdExperiencia() == null? "": mPlan.getIdExperiencia(),
                mPlan.getIdUsuario(),
                mPlan.getIdRuta(),
                idsExploradoresVisitar,
                mPlan.getFechaInicio() + " " + mPlan.getHoraInicio() + ":00",
                mPlan.getTipoInvitacion(),
                idsInvitados,
                mPlan.getMaxUsuario(),
                mPlan.getDireccionQuedar(),
                mPlan.getCodpostalQuedar(),
                mPlan.getLatitudQuedar()+"",
                mPlan.getLongitudQuedar()+"",
                mPlan.getTitulo(),
                mPlan.getDescripcion(),
                encodedImage,
                new Response.Listener<ExperienciaFiltros>() {
                    @Override
                    public void onResponse(final ExperienciaFiltros experienciaFiltros) {

                        // Switches to the UI thread before touching the dialog, toasts or
                        // navigation.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                // Any server code other than "200" is shown to the user through
                                // the response's info text, and the user stays on this screen.
                                if (!experienciaFiltros.getCode().equals("200")) {
                                    Utils.showToastMessage(getContext(), experienciaFiltros.getInfo());

                                } else {
                                    //Main Activity
                                    Utils.showToastMessage(getContext(), "Se ha creado el plan");
                                    // On success, the new BaseActivity is started with NEW_TASK
                                    // and CLEAR_TASK, which removes the current task's activities,
                                    // including plan creation, from the back stack.
                                    freeMemory();
                                    Intent intent = new Intent(getActivity(), BaseActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed directly here, and the user can tap publish
                        // again after the error toast.
                        mProgressDialog.dismiss();
                        Utils.showToastMessage(getContext(), "Error al crear el plan");
                    }
                });

        App.addRequest(gsonPostRequest, sTag);
    }

    /**
     * Runs pending finalizers and then asks the runtime twice to collect garbage. Both calls are
     * only hints the VM may ignore.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

}
