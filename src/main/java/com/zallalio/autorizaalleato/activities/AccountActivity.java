/*
 * Shows the user number saved under "user", which is 0 when none is saved. Logging out removes
 * that key and goes to sign-in, where a 0 user number means nobody is signed in.
 */
package com.zallalio.autorizaalleato.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.application.FunctionsApp;
import com.zallalio.autorizaalleato.application.SPClass;

/**
 * Shows the signed-in user number and signs out.
 */
public class AccountActivity extends AppCompatActivity {

    FunctionsApp functionsApp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    TextView txtUser;
    Button btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        txtUser = findViewById(R.id.txtUser);
        btnLogout = findViewById(R.id.btnLogout);

        txtUser.setText("Usuario: " + SPClass.intGetSP("user"));

        btnLogout.setOnClickListener(view -> {
            // Removed before leaving, so LoginActivity's check reads 0 and shows the form instead
            // of skipping to the list.
            SPClass.removeSP("user");
            functionsApp.goLoginActivity();
        });
    }
}
