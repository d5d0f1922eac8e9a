/*
 * Renders each Articulos_Solicitud_Gasto as a single text line in rows of the list_article layout,
 * built from its quantity, trimmed description and amount. Row taps go through the adapter's
 * onClick to an optional listener set with setOnClickListener. The adapter reads the list it was
 * given directly, so its item count follows that list's current size.
 */
package com.zallalio.autorizaalleato.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.autorizaalleato.R;
import com.zallalio.autorizaalleato.application.FunctionsApp;
import com.zallalio.autorizaalleato.application.SPClass;
import com.zallalio.autorizaalleato.models.Articulos_Solicitud_Gasto;

import java.util.List;

public class AdapterDetailsExpense   extends RecyclerView.Adapter<AdapterDetailsExpense.ListsViewHolder> implements View.OnClickListener{

    private Context context;

    private List<Articulos_Solicitud_Gasto> listArticles;
    /**
     * Null until setOnClickListener is called, and row taps are dropped while it is null.
     */
    private View.OnClickListener listener;

    public AdapterDetailsExpense(Context context, List<Articulos_Solicitud_Gasto> listArticles) {
        this.context = context;
        this.listArticles = listArticles;
    }

    public class ListsViewHolder extends RecyclerView.ViewHolder{

        TextView txtInfo;

        public ListsViewHolder(@NonNull View itemView) {
            super(itemView);

            txtInfo = itemView.findViewById(R.id.txtInfo);

        }
    }

    @Override
    public ListsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_article, viewGroup, false);
        // Registering the adapter means a listener set later still gets taps from rows that
        // already exist.
        view.setOnClickListener(this);
        return new AdapterDetailsExpense.ListsViewHolder(view);

    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ListsViewHolder holder, int position) {

        FunctionsApp functionsApp = new FunctionsApp(context);
        SPClass spClass = new SPClass(context);

        // For example, quantity 2, description " Paper " and amount 150.5 give "2 Paper @ $150.5";
        // the description must not be null because trim is called on it, and the amount is joined
        // as is, without number formatting.
        holder.txtInfo.setText(listArticles.get(position).getCantidad() + " " + listArticles.get(position).getDescripcion().trim() + " @ $" + listArticles.get(position).getImporte());

    }

    @Override
    public int getItemCount() {
        // Reads the size of the constructor's list each time, with no cached count.
        return this.listArticles.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

}
