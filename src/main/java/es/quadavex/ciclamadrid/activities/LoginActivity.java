package es.quadavex.ciclamadrid.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.onesignal.OneSignal;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

/**
 * Logs a user in with email and password. On success the user's id is stored as the session and
 * the main screen opens; the OneSignal id is then sent as the user's push token.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String sTag = "LoginActivity";

    /** Push type sent with the token: the device is an Android one. */
    public static final String TIPO_PUSH_ANDROID = "1";

    private EditText mEmailEdit,
            mPassEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mEmailEdit = (EditText) findViewById(R.id.login_email_edit);
        mPassEdit = (EditText) findViewById(R.id.login_password_edit);

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        findViewById(R.id.forgot_password_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Navigator().forgotPassword(LoginActivity.this);
            }
        });
    }

    private void attemptLogin() {
        mEmailEdit.setError(null);
        mPassEdit.setError(null);

        String email = mEmailEdit.getText().toString().trim();
        String password = mPassEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            mPassEdit.setError(getString(R.string.error_field_required));
            focusView = mPassEdit;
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

        App.addRequest(ApiRequests.loginUser(email, password, "", new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                if (!storeSession(LoginActivity.this, user, true)) {
                    Toast.makeText(LoginActivity.this, user.getInfo(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(sTag, String.valueOf(error.getMessage()));
                Toast.makeText(LoginActivity.this, R.string.general_error, Toast.LENGTH_LONG).show();
            }
        }), sTag);
    }

    /**
     * Shared by login and registration: a user with an id becomes the session (stored as the
     * numeric string that the rest of the app reads with getString and getLong), and the main
     * screen replaces the account screens. A login also sends the push token, which registration
     * already carried. Returns false for a refused answer.
     */
    static boolean storeSession(AppCompatActivity activity, User user, boolean sendPushToken) {
        final String idUsuario = user.getId_usuario();
        if (idUsuario == null || idUsuario.equals("")) {
            return false;
        }
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, idUsuario);

        if (sendPushToken) {
            sendPushToken(idUsuario);
        }

        new Navigator().main(activity);
        activity.finishAffinity();
        return true;
    }

    private static void sendPushToken(final String idUsuario) {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String pushUserId, String registrationId) {
                if (pushUserId == null || pushUserId.equals("")) {
                    return;
                }
                App.addRequest(ApiRequests.updatePushToken("1", idUsuario, TIPO_PUSH_ANDROID, pushUserId, new Response.Listener<User>() {
                    @Override
                    public void onResponse(User response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(sTag, String.valueOf(error.getMessage()));
                    }
                }), sTag);
            }
        });
    }
}
