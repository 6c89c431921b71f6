/*
 * Validates email, user name and password, waits for OneSignal to give the device's push id, then
 * sends the registration together with the photo held by the shared ImageSelector. The photo
 * button starts the picker, and onActivityResult shows a square thumbnail of the pick.
 * sendRegister reads the selector's name and encoded image when it builds the request. An answer
 * with a user id goes through LoginActivity.storeSession, which stores the session and opens the
 * main screen. onDestroy clears the selector.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.ImageSelector;

/**
 * Creates an account from email, user name, password and an optional photo, then opens the main
 * screen with the new user as the session.
 */
public class RegisterActivity extends AppCompatActivity {

    private static final String sTag = "RegisterActivity";

    private EditText mEmailEdit,
            mUsernameEdit,
            mPassEdit;
    private ImageView mPhotoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mEmailEdit = (EditText) findViewById(R.id.register_email_edit);
        mUsernameEdit = (EditText) findViewById(R.id.register_username_edit);
        mPassEdit = (EditText) findViewById(R.id.register_password_edit);
        mPhotoImage = (ImageView) findViewById(R.id.register_photo_img);

        findViewById(R.id.register_photo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector starts the picker from this activity, so its result comes back to
                // onActivityResult below.
                ImageSelector.getInstance().startIntent(RegisterActivity.this);
            }
        });

        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }

    private void attemptRegister() {
        mEmailEdit.setError(null);
        mUsernameEdit.setError(null);
        mPassEdit.setError(null);

        String email = mEmailEdit.getText().toString().trim();
        String user = mUsernameEdit.getText().toString().trim();
        // Unlike email and user name, the password is not trimmed, so surrounding spaces are sent
        // as typed.
        String password = mPassEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Checks run from the bottom field up, and each failing one overwrites focusView, so focus
        // lands on the topmost failing field. For example, an empty user name and a malformed
        // email both show errors, and the email field gets the focus.
        if (TextUtils.isEmpty(password)) {
            mPassEdit.setError(getString(R.string.error_field_required));
            focusView = mPassEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(user)) {
            mUsernameEdit.setError(getString(R.string.error_field_required));
            focusView = mUsernameEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            mEmailEdit.setError(getString(R.string.error_field_required));
            focusView = mEmailEdit;
            cancel = true;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailEdit.setError(getString(R.string.error_invalid_email));
            focusView = mEmailEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return;
        }

        // The device's push id travels with the registration; the handler may be called more than
        // once, but one registration is sent.
        final String[] fields = {email, user, password};
        // One-element arrays let the anonymous handler read the values and flip the flag, since it
        // can only capture final locals.
        final boolean[] sent = {false};
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String pushUserId, String registrationId) {
                if (!sent[0]) {
                    sent[0] = true;
                    // A null push id becomes "", which sendRegister treats as having no push
                    // token.
                    sendRegister(fields[0], fields[1], fields[2], pushUserId != null ? pushUserId : "");
                }
            }
        });
    }

    private void sendRegister(String email, String user, String password, String tokenPush) {
        // Without a picked photo the encoded image is "", and registerUser then sends no photo.
        String nombreFoto = ImageSelector.getInstance().getImageName() + ".jpg";
        String imagen = ImageSelector.getInstance().getEncodedImage();

        // With no token the push type is sent as "" too; otherwise it is the Android type "1"
        // shared with login.
        App.addRequest(ApiRequests.registerUser("0", "0", email, user, password,
                tokenPush.equals("") ? "" : LoginActivity.TIPO_PUSH_ANDROID, tokenPush, nombreFoto, imagen,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User userObject) {
                        // Passing false tells storeSession that the token already went with this
                        // registration. A refused answer has no user id, so the server's info text
                        // is shown instead.
                        if (!LoginActivity.storeSession(RegisterActivity.this, userObject, false)) {
                            Toast.makeText(RegisterActivity.this, userObject.getInfo(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(sTag, String.valueOf(error.getMessage()));
                        Toast.makeText(RegisterActivity.this, R.string.general_error, Toast.LENGTH_LONG).show();
                    }
                }), sTag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code ImageSelector starts the picker with.
        if (requestCode == ImageSelector.REQUEST_CODE) {
            Uri photoUri = ImageSelector.getInstance().onActivityResult(requestCode, resultCode, data);
            if (photoUri != null) {
                // The pick is turned into a square thumbnail before it is shown, and Picasso then
                // fits and center-crops it into the photo view.
                photoUri = ImageSelector.getInstance().squaredThumb(this, photoUri);
                Picasso.with(this).load(photoUri).fit().centerCrop().into(mPhotoImage);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selector so a later screen does not upload this screen's photo.
        ImageSelector.getInstance().clean();
    }
}
