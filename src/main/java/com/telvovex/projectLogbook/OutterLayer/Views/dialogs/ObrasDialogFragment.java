/*
 * Shows the obra names passed in the arguments through ObraImportAdapter, and reports back for the
 * action string also passed there. Either button ends with exactly one listener callback, followed
 * by dismiss.
 */
package com.telvovex.projectLogbook.OutterLayer.Views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovex.projectLogbook.OutterLayer.adapters.ObraImportAdapter;
import com.telvovex.projectLogbook.R;

/**
 * Lists obras, all ticked, for the import, export or delete action given in the arguments.
 */
public class ObrasDialogFragment extends DialogFragment {

    public interface ObrasDialogListener {
        void executeOperation(String action, String[] selectedObras);
        void onOperationFinished(String action);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.obras_dialog_layout, container, false);
        Bundle args = requireArguments();
        // The action is forwarded unchanged to whichever callback fires, so the host can tell the
        // operations apart.
        final String action = args.getString("com.example.projectlogbook.action");
        final ObraImportAdapter adapter = new ObraImportAdapter(
                args.getStringArray("com.example.projectlogbook.obrastoimportlabel"));
        RecyclerView obrasList = root.findViewById(R.id.obrasRV);
        obrasList.setLayoutManager(new LinearLayoutManager(requireContext()));
        obrasList.setAdapter(adapter);
        root.findViewById(R.id.acceptObrasButton).setOnClickListener(view -> {
            String[] selected = adapter.getSelectedItems();
            // An empty selection is reported as a finished operation, the same as cancel, so
            // executeOperation always receives at least one obra.
            if (selected.length == 0) {
                listener().onOperationFinished(action);
            } else {
                listener().executeOperation(action, selected);
            }
            dismiss();
        });
        root.findViewById(R.id.cancelObrasButton).setOnClickListener(view -> {
            listener().onOperationFinished(action);
            dismiss();
        });
        return root;
    }

    /**
     * Resolved per click: the target fragment if it implements the interface, else the activity.
     */
    private ObrasDialogListener listener() {
        return getTargetFragment() instanceof ObrasDialogListener
                ? (ObrasDialogListener) getTargetFragment() : (ObrasDialogListener) requireActivity();
    }
}
