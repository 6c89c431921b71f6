/*
 * Loads the signed-in user's activity feed of type 1 from the server and shows it in a vertical
 * list. onCreateView inflates the layout and starts the request at once. The Volley response then
 * calls fillSeguidosActividad, which finds the RecyclerView inside the saved root view, so that
 * view must be stored before the request is sent. When no user id is stored, no request is made
 * and the list stays empty.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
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

public class SeguidosTabFragment extends BaseFragment {
    //Tag
    private static final String sTag = "SeguidosTabFragment";

    /**
     * The inflated root is kept for the network callback, which looks the list up inside it after
     * onCreateView has returned.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seguidos_tab, container, false);

        getSeguidosActivities();

        return view;
    }

    private void getSeguidosActivities() {
        // -1 means no stored id. It stays -1 when the session lookup throws, and the check below
        // then skips the request.
        long userId = -1;
        try {
            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }

        if (userId >= 0) {
            Request gsonRequest = ApiRequests.getActividadByType(userId+"", 1L, new
                    Response.Listener<ActividadUsuarioList>() {
                        @Override
                        public void onResponse(ActividadUsuarioList actividadUsuarioList) {
                            fillSeguidosActividad(actividadUsuarioList);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showProgress(false);
                        }
                    });
            // The request is queued under this fragment's tag, and its answer arrives later on the
            // listener, not here.
            App.addRequest(gsonRequest, sTag);
        }
    }

    private void fillSeguidosActividad(ActividadUsuarioList actividadUsuarioList) {
        RecyclerView myRecyclerView = (RecyclerView) view.findViewById(R.id.seguidos_tab_container);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setItemViewCacheSize(6);
        myRecyclerView.setDrawingCacheEnabled(true);
        myRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.LayoutManager MyLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) MyLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter is attached only when the server list has at least one entry. An empty list
        // leaves the RecyclerView without an adapter.
        boolean valid = true;

        valid = valid & myRecyclerView != null;
        valid = valid & actividadUsuarioList.getActividadUsuario().size() > 0;

        if (valid) {
            ActividadAdapter actividadAdapter = new ActividadAdapter(actividadUsuarioList.getActividadUsuario(),
                    getContext(), getActivity());
            myRecyclerView.setAdapter(actividadAdapter);
        }

        // This runs after the adapter branch, so the list gets its vertical layout manager whether
        // or not any entries arrived.
        myRecyclerView.setLayoutManager(MyLayoutManager);

    }
}
