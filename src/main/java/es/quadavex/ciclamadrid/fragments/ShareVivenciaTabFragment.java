/*
 * Collects a vivencia (a route, a title with a description, and up to four photos) through three
 * picker activities, then uploads it as a chain of POST requests. Each row starts its picker with
 * its own request code, and onActivityResult copies the answer into the shared Vivencia and
 * refreshes that row's label or thumbnails. The save button validates the Vivencia, queues the
 * non-empty image slots and sends the text first. Each successful answer then sends the next
 * queued image under the comment id from the first answer, until the queue is empty and the app
 * returns to BaseActivity.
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
import es.quadavex.ciclamadrid.activities.PlanExplainActivity;
import es.quadavex.ciclamadrid.activities.RecorridosActivity;
import es.quadavex.ciclamadrid.activities.VivenciaImagesActivity;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.OpinionFiltros;
import es.quadavex.ciclamadrid.dataModel.Vivencia;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.network.CiclamadridPostRequest;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import es.quadavex.ciclamadrid.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class ShareVivenciaTabFragment extends Fragment {
    //Tag
    private static final String sTag = "ShareVivenciaTabFragment";

    /**
     * onActivityResult uses these request codes to tell which picker answered, so each must differ
     * from the other two.
     */
    private final int VIVENCIA_REQUEST_ROUTE = 901;
    private final int VIVENCIA_REQUEST_DESCRIPTION = 902;
    private final int VIVENCIA_REQUEST_IMAGE = 903;

    private View view;

    private RelativeLayout mRoute;
    private TextView mRouteText;

    private RelativeLayout mExplain;
    private TextView mExplainText;

    private RelativeLayout mImages;
    private TextView mImagesText;

    /**
     * This single state object is shared by the rows, the result handler and the upload chain. It
     * comes from the fragment arguments when they exist; otherwise it is created empty.
     */
    private Vivencia mVivencia;

    /**
     * Queue of image URIs still to upload. The save button builds it, and the response handler
     * drains it from the head, one image per request.
     */
    private ArrayList<String> mImagesArray;

    /**
     * The dialog is not cancelable, so it stays up until a path that ends the chain dismisses it:
     * the last success, a non-200 code, a network error or an unreadable image.
     */
    ProgressDialog mProgressDialog;

    public ShareVivenciaTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share_vivencia_tab, container, false);

        declareViewButtons();

        // A passed-in Vivencia lets the screen open prefilled. Only the route label is refreshed
        // here; the title and image rows are not.
        if (getArguments() != null) {
            mVivencia = (Vivencia) getArguments().getSerializable("es.quadavex.ciclamadrid.vivencia.object");

            loadVivenciaNombreRuta();

        } else {
            mVivencia = new Vivencia();
        }

        // With no stored session id, the value stays -1 and is saved as the text "-1".
        long userId = -1;
        try {
            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        mVivencia.setIdUsuario(userId + "");

        return view;
    }

    private void declareViewButtons() {
        mRoute = (RelativeLayout) view.findViewById(R.id.choose_route_row_lay);
        mRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecorridosActivity.class);
                // The key doubles as its own value, so RecorridosActivity receives it as a marker
                // of who opened it.
                intent.putExtra("es.quadavex.ciclamadrid.comes.from.create.plan.vivencia",
                        "es.quadavex.ciclamadrid.comes.from.create.plan.vivencia");
                startActivityForResult(intent, VIVENCIA_REQUEST_ROUTE);
            }
        });
        mRouteText = (TextView) view.findViewById(R.id.choose_route_txt);

        mExplain = (RelativeLayout) view.findViewById(R.id.choose_explain_row_lay);
        mExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PlanExplainActivity.class);
                // The editor opens prefilled only when both title and description already exist.
                // If either is missing, it opens blank.
                if (mVivencia.getTitulo() != null && mVivencia.getDescripcion() != null) {
                    intent.putExtra("es.quadavex.ciclamadrid.plan.title", mVivencia.getTitulo());
                    intent.putExtra("es.quadavex.ciclamadrid.plan.description", mVivencia.getDescripcion());
                }
                startActivityForResult(intent, VIVENCIA_REQUEST_DESCRIPTION);
            }
        });
        mExplainText = (TextView) view.findViewById(R.id.choose_explain_txt);

        mImages = (RelativeLayout) view.findViewById(R.id.choose_images_row_lay);
        mImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), VivenciaImagesActivity.class);
                // Each slot is passed as it is, null included, so the picker can show what is
                // already chosen.
                intent.putExtra("es.quadavex.ciclamadrid.vivencia.image.1",
                        mVivencia.getImagen1() != null ? mVivencia.getImagen1() : null);
                intent.putExtra("es.quadavex.ciclamadrid.vivencia.image.2",
                        mVivencia.getImagen2() != null ? mVivencia.getImagen2() : null);
                intent.putExtra("es.quadavex.ciclamadrid.vivencia.image.3",
                        mVivencia.getImagen3() != null ? mVivencia.getImagen3() : null);
                intent.putExtra("es.quadavex.ciclamadrid.vivencia.image.4",
                        mVivencia.getImagen4() != null ? mVivencia.getImagen4() : null);
                startActivityForResult(intent, VIVENCIA_REQUEST_IMAGE);
            }
        });
        mImagesText = (TextView) view.findViewById(R.id.choose_images_txt);

        view.findViewById(R.id.save_vivencia_opinion_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAllCorrect()) {
                    mImagesArray = new ArrayList<>();

                    // Images are queued in slot order; an empty slot is skipped, because the
                    // picker lets any slot be emptied.
                    if (mVivencia.getImagen1() != null && !mVivencia.getImagen1().equals("")) {
                        mImagesArray.add(mVivencia.getImagen1());
                    }
                    if (mVivencia.getImagen2() != null && !mVivencia.getImagen2().equals("")) {
                        mImagesArray.add(mVivencia.getImagen2());
                    }
                    if (mVivencia.getImagen3() != null && !mVivencia.getImagen3().equals("")) {
                        mImagesArray.add(mVivencia.getImagen3());
                    }
                    if (mVivencia.getImagen4() != null && !mVivencia.getImagen4().equals("")) {
                        mImagesArray.add(mVivencia.getImagen4());
                    }

                    mProgressDialog = new ProgressDialog(getContext());
                    mProgressDialog.setMessage("Se está compartiendo la vivencia. Por favor, espera...");
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    // First request of the chain: type "0", no comment id, no photo name and an
                    // empty image, so only the text is sent and no bitmap is decoded. The value
                    // "3" is also kept for every later image request.
                    shareVivencia("0", "", mVivencia.getIdUsuario(), mVivencia.getIdRuta(), "3", mVivencia.getTitulo(),
                            mVivencia.getDescripcion(), "", "");
                }
            }
        });
    }

    /**
     * Checks run in a fixed order (route, user id, title, description) and stop at the first
     * failure, which shows one toast. Images are optional.
     */
    private boolean isAllCorrect() {
        if (mVivencia.getIdRuta() == null || mVivencia.getIdRuta().equals("")) {
            Utils.showToastMessage(getContext(), "Debes seleccionar una ruta");
            return false;
        }

        if (mVivencia.getIdUsuario() == null || mVivencia.getIdUsuario().equals("")) {
            Utils.showToastMessage(getContext(), "ERROR GENÉRICO");
            return false;
        }

        if (mVivencia.getTitulo() == null || mVivencia.getTitulo().equals("")) {
            Utils.showToastMessage(getContext(), "Debes añadir un título al plan ");
            return false;
        }

        if (mVivencia.getDescripcion() == null || mVivencia.getDescripcion().equals("")) {
            Utils.showToastMessage(getContext(), "Debes añadir una descripción al plan");
            return false;
        }

        return true;
    }

    private void shareVivencia(String idTypeImageOrVivencia, String idComentario, String idUsuario, String idItem,
                               String tipoOpinion, String titulo, String descripcion, String nombreFoto, String imagen) {
        //Get the bytes of the image
        String encodedImage = "";
        // Only image requests reach this block. The text request passes an empty string, so
        // encodedImage is sent as "".
        if (imagen != null && !imagen.equals("")) {
            Bitmap mBitmap = null;
            try {
                mBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.parse(imagen));
            } catch (IOException e) {
                e.printStackTrace();
                // An image that cannot be read ends the upload chain like a failed answer does.
                mProgressDialog.dismiss();
                Utils.showToastMessage(getContext(), "Se ha producido un error al compartir la vivencia");
                return;
            }

            // Quality scales down for bitmaps over 20,000,000 bytes, keeping quality times bytes
            // near 2,000,000,000. For example, 40,000,000 bytes gives 50 and 25,000,000 gives 80,
            // while smaller bitmaps keep 100. The constant fits in an int, whose limit is
            // 2,147,483,647.
            int bytes = mBitmap.getByteCount();
            int bitmapQuality = 100;
            if (bytes > 20 * 1000 * 1000) {
                bitmapQuality = 2 * 1000 * 1000 * 1000 / bytes;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, baos);
            // The compressed JPEG bytes are handed to createVivencia as Base64 text.
            encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }

        CiclamadridPostRequest gsonPostRequest = ApiRequests.createVivencia(idTypeImageOrVivencia, idComentario,
                idUsuario, idItem, tipoOpinion, titulo, descripcion, nombreFoto, encodedImage, new Response
                        .Listener<OpinionFiltros>() {
                    @Override
                    public void onResponse(OpinionFiltros response) {
                        // Only a "200" code continues the chain. Any other code stops it with an
                        // error toast.
                        if (response.getCode().equals("200")) {
                            freeMemory();

                            //Get the id from the response
                            if (response.getOpinion() != null && response.getOpinion().getId_comentario() != null) {
                                mVivencia.setIdComentario(response.getOpinion().getId_comentario());
                            }
                            //Send the remaining images
                            if (mImagesArray.size() > 0) {
                                shareVivencia("2", mVivencia.getIdComentario(), "", "", "3",
                                        "", "", "image.jpg", mImagesArray.get(0));
                                mImagesArray.remove(0);
                            } else {    // Show piece of info to user and come back to base activity
                                mProgressDialog.dismiss();
                                Utils.showToastMessage(getContext(), "Se ha compartido la vivencia");

                                Intent i = new Intent(getActivity(), BaseActivity.class);
                                // Clearing the task means back navigation cannot return to the
                                // finished form.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                        } else {
                            mProgressDialog.dismiss();
                            Utils.showToastMessage(getContext(), "Se ha producido un error al compartir la vivencia");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Utils.showToastMessage(getContext(), "Error del sistema");
            }
        });

        // Every request in the chain is queued under the same tag.
        App.addRequest(gsonPostRequest, sTag);
    }

    /**
     * Runs pending finalizers and asks the VM for garbage collection. It is called after each
     * successful answer, before the next bitmap is decoded.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case VIVENCIA_REQUEST_ROUTE:
                // The route result gives both the id, which isAllCorrect checks, and the name
                // shown in the row.
                if (resultCode == Activity.RESULT_OK) {
                    mVivencia.setIdRuta(data.getExtras().getString("es.quadavex.ciclamadrid.plan.id", null));
                    mVivencia.setNombreRuta(data.getExtras().getString("es.quadavex.ciclamadrid.plan.name", null));

                    loadVivenciaNombreRuta();
                }
                break;
            case VIVENCIA_REQUEST_DESCRIPTION:
                if (resultCode == Activity.RESULT_OK) {
                    String title = data.getStringExtra("es.quadavex.ciclamadrid.plan.title");
                    // A null title or description is stored as "", which isAllCorrect still
                    // rejects.
                    mVivencia.setTitulo(title != null ? title : "");
                    String description = data.getStringExtra("es.quadavex.ciclamadrid.plan.description");
                    mVivencia.setDescripcion(description != null ? description : "");

                    loadVivenciaTitulo();
                }
                break;
            case VIVENCIA_REQUEST_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // All four slots are overwritten, so a slot the picker returns without a value
                    // becomes null, and its thumbnail falls back to the placeholder drawable.
                    mVivencia.setImagen1(data.getExtras().getString("es.quadavex.ciclamadrid.vivencia.image.1",
                            null));
                    showThumbnail(mVivencia.getImagen1(), (ImageView) view.findViewById(R.id.choose_image_1_img));
                    mVivencia.setImagen2(data.getExtras().getString("es.quadavex.ciclamadrid.vivencia.image.2",
                            null));
                    showThumbnail(mVivencia.getImagen2(), (ImageView) view.findViewById(R.id.choose_image_2_img));
                    mVivencia.setImagen3(data.getExtras().getString("es.quadavex.ciclamadrid.vivencia.image.3",
                            null));
                    showThumbnail(mVivencia.getImagen3(), (ImageView) view.findViewById(R.id.choose_image_3_img));
                    mVivencia.setImagen4(data.getExtras().getString("es.quadavex.ciclamadrid.vivencia.image.4",
                            null));
                    showThumbnail(mVivencia.getImagen4(), (ImageView) view.findViewById(R.id.choose_image_4_img));

                    loadVivenciaImagen();
                }
                break;
        }
    }

    private void loadVivenciaNombreRuta() {
        if (mVivencia.getNombreRuta() != null && !mVivencia.getNombreRuta().equals("")) {
            mRouteText.setText(mVivencia.getNombreRuta());
            mRouteText.setTypeface(null, Typeface.BOLD);
        }
    }

    private void loadVivenciaTitulo() {
        if (mVivencia.getTitulo() != null && !mVivencia.getTitulo().equals("")) {
            mExplainText.setText(mVivencia.getTitulo());
            mExplainText.setTypeface(null, Typeface.BOLD);
        }
    }

    private void loadVivenciaImagen() {
        // This tests only for null, so a slot holding "" still counts as a photo and the label
        // reads "Foto".
        if (mVivencia.getImagen1() != null || mVivencia.getImagen2() != null || mVivencia.getImagen3() != null
                || mVivencia.getImagen4() != null) {
            mImagesText.setText("Foto");
            mImagesText.setTypeface(null, Typeface.BOLD);
        } else {
            mImagesText.setText("¿Puedes añadir fotos?");
            mImagesText.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * A null or empty path shows the photo_3x placeholder. fit and centerCrop size the picture to
     * the ImageView.
     */
    private void showThumbnail(String imagePath, ImageView view) {
        if (imagePath != null && !imagePath.equals("")) {
            Picasso.with(getContext()).load(imagePath).fit().centerCrop().into(view);
        } else {
            Picasso.with(getContext()).load(R.drawable.photo_3x).fit().centerCrop().into(view);
        }
    }
}
