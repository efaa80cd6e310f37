/*
 * Lists partida names with one checkbox each and keeps a parallel list of states that the
 * checkboxes write 1 or 0 into. The caller can read edits from the same list it passed in. Before
 * display, the constructor drops every name found in checkedNames together with the state at the
 * same index.
 */
package com.telvovex.projectLogbook.OutterLayer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.R;

import java.util.ArrayList;
import java.util.List;

public class PartidaAdminAdapter extends RecyclerView.Adapter<PartidaAdminAdapter.PartidaHolder>{

    private ArrayList<String> names;
    private ArrayList<Integer> checkedStates;

    /**
     * Both lists must really be ArrayLists, or the casts throw ClassCastException. They are
     * shared, so the removals below also change the caller's lists. Example: names [A,B,C], states
     * [1,0,1] and checkedNames [B] leave [A,C] and [1,1].
     */
    public PartidaAdminAdapter(List<String> names, List<Integer> checkedStates, List<String> checkedNames){


        this.names = (ArrayList<String>)names;
        this.checkedStates = (ArrayList<Integer>)checkedStates;

        for (String name:checkedNames){

            // A name absent from names gives -1 and is skipped. names.remove(name) drops the first
            // match, which is the entry indexOf found, so both lists stay aligned.
            int index = names.indexOf(name);
            if (index >= 0){

                names.remove(name);
                // index is an int, so this is remove(int) by position, not removal of an equal
                // Integer value.
                checkedStates.remove(index);
            }
        }

    }

    public class PartidaHolder extends RecyclerView.ViewHolder{

        public TextView label;
        public CheckBox checkBox;

        public PartidaHolder(View root){

            super(root);
            label = root.findViewById(R.id.partidaRowTV);
            checkBox = root.findViewById(R.id.selectPartida);
        }
    }

    @Override
    public void onBindViewHolder(final PartidaHolder holder, int position){

        holder.label.setText(names.get(position));
        int value = checkedStates.get(position);
        // Any stored value other than 1 shows as unchecked.
        holder.checkBox.setChecked(value==1);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // The position is read from the holder when the box changes, rather than captured
                // from the bind argument.
                int position = holder.getAdapterPosition();
                if (b)
                    checkedStates.set(position, 1);
                else
                    checkedStates.set(position, 0);
            }

        });
    }

    @Override
    public int getItemCount(){

        return names.size();
    }

    @Override
    public PartidaHolder onCreateViewHolder(ViewGroup viewGroup, int i){

        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.partida_admin_row, viewGroup, false);
        PartidaHolder holder = new PartidaHolder(root);
        return holder;
    }
}
