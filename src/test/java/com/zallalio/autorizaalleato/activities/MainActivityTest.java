/*
 * Robolectric tests of MainActivity, the list of authorizations, run against a database that
 * StandIns seeds and queries. Before each test, setUp resets StandIns and signs in user 1. A test
 * then saves connection data, inserts rows with authorization, opens the list through openList and
 * reads it back as text with StandIns.rows. Swipes are driven by calling the activity's
 * simpleCallback directly: right raises a confirm dialog that keeps or cancels the row, and left
 * starts ConfirmAuthorizeActivity, which approves it and starts SuccessActivity. Outcomes are
 * checked on screen, in toasts and dialogs, and by reading ERP_CIE.autorizaciones with sql.
 */
package com.zallalio.autorizaalleato.activities;

import static com.zallalio.autorizaalleato.StandIns.authorization;
import static com.zallalio.autorizaalleato.StandIns.runPosted;
import static com.zallalio.autorizaalleato.StandIns.saveConnectionData;
import static com.zallalio.autorizaalleato.StandIns.signIn;
import static com.zallalio.autorizaalleato.StandIns.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The pending authorizations, cancelled or approved by swipe. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs first so each test starts from the state StandIns.setUp builds; signIn(1) then
        // makes user 1 the one whose rows the list must show.
        StandIns.setUp();
        signIn(1);
    }

    /**
     * Shared with MenuScreensTest. setup() takes the activity through create, start and resume,
     * and runPosted is called before returning, so callers read the list only after that step.
     */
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

        // Worked example: rows 101 and 102 carry 1 as the second argument and are listed, while
        // 201 carries 2 and is left out; row 102 has an empty concept, so its line drops that
        // field and has five parts instead of six.
        assertEquals(List.of(
                "#101 | Compra | Solicitudes Gasto, 501 | Material de oficina | Ana Ruiz | 01/12/2026",
                "#102 | Compra | Ordenes Compra, 7302 | Ana Ruiz | 01/12/2026"), StandIns.rows(main));
    }

    @Test
    public void aRowThatCannotBeReadLeavesTheNextSyncWorking() throws Exception {
        saveConnectionData();
        authorization(101, 1, "Ordenes Compra", "", 7302);
        authorization(102, 1, "Ordenes Compra", "", 7303);
        // The column becomes text first, since an INT column could not hold the 'S/N' set next;
        // the load is then expected to fail with the "Error al buscar los artículos" toast.
        sql("ALTER TABLE ERP_CIE.autorizaciones MODIFY folio VARCHAR(10) NOT NULL");
        // The finally block puts back the value and then the type, in that order so the column
        // holds only numbers when it turns back into INT, and it runs even when the assertion
        // fails.
        try {
            sql("UPDATE ERP_CIE.autorizaciones SET folio = 'S/N' WHERE autorizacion = 102");
            openList();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error al buscar los artículos: "));
        } finally {
            sql("UPDATE ERP_CIE.autorizaciones SET folio = '7303' WHERE autorizacion = 102");
            sql("ALTER TABLE ERP_CIE.autorizaciones MODIFY folio INT NOT NULL");
        }

        // Opening again after the repair lists both rows, which shows that the failed load did not
        // stop the next one from working.
        assertEquals(2, StandIns.rows(openList()).size());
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
        // The first open has no saved connection data, which gives the server alert.
        openList();
        assertEquals("No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", StandIns.alert());

        saveConnectionData();
        // The second open has connection data, but with the active network info set to null the
        // device reports no network, and the data alert is shown instead.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openList();
        assertEquals("Prende tu señal de datos o conéctate a una red WIFI para poder descargar los datos", StandIns.alert());
    }

    /**
     * Calls onSwiped directly rather than playing a gesture; findViewHolderForAdapterPosition
     * returns null for a position that is not laid out, so the position must be one of the rows
     * shown.
     */
    static void swipe(MainActivity main, int position, int direction) {
        RecyclerView list = main.findViewById(R.id.recyclerViewAuthorizations);
        main.simpleCallback.onSwiped(list.findViewHolderForAdapterPosition(position), direction);
    }

    @Test
    public void swipingRightAndAnsweringYesCancelsTheAuthorization() throws Exception {
        saveConnectionData();
        authorization(101, 1, "Ordenes Compra", "", 7302);
        authorization(102, 1, "Ordenes Compra", "", 7303);
        MainActivity main = openList();

        swipe(main, 0, ItemTouchHelper.RIGHT);
        assertEquals("¿Estás seguro que quieres cancelar este proceso?", StandIns.alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runPosted();
        assertEquals("P", sql("SELECT estatus FROM ERP_CIE.autorizaciones WHERE autorizacion = 101"));
        assertEquals(2, StandIns.rows(main).size());
        // The divider, and one swipe helper however often the list is rebuilt.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recyclerViewAuthorizations)).getItemDecorationCount());

        swipe(main, 0, ItemTouchHelper.RIGHT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runPosted();
        assertEquals("Autorización cancelada con éxito.", ShadowToast.getTextOfLatestToast());
        // A second round of posted work runs before the status and the reloaded list are read.
        runPosted();
        assertEquals("C", sql("SELECT estatus FROM ERP_CIE.autorizaciones WHERE autorizacion = 101"));
        // Row 101 now has status "C" and is gone from the list, so row 102 is the only line left.
        assertEquals(List.of("#102 | Compra | Ordenes Compra, 7303 | Ana Ruiz | 01/12/2026"), StandIns.rows(main));
    }

    @Test
    public void swipingLeftApprovesThePendingAuthorizationForTheSignedInUser() throws Exception {
        saveConnectionData();
        authorization(101, 1, "Ordenes Compra", "Herramienta", 7302);
        authorization(102, 1, "Ordenes Compra", "", 7303);
        MainActivity main = openList();

        swipe(main, 0, ItemTouchHelper.LEFT);
        // The intent that main started is handed to a newly built ConfirmAuthorizeActivity, whose
        // fields show the swiped row's number and concept.
        ConfirmAuthorizeActivity confirm = Robolectric.buildActivity(ConfirmAuthorizeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("#101", ((TextView) confirm.findViewById(R.id.txtAutorizacion)).getText().toString());
        assertEquals("Herramienta", ((TextView) confirm.findViewById(R.id.txtConcepto)).getText().toString());
        // OK approves row 101 as the signed-in user: the status becomes "A", usuario_aprueba
        // becomes 1, and SuccessActivity is started.
        confirm.findViewById(R.id.btnOk).performClick();
        runPosted();
        assertEquals("A", sql("SELECT estatus FROM ERP_CIE.autorizaciones WHERE autorizacion = 101"));
        assertEquals("1", sql("SELECT usuario_aprueba FROM ERP_CIE.autorizaciones WHERE autorizacion = 101"));
        Intent success = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        SuccessActivity successActivity = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        successActivity.findViewById(R.id.btnBack).performClick();
        assertTrue(successActivity.isFinishing());

        // A row that is no longer pending is not approved.
        swipe(main, 1, ItemTouchHelper.LEFT);
        // Position 1 is row 102: main was not reopened after the approval, so its list still holds
        // both rows.
        confirm = Robolectric.buildActivity(ConfirmAuthorizeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The status changes after the confirm screen opened but before OK is clicked, so the
        // approval meets a row that is no longer "P": the error toast is shown and no success
        // screen starts.
        sql("UPDATE ERP_CIE.autorizaciones SET estatus = 'C' WHERE autorizacion = 102");
        confirm.findViewById(R.id.btnOk).performClick();
        runPosted();
        assertEquals("Ocurrió un error al aprobar la autorización.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        confirm.findViewById(R.id.btnCancel).performClick();
        assertTrue(confirm.isFinishing());
    }
}
