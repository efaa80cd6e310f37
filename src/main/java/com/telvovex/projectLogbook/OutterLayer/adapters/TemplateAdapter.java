/*
 * Shows one row per entry of a TripleList, with the row's first three cells as title, body and
 * default text. A delete icon passes the row's first cell to BackupPresenter.deleteEntry. The
 * adapter never changes the source; both the count and the rows are read straight from it.
 */
package com.telvovex.projectLogbook.OutterLayer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.presenters.BackupPresenter;
import com.telvovex.projectLogbook.R;

import app.notes.TripleList;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder>{

    private TripleList source;
    private BackupPresenter presenter;

    public TemplateAdapter(TripleList source, BackupPresenter presenter){

        this.source = source;
        this.presenter = presenter;
    }

    public class TemplateHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public TextView bodyView;
        public TextView defaultView;
        public ImageView deleteButton;

        public TemplateHolder(View root){

            // Each view is looked up once, when the holder is created.
            super(root);
            titleView = root.findViewById(R.id.templateTitleTV);
            bodyView = root.findViewById(R.id.templateBodyTV);
            defaultView = root.findViewById(R.id.templateDefaultTV);
            deleteButton = root.findViewById(R.id.deleteTemplateButton);
        }
    }

    @Override
    public void onBindViewHolder(TemplateHolder holder, int position){

        // Each row needs at least three cells. The listener captures this row at bind time, so a
        // click deletes by the title that was shown, even if the source has changed since.
        final String[] row = source.getRow(position);

        holder.titleView.setText(row[0]);
        holder.bodyView.setText(row[1]);
        holder.defaultView.setText(row[2]);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                presenter.deleteEntry(row[0]);
            }
        });
    }

    @Override
    public int getItemCount(){

        // source.size() must match the indices getRow accepts, since RecyclerView binds positions
        // 0 to size-1.
        return source.size();
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup viewGroup, int i){

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.template_row_layout, viewGroup, false);
        TemplateHolder holder = new TemplateHolder(root);
        return holder;
    }
}
