/*
 * Shows a user's profile. onCreateView reads the profile id from the arguments and compares it
 * with the id stored in the session to decide whether the profile is the viewer's own, then sizes
 * the sliding panel and requests the user. When the response arrives, fillUserData writes the
 * photo, name and follow counts, and declareInterfaceButtons wires either the own-profile controls
 * (logout, edit) or the other-user controls (close, follow) before building the two tabs. The
 * follow button's label is both what the user sees and the state that followUnfollowUser and
 * invertButtonState read back to pick the next action. Returning from the edit screen with
 * RESULT_OK reloads the user through onActivityResult.
 */
package es.quadavex.ciclamadrid.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.activities.EditProfileActivity;
import es.quadavex.ciclamadrid.adapters.PagerAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.BaseModel;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.dataModel.UserList;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class ProfileFragment extends BaseFragment implements TabHost.OnTabChangeListener {

    //Etiqueta de las peticiones
    private static final String sTag = "ProfileFragment";

    /**
     * Last user returned by the API. It is null until the first getUserData response, and the edit
     * button and the follow-list request both read it.
     */
    private User mUser = null;

    /**
     * True when the profile id matches the session id. It decides which top-right controls appear,
     * whether the bottom bar shows, and how back is handled.
     */
    private boolean ownUser = false;

    /**
     * Root view inflated in onCreateView. Every later findViewById, including those in network
     * callbacks, goes through it.
     */
    private View view;


    private ScrollView scrollView;

    /**
     * Profile id kept as text. It is parsed with Integer.parseInt for requests and passed
     * unchanged to the tabs and the user-list screens.
     */
    private String mUserId;

    private SlidingUpPanelLayout slidingUpPanelLayout;
    private DisplayMetrics displayMetrics;

    /**
     * Request code for EditProfileActivity, checked again in onActivityResult.
     */
    private final int EDIT_PROFILE_REQUEST = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_profile, container, false);

        getActionbar().setDisplayHomeAsUpEnabled(false);
        getToolbar().setVisibility(View.GONE);

        mUserId = getArguments().getString("com.profile.edit.id");

        // Stays -1 when the session holds no id. The comparison below then only matches a profile
        // id of "-1".
        long userId = -1;

        try {
            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }

        // The session id is a long and the argument is a string, so the long is turned into text
        // by concatenation. For example, 42 becomes "42", which matches "42" but not "042".
        if(mUserId.equals(""+userId)){
            ownUser = true;
            getBottomBar().setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE hides the cicla view but keeps its space in the layout, unlike GONE.
            view.findViewById(R.id.cicla).setVisibility(View.INVISIBLE);
            getBottomBar().setVisibility(View.GONE);
        }

        slidingUpPanelLayout = (SlidingUpPanelLayout)view.findViewById(R.id.sliding_profile_layout);
        displayMetrics = getActivity().getResources().getDisplayMetrics();

        // Panel height is the screen height divided by 1.6, truncated to int. For example, 1920 px
        // gives 1200 px.
        slidingUpPanelLayout.setPanelHeight((int)(displayMetrics.heightPixels/1.6));

        // The request is asynchronous. Texts, images and buttons are filled only when the response
        // arrives.
        getUserData(mUserId);

        CircleImageView profImg = (CircleImageView) view.findViewById(R.id.view_profile_pic);
        // bringToFront moves the circular picture above its siblings so it draws over the
        // background image, and invalidate requests the redraw.
        profImg.bringToFront();
        profImg.invalidate();

        return view;
    }

    private void getUserData(String stUserId){

        int userId = Integer.parseInt(stUserId);

        // Negative ids send no request, so the screen keeps its empty layout.
        if (userId >= 0){

            App.addRequest(ApiRequests.getUserById(
                    userId,
                    new Response.Listener<User>() {
                        @Override
                        public void onResponse(User userObject) {
                            // Progress is hidden on both the success and the error path.
                            showProgress(false);
                            mUser = userObject;
                            fillUserData();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            showProgress(false);
                            // On error mUser is left untouched, so after a failed reload the
                            // previously shown data stays on screen.
                            Toast.makeText(getContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
                        }
                    }
            ), sTag);

        }
    }

    private void fillUserData(){

        if(mUser != null){


            //Seteo la imagen
            String urlFoto = mUser.getNombre_foto();
            // The picture is loaded only when the URL is non-null and contains "http". Any other
            // value leaves the layout's default images.
            if(urlFoto != null) {
                if (urlFoto.contains("http")) {
                    // The same URL feeds both the background image and the circular avatar.
                    Picasso.with(getActivity()).load(urlFoto).into((ImageView) view.findViewById(R.id.profile_background_img));
                    Picasso.with(getActivity()).load(urlFoto).into((CircleImageView) view.findViewById(R.id.view_profile_pic));
                }
            }

            ((TextView) view.findViewById(R.id.profile_name_txt)).setText(mUser.getUsuario());
            ((TextView) view.findViewById(R.id.sigues_txt)).setText(mUser.getNseguidos());
            ((TextView) view.findViewById(R.id.te_siguen_txt)).setText(mUser.getNseguidor());

            // This runs again on every reload after an edit, which replaces the listeners and
            // recreates the tabs.
            declareInterfaceButtons();

        }
    }

    private void declareInterfaceButtons(){

        // Only one of the two top-right layouts is made visible, and only its buttons get
        // listeners.
        if (ownUser) {
            view.findViewById(R.id.right_top_other_lay).setVisibility(View.GONE);
            view.findViewById(R.id.right_top_myself_lay).setVisibility(View.VISIBLE);

            TextView closeSessionBtn = ((TextView) view.findViewById(R.id.close_session_btn));
            closeSessionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which identifies the pressed dialog button. Only the positive button
                            // logs out.
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    logoutUser();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Both dialog buttons share one listener, which tells them apart by the which
                    // value.
                    builder.setMessage(getResources().getString(R.string.deseas_cerrar_sesion)).setPositiveButton(R.string.si, dialogClickListener)
                            .setNegativeButton(R.string.no, dialogClickListener).show();
                }
            });

            TextView editProfileBtn = ((TextView) view.findViewById(R.id.edit_profile_btn));
            editProfileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), EditProfileActivity.class);
                    // The current values are passed as extras. mUser is set by now because this
                    // listener is only attached after a successful response.
                    intent.putExtra("com.profile.edit.name", mUser.getUsuario());
                    intent.putExtra("com.profile.edit.email", mUser.getEmail());
                    intent.putExtra("com.profile.edit.photourl", mUser.getNombre_foto());
                    // Started from the fragment so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, EDIT_PROFILE_REQUEST);
                }
            });

        }else{
            view.findViewById(R.id.right_top_myself_lay).setVisibility(View.GONE);
            view.findViewById(R.id.right_top_other_lay).setVisibility(View.VISIBLE);

            ImageButton closeBtn = ((ImageButton) view.findViewById(R.id.close_btn));
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through this fragment's onBackPressed, which for another user's profile
                    // cancels pending requests first.
                    onBackPressed();
                }
            });

            // Funcionalidad del botón seguir/seguido
            seguirSiguiendoButtonDeclaration();
        }

        // Funciones comunes
        createTabs(mUserId);

        view.findViewById(R.id.sigues_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both counters open the user list for the same profile id. The sigues layout
                // passes 1 and the te_siguen layout passes 0.
                new Navigator().userList(getActivity(), mUserId, 1);
            }
        });

        view.findViewById(R.id.te_siguen_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Navigator().userList(getActivity(), mUserId, 0);
            }
        });
    }

    private void seguirSiguiendoButtonDeclaration(){

        // Asks for a user list built from the shown user's id, with "0" and two empty strings.
        // defineFollowButton searches that list for the viewer's id.
        App.addRequest(ApiRequests.getUserList(
                Integer.parseInt(mUser.getId_usuario()),
                "0",
                "",
                "",
                new Response.Listener<UserList>() {
                    @Override
                    public void onResponse(UserList userObject) {

                        defineFollowButton(userObject);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On error the follow button keeps its layout text and gets no listener
                        // here.
                        error.printStackTrace();
                        Toast.makeText(getContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ), sTag);
    }

    /**
     * Linear search for the viewer's id in the fetched list. The result chooses the button label,
     * which the click handler later reads as state.
     */
    private void defineFollowButton(UserList list){

        long userId = -1;

        try {

            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {

            e.printStackTrace();
        }

        int i = 0;
        boolean found = false;
        // end is computed before the loop, so an empty list skips the loop entirely, found stays
        // false, and the label becomes seguir.
        boolean end = (i >= list.getCiudadano().size());

        while(!found && !end){

            // Ids are compared as strings, with the session id turned into text. Without a stored
            // id this searches for "-1".
            if(list.getCiudadano().get(i).getId_usuario().equals(""+userId)){

                found = true;
            }else{

                i++;
                // end is recomputed after each miss. For example, a list of 3 without a match
                // stops once i reaches 3.
                end = (i >= list.getCiudadano().size());
            }
        }

        Button followBtn = (Button)view.findViewById(R.id.follow_profile_btn);
        // The listener is attached only after the list arrives, so the button's state is known
        // before any click is handled.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                followUnfollowUser(v);
            }
        });

        if(found){

            followBtn.setText(R.string.seguido);
        }else{

            followBtn.setText(R.string.seguir);
        }
    }

    private void followUnfollowUser(final View v){

        long userId = -1;

        try {

            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {

            e.printStackTrace();
            // Without a session id no request is sent, and only the toast is shown.
            Toast.makeText(getContext(), "Error en la acción", Toast.LENGTH_SHORT).show();
            return;
        }

        String action = null;
        String text = ((Button)v).getText().toString();

        // The action comes from the visible label, compared without case: seguir sends "0" and
        // seguido sends "1". A request is sent whatever the label.
        if(text.equalsIgnoreCase(getResources().getString(R.string.seguir))){

            // Seguir
            action = "0";
        }else if(text.equalsIgnoreCase(getResources().getString(R.string.seguido))){

            // Dejar de seguir
            action = "1";
        }

        App.addRequest(ApiRequests.followUnfollowUser(
                userId,
                Integer.parseInt(mUserId),
                action,
                new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        showProgress(false);

                        // Only a success value of "1" flips the button and counter. Any other
                        // value just shows the toast.
                        if(response.getSuccess().equals("1")){

                            // The captured v is the clicked button, so the label read here is
                            // still the one used to choose the action.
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
     * Flips the label and adjusts the te_siguen counter by one. For example, on following, "5"
     * becomes "6" and seguir becomes seguido. The counter is parsed back from its own text, so it
     * must hold an integer.
     */
    private void invertButtonState(View v){

        Button btn = (Button) v;

        if(btn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.seguir))){

            btn.setText(R.string.seguido);

            TextView tv = ((TextView) view.findViewById(R.id.te_siguen_txt));
            tv.setText(""+(Integer.parseInt(tv.getText().toString())+1));
        }else if(btn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.seguido))){

            btn.setText(R.string.seguir);

            TextView tv = ((TextView) view.findViewById(R.id.te_siguen_txt));
            tv.setText(""+(Integer.parseInt(tv.getText().toString())-1));
        }
    }

    // Funciones comunes

    private void createTabs(String userId){

        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // removeAllTabs keeps a reload from adding a second pair of tabs.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("Planes"));
        tabLayout.addTab(tabLayout.newTab().setText("Vivencias"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // A new adapter is built on each call with the tab count, here 2, and the profile id, so
        // the pages follow the current user.
        final PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), userId);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // Syncs swiping with the tabs in one direction; the listener below handles taps on tabs.
        // A reload's listeners replace the previous ones.
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position maps directly to the pager page: 0 is Planes and 1 is Vivencias.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == EDIT_PROFILE_REQUEST){

            // Only a successful edit reloads. A cancelled edit keeps the shown data.
            if(resultCode == Activity.RESULT_OK){
                // Recarga los datos tras editar el perfil
                getUserData(mUserId);
            }
        }
    }

    private void logoutUser(){

        // Logout clears the stored user id and resets the splash flag, then opens the welcome
        // screen.
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, null);
        App.getSessionPreferences().put(SessionPreferences.KEY_SPLASH_VIEWED, false);

        new Navigator().wellcome(getContext());

        // Finishing the activity removes the profile from the back stack behind the welcome
        // screen.
        getActivity().finish();
    }

    @Override
    public void onTabChanged(String tabId) {
    }

    //region Lifecycle Methods

    /**
     * Indica si el fragment va a manejar el evento onBackPressed
     * @return Verdadero si el fragment maneja el evento onBackPressed
     */
    @Override
    public boolean manageBackPressed() {

        // True only for the viewer's own profile. For another user, the close button reaches
        // onBackPressed directly.
        return ownUser;
    }

    @Override
    public void onBackPressed() {

        if(ownUser){

            // On the own profile, back is handed to onBackPressedToExit on the base activity.
            onBackPressedToExit(getBaseActivity());
        }else{

            // Cancels requests tagged "ProfileFragment", the same value as sTag, so their
            // callbacks do not touch a fragment that is being left.
            App.cancelAllRequests("ProfileFragment");
            super.onBackPressed();
        }
    }

    //endregion

    //region Other Methods

    @Override
    public String getFragmentName() {

        // Same string as sTag.
        return "ProfileFragment";
    }

    //endregion
}
