/*
 * Loads the session user's followers or followed users, by the type passed in the intent, into a
 * RecyclerView. A search bar above it swaps that list for a ListView of users whose names match
 * the typed text. Focusing the search bar shows the search list, and the cancel text clears the
 * query and brings the RecyclerView back. The follow button sends a follow or unfollow request and
 * flips itself once the server reports success. Every request carries sTag, and onDestroy cancels
 * them.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.UserAutocompletarAdapter;
import es.quadavex.ciclamadrid.adapters.UserListAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.BaseModel;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.dataModel.UserList;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import java.util.ArrayList;

import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * The session user's followers ("users.list.type" 0) or followed users (1), with a search bar that
 * swaps the list for users found by name. UserListFragment is the same screen inside the main
 * screen; this one stands alone, so the session user is the owner of the list and rows carry only
 * the follow button.
 */
public class UserListActivity extends AppCompatActivity implements UserListAdapter.ClickListener {

    private static final String sTag = "UserListActivity";

    private ListView mSearchList;
    private UserAutocompletarAdapter autocompletarAdapter;
    private EditText mSearchBar;
    private TextView mCancelSearch;
    /**
     * -1 marks a missing session user. It stays -1 when the session holds no id, and fillView then
     * loads nothing.
     */
    private long mUserId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        // This is -1 when the extra is missing, which gives the search title and no list load,
        // leaving only the search.
        int userListType = getIntent().getIntExtra("users.list.type", -1);
        try {
            // getLong throws ItemNotFoundException when the session holds no id. The trace is
            // printed and mUserId keeps -1.
            mUserId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }

        initializeViewComponents(userListType);

        // Only the two list types are loaded, and any other value leaves the RecyclerView empty.
        if (userListType == 0 || userListType == 1) {
            fillView(userListType + "");
        }
    }

    private void initializeViewComponents(int userListType) {
        TextView title = (TextView) findViewById(R.id.title_txt);

        switch (userListType) {
            case 0: title.setText(R.string.seguidores); break;
            case 1: title.setText(R.string.seguidos); break;
            default: title.setText(R.string.buscar_usuarios); break;
        }

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createSearchBar();
    }

    private void createSearchBar() {
        // Starts empty and is replaced by a new adapter each time search results arrive.
        autocompletarAdapter = new UserAutocompletarAdapter(new ArrayList<User>(), this);

        mSearchList = (ListView) findViewById(R.id.search_user_list);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.user_list_recycler);

        mSearchBar = (EditText) findViewById(R.id.users_list_search);
        mCancelSearch = (TextView) findViewById(R.id.cancel_search);

        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchBar.clearFocus();
                mCancelSearch.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);

                // Setting the text to "" fires afterTextChanged with length 0, which only clears
                // the adapter and sends no request.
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
                // Only gaining focus switches the lists. Losing it just hides the keyboard, and
                // the search list stays shown until cancel is tapped.
                if (hasFocus) {
                    mCancelSearch.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    mSearchList.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
                // Same rule as UserListFragment: the server is asked from three characters on.
                if (editable.length() >= 3) {
                    // Each change that leaves three or more characters sends its own request, so
                    // typing "ana" then "anab" sends two, and each answer replaces the search
                    // adapter. A search passes "" as the list type with "0" and the query, while
                    // fillView passes the list type with two empty strings.
                    App.addRequest(ApiRequests.getUserList(mUserId, "", "0", editable.toString(), new Response.Listener<UserList>() {
                        @Override
                        public void onResponse(UserList userObject) {
                            setAutocompletarData(userObject);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(UserListActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }), sTag);
                } else {
                    // Below three characters, the results are emptied instead of searched.
                    autocompletarAdapter.clear();
                    autocompletarAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setAutocompletarData(@NonNull UserList userObject) {
        // Each answer gets a new adapter set on the list, rather than an update to the existing
        // one.
        autocompletarAdapter = new UserAutocompletarAdapter(userObject.getCiudadano(), this);
        mSearchList.setAdapter(autocompletarAdapter);
    }

    private void fillView(String userListType) {
        // No request is made when no session id was read.
        if (mUserId >= 0) {
            App.addRequest(ApiRequests.getUserList(mUserId, userListType, "", "", new Response.Listener<UserList>() {
                @Override
                public void onResponse(UserList userObject) {
                    fillUserList(userObject);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures of the list load are only printed, and the list stays empty with no
                    // message.
                    error.printStackTrace();
                }
            }), sTag);
        }
    }

    private void fillUserList(UserList userList) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.user_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // This activity, as the adapter's ClickListener, receives the row and follow-button taps.
        UserListAdapter adapter = new UserListAdapter(userList.getCiudadano(), this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void ItemClicked(View v) {
        // Profiles open only inside the main screen's fragment container, which this screen lacks.
    }

    @Override
    public void FollowButtonClicked(final View v) {
        // The button carries the other user's id under R.id.row_user_list_layout and its current
        // state under R.id.follow_btn. That state, "1" for already followed, is sent as the
        // action, and the id is parsed as an int.
        String idFollow = v.getTag(R.id.row_user_list_layout).toString();
        String action = v.getTag(R.id.follow_btn).toString();

        App.addRequest(ApiRequests.followUnfollowUser(mUserId, Integer.parseInt(idFollow), action,
                new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        // Only success "1" flips the button. Any other answer, like a network
                        // error, shows the same toast and leaves the button as it was.
                        if (response.getSuccess().equals("1")) {
                            invertButtonState(v);
                        } else {
                            Toast.makeText(UserListActivity.this, "Error en la acción", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(UserListActivity.this, "Error en la acción", Toast.LENGTH_SHORT).show();
                    }
                }), sTag);
    }

    /** Flips the follow button between "seguir" (tag "0") and "seguido" (tag "1"). */
    private void invertButtonState(View v) {
        // The tag is read again here after success. For example, tag "1" becomes "0" with the
        // seguir text and a blue background. Tags other than "0" and "1" leave the button
        // unchanged.
        String action = v.getTag(R.id.follow_btn).toString();

        if (action.equals("1")) {
            ((Button) v).setText(R.string.seguir);
            v.setTag(R.id.follow_btn, "0");
            v.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (action.equals("0")) {
            ((Button) v).setText(R.string.seguido);
            v.setTag(R.id.follow_btn, "1");
            v.setBackgroundColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending list, search and follow requests, so their answers are not delivered to
        // this destroyed screen.
        App.cancelAllRequests(sTag);
    }
}
