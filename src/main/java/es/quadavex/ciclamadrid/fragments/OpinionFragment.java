/*
 * Shows the detail of one opinion, fetched from the server. onCreateView sets up the toolbar,
 * hides the bottom bar, reads the two ids from the arguments and queues an opinionDetail request.
 * On success, setData fills the header image, the author's avatar and name, the title, the text, a
 * slider with the comment's pictures, and a button that opens the reviewed route. On failure a
 * Snackbar reports a general error. The inflated view and the slider are kept in fields so that
 * setData, which runs later, and onStop can reach them.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.ImagenComentario;
import es.quadavex.ciclamadrid.dataModel.OpinionFiltros;
import es.quadavex.ciclamadrid.dataModel.OpinionRuta;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.FontFactory;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;

public class OpinionFragment extends BaseFragment {

    /**
     * Used as the Volley request tag and as the origin passed to Navigator.rutaDetail.
     */
    private static final String sTag = "OpinionFragment";
    private FontFactory fontFactory;
    private View view;
    private ScrollView scrollView;
    private SliderLayout sliderShow;
    private String idComentario;
    private String tipoOpinion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setData looks up its children only after the response arrives.
        view = inflater.inflate(R.layout.fragment_opinion, container, false);

        getActionbar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setVisibility(View.VISIBLE);
        getToolbar().setTitle("");
        // Stays visible until one of the two listeners below hides it.
        showProgress(true);
        getBottomBar().setVisibility(View.GONE);
        fontFactory = FontFactory.getInstance(getContext());

        // Expects the caller to supply both the "idComentario" and "tipoOpinion" arguments.
        Bundle args = getArguments();
        idComentario = args.getString("idComentario");
        tipoOpinion = args.getString("tipoOpinion");

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        sliderShow = (SliderLayout) view.findViewById(R.id.slider);

        // Passed to ApiRequests.opinionDetail unchanged.
        String method = "1";
        App.addRequest(ApiRequests.opinionDetail(method, idComentario, tipoOpinion, new Response.Listener<OpinionFiltros>() {
            @Override
            public void onResponse(OpinionFiltros opinionFiltrosObject) {

                showProgress(false);
                // freeMemory runs before setData, so the views are filled only after it.
                freeMemory();
                setData(opinionFiltrosObject);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                showProgress(false);
                Snackbar.make(scrollView, getBaseActivity().getString(R.string.general_error)
                        , Snackbar.LENGTH_LONG).setAction("OK", null).show();

            }
        }), sTag);

        return view;
    }

    private void setData(@NonNull OpinionFiltros opinionFiltrosObject) {

        final OpinionRuta opinion = opinionFiltrosObject.getOpinion();

        getToolbar().setTitle(getBaseActivity().getString(R.string.vivencia) + " " + opinion.getTitulo_item());

        ImageView imagen_experiencia = (ImageView) view.findViewById(R.id.imagen_experiencia);

        // An empty URL skips Picasso and keeps whatever image the layout sets.
        if (!opinion.getImagen_item().equals("")) {

            Picasso.with(getContext())
                    .load(opinion.getImagen_item())
                    .fit().centerCrop()
                    .into(imagen_experiencia);
        }

        CircleImageView user_image = (CircleImageView) view.findViewById(R.id.user_image);

        // Same empty-URL rule as the header; the avatar is also rounded by RoundedTransformation
        // before it is cropped into the circle view.
        if (!opinion.getImagen_usuario().equals("")) {

            Picasso.with(getContext())
                    .load(opinion.getImagen_usuario())
                    .transform(new RoundedTransformation())
                    .fit().centerCrop()
                    .into(user_image);
        }

        TextView username = (TextView) view.findViewById(R.id.username);
        username.setText(opinion.getNombre_usuario());
        TextView comment_title = (TextView) view.findViewById(R.id.comment_title);
        comment_title.setText(opinion.getTitulo_comentario());
        TextView comment_description = (TextView) view.findViewById(R.id.comment_description);
        comment_description.setText(opinion.getComentario());

        // Adds one slider page per comment image, in list order; an empty list adds none.
        for (ImagenComentario imagenComentario : opinion.getImagen_comentario()) {

            DefaultSliderView defaultSliderView = new DefaultSliderView(getContext());
            defaultSliderView.image(imagenComentario.getUrl_imagen());
            sliderShow.addSlider(defaultSliderView);
        }

        Button explora_ruta = (Button) view.findViewById(R.id.ver_ruta);
        explora_ruta.setTypeface(fontFactory.getSemiboldFont("semibold"));
        // opinion is final so that this listener can capture it and pass its item id when the
        // button is tapped.
        explora_ruta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new Navigator().rutaDetail(getBaseActivity(), opinion.getId_item(), sTag);

            }
        });
    }


    @Override
    public void onStop() {

        // Stops the slider's automatic page timer while the fragment is not visible, before the
        // superclass finishes stopping.
        sliderShow.stopAutoCycle();
        super.onStop();
    }
}
