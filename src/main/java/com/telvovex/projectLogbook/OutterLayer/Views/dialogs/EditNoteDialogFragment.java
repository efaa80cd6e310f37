/*
 * Prefills a text field with the note's current body from the arguments. On save it hands the row
 * index and the upper-cased new body to the listener, then closes. Cancel closes with no callback.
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
 * Edits a note's body, starting from the body it has. The text is upper-cased like new notes.
 */
public class EditNoteDialogFragment extends DialogFragment {

    public interface EditNoteListener {
        void editNote(int position, String body);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.edit_note_dialog_layout, container, false);
        Bundle args = requireArguments();
        // A missing key yields 0, the first row.
        final int position = args.getInt("com.telvovex.projectLogbook.notasFragment.toModifyBodyNote");
        final EditText bodyEditText = root.findViewById(R.id.editBodyET);
        // If the body key is absent, getString returns null and the field starts empty.
        bodyEditText.setText(args.getString("com.telvovex.projectLogbook.notasFragment.bodyBeforeModify"));
        root.findViewById(R.id.saveBodyButton).setOnClickListener(view -> {
            EditNoteListener listener = getTargetFragment() instanceof EditNoteListener
                    ? (EditNoteListener) getTargetFragment() : (EditNoteListener) requireActivity();
            // The whole body is upper-cased with the default locale and not trimmed. The index is
            // the one captured when the view was built.
            listener.editNote(position, bodyEditText.getText().toString().toUpperCase());
            dismiss();
        });
        root.findViewById(R.id.cancelEditButton).setOnClickListener(view -> dismiss());
        return root;
    }
}
