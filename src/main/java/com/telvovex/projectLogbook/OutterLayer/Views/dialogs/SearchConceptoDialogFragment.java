/*
 * Reads a query and passes it to the listener on each press of search. Neither button closes the
 * dialog, so the host decides when it ends.
 */
package com.telvovex.projectLogbook.OutterLayer.Views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telvovex.projectLogbook.R;

/**
 * Asks for the text searched in the catalogue's concept descriptions. The host closes it.
 */
public class SearchConceptoDialogFragment extends DialogFragment {

    public interface SearchListener {
        void search(String query);
        void onCancel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_dialog_layout, container, false);
        final EditText queryEditText = root.findViewById(R.id.searchET);
        // The query is passed exactly as typed: not trimmed, not upper-cased, possibly empty. The
        // button can be pressed again for another search.
        root.findViewById(R.id.searchConceptButton).setOnClickListener(
                view -> listener().search(queryEditText.getText().toString()));
        root.findViewById(R.id.cancelSearchButton).setOnClickListener(view -> listener().onCancel());
        return root;
    }

    /**
     * Resolved per click: the target fragment when it implements SearchListener, otherwise the
     * activity.
     */
    private SearchListener listener() {
        return getTargetFragment() instanceof SearchListener
                ? (SearchListener) getTargetFragment() : (SearchListener) requireActivity();
    }
}
