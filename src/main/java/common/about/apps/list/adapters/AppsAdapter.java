/*
 * Binds three parallel lists (logo resource ids, names and descriptions) to rows, one index per
 * app. The item count comes from names alone. Each row's click passes its adapter position to the
 * listener, which maps it back to an app.
 */
package common.about.apps.list.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.R;

import java.util.List;

/**
 * Rows of the maker's other apps: logo, name and description. A tap reports the row's position.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppHolder> {

    public interface OnAppClickListener {
        void onAppClicked(int position);
    }

    /**
     * Element i of logos, names and descriptions describes the same app. logos and descriptions
     * must be at least as long as names, or binding throws IndexOutOfBoundsException.
     */
    private final List<Integer> logos;
    private final List<String> names;
    private final List<String> descriptions;
    private final OnAppClickListener listener;

    public AppsAdapter(List<Integer> logos, List<String> names, List<String> descriptions,
                       OnAppClickListener listener) {
        this.logos = logos;
        this.names = names;
        this.descriptions = descriptions;
        this.listener = listener;
    }

    /**
     * A non-static inner class, so each holder can reach the adapter's listener.
     */
    public class AppHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        TextView description;

        AppHolder(View root) {
            super(root);
            logo = root.findViewById(R.id.appLogoIV);
            name = root.findViewById(R.id.appNameTV);
            description = root.findViewById(R.id.appDescriptionTV);
            // The position is read at tap time, so it reflects the current row. During a layout
            // change it can be RecyclerView.NO_POSITION (-1), which is passed on as is.
            root.setOnClickListener(view -> listener.onAppClicked(getAdapterPosition()));
        }
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        // The list holds drawable resource ids, which are set directly on the image view.
        holder.logo.setImageResource(logos.get(position));
        holder.name.setText(names.get(position));
        holder.description.setText(descriptions.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
