/*
 * Shows a list of titles as checkboxes, all checked at first, and keeps the choices in a boolean
 * array parallel to the titles. getSelectedItems reads that array to return the checked titles in
 * their original order.
 */
package com.telvovex.projectLogbook.OutterLayer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.R;

import java.util.ArrayList;

public class ObraImportAdapter extends RecyclerView.Adapter<ObraImportAdapter.ObraViewHolder> {

    private String[] titles;
    private boolean[] selected;

    public ObraImportAdapter(String[] titles) {
        this.titles = titles;
        // Same length and order as titles; selected[i] belongs to titles[i].
        this.selected = new boolean[titles.length];

        for(int i = 0 ; i < titles.length ; i++){
            selected[i] = true;
        }
    }

    /**
     * Titles {"A","B","C"} with B unchecked give {"A","C"}; with none checked, or no titles, the
     * result is an empty array.
     */
    public String[] getSelectedItems(){


        ArrayList<String> toImport = new ArrayList<String>(titles.length);


        for(int i = 0 ; i < selected.length ; i++){


            if(selected[i]){
                toImport.add(titles[i]);
            }
        }

        // Sizing the array exactly makes toArray fill and return it rather than allocate another.
        String array[] = new String[toImport.size()];

        return toImport.toArray(array);
    }

    @NonNull
    @Override
    public ObraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.obra_to_import_row, parent, false);
        return new ObraViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ObraViewHolder holder, int position) {

        // The index is read from the holder when the box changes, not captured at bind time. The
        // old listener is dropped first, so showing this title's selection changes no other.
        holder.checkBox.setText(this.titles[position]);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selected[position]);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean challenge) {

                int position = holder.getAdapterPosition();

                // Every change after binding is recorded, including ones not made by a press.
                selected[position] = challenge;
            }
        });

    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class ObraViewHolder extends RecyclerView.ViewHolder{

        public CheckBox checkBox;

        public ObraViewHolder(@NonNull View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.obraCheckBox);
        }
    }
}
