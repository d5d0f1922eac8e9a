/*
 * Shows the authorizations for the user stored under the "user" preference and lets that user
 * approve or cancel them by swiping. A load goes through backgroundProcess, which shows a blocking
 * progress dialog and, one second later on the main looper, runs query. query calls a database
 * stored procedure, replaces the cached Autorizaciones objects in Realm with the returned rows,
 * and then getAuthorizations binds the Realm results to the list. A swipe records the row index in
 * nPosition. A left swipe hands the row's id to the confirmation screen; a right swipe asks first
 * and then runs cancel, which reloads on success.
 */
package com.zallalio.autorizaalleato.activities;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.adapters.AdapterAuthorizations;
import com.zallalio.autorizaalleato.application.BaseApp;
import com.zallalio.autorizaalleato.application.FunctionsApp;
import com.zallalio.autorizaalleato.application.SPClass;
import com.zallalio.autorizaalleato.classes.MyDividerItemDecoration;
import com.zallalio.autorizaalleato.models.Autorizaciones;

import io.realm.Realm;
import io.realm.RealmResults;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class MainActivity extends AppCompatActivity {

    /**
     * The three helpers are built during construction, each handed this activity before onCreate
     * has run.
     */
    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsApp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);

    /**
     * Opened in onCreate and closed in onDestroy. getAuthorizations reads through it, while query
     * writes through its own instance.
     */
    Realm realm;

    /**
     * Live results from the latest getAuthorizations. askProccess and cancel index it with
     * nPosition, and it stays null until a load reaches getAuthorizations.
     */
    RealmResults<Autorizaciones> listAutorizations;

    ShimmerFrameLayout shimmerViewContainer;
    LinearLayout layoutNotFound;
    RecyclerView recyclerViewAuthorizations;
    Handler handler;
    ProgressDialog barLoading;

    ItemTouchHelper itemTouchHelper;

    /**
     * Read once in onCreate from the "user" preference and passed as the only parameter of the
     * query procedure.
     */
    int nUser;
    /**
     * Adapter position of the last swiped row. onSwiped writes it; askProccess reads it, and so
     * does cancel, which runs a second after the user confirms.
     */
    int nPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Realm.init must come before getDefaultInstance, or there is no default configuration to
        // open.
        Realm.init(this);
        realm = Realm.getDefaultInstance();
        barLoading = new ProgressDialog(this);
        nUser = spClass.intGetSP("user");

        shimmerViewContainer = findViewById(R.id.shimmer_view_container);
        layoutNotFound = findViewById(R.id.layoutNotFound);
        recyclerViewAuthorizations = findViewById(R.id.recyclerViewAuthorizations);
        // One span gives a single-column list.
        GridLayoutManager mGridLayoutManagerAuthorizations = new GridLayoutManager(this, 1);
        recyclerViewAuthorizations.setLayoutManager(mGridLayoutManagerAuthorizations);
        recyclerViewAuthorizations.setItemAnimator(new DefaultItemAnimator());
        // Added once here; getAuthorizations sets a new adapter on every load but keeps this
        // decoration.
        recyclerViewAuthorizations.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 0));
    }

    /**
     * Runs on the main looper from backgroundProcess. The shimmer is shown whether or not the
     * server check passes and is hidden at the end of the normal path. If the statement cannot be
     * created, the list is left as it was.
     */
    public void query() {
        // This local instance shadows the field for the whole method and is closed on exit. The
        // outermost catch mainly sees failures opening or closing it or starting the shimmer,
        // since the inner try catches the rest.
        try (Realm realm = Realm.getDefaultInstance()){
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmerAnimation();
            try {
                PreparedStatement loComando;
                if( baseApp.verifyServerConnection() ) {
                    loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Consulta_Autorizaciones_Proceso ?");
                    if( loComando == null ) {
                        baseApp.showSnackBar("Error al Crear SP Consulta_Autorizaciones_Proceso");
                    } else {
                        try {
                            loComando.setInt(1, nUser);
                            baseApp.showLog("PARAMETER 1: " + nUser);

                            // execute returns true when the first result is a row set, and false
                            // when it is an update count or there is no result.
                            boolean hadResult = loComando.execute();
                            int resultNo = 0;
                            // The old cache is cleared and committed before any row is read, so a
                            // failure partway leaves the cache holding only the rows already
                            // copied.
                            realm.beginTransaction();
                            realm.delete(Autorizaciones.class);
                            realm.commitTransaction();
                            // Walks the procedure's results in order until JDBC reports none left.
                            // Only result number zero is copied. For rows, then a count of 2, then
                            // more rows: the first rows are stored, "Result 1 is just a count: 2"
                            // is logged, and the later rows are passed over without storing.
                            while (true) {
                                if (hadResult) {
                                    if( resultNo == 0 ) {
                                        ResultSet Datos = loComando.getResultSet();
                                        while (Datos.next()) {
                                            // Each row gets its own transaction, so rows copied
                                            // before a failing one stay committed.
                                            realm.beginTransaction();
                                            Autorizaciones autorizacion = new Autorizaciones(
                                                    Datos.getInt("autorizacion"),
                                                    Datos.getString("nombre_solicita"),
                                                    Datos.getString("fecha"),
                                                    Datos.getString("nombre_operacion"),
                                                    Datos.getString("tabla"),
                                                    Datos.getString("concepto"),
                                                    Datos.getInt("folio")
                                            );
                                            realm.copyToRealm(autorizacion);
                                            realm.commitTransaction();
                                        }
                                        Datos.close();
                                    }
                                } else {
                                    // An update count of -1 with no row set is JDBC's signal that
                                    // no results remain. Only that exit binds the list, so an
                                    // exception skips getAuthorizations and the screen keeps its
                                    // old adapter.
                                    if (loComando.getUpdateCount() != -1) {
                                        baseApp.showLog("Result " + resultNo + " is just a count: " + loComando.getUpdateCount());
                                    } else {
                                        getAuthorizations();
                                        break;
                                    }
                                }
                                resultNo++;
                                // getMoreResults moves to the next result and closes the current
                                // row set.
                                hadResult = loComando.getMoreResults();
                            }
                        } catch (Exception e) {
                            // A row that fails to read leaves its transaction open; it is cancelled
                            // so that later syncs can write.
                            if( realm.isInTransaction() ) {
                                realm.cancelTransaction();
                            }
                            baseApp.showToast("Error al buscar los artículos: " + e);
                        } finally {
                            // Runs on both the normal and the failure path; on the normal path it
                            // runs after getAuthorizations.
                            loComando.getConnection().close();
                        }
                    }
                }

                shimmerViewContainer.stopShimmerAnimation();
                shimmerViewContainer.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                baseApp.showToast("Ocurrió el error" + e);
            }
        } catch (Exception e) {
            try {
                baseApp.showToast("Ocurrió el error: " + e);
            } catch (Exception ex) {
                baseApp.showToast("Ocurrió un error al mostrar las autorizaciones: " + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Binds whatever Autorizaciones are in Realm to the list, or shows layoutNotFound when there
     * are none. It is also called after a declined or failed cancel, where rebuilding the adapter
     * makes the swiped-away row reappear.
     */
    public void getAuthorizations() {
        try {
            listAutorizations = realm.where(Autorizaciones.class).findAll();

            if( listAutorizations.size() == 0 ) {
                layoutNotFound.setVisibility(View.VISIBLE);
                recyclerViewAuthorizations.setVisibility(View.GONE);
            } else {

                layoutNotFound.setVisibility(View.GONE);
                recyclerViewAuthorizations.setVisibility(View.VISIBLE);
                // A fresh adapter on each call redraws every row, including one that
                // ItemTouchHelper has swiped off screen.
                AdapterAuthorizations adapterAuthorizations = new AdapterAuthorizations(this, listAutorizations);
                recyclerViewAuthorizations.setItemAnimator(new DefaultItemAnimator());
                recyclerViewAuthorizations.setAdapter( adapterAuthorizations );

                // The helper of an earlier load is detached, so one swipe has one helper.
                if( itemTouchHelper != null ) {
                    itemTouchHelper.attachToRecyclerView(null);
                }
                itemTouchHelper = new ItemTouchHelper(simpleCallback);
                itemTouchHelper.attachToRecyclerView(recyclerViewAuthorizations);
            }
        } catch (Exception e) {
            baseApp.showToast("Ocurrió el error: " + e);
            baseApp.showLog("Ocurrió el error: " + e);
        }
    }

    /**
     * Shared by each ItemTouchHelper built in getAuthorizations. Drag flags are 0, so only
     * horizontal swipes are handled.
     */
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Kept in a field because the cancel path reads it only after the dialog and the
            // one-second delay.
            nPosition = viewHolder.getAdapterPosition();

            // Left approves and right cancels, matching the check and close icons drawn in
            // onChildDraw.
            switch (direction) {
                case ItemTouchHelper.RIGHT:
                    askProccess(false);
                    break;
                case ItemTouchHelper.LEFT:
                    askProccess(true);
                    break;
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Paints the coloured background and icon behind the row before super.onChildDraw
            // moves the row by dX.
            new RecyclerViewSwipeDecorator.Builder(MainActivity.this,c,recyclerView,viewHolder,dX,dY,actionState,isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.colorAccent))
                    .addSwipeLeftActionIcon(R.drawable.ico_check)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.colorPrimary))
                    .addSwipeRightActionIcon(R.drawable.ico_close)
                    .setActionIconTint(ContextCompat.getColor(recyclerView.getContext(), android.R.color.white))
                    .create()
                    .decorate();

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    /**
     * Guards against a null list, a null row and an id of 0, each with the same retry toast.
     * Approving opens the confirmation screen with the row's id. Cancelling asks first, and
     * choosing No rebuilds the list so the swiped row comes back.
     */
    public void askProccess(boolean authorize) {
        try {
            if( listAutorizations == null ) {
                baseApp.showToast("Ocurrió un error, inténtalo de nuevo.");
            } else {
                if( listAutorizations.get(nPosition) == null ) {
                    baseApp.showToast("Ocurrió un error, inténtalo de nuevo.");
                } else {
                    if( listAutorizations.get(nPosition).getAutorizacion() != 0 ) {
                        if( authorize ) {
                            functionsApp.goConfirmAuthorize(listAutorizations.get(nPosition).getAutorizacion());
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage("¿Estás seguro que quieres cancelar este proceso?")
                                    .setCancelable(true)
                                    .setPositiveButton("Sí", (dialog, id) -> {
                                        backgroundProcess("cancel", "bar");
                                    })
                                    .setNegativeButton("No", ((dialog, id) -> {
                                        getAuthorizations();
                                    })).show();
                        }
                    } else {
                        baseApp.showToast("Ocurrió un error, inténtalo de nuevo.");
                    }
                }
            }
        } catch (Exception e) {
            baseApp.showToast("Ocurrió un error interno.");
        }
    }

    /**
     * Sends the swiped row's id to the cancel procedure and reads an exito flag from each returned
     * row. A value of 1 shows success and starts a reload; any other value shows an error and
     * redraws the list.
     */
    public void cancel() {
        try {
            PreparedStatement loComando;
            ResultSet Datos;
            loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Cancela_Autorizacion ?");
            if (loComando == null) {
                baseApp.showLog("Error al Crear Cancela_Autorizacion");
            } else {
                try {
                    loComando.setInt(1, listAutorizations.get(nPosition).getAutorizacion());
                    baseApp.showLog("SQL PARAMETERS 1: " + listAutorizations.get(nPosition).getAutorizacion());

                    Datos = loComando.executeQuery();
                    while (Datos.next()) {
                        if (Datos.getInt("exito") == 1) {
                            baseApp.showToast("Autorización cancelada con éxito.");
                            // Called from inside the runnable that backgroundProcess posted for
                            // this cancel. show() finds the dialog already showing, and the outer
                            // runnable then dismisses it, so the reload posted here runs a second
                            // later under the shimmer alone.
                            backgroundProcess("query", "bar");
                        } else {
                            baseApp.showToast("Ocurrió un error al cancelar la autorización.");
                            // The swiped-away row is drawn back, as when the cancel is declined.
                            getAuthorizations();
                        }
                    }
                } catch (Exception e) {
                    baseApp.showToast("Ocurrió el error: " + e);
                    baseApp.showLog("Ocurrió el error: " + e);
                    getAuthorizations();
                } finally {
                    // Closes the connection even when reading the result fails.
                    loComando.getConnection().close();
                }
            }
        } catch (Exception e) {
            baseApp.showToast("Ocurrió el error: " + e);
            baseApp.showLog("Ocurrió el error: " + e);
        }
    }

    /**
     * Only the "bar" load type is handled; any other value returns before anything is posted, so
     * the process never runs. The work is posted 1000 ms later on the main looper, after the
     * dialog has been shown. query or cancel then runs synchronously inside the runnable, so the
     * dialog stays up until it returns.
     */
    public void backgroundProcess(String process, String typeLoad) {
        switch (typeLoad) {
            case "bar":
                barLoading.setMessage("Espera unos momentos...");
                barLoading.setCancelable(false);
                barLoading.show();
                break;
            default:
                return;
        }

        // A new Handler is created on each call. Runnables posted earlier are not removed and
        // still run.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // Do something after 1000ms
            try {
                // Two checks run in order: the server connection, then device connectivity. Each
                // failure shows its own dialog and skips the process.
                if( baseApp.verifyServerConnection() ) {
                    if( BaseApp.isOnline(this) ) {
                        switch( process ) {
                            case "query":
                                query();
                                break;
                            case "cancel":
                                cancel();
                                break;
                            default:
                                return;
                        }
                    } else {
                        baseApp.showAlertDialog("error", "Error",
                                "Prende tu señal de datos o conéctate a una red WIFI para poder descargar los datos",
                                true);
                    }
                } else {
                    baseApp.showAlertDialog("error", "Error",
                            "No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.",
                            true);
                }
            } catch (Exception ex) {
                baseApp.showAlert("Error",
                        "Ocurrió un error, reporta el siguiente error al Dpto de Sistemas: " + ex);
            }
            // Reached after query or cancel returns, or after a failed check or a caught error, so
            // the dialog closes once the work is over.
            switch (typeLoad) {
                case "bar":
                    if (barLoading.isShowing()) {
                        barLoading.dismiss();
                    }
                    break;
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first start after onCreate and each return from a
        // screen opened here.
        backgroundProcess("query", "bar");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; the one query opens is closed by its
        // try-with-resources.
        realm.close();
    }

    // MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Each option opens a screen through functionsApp, and the superclass result is returned
        // for every item.
        if( id == R.id.menu_option_settings_server ) {

            functionsApp.goChangeConnection();

        } else if( id == R.id.menu_option_about ) {

            functionsApp.goAboutActivity();

        } else if( id == R.id.menu_option_account ) {

            functionsApp.goAccountActivity();

        }

        return super.onOptionsItemSelected(item);
    }
}
