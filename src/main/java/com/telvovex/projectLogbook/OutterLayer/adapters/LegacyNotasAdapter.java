/*
 * Lists log entries since a date, each with a checkbox, and gives checked entries consecutive
 * numbers kept in the ListPresenter by row index. The adapter tracks a per-row checked flag and a
 * count of checked rows; checking appends the row at the next number, and unchecking clears its
 * number and shifts the higher numbers down by one. After each change the whole range is refreshed
 * through the presenter so every row redraws its number.
 */
package com.telvovex.projectLogbook.OutterLayer.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LogEntry;

import com.telvovex.projectLogbook.OutterLayer.presenters.ListPresenter;
import com.telvovex.projectLogbook.R;

import java.util.ArrayList;
import java.util.Date;

public class LegacyNotasAdapter extends RecyclerView.Adapter<LegacyNotasAdapter.LegacyNotaViewHolder> {

    private ArrayList<LogEntry> notas;
    /**
     * One value per note, 1 for checked and 0 for unchecked, indexed like notas.
     */
    private ArrayList<Integer> checkedStates;
    /**
     * Number of checked rows, which is also the highest number handed out, so a newly checked row
     * gets checkedCount after it is raised.
     */
    private int checkedCount;
    private ListPresenter listController;

    public LegacyNotasAdapter(ListPresenter Controller, Date date) {
        listController = Controller;

        this.notas = listController.getState().getNotesSince(date);
        checkedCount = notas.size();
        checkedStates = new ArrayList<Integer>(checkedCount);

        // Every note starts checked, numbered by its position plus one: three notes get 1, 2 and
        // 3.
        for(int i = 0 ; i < checkedCount ; i++){
            checkedStates.add(i, 1);
            listController.insertPosition(i, i+1);
        }

    }

    @NonNull
    @Override
    public LegacyNotaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.legacy_nota_row_layout,parent,false);
        return new LegacyNotaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LegacyNotaViewHolder holder, int position) {

        final int selected = holder.getAdapterPosition();

        LogEntry itemAdapting = notas.get(selected);

        // getImagePath() must not be null; rows with an image get the primary color strip, others
        // white.
        if(!itemAdapting.getImagePath().equals("")){
            holder.colorLabel.setBackgroundColor(holder.itemView
                    .getResources().getColor(R.color.ColorPrimary));
        } else {
            holder.colorLabel.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        final int noteNumber = listController.getPosition(position);
        // Zero marks an unchecked row, shown with no number.
        if(noteNumber != 0){
            holder.noteId.setText(String.valueOf(noteNumber));
        } else {
            holder.noteId.setText("");
        }
        holder.title.setText(itemAdapting.getTitle());
        holder.body.setText(itemAdapting.getBody());

        if(checkedStates.get(selected).equals(1)){
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A new listener is attached on every bind; the isPressed check below makes setChecked
        // calls from binding return early, so only taps change state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean checked) {

                if (!btn.isPressed()) {
                    return;
                }

                // Index taken from the holder at tap time rather than from the position captured
                // at bind time.
                int idxToSet = holder.getAdapterPosition();


                // The tapped row's current number, read before any renumbering.
                int position_value = listController.getPosition(idxToSet);

                if(checked){
                    checkedCount++;
                    checkedStates.set(idxToSet, 1);
                    listController.setPosition(idxToSet, checkedCount);
                } else {

                    // Clamped so the count never goes below zero.
                    checkedCount = Math.max(0, checkedCount - 1);

                    checkedStates.set(idxToSet, 0);
                    // renumber the notes that came after the unchecked one
                    for(int i = 0 ; i < notas.size() ; i++){

                        int position = listController.getPosition(i);

                        // With numbers 1, 2, 3 and the row numbered 2 unchecked, that row gets 0,
                        // the row numbered 3 becomes 2 and the row numbered 1 keeps its number.
                        if(position >= position_value){

                            int diff = position_value - position;
                            if(diff == 0)
                                listController.setPosition(i, 0);
                            else
                                listController.setPosition(i, position-1);
                        }
                    }
                }

                // Any row's number may have changed, so all rows are refreshed, not only the
                // tapped one.
                listController.notifyRangeChanged(0, notas.size());

            }
        });

    }

    @Override
    public int getItemCount() {
        return notas.size();
    }

    public class LegacyNotaViewHolder extends RecyclerView.ViewHolder{

        //objects in legacy_nota_row_layout
        public TextView title;
        public TextView body;
        public TextView noteId;
        public TextView colorLabel;
        public CheckBox checkBox;

        public LegacyNotaViewHolder(@NonNull View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tituloTV);
            noteId = (TextView) itemView.findViewById(R.id.idTV);
            colorLabel = (TextView) itemView.findViewById(R.id.nota_id_colorTV);
            body = (TextView) itemView.findViewById(R.id.cuerpoNotaTV);
            checkBox = (CheckBox) itemView.findViewById(R.id.toReportCheckBox);

        }
    }
}
