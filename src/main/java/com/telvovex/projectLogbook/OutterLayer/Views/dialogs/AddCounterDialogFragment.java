/*
 * A dialog with one name field and two buttons. The listener is resolved once in onAttach: the
 * target fragment if it implements AddCounterListener, otherwise the host context.
 */
package com.telvovex.projectLogbook.OutterLayer.Views.dialogs;

import android.content.Context;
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
 * Asks for the name of a new counter. The host refuses empty and repeated names.
 */
public class AddCounterDialogFragment extends DialogFragment {

    public interface AddCounterListener {
        void addCounter(String title);
        void onCancel();
    }

    private AddCounterListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If neither the target fragment nor the context implements the interface, the cast throws
        // ClassCastException while attaching.
        listener = getTargetFragment() instanceof AddCounterListener
                ? (AddCounterListener) getTargetFragment() : (AddCounterListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_counter_dialog_layout, container, false);
        EditText nameEditText = root.findViewById(R.id.counterNameET);
        root.findViewById(R.id.addCounterButton).setOnClickListener(view -> {
            // The text is only trimmed, not upper-cased, so "  Pump 1 " arrives as "Pump 1".
            listener.addCounter(nameEditText.getText().toString().trim());
            dismiss();
        });
        // Cancel only reports, and the dialog stays open unless the listener closes it.
        root.findViewById(R.id.cancelCounterButton).setOnClickListener(view -> listener.onCancel());
        return root;
    }
}
