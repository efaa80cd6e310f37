/*
 * Supplies RecyclerView pages built from three parallel arrays, so position i shows titles[i],
 * descriptions[i] and the drawable imageIds[i]. onCreateViewHolder inflates one page layout and
 * caches its three views in a holder, and onBindViewHolder fills those views for a position.
 */
package com.telvovex.projectLogbook.OutterLayer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.R;

public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.OnboardingHolder>{

    private String[] titles;
    private String[] descriptions;
    private int[] imageIds;

    /**
     * The arrays are stored as given, not copied. They must be at least as long as titles, because
     * the page count comes from titles alone.
     */
    public OnboardingAdapter(String[] titles, String[] descriptions, int[] imageIds){

        this.titles = titles;
        this.descriptions = descriptions;
        this.imageIds = imageIds;

    }

    @Override
    public void onBindViewHolder(OnboardingHolder holder, int position){

        holder.description.setText(descriptions[position]);
        holder.title.setText(titles[position]);
        holder.image.setImageResource(imageIds[position]);

    }

    @Override
    public OnboardingHolder onCreateViewHolder(ViewGroup viewGroup, int i){

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because the RecyclerView adds the view itself; the parent is
        // passed only so the layout's params are resolved against it.
        View view = layoutInflater.inflate(R.layout.onboarding_viewpager_items,viewGroup, false);
        OnboardingHolder holder = new OnboardingHolder(view);
        return holder;
    }

    @Override
    public int getItemCount(){

        // Only titles sets the count. A shorter descriptions or imageIds array makes
        // onBindViewHolder throw ArrayIndexOutOfBoundsException for the last positions.
        return titles.length;
    }

    public class OnboardingHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView title, description;

        public OnboardingHolder(View root){

            super(root);
            // The views are looked up once per holder, so binding does no findViewById work.
            image = root.findViewById(R.id.imageView);
            title = root.findViewById(R.id.titleTV);
            description = root.findViewById(R.id.descripcionTV);
        }
    }

}
