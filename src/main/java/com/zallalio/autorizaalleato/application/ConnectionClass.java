package com.zallalio.autorizaalleato.application;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a connection to the company's SQL Server with the connection data that
 * ChangeConnectionActivity saved.
 */
public class ConnectionClass {

    private Context context;

    public ConnectionClass(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no connection data is saved or the connection fails.
     */
    public Connection ConnectionMDS() {
        new SPClass(context);
        String server = SPClass.strGetSP("dbServer");
        if (server.isEmpty()) {
            return null;
        }
        // The activities query from the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            return DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/" + SPClass.strGetSP("dbName"),
                    SPClass.strGetSP("dbUser"), SPClass.strGetSP("dbPassword"));
        } catch (Exception e) {
            Log.e("ConnectionClass", "ConnectionMDS: " + e);
            return null;
        }
    }
}
