/*
 * Prefills the field with the saved MDS address. On connect, it asks the service at the typed
 * address for the SQL Server connection data. A usable answer is saved under the keys
 * ConnectionClass reads, and then the list opens. On any failure nothing is saved, so the
 * previously saved address and data stay in use.
 */
package com.zallalio.autorizaalleato.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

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
 * Takes the address of the company web service (MDS) and fetches the SQL Server connection data
 * from it. Opening this screen finished the list, so leaving it opens the list again.
 */
public class ChangeConnectionActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsApp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    EditText txtAddress;
    Button btnConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_connection);

        txtAddress = findViewById(R.id.txtAddress);
        btnConnect = findViewById(R.id.btnConnect);
        // Empty when no address has been saved yet.
        txtAddress.setText(SPClass.strGetSP("mds"));

        // Trimmed, so a field of only spaces counts as empty below.
        btnConnect.setOnClickListener(view -> getConnectionData(txtAddress.getText().toString().trim()));
    }

    /**
     * Saves the address and the connection data only when the web service answers them.
     */
    public void getConnectionData(String address) {
        // Checked before Retrofit, so an empty field gets its own message rather than the
        // invalid-address one.
        if (address.isEmpty()) {
            baseApp.showToast("Escribe la dirección del servidor MDS.");
            return;
        }
        try {
            baseApp.getMDSApi(address).getConnectionData().enqueue(new Callback<WResponse>() {
                @Override
                public void onResponse(@NonNull Call<WResponse> call, @NonNull Response<WResponse> response) {
                    WResponse data = response.body();
                    // Only the server is required. Database, user and password are stored as
                    // received.
                    if (!response.isSuccessful() || data == null || data.getServer() == null) {
                        baseApp.showToast("El servidor MDS no devolvió los datos de conexión.");
                        return;
                    }
                    // The address is saved only after a usable answer, so AboutActivity later
                    // queries an address known to have answered.
                    SPClass.strSetSP("mds", address);
                    SPClass.strSetSP("dbServer", data.getServer());
                    SPClass.strSetSP("dbName", data.getDatabase());
                    SPClass.strSetSP("dbUser", data.getUser());
                    SPClass.strSetSP("dbPassword", data.getPassword());
                    baseApp.showToast("Datos de conexión guardados.");
                    functionsApp.goMainActivity();
                }

                @Override
                public void onFailure(@NonNull Call<WResponse> call, @NonNull Throwable t) {
                    // Reached on network errors such as an unreachable host. Nothing is saved.
                    baseApp.showToast("No se pudo conectar al servidor MDS: " + t.getMessage());
                }
            });
        } catch (IllegalArgumentException e) {
            baseApp.showToast("La dirección del servidor MDS no es válida.");
        }
    }

    @Override
    public void onBackPressed() {
        functionsApp.goMainActivity();
    }
}
