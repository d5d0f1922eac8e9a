package com.zallalio.autorizaalleato.activities;

import static com.zallalio.autorizaalleato.StandIns.authorization;
import static com.zallalio.autorizaalleato.StandIns.runPosted;
import static com.zallalio.autorizaalleato.StandIns.saveConnectionData;
import static com.zallalio.autorizaalleato.StandIns.signIn;
import static com.zallalio.autorizaalleato.StandIns.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The detail of an expense request. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseAuthorizationActivityTest {

    /**
     * Reads a TextView's text by id under the given view.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theRowsButtonShowsTheRequestsHeaderAndArticles() throws Exception {
        StandIns.setUp();
        signIn(1);
        saveConnectionData();
        // Seeded with an empty concept. Folio 501 links this authorization to the expense request
        // inserted below.
        authorization(101, 1, "Solicitudes Gasto", "", 501);
        authorization(102, 1, "Ordenes Compra", "", 7302);
        sql("INSERT INTO Indelek.solicitudes_gasto VALUES (?, 'Papelería', 'Papelera del Norte', '2026-12-01')", 501);
        // The trailing space in the description checks that the shown text is trimmed. The two
        // lines are 2 × 150 and 10 × 12.5.
        sql("INSERT INTO Indelek.articulos_solicitud_gasto VALUES (?, 1, 'Papel carta ', 2, 150), (?, 2, 'Plumas', 10, 12.5)", 501, 501);
        MainActivity main = MainActivityTest.openList();
        // Baseline after the list has loaded. Comparing it after the detail loads shows that the
        // detail closes the connections it opens.
        int connections = StandIns.connections();
        RecyclerView list = main.findViewById(R.id.recyclerViewAuthorizations);

        // Row 1 is the purchase-order authorization; only the expense-request row shows the view
        // button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btnView).getVisibility());
        list.getChildAt(0).findViewById(R.id.btnView).performClick();
        ExpenseAuthorizationActivity expense = Robolectric.buildActivity(ExpenseAuthorizationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs the detail's delayed background load before the assertions read the views.
        runPosted();

        assertEquals(connections, StandIns.connections());
        assertEquals("Solicitud de Gasto #501", text(expense.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("Papelería", text(expense.getWindow().getDecorView(), R.id.txtViewTypeExpense));
        assertEquals("Papelera del Norte", text(expense.getWindow().getDecorView(), R.id.txtViewProvider));
        // The stored year-month-day date is shown as day/month/year.
        assertEquals("01/12/2026", text(expense.getWindow().getDecorView(), R.id.txtViewDate));
        // The total is 2 × 150 + 10 × 12.5 = 300 + 125 = 425.0.
        assertEquals("$425.0", text(expense.getWindow().getDecorView(), R.id.txtViewImport));
        RecyclerView articles = expense.findViewById(R.id.recyclerViewDetails);
        assertEquals(2, articles.getChildCount());
        // The amount after "@" is the line total, 2 × 150 = 300.0, not the unit price, and the
        // description's trailing space is gone.
        assertEquals("2 Papel carta @ $300.0", text(articles.getChildAt(0), R.id.txtInfo));
        assertEquals("10 Plumas @ $125.0", text(articles.getChildAt(1), R.id.txtInfo));
    }

    @Test
    public void aStartWithoutFolioClosesTheScreen() {
        // An empty intent carries no folio.
        ExpenseAuthorizationActivity expense = Robolectric.buildActivity(ExpenseAuthorizationActivity.class, new Intent()).setup().get();

        assertEquals("Ocurrió un error, inténtalo de nuevo", ShadowToast.getTextOfLatestToast());
        assertTrue(expense.isFinishing());
    }
}
