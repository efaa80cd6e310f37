/*
 * Builds three spinners, one from each RainEventBuilder enum, plus a free-text field. On add, it
 * passes the selected enum constants and the upper-cased text to the listener, then closes. Cancel
 * notifies the listener and closes as well.
 */
package com.telvovex.projectLogbook.OutterLayer.Views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.model.RainEventBuilder;

import com.telvovex.projectLogbook.R;

/**
 * Asks when it rained (day and time of day), how much damage it caused, and extra text for the
 * rain note.
 */
public class AddRainNoteDialogFragment extends DialogFragment {

    public interface AddRainNoteListener {
        void addRainNote(RainEventBuilder.Day day, RainEventBuilder.Shift shift,
                         RainEventBuilder.Severity severity, String text);

        /**
         * Default no-op, so a host may implement addRainNote alone.
         */
        default void onCancel() {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_rain_note_dialog_layout, container, false);
        // Each spinner lists the enum constants in declaration order and shows them by toString.
        // The first constant is preselected, so a non-empty enum always gives a selection.
        final Spinner daySpinner = choices(root, R.id.rainDaySpinner, RainEventBuilder.Day.values());
        final Spinner shiftSpinner = choices(root, R.id.rainShiftSpinner, RainEventBuilder.Shift.values());
        final Spinner severitySpinner = choices(root, R.id.rainSeveritySpinner, RainEventBuilder.Severity.values());
        final EditText detailsEditText = root.findViewById(R.id.rainDetailsET);
        root.findViewById(R.id.addRainNoteButton).setOnClickListener(view -> {
            // getSelectedItem returns the enum constant itself, which is why the direct casts
            // hold.
            listener().addRainNote((RainEventBuilder.Day) daySpinner.getSelectedItem(),
                    (RainEventBuilder.Shift) shiftSpinner.getSelectedItem(),
                    (RainEventBuilder.Severity) severitySpinner.getSelectedItem(),
                    detailsEditText.getText().toString().toUpperCase());
            dismiss();
        });
        root.findViewById(R.id.cancelRainNoteButton).setOnClickListener(view -> {
            listener().onCancel();
            dismiss();
        });
        return root;
    }

    /**
     * Resolved on every click rather than stored: the target fragment if it implements the
     * interface, else the activity by cast.
     */
    private AddRainNoteListener listener() {
        return getTargetFragment() instanceof AddRainNoteListener
                ? (AddRainNoteListener) getTargetFragment() : (AddRainNoteListener) requireActivity();
    }

    /**
     * One generic helper fills any spinner from an array via a dropdown ArrayAdapter.
     */
    private <T> Spinner choices(View root, int id, T[] values) {
        Spinner spinner = root.findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, values));
        return spinner;
    }
}
