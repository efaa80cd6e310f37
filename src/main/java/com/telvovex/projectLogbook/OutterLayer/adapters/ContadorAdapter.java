/*
 * Lists counters held by a PagesPresenter, which is the only data source: the item count and each
 * row's name and value are read from it on demand. Each row's buttons send increment, decrement
 * and remove requests back to the presenter by counter name, and the plus and minus buttons also
 * update the shown number in place instead of waiting for a rebind. A long press on the card asks
 * for confirmation before removal.
 */
package com.telvovex.projectLogbook.OutterLayer.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Counter;

import com.telvovex.projectLogbook.OutterLayer.presenters.PagesPresenter;
import com.telvovex.projectLogbook.R;

public class ContadorAdapter extends RecyclerView.Adapter<ContadorAdapter.ContadorViewHolder> {

    /**
     * Both the data source for binding and the receiver of every user action; counters are
     * addressed by the name shown in the row, not by position.
     */
    private PagesPresenter callback;



    public ContadorAdapter(PagesPresenter callback) {
        this.callback = callback;
    }

    /**
     * Sends one decrement, through decrementCounter, for the counter with this name.
     */
    private void decrementCount(String title){

        this.callback.decrementCounter(title);
    }

    /**
     * Sends one increment, through incrementCounter, for the counter with this name.
     */
    private void incrementCount(String title){
        this.callback.incrementCounter(title);

    }

    /**
     * Only the positive button reaches the presenter, calling removeCounter with the name. Cancel
     * just closes the dialog.
     */
    private void showDeleteDialog(final String title, Context context){
       new AlertDialog.Builder(context)
            .setTitle(R.string.delete_counter)
            .setMessage(R.string.delete_counter_ask)
            .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.removeCounter(title);
                }
            })
           .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) {

               }
           })
            .show();
    }





    @NonNull
    @Override
    public ContadorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contador_row_layout, parent, false);

        return new ContadorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContadorViewHolder holder, int position) {

           // The guard avoids asking for a page when the presenter reports none; since
           // getItemCount returns the same pageCount, a bind normally happens only when it is
           // above zero.
           if(callback.pageCount() > 0){
               Counter pagina = callback.getPage(position);
               holder.count.setText(String.valueOf(pagina.getCount()));
               holder.counterName.setText(pagina.getName());
           }
    }

    @Override
    public int getItemCount() {
        return callback.pageCount();
    }

    /**
     * One listener instance per holder serves both buttons and the card; onClick tells the buttons
     * apart by view id.
     */
    public class ContadorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        public TextView count;
        public TextView counterName;
        public ImageButton incrementButton;
        public ImageButton decrementButton;
        public CardView cardView;
        public ContadorViewHolder(@NonNull View itemView) {
            super(itemView);
            count = (TextView) itemView.findViewById(R.id.countTV);
            counterName = (TextView) itemView.findViewById(R.id.counterNameTV);
            incrementButton = (ImageButton) itemView.findViewById(R.id.incrementCountButton);
            decrementButton = (ImageButton) itemView.findViewById(R.id.decrementCountButton);
            cardView = (CardView) itemView.findViewById(R.id.contadorCardView);

            // Listeners are set once here, not at bind time; they read the counter name from the
            // TextView when clicked, so they follow whichever counter the row currently shows.
            incrementButton.setOnClickListener(this);
            decrementButton.setOnClickListener(this);
            cardView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {

            switch(view.getId()){

                case R.id.incrementCountButton:
                    // The presenter is told first, then the shown number is parsed from the
                    // TextView and raised by one, so "4" becomes "5"; the text must hold a plain
                    // integer as written by onBindViewHolder, or Integer.valueOf throws.
                    incrementCount(counterName.getText().toString());
                    String texto = count.getText().toString();
                    int cuenta = Integer.valueOf(texto);
                    cuenta++;
                    count.setText(String.valueOf(cuenta));
                    break;

                case R.id.decrementCountButton:
                    texto = count.getText().toString();
                    cuenta = Integer.valueOf(texto);

                    // At zero nothing is sent and the text stays "0", so the presenter gets no
                    // decrement while the shown count is zero.
                    if(cuenta > 0){
                        decrementCount(counterName.getText().toString());
                        cuenta--;
                        count.setText(String.valueOf(cuenta));
                    }
                    break;
            }

        }

        @Override
        public boolean onLongClick(View view) {

            // Returning true consumes the long press so no ordinary click follows it.
            showDeleteDialog(counterName.getText().toString(), view.getContext());

            return true;
        }
    }
}
