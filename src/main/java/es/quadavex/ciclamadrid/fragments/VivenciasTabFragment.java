/*
 * Lists one user's vivencias in a RecyclerView inside a profile tab. setUserId writes the id into
 * the arguments, and onCreateView reads it back, finds the sliding profile panel in the host
 * activity and requests the opinions; the response builds the adapter. setUserVisibleHint gives
 * the list to the panel as its scrollable view once both exist. onDestroy drops the adapter and
 * both references.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.VivenciasAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Opinion;
import es.quadavex.ciclamadrid.dataModel.OpinionesVivencia;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.util.ArrayList;

public class VivenciasTabFragment extends BaseFragment implements VivenciasAdapter.ClickListener  {

    private static final String sTag = "VivenciasTabFragment";
    private View view;
    /**
     * Held as text; set both by setUserId and in onCreateView.
     */
    private String mUserId;
    private RecyclerView mVivenciasRecyclerView;
    private SlidingUpPanelLayout slidingUpPanelLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vivencias_tab, container, false);
        // Read from the arguments, which a fragment the system recreates gets back too.
        mUserId = getArguments().getString("com.profile.edit.id");
        // Looked up in the activity, not in this fragment's view, so the host layout must contain
        // the panel.
        slidingUpPanelLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_profile_layout);
        mVivenciasRecyclerView = (RecyclerView) view.findViewById(R.id.vivencias_container);

        getUserVivencias();

        return view;
    }

    private void getUserVivencias() {
        // setUserId must be called before the fragment is added; a null id makes Long.parseLong
        // throw here.
        long userId = Long.parseLong(mUserId);
        if (userId >= 0) {
            // The 3 passed here matches the "3" passed to opinionDetail when a card is tapped.
            App.addRequest(ApiRequests.getUserVivencias(userId, 3, new Response.Listener<OpinionesVivencia>() {
                @Override
                public void onResponse(OpinionesVivencia opinionesVivencia) {
                    fillUserVivencias(opinionesVivencia);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showProgress(false);
                    Toast.makeText(getContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
                }
            }), sTag);
        }
    }

    /**
     * Sets up a vertical list that caches ten item views; an empty result sets only the layout
     * manager and attaches no adapter.
     */
    private void fillUserVivencias(OpinionesVivencia opinionesVivencia) {
        ArrayList<Opinion> opiniones = opinionesVivencia.getOpinion();
        if (mVivenciasRecyclerView != null) {
            mVivenciasRecyclerView.setHasFixedSize(true);
            mVivenciasRecyclerView.setItemViewCacheSize(10);
            mVivenciasRecyclerView.setDrawingCacheEnabled(true);
            mVivenciasRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager MyLayoutManager = new LinearLayoutManager(getActivity());
            MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            if (mVivenciasRecyclerView != null & opiniones.size() > 0) {
                VivenciasAdapter vivenciasAdapter = new VivenciasAdapter(opiniones, getContext());
                vivenciasAdapter.setClickListener(this);
                mVivenciasRecyclerView.setAdapter(vivenciasAdapter);
            }

            mVivenciasRecyclerView.setLayoutManager(MyLayoutManager);
        }
    }

    /*
     * Makes this tab's list the scrollable view of the sliding profile panel.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView, while both fields are still null; nothing is
        // set then.
        if(slidingUpPanelLayout != null && mVivenciasRecyclerView != null){
            slidingUpPanelLayout.setScrollableView(mVivenciasRecyclerView);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Replaces all arguments with a bundle holding only the id, so any earlier arguments are
     * dropped.
     */
    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
        Bundle args = new Bundle();
        args.putString("com.profile.edit.id", mUserId);
        setArguments(args);
    }

    @Override
    public void CardClicked(View v) {
            // The opinion id is the tag of the card's title view.
            String idComentario = v.findViewById(R.id.titulo_opinion_tv).getTag().toString();
            new Navigator().opinionDetail(getActivity(), idComentario, "3");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onCreateView ran, since both views are used without a null check; the panel
        // belongs to the activity, so its scrollable view is reset before the reference is
        // dropped.
        mUserId = null;
        mVivenciasRecyclerView.setAdapter(null);
        mVivenciasRecyclerView = null;
        slidingUpPanelLayout.setScrollableView(null);
        slidingUpPanelLayout = null;
    }
}
