package com.zallalio.autorizaalleato.activities;

import static com.zallalio.autorizaalleato.StandIns.authorization;
import static com.zallalio.autorizaalleato.StandIns.runPosted;
import static com.zallalio.autorizaalleato.StandIns.saveConnectionData;
import static com.zallalio.autorizaalleato.StandIns.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 2: the pending authorizations. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.setUp();
        signIn(1);
    }

    static MainActivity openList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runPosted();
        return main;
    }

    @Test
    public void listsTheSignedInUsersPendingAuthorizations() throws Exception {
        saveConnectionData();
        authorization(101, 1, "Solicitudes Gasto", "Material de oficina", 501);
        authorization(102, 1, "Ordenes Compra", "", 7302);
        authorization(201, 2, "Ordenes Compra", "Herramienta", 7310);

        MainActivity main = openList();

        assertEquals(List.of(
                "#101 | Compra | Solicitudes Gasto, 501 | Material de oficina | Ana Ruiz | 01/12/2026",
                "#102 | Compra | Ordenes Compra, 7302 | Ana Ruiz | 01/12/2026"), StandIns.rows(main));
    }

    @Test
    public void noRowsShowsTheNotFoundLayout() {
        saveConnectionData();

        MainActivity main = openList();

        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNotFound).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerViewAuthorizations).getVisibility());
    }

    @Test
    public void noConnectionDataOrNoNetworkShowsTheirAlerts() {
        openList();
        assertEquals("No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", StandIns.alert());

        saveConnectionData();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openList();
        assertEquals("Prende tu señal de datos o conéctate a una red WIFI para poder descargar los datos", StandIns.alert());
    }
}
