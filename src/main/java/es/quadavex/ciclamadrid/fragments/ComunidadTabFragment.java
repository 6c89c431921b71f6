/*
 * Shows the community activity feed. When the view is created it reads the logged-in user id from
 * session preferences and queues a network request for that user's activities. On success it fills
 * a vertical RecyclerView in the inflated layout with an ActividadAdapter. The inflated view is
 * kept in a field so the asynchronous callback can find the list later.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.ActividadAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.ActividadUsuarioList;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class ComunidadTabFragment extends BaseFragment {

    private static final String sTag = "ComunidadTabFragment";

    /**
     * Root view set in onCreateView before the request is queued; the response callback looks up
     * the list through it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_comunidad_tab, container, false);

        getComunidadActivities();

        return view;
    }

    private void getComunidadActivities() {
        // -1 stands for "no user": if the id key is missing the exception is only printed, the
        // check below fails and no request is sent, so the list stays empty.
        long userId = -1;
        try {
            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }

        if(userId >= 0) {
            // The id is sent as a string, and the request is queued under sTag.
            App.addRequest(ApiRequests.getActividadByType(userId + "", 0l, new Response.Listener<ActividadUsuarioList>() {
                @Override
                public void onResponse(ActividadUsuarioList actividadUsuarioList) {
                    fillComunidadActividad(actividadUsuarioList);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the progress indicator is hidden; no adapter is set.
                    showProgress(false);
                }
            }), sTag);
        }
    }

    /**
     * Runs on a successful response: configures the list's caching and layout and binds the
     * received activities.
     */
    private void fillComunidadActividad(ActividadUsuarioList actividadUsuarioList) {
        RecyclerView myRecyclerView = (RecyclerView) view.findViewById(R.id.comunidad_tab_container);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setItemViewCacheSize(6);
        myRecyclerView.setDrawingCacheEnabled(true);
        myRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        final LinearLayoutManager MyLayoutManager = new LinearLayoutManager(getActivity());
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // An adapter is attached only when the response holds at least one activity; for an empty
        // list the RecyclerView gets just the layout manager and shows nothing.
        if(myRecyclerView != null & actividadUsuarioList.getActividadUsuario().size() > 0) {
            myRecyclerView.setAdapter(new ActividadAdapter(actividadUsuarioList.getActividadUsuario(), getContext(), getActivity()));
        }
        myRecyclerView.setLayoutManager(MyLayoutManager);
    }
}
