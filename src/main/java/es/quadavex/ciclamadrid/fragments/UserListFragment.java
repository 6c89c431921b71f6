/*
 * Shows a list of users, either followers (type 0) or followed users (type 1), or for any other
 * type only a user search, with a search bar whose suggestions replace the list while the bar has
 * focus. onCreateView reads the list type and user id from the arguments and builds the views; for
 * types 0 and 1 it also queues a list request, and the response fills the RecyclerView through
 * fillUserList. Typing three or more characters queues a search request, and its result is put
 * into the ListView as a fresh adapter. Follow buttons carry their target id and current state as
 * view tags: followUnfollowUser sends them to the server, and invertButtonState flips them on
 * success.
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
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.dataModel.UserList;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import java.util.ArrayList;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class UserListFragment extends BaseFragment implements UserListAdapter.ClickListener {

    /**
     * Tag passed with every request this fragment queues through App.addRequest.
     */
    private static final String sTag = "UserListActivity";

    private ListView mSearchList;
    private UserAutocompletarAdapter autocompletarAdapter;
    private EditText mSearchBar;
    private TextView mCancelSearch;
    /**
     * Id of the user whose list is shown, kept as text; it is "-1" when the arguments carry none,
     * and fillView then sends no request for it.
     */
    private String mUserId;

    /**
     * Root of the inflated layout; every later lookup goes through it, so it must be set before
     * initializeViewComponents runs.
     */
    private View view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_user_list, container, false);

        getBottomBar().setVisibility(View.GONE);

        // A missing type defaults to -1, which picks the search title and sends no list request.
        int userListType = getArguments().getInt("users.list.type", -1);
        mUserId = getArguments().getString("users.list.id", "-1");

        initializeViewComponents(userListType);

        // The type is sent as text, so 1 becomes "1"; other types leave the RecyclerView empty and
        // the screen serves only for searching.
        if (userListType == 0 || userListType == 1) {
            fillView(userListType + "");
        }


        return view;
    }

    private void initializeViewComponents(int userListType) {
        TextView title = (TextView) view.findViewById(R.id.title_txt);

        switch (userListType) {
            case 0: title.setText(R.string.seguidores); break;
            case 1: title.setText(R.string.seguidos); break;
            default: title.setText(R.string.buscar_usuarios); break;
        }

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        createSearchBar();
    }

    /**
     * Focus on the bar swaps the RecyclerView for the suggestion ListView, the cancel label swaps
     * them back, and text changes drive the search requests.
     */
    private void createSearchBar(){
        final ArrayList<User> initialData = new ArrayList<User>();
        autocompletarAdapter = new UserAutocompletarAdapter(initialData, getContext());

        mSearchList = (ListView) view.findViewById(R.id.search_user_list);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.user_list_recycler);

        mSearchBar = (EditText) view.findViewById(R.id.users_list_search);
        mCancelSearch = (TextView) view.findViewById(R.id.cancel_search);

        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus calls the focus listener with hasFocus false, and that branch
                // hides the keyboard too.
                mSearchBar.clearFocus();
                mCancelSearch.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);

                // Setting empty text runs afterTextChanged with length 0, which clears the
                // suggestions as well.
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
                if(hasFocus){
                    mCancelSearch.setVisibility(View.VISIBLE);

                    recyclerView.setVisibility(View.GONE);

                    mSearchList.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                }
            }
        });

        mSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shorter text sends nothing and empties the suggestions; for example "ab" clears
                // the list and "abc" queries.
                if(editable.length() >= 3){

                    // Every keystroke at three or more characters queues a new request tagged
                    // sTag; a response is applied only while its text is still in the bar.
                    final String query = editable.toString();
                    // The viewed user's id is parsed as an int here, and the list type is left
                    // empty so the typed text drives the request.
                    App.addRequest(ApiRequests.getUserList(Integer.parseInt(mUserId), "", "0", query, new Response.Listener<UserList>() {
                        @Override
                        public void onResponse(UserList userObject) {
                            // For example, a response for "abc" that arrives after the bar reads
                            // "abcd" is dropped.
                            if (query.equals(mSearchBar.getText().toString())) {
                                setAutocompletarData(userObject);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                        }
                    }), sTag);
                } else {
                    autocompletarAdapter.clear();
                    autocompletarAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Replaces the adapter instead of updating it, so the field then holds the latest results and
     * the cancel and short-text paths clear that adapter.
     */
    private void setAutocompletarData(@NonNull UserList userObject){
        autocompletarAdapter = new UserAutocompletarAdapter(userObject.getCiudadano(), getContext());
        autocompletarAdapter.notifyDataSetChanged();
        mSearchList.setAdapter(autocompletarAdapter);
        mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each suggestion row carries the user id as a tag keyed by the row layout's id.
                String userId = view.getTag(R.layout.home_autocompletar_row).toString();
                new Navigator().profile(getActivity(), userId);
            }
        });
    }

    /**
     * The id is parsed before the check, so a non-numeric id throws NumberFormatException; "-1" or
     * any negative id sends no request.
     */
    private void fillView(String userListType) {
        long userId = Integer.parseInt(mUserId);
        if (userId >= 0) {
            App.addRequest(ApiRequests.getUserList(userId, userListType, "", "", new Response.Listener<UserList>() {
                @Override
                public void onResponse(UserList userObject) {
                    fillUserList(userObject);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(getContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
                }
            }), sTag);
        }
    }

    /**
     * Builds a vertical list from the response; an empty result sets only the layout manager and
     * attaches no new adapter.
     */
    private void fillUserList(UserList userList) {
        RecyclerView MyRecyclerView = (RecyclerView) view.findViewById(R.id.user_list_recycler);
        MyRecyclerView.setHasFixedSize(true);
        LinearLayoutManager MyLayoutManager = new LinearLayoutManager(getContext());
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        if (MyRecyclerView != null & userList.getCiudadano().size() > 0) {
            UserListAdapter adapter = new UserListAdapter(userList.getCiudadano(), getContext());
            // Row taps and follow-button taps come back to this fragment through ItemClicked and
            // FollowButtonClicked.
            adapter.setClickListener(this);
            MyRecyclerView.setAdapter(adapter);
        }

        MyRecyclerView.setLayoutManager(MyLayoutManager);
    }

    @Override
    public void ItemClicked(View v) {
        // List rows carry the user id as their default tag.
        new Navigator().profile(getActivity(), v.getTag().toString());
    }

    @Override
    public void FollowButtonClicked(View v) {

        followUnfollowUser(v);
    }


    private void followUnfollowUser(View v){
        // With no user id in the session no request is sent.
        long userId = -1;

        try {
            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error en la acción", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button holds two tags: the target user's id, keyed by the row layout id, and the
        // current follow state "1" or "0", keyed by its own id. That state is sent as the action.
        String idFollow = v.getTag(R.id.row_user_list_layout).toString();
        String action = v.getTag(R.id.follow_btn).toString();

        App.addRequest(ApiRequests.followUnfollowUser (
                userId,
                Integer.parseInt(idFollow),
                action,
                new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        showProgress(false);
                        // Only a success value of "1" flips the button; any other value shows the
                        // error and leaves the button as it was.
                        if (response.getSuccess().equals("1")) {
                            invertButtonState(v);

                        } else {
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
     * Flips a follow button: "1" becomes "0" with the seguir label on blue, and "0" becomes "1"
     * with the seguido label on green. Any other tag value leaves the button unchanged.
     */
    private void invertButtonState(View v) {
        String action = v.getTag(R.id.follow_btn).toString();

        if (action.equals("1")) {
            ((Button)v).setText(R.string.seguir);
            v.setTag(R.id.follow_btn, "0");
            v.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
        } else if (action.equals("0")) {
            ((Button)v).setText(R.string.seguido);
            v.setTag(R.id.follow_btn, "1");
            v.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
        }
    }
}
