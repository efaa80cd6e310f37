/*
 * Confirms a deletion. The row index is read from the arguments when the view is built and handed
 * to the listener on confirm, and then the dialog closes.
 */
package com.telvovex.projectLogbook.OutterLayer.Views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telvovex.projectLogbook.R;

/**
 * Asks before a note is deleted. The note's row index comes in the arguments.
 */
public class DeleteNoteDialogFragment extends DialogFragment {

    public interface DeleteNoteListener {
        void deleteNote(int position);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.delete_note_dialog_layout, container, false);
        // requireArguments throws if none were set. A missing key gives Bundle's default of 0,
        // which is the first row.
        final int position = requireArguments().getInt("com.telvovex.projectLogbook.notasFragment.toDeleteNote");
        root.findViewById(R.id.confirmDeleteButton).setOnClickListener(view -> {
            // The target fragment is preferred if it implements DeleteNoteListener, otherwise the
            // activity is cast.
            DeleteNoteListener listener = getTargetFragment() instanceof DeleteNoteListener
                    ? (DeleteNoteListener) getTargetFragment() : (DeleteNoteListener) requireActivity();
            listener.deleteNote(position);
            dismiss();
        });
        // Cancel closes without telling the listener.
        root.findViewById(R.id.cancelDeleteButton).setOnClickListener(view -> dismiss());
        return root;
    }
}
