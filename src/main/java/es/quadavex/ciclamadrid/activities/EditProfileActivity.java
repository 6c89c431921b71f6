/*
 * Lets the signed-in user edit their name, email, password and profile picture, and sends the
 * changes to the server. onCreate builds the views and prefills them from the intent extras. A
 * photo tap hands control to the shared ImageSelector, and the picked picture comes back through
 * onActivityResult as a cropped preview. The update button runs updateUserData, which checks the
 * fields, reads the stored user id and queues a modifyUser request carrying the photo name and
 * encoded image that ImageSelector holds. Only a successful response closes the screen with
 * RESULT_OK; the back button closes it with RESULT_CANCELED.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.ImageSelector;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class EditProfileActivity extends AppCompatActivity {

    private static final String sTag = "EditProfileActivity";

    private Context mContext = this;
    private CircleImageView mProfileImage;
    private EditText mUsernameEdit,
            mEmailEdit,
            mPassEdit,
            mPassRepeatEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_edit_profile);
        } catch (Exception e){
            e.printStackTrace();
        }

        initializeViewComponents();

        // Prefilling depends only on the name extra being present; the email and photo URL are
        // read without a check and may be null.
        if(getIntent().hasExtra("com.profile.edit.name")) {
            String profileName = getIntent().getStringExtra("com.profile.edit.name");
            String profileEmail = getIntent().getStringExtra("com.profile.edit.email");
            String profileUrlPhoto = getIntent().getStringExtra("com.profile.edit.photourl");

            fillView(profileName, profileEmail, profileUrlPhoto);
        }
    }

    private void initializeViewComponents() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        mUsernameEdit = (EditText)findViewById(R.id.username_edit);
        mEmailEdit = (EditText)findViewById(R.id.usermail_edit);
        mPassEdit = (EditText)findViewById(R.id.userpass_edit);
        mPassRepeatEdit = (EditText)findViewById(R.id.userpass_confirm_edit);

        mProfileImage = (CircleImageView)findViewById(R.id.edit_profile_pic);
        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageIntent();
            }
        });

        findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserData();
            }
        });
    }

    private void fillView(String profileName, String profileEmail, String profileUrlPhoto) {
        mUsernameEdit.setText(profileName);
        mEmailEdit.setText(profileEmail);

        // A null or empty URL skips Picasso and leaves the image view untouched.
        if(profileUrlPhoto != null && !profileUrlPhoto.equals("")) {
            Picasso.with(mContext).load(profileUrlPhoto).into(mProfileImage);
        }
    }

    /**
     * Validates every field before deciding, so the user sees all errors at once, then either
     * focuses a failing field or queues the update request.
     */
    private void updateUserData() {
        // Errors from an earlier attempt are cleared first, so only problems with the current
        // input stay marked.
        mUsernameEdit.setError(null);
        mEmailEdit.setError(null);
        mPassEdit.setError(null);
        mPassRepeatEdit.setError(null);

        String user = mUsernameEdit.getText().toString();
        String email = mEmailEdit.getText().toString();
        String password = mPassEdit.getText().toString();
        String password2 = mPassRepeatEdit.getText().toString();

        boolean cancel = false;
        // Each failing check overwrites focusView, so focus goes to the last failing field in the
        // order name, email, password; for example, an empty name plus mismatched passwords
        // focuses the password field.
        View focusView = null;

        if (TextUtils.isEmpty(user)) {
            mUsernameEdit.setError(getString(R.string.error_field_required));
            focusView = mUsernameEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            mEmailEdit.setError(getString(R.string.error_field_required));
            focusView = mEmailEdit;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailEdit.setError(getString(R.string.error_invalid_email));
            focusView = mEmailEdit;
            cancel = true;
        }

        // Passwords are compared only when at least one box has text: "abc" against an empty
        // second box fails, while two empty boxes pass and send an empty password.
        if (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(password2)) {
            if (!password.equals(password2)) {
                mPassEdit.setError(getString(R.string.error_match_passwords));
                focusView = mPassEdit;
                cancel = true;
            }
        }

        // Stays -1 when no id is stored; the request is still sent with "-1" in that case.
        long userId = -1;
        try {
            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            String registerMethod = "0";
            // Uses whatever name and encoding ImageSelector currently holds, whether or not a new
            // photo was picked on this screen.
            String nombreFoto = ImageSelector.getInstance().getImageName() + ".jpg";
            String imagen = ImageSelector.getInstance().getEncodedImage();

            App.addRequest(ApiRequests.modifyUser(registerMethod, userId + "", email, user, password, nombreFoto, imagen, new Response.Listener<User>() {
                @Override
                public void onResponse(User userObject) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(sTag, String.valueOf(error.getMessage()));
                }
            }), sTag);

        }
    }

    /**
     * Accepts any text that contains "@", so "a@" passes and "ab" fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private void openImageIntent() {
        ImageSelector.getInstance().startIntent(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for ImageSelector's request code are handled; a null URI, such as from a
        // cancelled pick, leaves the current picture shown.
        if(requestCode == ImageSelector.REQUEST_CODE){
            Uri changedPhotoImageUri = ImageSelector.getInstance().onActivityResult(requestCode, resultCode, data);
            if(changedPhotoImageUri != null) {
                changedPhotoImageUri = ImageSelector.getInstance().squaredThumb(this, changedPhotoImageUri);
                Picasso.with(this).load(changedPhotoImageUri).fit().centerCrop().into(mProfileImage);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls clean on the shared ImageSelector instance when this screen ends, since that
        // instance is fetched through getInstance rather than owned by the activity.
        ImageSelector.getInstance().clean();
    }
}
