/*
 * Lists the attendees of one quedada. onCreateView reads "quedadaId", hides the bars and the
 * search container, and requests the experiencia detail. Its response builds the back button, the
 * search bar and a RecyclerView of attendees. Rows report back through
 * UserListAdapter.ClickListener: a row click opens that user's profile, and the follow button
 * sends a follow or unfollow request. The action for that request is kept in a tag on the button
 * and flipped after success. Typing in the search bar swaps the attendee list for a ListView of
 * suggestions, and cancelling restores it. All requests carry sTag.
 */
package es.quadavex.ciclamadrid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.UserAutocompletarAdapter;
import es.quadavex.ciclamadrid.adapters.UserListAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.BaseModel;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.dataModel.ExperienciaFiltros;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.dataModel.UserList;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import java.util.ArrayList;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class QuedadaUserListFragment extends BaseFragment implements UserListAdapter.ClickListener {

    //region Attributes

    //Etiqueta de las peticiones
    private static final String sTag = "QuedadaUserListFragment";

    private View view;

    /**
     * Defaults to "" when the argument is absent. It is sent as is to the detail request.
     */
    private String quedadaId;
    /**
     * Kept as text because it is parsed again with Integer.parseInt for each search request.
     */
    private String mUserId = "-1";

    private ListView mSearchList;
    /**
     * Replaced by setAutocompletarData on each accepted search response. Cancelling and short text
     * clear whichever adapter is current at that moment.
     */
    private UserAutocompletarAdapter autocompletarAdapter;
    private EditText mSearchBar;
    private TextView mCancelSearch;

    //endregion

    //region Inherited Methods

    //region Lifecycle

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Shares the activity_user_list layout and hides what this screen does not use.
        view = inflater.inflate(R.layout.activity_user_list, container, false);

        getBottomBar().setVisibility(View.GONE);
        getToolbar().setVisibility(View.GONE);

        LinearLayout users_list_search_ll = (LinearLayout)view.findViewById(R.id.users_list_search_ll);
        users_list_search_ll.setVisibility(View.GONE);

        ((TextView)(view.findViewById(R.id.title_txt))).setText("Asistentes");

        // Get parameters
        quedadaId = this.getArguments().getString("quedadaId", "");

        try {
            // If no id is stored, mUserId stays "-1", as in UserListFragment, and search sends that.
            mUserId = String.valueOf(App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO));
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }

        String method = "1";

        // Sends method "1" and the quedada id. Every view wiring below waits for this response.
        App.addRequest(ApiRequests.experienciaDetail(
                method,
                quedadaId,
                new Response.Listener<ExperienciaFiltros>() {
                    @Override
                    public void onResponse(ExperienciaFiltros experienciaFiltrosObject) {

                        showProgress(false);
                        freeMemory();
                        // Back button, search bar and list are built only here. On error none of
                        // them are wired and only the progress indicator is hidden.
                        setData(experienciaFiltrosObject);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        showProgress(false);
                    }
                }
        ), sTag);

        return view;
    }

    //endregion

    //region Click Listener

    @Override
    public void ItemClicked(View v) {

        // The row's tag carries the user id that is handed to the profile screen.
        new Navigator().profile(getActivity(), v.getTag().toString());
    }

    @Override
    public void FollowButtonClicked(View v) {

        followUnfollowUser(v);
    }

    /**
     * Follows or unfollows the user of one row, with the action read from the button rather than
     * from its label.
     */
    private void followUnfollowUser(final View v){

        long userId = -1;

        try {

            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {

            e.printStackTrace();
            // Without a session id no request is sent.
            Toast.makeText(getContext(), "Error en la acción", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button carries two tags: the row_user_list_layout key holds the target user's id,
        // and the follow_btn key holds the action to send, "0" or "1".
        String idFollow = v.getTag(R.id.row_user_list_layout).toString();
        String action = v.getTag(R.id.follow_btn).toString();

        App.addRequest(ApiRequests.followUnfollowUser(
                userId,
                Integer.parseInt(idFollow),
                action,
                new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        showProgress(false);

                        // Only a success value of "1" flips the button. Otherwise the tag stays as
                        // it was, so the same action is retried on the next click.
                        if(response.getSuccess().equals("1")){

                            invertButtonState(v);
                        }else{

                            Toast.makeText(getContext(), "Error en la acción", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getContext(), "Error en la acción", Toast.LENGTH_SHORT).show();
                    }
                }
        ), sTag);
    }

    /**
     * After a successful request the tag is set to the opposite action. For example, "1"
     * (unfollow) becomes "0" with the seguir label and a blue background, and "0" becomes "1" with
     * seguido and green. This keeps the tag equal to the action of the next click.
     */
    private void invertButtonState(View v){

        String action = v.getTag(R.id.follow_btn).toString();

        if(action.equals("1")){

            ((Button)v).setText(R.string.seguir);
            v.setTag(R.id.follow_btn, "0");
            v.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
        }else if(action.equals("0")){

            ((Button)v).setText(R.string.seguido);
            v.setTag(R.id.follow_btn, "1");
            v.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
        }
    }

    //endregion

    //endregion

    //region Other Methods

    // Fill the view with the attendees of the experiencia
    private void setData(@NonNull ExperienciaFiltros experienciaFiltrosObject){

        // The attendees come from the experiencia inside the response.
        Experiencia experiencia = experienciaFiltrosObject.getExperiencia();

        initializeViewComponents();
        fillView(experiencia.getUsuario_asistir_experiencia());
    }

    private void initializeViewComponents(){

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        createSearchBar();
    }

    private void createSearchBar(){

        // Suggestions start empty until a search response replaces the adapter.
        ArrayList<User> initialData = new ArrayList<>();

        autocompletarAdapter = new UserAutocompletarAdapter(initialData, getContext());

        mSearchList = (ListView)view.findViewById(R.id.search_user_list);
        // Declared final so the cancel and focus listeners can switch between the attendee list
        // and the suggestions.
        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.user_list_recycler);
        mSearchBar = (EditText) view.findViewById(R.id.users_list_search);
        mCancelSearch = (TextView)view.findViewById(R.id.cancel_search);

        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears focus and hides the keyboard. Setting the text to "" also fires
                // afterTextChanged with length 0, which clears the current adapter. The attendee
                // list is then shown again.
                mSearchBar.clearFocus();
                mCancelSearch.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                mSearchBar.setText("");
                recyclerView.setVisibility(View.VISIBLE);
                mSearchList.setVisibility(View.GONE);
                autocompletarAdapter.clear();
                autocompletarAdapter.notifyDataSetChanged();
            }
        });

        mSearchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches to the suggestions list. Losing focus only hides the
                // keyboard, and the lists stay swapped until cancel is pressed.
                if(hasFocus){
                    mCancelSearch.setVisibility(View.VISIBLE);

                    recyclerView.setVisibility(View.GONE);
                    mSearchList.setVisibility(View.VISIBLE);
                }else{

                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                }
            }
        });

        mSearchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches need at least 3 characters; shorter text clears the suggestions. Each
                // keystroke from 3 on sends a request, and responses may arrive out of order, so
                // only the answer for the text still in the bar is shown.
                if(s.length() >= 3){

                    final String query = s.toString();
                    // Sends the session id, "", "0" and the typed query. The query is captured so
                    // the response can be compared with the bar's current text.
                    App.addRequest(ApiRequests.getUserList(
                            Integer.parseInt(mUserId),
                            "",
                            "0",
                            query,
                            new Response.Listener<UserList>() {
                                @Override
                                public void onResponse(UserList userObject) {

                                    if(query.equals(mSearchBar.getText().toString())){
                                        setAutocompletarData(userObject);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // A failed search leaves the previous suggestions in place.
                                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                                }
                            }
                    ), sTag);
                }else{
                    autocompletarAdapter.clear();
                    autocompletarAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setAutocompletarData(@NonNull UserList userObject){

        // A new adapter is built for each accepted response and set on the list, together with a
        // fresh item listener.
        autocompletarAdapter = new UserAutocompletarAdapter(userObject.getCiudadano(), getContext());
        autocompletarAdapter.notifyDataSetChanged();
        mSearchList.setAdapter(autocompletarAdapter);
        mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each suggestion row keeps its user id under the home_autocompletar_row key.
                String userId = view.getTag(R.layout.home_autocompletar_row).toString();

                new Navigator().profile(getActivity(), userId);
            }
        });
    }

    private void fillView(ArrayList<User> quedadaAsistentes){

        RecyclerView MyRecyclerView = (RecyclerView)view.findViewById(R.id.user_list_recycler);
        // setHasFixedSize tells the RecyclerView that item changes do not resize the list itself.
        MyRecyclerView.setHasFixedSize(true);
        LinearLayoutManager MyLayoutManager = new LinearLayoutManager(getContext());
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The non-short-circuit & evaluates both sides. With zero attendees no adapter is set and
        // the list stays blank.
        boolean ready = (MyRecyclerView != null) & (quedadaAsistentes.size() > 0);

        if (ready){

            UserListAdapter adapter = new UserListAdapter(quedadaAsistentes, getContext());
            adapter.setClickListener(this);
            MyRecyclerView.setAdapter(adapter);
        }

        // The layout manager is set even when no adapter was attached.
        MyRecyclerView.setLayoutManager( MyLayoutManager );
    }

    //endregion
}
