/*
 * Takes a trimmed obra name and passes it to the listener only when it is non-empty, closing the
 * dialog then. The listener is the target fragment if it implements ObraDialogListener, otherwise
 * the activity.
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
 * Asks for the name of a new obra. The host normalises it and refuses duplicates.
 */
public class NewObraDialog extends DialogFragment {

    public interface ObraDialogListener {
        void onObraNameEntered(String newObraName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_obra_dialog_layout, container, false);
        final EditText nameEditText = root.findViewById(R.id.obraNameET);
        root.findViewById(R.id.addObraButton).setOnClickListener(view -> {
            // Only surrounding whitespace is removed here, and case is left as typed.
            String name = nameEditText.getText().toString().trim();
            // A blank or all-space entry does nothing: no callback, and the dialog stays open.
            if (!name.isEmpty()) {
                ObraDialogListener listener = getTargetFragment() instanceof ObraDialogListener
                        ? (ObraDialogListener) getTargetFragment() : (ObraDialogListener) requireActivity();
                listener.onObraNameEntered(name);
                dismiss();
            }
        });
        // Cancel closes without a callback.
        root.findViewById(R.id.cancelObraButton).setOnClickListener(view -> dismiss());
        return root;
    }
}
