/*
 * Shows one expense request, with its header fields and item lines, fetched from the remote SQL
 * server by the request number passed in the intent extra "nFolio". onCreate validates that
 * number, appends it to the title text, prepares a single-column RecyclerView and calls
 * backgroundProcess. That method shows a blocking progress dialog and, one second later on the
 * main thread, checks server and network reachability before running searchExpenseAuthorization.
 * The search reads two result sets from one stored procedure: the first fills the header views,
 * and the second replaces every stored Articulos_Solicitud_Gasto object with the returned items,
 * which getDetails then binds to the list. The Realm instance opened in onCreate is closed in
 * onDestroy.
 */
package com.zallalio.autorizaalleato.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.adapters.AdapterDetailsExpense;
import com.zallalio.autorizaalleato.application.BaseApp;
import com.zallalio.autorizaalleato.application.FunctionsApp;
import com.zallalio.autorizaalleato.application.SPClass;
import com.zallalio.autorizaalleato.classes.MyDividerItemDecoration;
import com.zallalio.autorizaalleato.models.Articulos_Solicitud_Gasto;

import io.realm.Realm;
import io.realm.RealmResults;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ExpenseAuthorizationActivity extends AppCompatActivity{

    /**
     * Holds the item lines of the request being shown; opened in onCreate and closed in onDestroy.
     */
    Realm realm;
    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsApp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    TextView txtTitle, txtViewTypeExpense, txtViewProvider, txtViewDate, txtViewImport;
    RecyclerView recyclerViewDetails;

    /**
     * Starts as the intent value. searchExpenseAuthorization overwrites it with the "solicitud"
     * column of each header row, and the item result set is loaded only while it is non-zero.
     */
    int nFolio;
    ProgressDialog barLoading;
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_authorization);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        baseApp.setUpRealmConfig();
        Realm.init(this);
        realm = Realm.getDefaultInstance();

        barLoading = new ProgressDialog(this);

        // finish() does not leave onCreate, so with missing extras or 0 the title, the list setup
        // and backgroundProcess still run with nFolio = 0.
        if (getIntent().getExtras() != null)
        {
            nFolio = getIntent().getExtras().getInt("nFolio");

            if (nFolio == 0)
            {
                baseApp.showLog("nFolio: " + nFolio);
                baseApp.showToast("No se pudo seleccionar el folio de la solicitud de gasto, inténtalo de nuevo.");
                finish();
            }
        }
        else
        {
            nFolio = 0;
            baseApp.showToast("Ocurrió un error, inténtalo de nuevo");
            finish();
        }

        // Textviews
        txtTitle = findViewById(R.id.txtTitle);
        txtViewTypeExpense = findViewById(R.id.txtViewTypeExpense);
        txtViewProvider = findViewById(R.id.txtViewProvider);
        recyclerViewDetails = findViewById(R.id.recyclerViewDetails);
        txtViewDate = findViewById(R.id.txtViewDate);
        txtViewImport = findViewById(R.id.txtViewImport);

        // SUBTITULO
        String strSubTitle = txtTitle.getText().toString() + nFolio;
        // The number is appended to whatever text the layout gives the title; for example, a
        // layout text "Solicitud " with nFolio 125 becomes "Solicitud 125".
        txtTitle.setText(strSubTitle);


        // RECYCLER VIEW DETALLES
        GridLayoutManager mGridLayoutManagerDetails = new GridLayoutManager(this, 1);
        // A span count of 1 makes the grid a single vertical column of item rows.
        recyclerViewDetails.setLayoutManager(mGridLayoutManagerDetails);
        recyclerViewDetails.setItemAnimator(new DefaultItemAnimator());
        recyclerViewDetails.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0));

        // Header and items are loaded only through this call; nothing is read before the delayed
        // background step runs.
        backgroundProcess("searchExpenseAuthorization", "bar"); // # Solicitud de Gasto
    }

    public void searchExpenseAuthorization(){
        try {
            try {
                // Válida Conexión a la B.D.
                // With no connection the search ends silently. The caller still dismisses the
                // progress dialog.
                if (!baseApp.verifyServerConnection()) {
                    return;
                }
                // Consulta
                PreparedStatement loComando = baseApp.execute_SP("EXECUTE Indelek.dbo.Consulta_Solicitud_Gasto_Android ?");
                // A null statement ends the search with a snackbar; no connection has to be closed
                // on this path.
                if (loComando == null) {
                    baseApp.showSnackBar("Error al Crear SP Consulta_Solicitud_Gasto_Android");
                    return;
                }
                try {
                    // PARAMETROS PARA EJECUCIÓN DEL SP "Consulta_Solicitud_Gasto_Android"
                    loComando.setInt(1, nFolio);        // # SOLICITUD DE GASTO

                    // execute returns true when the first result is a result set, and false when
                    // it is an update count or there are no results.
                    boolean isResultSet = loComando.execute();

                    // countResults counts every result, update counts included, so "first" and
                    // "second" mean positions 0 and 1 overall. Example: header set, then item set,
                    // then nothing: iteration 0 fills the header, getMoreResults gives true,
                    // iteration 1 stores the items, then getMoreResults gives false and
                    // getUpdateCount gives -1, so the loop breaks in iteration 2.
                    for (int countResults = 0; ; countResults++)
                    {
                        if (isResultSet)
                        {
                            // 1st ResultSet
                            if (countResults == 0)
                            {
                                ResultSet Datos = loComando.getResultSet();

                                while (Datos.next())
                                {
                                    // Each header row overwrites nFolio, so with several rows the
                                    // last one decides; a row with 0 leaves the views as they
                                    // were.
                                    nFolio = Datos.getInt("solicitud");

                                    if (nFolio != 0)
                                    {
                                        txtViewTypeExpense.setText(Datos.getString("tipo_gasto").trim());
                                        txtViewProvider.setText(Datos.getString("nombre_proveedor").trim());
                                        txtViewDate.setText(Datos.getString("fecha_registro").trim());
                                        // The amount uses the default double-to-text conversion,
                                        // so 1500 is shown as "$1500.0".
                                        txtViewImport.setText("$" + Datos.getDouble("importe"));
                                    }
                                }

                                Datos.close();
                            }

                            // 2nd ResultSet
                            if(countResults == 1 && nFolio != 0){

                                // Every stored item is deleted before reading, so the list holds
                                // only this request's items; a request with no items ends with an
                                // empty table.
                                realm.beginTransaction();
                                realm.delete(Articulos_Solicitud_Gasto.class);
                                realm.commitTransaction();

                                ResultSet Datos = loComando.getResultSet();

                                while (Datos.next())
                                {
                                    // Each item is written in its own transaction, so rows saved
                                    // before a failing row stay stored.
                                    realm.beginTransaction();
                                    Articulos_Solicitud_Gasto articulos_solicitud_gasto = new Articulos_Solicitud_Gasto(Datos.getString("descripcion"), Datos.getInt("cantidad"), Datos.getDouble("precio"), Datos.getDouble("importe"));
                                    realm.copyToRealm(articulos_solicitud_gasto);
                                    realm.commitTransaction();
                                }

                                // The list is built from what was just stored in Realm, not from
                                // the ResultSet.
                                getDetails();

                                Datos.close();
                            }
                        }
                        else
                        {
                            // Controlar el final de datos (-1: "NOT MORE RESULTS", sin más resultSet)
                            if (loComando.getUpdateCount() == -1) {
                                break;
                            }

                            // Is Count results?
                            baseApp.showLog("Result " + countResults + " is just a count: " + loComando.getUpdateCount());
                        }

                        // check for more results
                        isResultSet = loComando.getMoreResults();
                    }
                }
                catch (Exception e)
                {
                    // An item that fails to read leaves its transaction open; it is cancelled so
                    // that later writes to Realm can start.
                    if (realm.isInTransaction())
                        realm.cancelTransaction();
                    baseApp.showToast("Error al buscar un folio");
                }
                finally
                {
                    // Closes the connection on every path after the statement was created; an
                    // exception from closing reaches the middle catch.
                    loComando.getConnection().close();
                }
            }
            catch (Exception e)
            {
                // The middle catch covers the connection check, statement creation and connection
                // close. The outer catch only receives exceptions thrown inside this handler.
                e.printStackTrace();
                baseApp.showToast("Ocurrió el error" + e);
            }
        }
        catch (Exception ex)
        {
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    public void getDetails(){
        try
        {
            // findAll returns every stored item, which are this request's items because the search
            // clears the table before inserting them.
            RealmResults<Articulos_Solicitud_Gasto> listArticles = realm.where(Articulos_Solicitud_Gasto.class).findAll();

            // With no items only a toast is shown, and the RecyclerView keeps whatever adapter it
            // had, which is none on the first load.
            if (listArticles.size() == 0)
            {
                baseApp.showToast("Solicitud de Gastos sin detalles.");
            }
            else
            {
                AdapterDetailsExpense adapterDetailsExpense = new AdapterDetailsExpense(this, listArticles);
                recyclerViewDetails.setItemAnimator(new DefaultItemAnimator());
                recyclerViewDetails.setAdapter(adapterDetailsExpense);
            }
        }
        catch(Exception ex)
        {
            baseApp.showToast("Ocurrió el error: " + ex);
            baseApp.showLog("Ocurrió el error: " + ex);
        }
    }

    /**
     * METHOD TO INITIALIZE LOAD PROCESS WITH A PROGRESS BAR AND RUN THE SELECTED PROCESS
     * @param process (pass String method)
     * @param typeLoad (pass String type of loading)
     */
    public void backgroundProcess(String process, String typeLoad)
    {
        switch (typeLoad)
        {
            case "bar":
                barLoading.setMessage("Espera unos momentos...");
                barLoading.setCancelable(false);
                barLoading.show();

                handler = new Handler(Looper.getMainLooper());
                // Runs 1000 ms later on the main looper, after the dialog is visible; the search
                // itself therefore blocks the main thread while the dialog is shown.
                handler.postDelayed(() -> {
                    try{
                        // The server is checked here and checked again inside
                        // searchExpenseAuthorization before the query.
                        boolean connectToServer = baseApp.verifyServerConnection(); // return boolean, VERIFY CONECTION TO SERVER
                        if(connectToServer){
                            boolean connectToInternet = BaseApp.isOnline(this); // return boolean, VERIFY CONECTION TO INTERNET

                            if(connectToInternet){
                                // ** ** ** ** ** ** ** CREATED PROCEDURES ** ** ** ** ** ** **

                                switch (process)
                                {
                                    case "searchExpenseAuthorization":
                                        searchExpenseAuthorization();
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
        // Releases the Realm instance opened in onCreate; the adapter's results come from it, so
        // the list must not be used afterwards.
        realm.close();
    }

    /**
     * CIERRA LA ACTIVIDAD AL PULSAR EL BOTÓN DE REGRESO DE LA BARRA
     * @param item ELEMENTO DEL MENU SELECCIONADO
     * @return RESULTADO DEL MANEJO POR DEFECTO
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen; the default handling still runs and
        // its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
