/*
 * Collects a template's title, body and default partida, and validates the title with the listener
 * before adding. Only a successful add closes the dialog. An empty or existing title leaves it
 * open for correction.
 */
package com.telvovex.projectLogbook.OutterLayer.Views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telvovex.projectLogbook.R;

/**
 * Asks for a note template: its title, its body and the partida it is saved to by default.
 */
public class AddTemplateDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface AddTemplateListener {
        void addTemplate(String title, String body, String category);
        boolean exists(String title);
        void onEmptyTitle();
        void showExisting(String name);
    }

    private EditText titleEditText;
    private EditText bodyEditText;
    private EditText defaultPartidaEditText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_template_dialog_layout, container, false);
        titleEditText = root.findViewById(R.id.templateTitleET);
        bodyEditText = root.findViewById(R.id.templateBodyET);
        defaultPartidaEditText = root.findViewById(R.id.templateDefaultET);
        Button addButton = root.findViewById(R.id.addTemplateButton);
        addButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        // The listener is resolved at click time: the target fragment if it implements
        // AddTemplateListener, else the activity.
        AddTemplateListener listener = getTargetFragment() instanceof AddTemplateListener
                ? (AddTemplateListener) getTargetFragment() : (AddTemplateListener) requireActivity();
        // Trimming and upper-casing happen before both checks, so " roof " and "ROOF" count as the
        // same title.
        String title = titleEditText.getText().toString().trim().toUpperCase();
        // The empty check runs first, so exists is never asked about an empty title.
        if (title.isEmpty()) {
            listener.onEmptyTitle();
        } else if (listener.exists(title)) {
            listener.showExisting(title);
        } else {
            // The body is upper-cased but keeps its spacing. The default partida is trimmed and
            // upper-cased, and may be empty.
            listener.addTemplate(title, bodyEditText.getText().toString().toUpperCase(),
                    defaultPartidaEditText.getText().toString().trim().toUpperCase());
            dismiss();
        }
    }
}
