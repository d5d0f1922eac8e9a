/*
 * The launcher. It sets the default Realm configuration, then skips straight to the list when a
 * user number is saved. Otherwise it waits for a number to be typed, saves it and opens the list.
 */
package com.zallalio.autorizaalleato.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.application.BaseApp;
import com.zallalio.autorizaalleato.application.FunctionsApp;
import com.zallalio.autorizaalleato.application.SPClass;

/**
 * The launcher: sets up Realm, then goes to the list for the saved user, or asks for the user
 * number first.
 */
public class LoginActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsApp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    EditText txtUser;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs before the saved-user check, so the configuration is in place even when this screen
        // leaves at once.
        baseApp.setUpRealmConfig();

        // 0 is the missing-key default of intGetSP, so a saved user number of 0 is treated as
        // signed out too.
        if (SPClass.intGetSP("user") != 0) {
            functionsApp.goMainActivity();
            return;
        }

        txtUser = findViewById(R.id.txtUser);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(view -> {
            String strUser = txtUser.getText().toString().trim();
            if (strUser.isEmpty()) {
                baseApp.showToast("Escribe tu número de usuario.");
            } else {
                // The number is saved as an int before the list opens, so the list reads it from
                // preferences.
                SPClass.intSetSP("user", Integer.parseInt(strUser));
                functionsApp.goMainActivity();
            }
        });
    }
}
