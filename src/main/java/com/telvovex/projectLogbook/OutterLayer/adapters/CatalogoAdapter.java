/*
 * Shows budget items as read-only rows in a RecyclerView. The constructor turns every BudgetItem
 * into a six-string array once, formatting prices, quantities and totals with one shared
 * DecimalFormat, and binding only copies those strings into the row's TextViews. A flag set at
 * construction decides whether the fifth column shows the item name under a search label or is
 * replaced by fixed resource text.
 */
package com.telvovex.projectLogbook.OutterLayer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BudgetItem;

import com.telvovex.projectLogbook.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CatalogoAdapter extends RecyclerView.Adapter<CatalogoAdapter.CatalogoViewHolder> {

    /**
     * "##,###.##" groups digits in threes and keeps at most two decimals, dropping trailing zeros,
     * with the default locale's symbols; in an English locale 12345.678 becomes "12,345.68" and
     * 7.0 becomes "7".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("##,###.##");


    private boolean searchMode = false;

    /**
     * Filled only in the constructor and not changed afterwards, so getItemCount stays fixed for
     * the adapter's life.
     */
    private ArrayList<String[]> rows = new ArrayList<>();



    // Row columns: CLAVE, DESCRIPCION, PRECIO UNITARIO, CANTIDAD, PARTIDA, MONTO
    private String formatAmountLabel(double quantity, String unit){
        // Quantity 2.5 with unit text "m2" gives "CANTIDAD: 2.5 m2".
        return "CANTIDAD: " + decimalFormat.format(quantity) + " " + unit;
    }
    private String formatPriceLabel(double rate){
        return "PU: $" + decimalFormat.format(rate);
    }


    private String formatMoney(double money){
        return "$ " + decimalFormat.format(money);
    }




    public CatalogoAdapter(ArrayList<BudgetItem> itemsBudget, boolean isCatalogoMode){

        // Array order per item: index 0 unit, 1 code, 2 price label, 3 quantity label built with
        // getNotes() as its unit text, 4 name, 5 total; onBindViewHolder reads the indices in this
        // order into clave, descripcion, precioUnitario, cantidad, partida and monto.
        for (BudgetItem item : itemsBudget) {
            rows.add(new String[]{item.getUnit(), item.getCode(), formatPriceLabel(item.getPrice()),
                    formatAmountLabel(item.getQuantity(), item.getNotes()), item.getName(),
                    formatMoney(item.getTotal())});
        }

        this.searchMode = isCatalogoMode;

    }





    @NonNull
    @Override
    public CatalogoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.catalogo_row_layout,parent,false);

        return new CatalogoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CatalogoViewHolder holder, int position) {
        holder.clave.setText(rows.get(position)[0]);
        holder.descripcion.setText(rows.get(position)[1]);
        holder.precioUnitario.setText(rows.get(position)[2]);
        holder.cantidad.setText(rows.get(position)[3]);

        // A row holding fewer than six strings leaves partida and monto blank instead of throwing.
        try {
            holder.partida.setText(rows.get(position)[4]);
            holder.monto.setText(rows.get(position)[5]);
        } catch (IndexOutOfBoundsException e){
            holder.partida.setText("");
            holder.monto.setText("");
        }

        // Outside search mode the name just written to partida is overwritten by the resource
        // text, so the item name shows only when searchMode is true.
        if(!searchMode){
            holder.partidaLabel.setText(R.string.partida_label);
            holder.partida.setText(R.string.description_concepto);
        } else {
            holder.partidaLabel.setText(R.string.search_partida_label);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public class CatalogoViewHolder extends RecyclerView.ViewHolder{

        public TextView clave;
        public TextView descripcion;
        public TextView precioUnitario;
        public TextView cantidad;
        public TextView partida;
        public TextView monto;
        public TextView partidaLabel;

        public CatalogoViewHolder(@NonNull View itemView) {
            super(itemView);
            clave = (TextView) itemView.findViewById(R.id.claveTV);
            descripcion = (TextView) itemView.findViewById(R.id.descripcionTV);
            precioUnitario = (TextView) itemView.findViewById(R.id.precioUnitarioTV);
            cantidad = (TextView) itemView.findViewById(R.id.cantidadTV);
            partida = (TextView) itemView.findViewById(R.id.partidaTV);
            monto = (TextView) itemView.findViewById(R.id.montoTV);
            partidaLabel = (TextView) itemView.findViewById(R.id.partidaLabel);

        }
    }
}
