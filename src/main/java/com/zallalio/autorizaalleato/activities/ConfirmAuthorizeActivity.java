/*
 * Shows one pending authorization read from the local Realm store and, once confirmed, approves it
 * through a stored procedure on the remote SQL server. onCreate takes the authorization number
 * from the intent extra "nAuthorize" and the user number stored under "user" through SPClass. It
 * fills the text views from the matching Realm record and wires the OK button to
 * backgroundProcess. backgroundProcess shows a blocking progress dialog, then checks server and
 * network reachability before calling authorize, which opens the success screen when the procedure
 * answers exito = 1. The Realm instance opened in onCreate is closed in onDestroy.
 */
package com.zallalio.autorizaalleato.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.application.BaseApp;
import com.zallalio.autorizaalleato.application.FunctionsApp;
import com.zallalio.autorizaalleato.application.SPClass;
import com.zallalio.autorizaalleato.models.Autorizaciones;

import io.realm.Realm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ConfirmAuthorizeActivity extends AppCompatActivity{

    /**
     * Opened in onCreate and closed in onDestroy; getAuthorize reads the displayed record through
     * it.
     */
    Realm realm;
    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsApp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    TextView txtAutorizacion, txtNombreOperacion, txtTablaFolio, txtConcepto, txtNombreSolicita, txtFecha;
    Button btnOk, btnCancel;

    /**
     * User number sent as the second procedure parameter when approving.
     */
    int nUser;
    /**
     * Authorization number used both as the Realm lookup key and as the first procedure parameter;
     * 0 means no valid selection.
     */
    int nAuthorize;
    ProgressDialog barLoading;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_authorize);
        getSupportActionBar().hide();

        // Realm.init has to run before getDefaultInstance, and the configuration is prepared first
        // so the default instance uses it.
        baseApp.setUpRealmConfig();
        Realm.init(this);
        realm = Realm.getDefaultInstance();

        barLoading = new ProgressDialog(this);

        nUser = SPClass.intGetSP("user");

        // Missing extras or a value of 0 show a toast and call finish(), but finish() does not
        // leave onCreate: the views are still bound and getAuthorize still runs.
        if (getIntent().getExtras() != null)
        {
            nAuthorize = getIntent().getExtras().getInt("nAuthorize");

            if (nAuthorize == 0)
            {
                baseApp.showLog("nAuthorize: " + nAuthorize);
                baseApp.showToast("No se pudo seleccionar el folio de la autorización, inténtalo de nuevo.");
                finish();
            }
        }
        else
        {
            nAuthorize = 0;
            baseApp.showToast("Ocurrió un error, inténtalo de nuevo");
            finish();
        }

        txtAutorizacion = findViewById(R.id.txtAutorizacion);
        txtNombreOperacion = findViewById(R.id.txtNombreOperacion);
        txtTablaFolio = findViewById(R.id.txtTablaFolio);
        txtConcepto = findViewById(R.id.txtConcepto);
        txtNombreSolicita = findViewById(R.id.txtNombreSolicita);
        txtFecha = findViewById(R.id.txtFecha);

        btnOk = findViewById(R.id.btnOk);
        btnCancel = findViewById(R.id.btnCancel);

        getAuthorize();


        btnOk.setOnClickListener(view -> {
            backgroundProcess("authorize", "bar"); // Aprobación de autorización
        });

        btnCancel.setOnClickListener(view -> {
            finish();
        });

        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    public void getAuthorize()
    {
        try
        {
            // findFirst returns null when no record has this number; the getter calls below then
            // throw, and the catch shows the generic toast.
            Autorizaciones authorize = realm.where(Autorizaciones.class).equalTo("autorizacion", nAuthorize).findFirst();

            txtAutorizacion.setText("#" + authorize.getAutorizacion());
            txtNombreOperacion.setText(authorize.getNombre_operacion());
            txtTablaFolio.setText(authorize.getTabla() + ", " + authorize.getFolio());
            // An empty concept hides the row instead of showing a blank line; a null concept
            // throws and ends up in the catch.
            if (authorize.getConcepto().isEmpty())
            {
                txtConcepto.setVisibility(View.GONE);
            }
            else
            {
                txtConcepto.setVisibility(View.VISIBLE);
                txtConcepto.setText(authorize.getConcepto());
            }
            txtNombreSolicita.setText(authorize.getNombre_solicita());
            txtFecha.setText(authorize.getFecha());
        }
        catch (Exception e)
        {
            baseApp.showToast("Ocurrió un error interno.");
        }
    }

    public void authorize()
    {
        try{
            // Procedimiento Almacenado
            PreparedStatement loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Aprueba_Autorizacion ?, ?");

            if (loComando == null) {
                baseApp.showLog("Error al Crear Aprueba_Autorizacion");
            } else {
                try{
                    loComando.setInt(1, nAuthorize); // selectedIdAuth
                    loComando.setInt(2, nUser); // number user aprobation

                    baseApp.showLog("SQL PARAMETERS 1: " + nAuthorize);
                    baseApp.showLog("SQL PARAMETERS 2: " + nUser);


                    // EJECUCIÓN SP
                    ResultSet Datos = loComando.executeQuery();
                    // Every returned row is checked: exito = 1 opens the success screen, and any
                    // other value shows the failure toast.
                    while (Datos.next()) {
                        int success = Datos.getInt("exito");
                        if (success == 1) {
                            functionsApp.goSuccessActivity();
                        } else {
                            baseApp.showToast("Ocurrió un error al aprobar la autorización.");
                        }
                    }
                }catch (Exception ex){
                    baseApp.showToast("Ocurrió el error: " + ex);
                    baseApp.showLog("Ocurrió el error: " + ex);
                }finally {
                    // Runs whether the query succeeds or fails; an exception from closing the
                    // connection is caught by the outer catch.
                    loComando.getConnection().close();
                }
            }
        }catch (Exception ex){
            baseApp.showToast("Ocurrió el error: " + ex);
            baseApp.showLog("Ocurrió el error: " + ex);
        }
    }


    public void backgroundProcess(String process, String typeLoad)
    {
        // Only "bar" starts any work; any other typeLoad returns without showing the dialog or
        // running the process.
        switch (typeLoad)
        {
            case "bar":
                barLoading.setMessage("Espera unos momentos...");
                barLoading.setCancelable(false);
                barLoading.show();

                handler = new Handler(Looper.getMainLooper());
                // Posted with a 1000 ms delay so the dialog is drawn first; the checks and the
                // procedure call then run on the main thread while the dialog stays up.
                handler.postDelayed(() -> {
                    try{
                        // The server is checked before the network; if either check fails, an
                        // alert is shown and the process is skipped.
                        boolean connectToServer = baseApp.verifyServerConnection(); // return boolean, VERIFY CONECTION TO SERVER
                        if(connectToServer){
                            boolean connectToInternet = BaseApp.isOnline(this); // return boolean, VERIFY CONECTION TO INTERNET

                            if(connectToInternet){
                                // ** ** ** ** ** ** ** CREATED PROCEDURES ** ** ** ** ** ** **

                                switch (process)
                                {
                                    case "authorize":
                                        authorize();
                                        break;
                                    default:
                                        return;
                                }

                            }else{
                                baseApp.showAlertDialog("error", "Error", "Prende tu señal de datos o conéctate a una red WIFI para poder descargar los datos", true);
                            }
                        }else{
                            baseApp.showAlertDialog("error", "Error", "No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", true);
                        }
                    }catch (Exception ex){
                        baseApp.showAlert("Error", "Ocurrió un error, reporta el siguiente error al Dpto de Sistemas: " + ex);
                    }

                    // Al finalizar el procedimiento cerrar la barra de progreso
                    if(barLoading.isShowing())
                        barLoading.dismiss();
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the reverse slide animation on every close, including Cancel and the early
        // finish calls in onCreate.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }
}
