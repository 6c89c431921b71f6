/*
 * Lets the user pick which of their followers to invite to a plan, and returns the chosen ids to
 * the caller. onCreate reads the stored user id and any ids the caller already invited, then
 * fillView requests the follower list, and fillUserList shows it through an InviteAdapter that
 * reports clicks back to this activity. Each invite button carries a "0"/"1" tag:
 * inviteUninviteUser adds the id to or removes it from mInvitedUsers, and invertButtonState flips
 * the button's text, tag and color. A search bar swaps the follower list for an autocomplete list
 * while it has focus. The back button and the system back key both finish with RESULT_OK and the
 * current invited list.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.InviteAdapter;
import es.quadavex.ciclamadrid.adapters.UserAutocompletarAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.dataModel.UserList;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import java.util.ArrayList;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class InviteActivity extends AppCompatActivity implements InviteAdapter.ClickListener {

    private static final String sTag = "InviteActivity";

    private Context mContext = this;
    /**
     * Stored as text because both the adapter tags and the request builders are fed strings or
     * parsed ints from it; it stays null if no id is stored.
     */
    private String mUserId;
    private EditText mSearchBar;
    private TextView mCancelSearch;
    private ListView mSearchList;
    /**
     * Ids of users invited so far; it is seeded from the caller's extra so earlier choices survive
     * reopening this screen, and it is returned whole on exit.
     */
    private ArrayList<String> mInvitedUsers;
    private ImageButton mBackButton;
    private UserAutocompletarAdapter autocompletarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        try {
            mUserId = String.valueOf(App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO));
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }

        if(getIntent().hasExtra("es.quadavex.ciclamadrid.plan.invite.followers")) {
            mInvitedUsers = getIntent().getExtras().getStringArrayList("es.quadavex.ciclamadrid.plan.invite.followers");
        } else {
            mInvitedUsers = new ArrayList<>();
        }

        initializeViewComponents();
        fillView();
    }

    private void initializeViewComponents() {
        ((TextView)findViewById(R.id.title_txt)).setText("Tus seguidores");
        mBackButton = (ImageButton)findViewById(R.id.back_btn);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();

                // The list is returned even if unchanged, so the caller always gets RESULT_OK with
                // the full current selection.
                returnIntent.putExtra("es.quadavex.ciclamadrid.plan.invited", mInvitedUsers);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        createSearchBar();
    }

    private void createSearchBar() {
        ArrayList<User> initialData = new ArrayList<>();
        autocompletarAdapter = new UserAutocompletarAdapter(initialData, mContext);
        mSearchList = (ListView)findViewById(R.id.search_user_list);
        final RecyclerView recyclerView = (RecyclerView)findViewById(R.id.user_list_recycler);
        mSearchBar = (EditText)findViewById(R.id.users_list_search);
        mCancelSearch = (TextView)findViewById(R.id.cancel_search);
        // Cancelling undoes the search state in one step: drops focus, hides the keyboard, empties
        // the text, shows the follower list again and empties the autocomplete results.
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchBar.clearFocus();
                mCancelSearch.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                mSearchBar.setText("");
                recyclerView.setVisibility(View.VISIBLE);
                mSearchList.setVisibility(View.GONE);
                autocompletarAdapter.clear();
                autocompletarAdapter.notifyDataSetChanged();
            }
        });

        // Gaining focus switches from the follower list to the search results; losing focus only
        // hides the keyboard, and the lists are switched back only by the cancel action.
        mSearchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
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
                // A request is sent on each edit once the text has at least 3 characters, so
                // typing "abcd" sends one for "abc" and one for "abcd"; below 3 characters the
                // results are emptied instead.
                if (editable.length() >= 3) {
                    App.addRequest(ApiRequests.getUserList(Integer.parseInt(mUserId), "", "0", editable.toString(), new Response.Listener<UserList>() {
                        @Override
                        public void onResponse(UserList userObject) {
                            setAutocompletarData(userObject);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }), sTag);
                } else {
                    autocompletarAdapter.clear();
                    autocompletarAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setAutocompletarData(@NonNull UserList userObject) {
        // Each response builds a fresh adapter and attaches it to the list, replacing the one
        // created in createSearchBar and any earlier result.
        autocompletarAdapter = new UserAutocompletarAdapter(userObject.getCiudadano(), mContext);
        autocompletarAdapter.notifyDataSetChanged();
        mSearchList.setAdapter(autocompletarAdapter);
        mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String user = view.getTag(R.layout.home_autocompletar_row).toString();
            }

        });
    }

    private void fillView() {
        long userId = Integer.parseInt(mUserId);

        if(userId >= 0) {
            // Loads the list that fills the follower RecyclerView; nothing is requested when the
            // parsed id is negative.
            App.addRequest(ApiRequests.getUserList(userId, "0", "", "", new Response.Listener<UserList>() {
                @Override
                public void onResponse(UserList userObject) {
                    fillUserList(userObject);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }), sTag);
        }
    }

    private void fillUserList(UserList userList) {
        RecyclerView MyRecyclerView = (RecyclerView)findViewById(R.id.user_list_recycler);
        MyRecyclerView.setHasFixedSize(true);
        LinearLayoutManager MyLayoutManager = new LinearLayoutManager(mContext);
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // An empty response attaches no adapter, so the RecyclerView stays blank.
        if(MyRecyclerView != null & userList.getCiudadano().size() > 0) {
            InviteAdapter adapter = new InviteAdapter(userList.getCiudadano(), mInvitedUsers, mContext);
            adapter.setClickListener(this);
            MyRecyclerView.setAdapter(adapter);
        }

        // The layout manager is set in both cases, after the adapter.
        MyRecyclerView.setLayoutManager(MyLayoutManager);
    }

    @Override
    public void ItemClicked(View v) {

    }

    @Override
    public void InviteButtonClicked(View v) {
        inviteUninviteUser(v);
    }

    /**
     * The button's row-layout tag holds the user id and its invite_btn tag holds the current
     * action: "0" removes an existing invitation, "1" adds one.
     */
    private void inviteUninviteUser(View v) {
        String idInvite = v.getTag(R.id.row_user_list_layout).toString();
        String action = v.getTag(R.id.invite_btn).toString();
        int i = 0;

        if(action.equals("0")) {
            boolean found = false;
            boolean end;

            if(i >= mInvitedUsers.size()) {
                end = true;
            } else {
                end = false;
            }

            // Linear search that removes only the first matching id; for the list ["7","9"] and id
            // "9", index 0 misses, index 1 matches and the list becomes ["7"].
            while(!found && !end) {
                if (mInvitedUsers.get(i).equals(idInvite)) {
                    found = true;
                    mInvitedUsers.remove(i);
                } else {
                    i = i + 1;
                    if (i >= mInvitedUsers.size()) {
                        end = true;
                    } else {
                        end = false;
                    }
                }
            }

            // The button flips only if the id was actually in the list, so the button and the list
            // stay in the same state.
            if(found) {
                invertButtonState(v);
            }
        } else if (action.equals("1")) {
            // The id is appended without a duplicate check.
            mInvitedUsers.add(idInvite);
            invertButtonState(v);
        }
    }

    /**
     * Reads the tag before changing it: "0" becomes "1" with green "Invitar", and "1" becomes "0"
     * with blue "Invitado", so the next click runs the opposite action in inviteUninviteUser.
     */
    private void invertButtonState(View v) {
        String action = v.getTag(R.id.invite_btn).toString();

        if(action.equals("0")) {
            ((Button)v).setText("Invitar");
            v.setTag(R.id.invite_btn, "1");
            v.setBackgroundColor(getResources().getColor(R.color.green));
        } else if (action.equals("1")) {
            ((Button)v).setText("Invitado");
            v.setTag(R.id.invite_btn, "0");
            v.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the back button so the invited list is returned in
        // both cases.
        mBackButton.performClick();
    }
}
