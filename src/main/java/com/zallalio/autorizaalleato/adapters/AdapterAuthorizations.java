/*
 * Binds a list of Autorizaciones to rows of the list_authorization layout, one row per list item.
 * Each row shows the authorization number, the operation, the table and folio, an optional
 * concept, the requester and the date. Only rows whose table is "Solicitudes Gasto" get a visible
 * detail button, which opens the expense authorization screen for that folio. Taps on a whole row
 * are not handled here; they go through the adapter's own onClick to whatever listener was last
 * passed to setOnClickListener.
 */
package com.zallalio.autorizaalleato.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.application.FunctionsApp;
import com.zallalio.autorizaalleato.application.SPClass;
import com.zallalio.autorizaalleato.models.Autorizaciones;

import java.util.List;

public class AdapterAuthorizations  extends RecyclerView.Adapter<AdapterAuthorizations.ListsViewHolder> implements View.OnClickListener{

    private Context context;

    /**
     * Kept as the same list reference passed to the constructor, so getItemCount and binding
     * always read its current contents.
     */
    private List<Autorizaciones> listAuthorizations;
    /**
     * Null until setOnClickListener is called; while null, row taps are ignored.
     */
    private View.OnClickListener listener;

    public AdapterAuthorizations(Context context, List<Autorizaciones> listAuthorizations) {
        this.context = context;
        this.listAuthorizations = listAuthorizations;
    }

    public class ListsViewHolder extends RecyclerView.ViewHolder{

        TextView txtAutorizacion, txtNombreOperacion, txtTablaFolio, txtConcepto, txtNombreSolicita, txtFecha;
        Button btnView;

        public ListsViewHolder(@NonNull View itemView) {
            super(itemView);

            txtAutorizacion = itemView.findViewById(R.id.txtAutorizacion);
            txtNombreOperacion = itemView.findViewById(R.id.txtNombreOperacion);
            txtTablaFolio = itemView.findViewById(R.id.txtTablaFolio);
            txtConcepto = itemView.findViewById(R.id.txtConcepto);
            txtNombreSolicita = itemView.findViewById(R.id.txtNombreSolicita);
            txtFecha = itemView.findViewById(R.id.txtFecha);
            btnView = itemView.findViewById(R.id.btnView);

        }
    }

    @Override
    public ListsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_authorization, viewGroup, false);
        // The adapter itself is the click listener of every row, so a listener set after rows were
        // created still receives their taps.
        view.setOnClickListener(this);
        return new AdapterAuthorizations.ListsViewHolder(view);

    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ListsViewHolder holder, int position) {

        FunctionsApp functionsApp = new FunctionsApp(context);
        SPClass spClass = new SPClass(context);

        // For example, authorization 15 is shown as "#15".
        holder.txtAutorizacion.setText("#" + listAuthorizations.get(position).getAutorizacion());
        holder.txtNombreOperacion.setText(listAuthorizations.get(position).getNombre_operacion());
        // For example, table "Solicitudes Gasto" with folio 42 gives "Solicitudes Gasto, 42".
        holder.txtTablaFolio.setText(listAuthorizations.get(position).getTabla() + ", " + listAuthorizations.get(position).getFolio());

        // Calls isEmpty directly, so the concept must not be null; VISIBLE is set again in the
        // else branch because a reused holder may have been hidden by an earlier row.
        if ( listAuthorizations.get(position).getConcepto() .isEmpty()){
            holder.txtConcepto.setVisibility(View.GONE);
        }else{
            holder.txtConcepto.setVisibility(View.VISIBLE);
            holder.txtConcepto.setText(listAuthorizations.get(position).getConcepto());
        }

        holder.txtNombreSolicita.setText(listAuthorizations.get(position).getNombre_solicita());
        holder.txtFecha.setText(listAuthorizations.get(position).getFecha());

        // The match is exact and case-sensitive; the GONE branch resets reused holders that showed
        // the button for an earlier row. Keep these cases in step with goDetail.
        switch (listAuthorizations.get(position).getTabla()) {
            case "Solicitudes Gasto":
                holder.btnView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.btnView.setVisibility(View.GONE);
                break;
        }

        // Replaced on every bind, so a reused button opens the row it is bound to now and not the
        // one it showed before.
        holder.btnView.setOnClickListener(view -> goDetail(position));

    }

    /**
     * Looks up the table again at this position; a table with no case here does nothing.
     */
    public void goDetail( int position ){
        FunctionsApp functionsApp = new FunctionsApp(context);

        switch (listAuthorizations.get(position).getTabla()) {
            case "Solicitudes Gasto":
                functionsApp.goExpenseAuthorizationActivity(listAuthorizations.get(position).getFolio());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.listAuthorizations.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Forwards the tapped row view only; the caller must work out the position from the view
        // itself.
        if (listener != null) {
            listener.onClick(v);
        }
    }

}
