package com.zallalio.autorizaalleato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.autorizaalleato.application.SPClass;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.SqlServerStandInDriver;

/**
 * The stand-ins that stubs/up.sh brings up, as the tests reach them.
 */
public class StandIns {

    public static final String MDS = "http://127.0.0.1:8765/";

    /** Registers the SQL Server stand-in's driver in this sandbox and empties its tables. */
    public static void setUp() throws Exception {
        SqlServerStandInDriver.register();
        sql("DELETE FROM ERP_CIE.autorizaciones");
        sql("DELETE FROM Indelek.solicitudes_gasto");
        sql("DELETE FROM Indelek.articulos_solicitud_gasto");
    }

    /** Saves the connection data of the SQL Server stand-in, as ChangeConnectionActivity does. */
    public static void saveConnectionData() {
        new SPClass(RuntimeEnvironment.getApplication());
        SPClass.strSetSP("mds", MDS);
        SPClass.strSetSP("dbServer", "127.0.0.1:3306");
        SPClass.strSetSP("dbName", "ERP_CIE");
        SPClass.strSetSP("dbUser", "alleato");
        SPClass.strSetSP("dbPassword", "alleato");
    }

    public static void signIn(int user) {
        new SPClass(RuntimeEnvironment.getApplication());
        SPClass.intSetSP("user", user);
    }

    private static Connection connect() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("user", "alleato");
        properties.setProperty("password", "alleato");
        return new org.mariadb.jdbc.Driver().connect("jdbc:mariadb://127.0.0.1:3306/", properties);
    }

    /** Runs one statement; a query gives the first column of its first row. */
    public static String sql(String sql, Object... values) throws Exception {
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            if (!statement.execute()) {
                return null;
            }
            ResultSet rows = statement.getResultSet();
            return rows.next() ? rows.getString(1) : null;
        }
    }

    /** The connections that the app holds open on the stand-in server, once closed ones are gone. */
    public static int connections() throws Exception {
        Thread.sleep(200);
        return Integer.parseInt(sql("SELECT COUNT(*) - 1 FROM information_schema.PROCESSLIST WHERE USER = 'alleato'"));
    }

    /** A pending authorization of the user, requested by Ana Ruiz on 2026-12-01. */
    public static void authorization(int autorizacion, int user, String tabla, String concepto, int folio) throws Exception {
        sql("INSERT INTO ERP_CIE.autorizaciones (autorizacion, usuario_autoriza, nombre_solicita, fecha, nombre_operacion, tabla, concepto, folio)"
                + " VALUES (?, ?, 'Ana Ruiz', '2026-12-01', 'Compra', ?, ?, ?)", autorizacion, user, tabla, concepto, folio);
    }

    /** Runs what a screen's backgroundProcess, or a click that calls it, posted with its 1000 ms delay. */
    public static void runPosted() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Waits, about 10 s at most, for a Retrofit answer to reach the main looper. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Each shown row's texts, the concept left out where it is hidden. */
    public static List<String> rows(Activity main) {
        RecyclerView list = main.findViewById(R.id.recyclerViewAuthorizations);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            for (int id : new int[]{R.id.txtAutorizacion, R.id.txtNombreOperacion, R.id.txtTablaFolio, R.id.txtConcepto, R.id.txtNombreSolicita, R.id.txtFecha}) {
                TextView text = row.findViewById(id);
                if (text.getVisibility() == View.VISIBLE) {
                    texts.append(texts.length() == 0 ? "" : " | ").append(text.getText());
                }
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    public static String alert() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
