/*
 * Checks that the typed email is present and well formed, then sends it with the password-reset
 * request and shows the server's info text in a toast. Input errors stay on the field and nothing
 * is sent, while any server answer other than code "200" leaves the screen open for another try.
 */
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

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.BaseModel;
import es.quadavex.ciclamadrid.network.ApiRequests;

/**
 * Asks the server to reset the password of an email and shows its answer.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Used for log lines and as the tag the request is queued under in App.
     */
    private static final String sTag = "ForgotPasswordActivity";

    private EditText mEmailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mEmailEdit = (EditText) findViewById(R.id.forgot_email_edit);

        findViewById(R.id.forgot_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
    }

    private void sendEmail() {
        // The previous attempt's error is cleared first, so a message stays only when this attempt
        // fails again.
        mEmailEdit.setError(null);
        String email = mEmailEdit.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            mEmailEdit.setError(getString(R.string.error_field_required));
            mEmailEdit.requestFocus();
            return;
        }
        // An empty email never reaches this check, and each failing check sets its error, takes
        // the focus and returns before any request.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailEdit.setError(getString(R.string.error_invalid_email));
            mEmailEdit.requestFocus();
            return;
        }

        App.addRequest(ApiRequests.forgotPassword(email, new Response.Listener<BaseModel>() {
            @Override
            public void onResponse(BaseModel response) {
                Toast.makeText(ForgotPasswordActivity.this, response.getInfo(), Toast.LENGTH_LONG).show();
                // The screen closes once the reset was accepted; a refusal leaves it open.
                if ("200".equals(response.getCode())) {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps a null error message loggable, and the user only sees the
                // general error text.
                Log.e(sTag, String.valueOf(error.getMessage()));
                Toast.makeText(ForgotPasswordActivity.this, R.string.general_error, Toast.LENGTH_LONG).show();
            }
        }), sTag);
    }
}
