/*
 * Fills a spinner with the partida names loaded for the app's current obra, and on save reports
 * the chosen name. If nothing can be chosen, it reports that instead, and both cases close the
 * dialog.
 */
package com.telvovex.projectLogbook.OutterLayer.Views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telvovex.projectLogbook.OutterLayer.YoSupervisoAPP;
import com.telvovex.projectLogbook.R;

/**
 * Picks the folder a picture is saved in: one of the current obra's catalogue partidas.
 */
public class SavePictureDialog extends DialogFragment {

    public interface SavePictureListener {
        void onCatalogoNameChosen(String catalogoName);
        void onNoFolderSelected();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.save_picture_dialog_layout, container, false);
        // The names are loaded once, when the view is created, from whatever obra is current at
        // that moment.
        YoSupervisoAPP app = (YoSupervisoAPP) requireActivity().getApplication();
        final Spinner folderSpinner = root.findViewById(R.id.pictureFolderSpinner);
        folderSpinner.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                app.loadEntries(app.getCurrentObra()).getNames()));
        root.findViewById(R.id.savePictureButton).setOnClickListener(view -> {
            SavePictureListener listener = getTargetFragment() instanceof SavePictureListener
                    ? (SavePictureListener) getTargetFragment() : (SavePictureListener) requireActivity();
            // getSelectedItem returns null when the list is empty, which routes to
            // onNoFolderSelected.
            Object folder = folderSpinner.getSelectedItem();
            if (folder == null) {
                listener.onNoFolderSelected();
            } else {
                // The spinner holds the loaded names, so toString returns the partida name itself.
                listener.onCatalogoNameChosen(folder.toString());
            }
            dismiss();
        });
        // Cancel closes without calling either listener method.
        root.findViewById(R.id.cancelPictureButton).setOnClickListener(view -> dismiss());
        return root;
    }
}
