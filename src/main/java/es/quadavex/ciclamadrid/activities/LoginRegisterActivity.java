/*
 * Shown to a user without a session. Each of its two buttons hands this activity to Navigator, one
 * to open the login screen and the other the registration screen.
 */
package es.quadavex.ciclamadrid.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.utils.Navigator;

/**
 * Entry for a user without a session: one button opens the login screen, the other the
 * registration screen.
 */
public class LoginRegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

        findViewById(R.id.login_register_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is the context Navigator opens the next screen from.
                new Navigator().login(LoginRegisterActivity.this);
            }
        });

        findViewById(R.id.login_register_register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Navigator().register(LoginRegisterActivity.this);
            }
        });
    }
}
