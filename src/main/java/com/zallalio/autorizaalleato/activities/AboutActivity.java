/*
 * Shows the installed version name, read from the package manager, and asks the MDS web service at
 * the address saved under "mds" for the last version. The answer arrives asynchronously and fills
 * the second label. A failed answer or call only shows a toast. The helpers are built at field
 * initialization, and building SPClass there makes this activity the context that the static
 * SPClass calls below read.
 */
package com.zallalio.autorizaalleato.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.application.BaseApp;
import com.zallalio.autorizaalleato.application.FunctionsApp;
import com.zallalio.autorizaalleato.application.SPClass;
import com.zallalio.autorizaalleato.models.WResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows this version and the last one that the company web service (MDS) knows. Opening this
 * screen finished the list, so leaving it opens the list again.
 */
public class AboutActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsApp = new FunctionsApp(this);
    /**
     * Never used by name: constructing it stores this activity as the static context of SPClass.
     */
    SPClass spClass = new SPClass(this);

    TextView txtVersion, txtLastVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        txtVersion = findViewById(R.id.txtVersion);
        txtLastVersion = findViewById(R.id.txtLastVersion);

        // If the package name is not found, the label keeps its layout text and only a debug log
        // records the error.
        try {
            txtVersion.setText("Versión instalada: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            baseApp.showLog("versionName: " + e);
        }

        getLastVersion();
    }

    public void getLastVersion() {
        try {
            // With no address saved, strGetSP gives an empty text, and Retrofit's baseUrl rejects
            // it with IllegalArgumentException, caught below. Retrofit also rejects a malformed
            // address that way.
            baseApp.getMDSApi(SPClass.strGetSP("mds")).getLastVersion().enqueue(new Callback<WResponse>() {
                @Override
                public void onResponse(@NonNull Call<WResponse> call, @NonNull Response<WResponse> response) {
                    // A non-2xx status or an empty body leaves the label unchanged. Both callbacks
                    // run on the main thread because of the executor getMDSApi sets.
                    if (response.isSuccessful() && response.body() != null) {
                        txtLastVersion.setText("Última versión: " + response.body().getVersion());
                    } else {
                        baseApp.showToast("No se pudo consultar la última versión.");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<WResponse> call, @NonNull Throwable t) {
                    baseApp.showToast("No se pudo consultar la última versión: " + t.getMessage());
                }
            });
        } catch (IllegalArgumentException e) {
            baseApp.showToast("Configura la dirección del servidor MDS.");
        }
    }

    @Override
    public void onBackPressed() {
        functionsApp.goMainActivity();
    }
}
