package com.zallalio.autorizaalleato.application;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.zallalio.autorizaalleato.api.MDSApi;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Messages, connection checks and set-up shared by the activities. Snackbars and dialogs need the
 * context to be an Activity.
 */
public class BaseApp {

    private Context context;

    public BaseApp(Context context) {
        this.context = context;
    }

    /**
     * Prepares a stored procedure call on a new connection, or returns null when there is none.
     */
    public PreparedStatement execute_SP(String sql) {
        try {
            Connection connection = new ConnectionClass(context).ConnectionMDS();
            return connection == null ? null : connection.prepareStatement(sql);
        } catch (SQLException e) {
            showLog("execute_SP: " + e);
            return null;
        }
    }

    public void showSnackBar(String message) {
        Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showLog(String message) {
        Log.d("AutorizaAlleato", message);
    }

    /**
     * The "error" type shows the alert icon.
     */
    public void showAlertDialog(String type, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Aceptar", null);
        if (type.equals("error")) {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }
        builder.show();
    }

    public void showAlert(String title, String message) {
        showAlertDialog("info", title, message, true);
    }

    /**
     * True when the saved connection data reach the SQL Server.
     */
    public boolean verifyServerConnection() {
        try (Connection connection = new ConnectionClass(context).ConnectionMDS()) {
            return connection != null;
        } catch (SQLException e) {
            return false;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Makes the configuration with RealmMigrations the default, before any screen opens Realm.
     */
    public void setUpRealmConfig() {
        Realm.init(context);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new RealmMigrations(context))
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }

    /**
     * The company web service (MDS) at the given address.
     */
    public MDSApi getMDSApi(String address) {
        return new Retrofit.Builder()
                .baseUrl(address)
                .addConverterFactory(GsonConverterFactory.create())
                // Off Dalvik, Retrofit would call back on OkHttp's thread, where views can't be touched.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(MDSApi.class);
    }
}
