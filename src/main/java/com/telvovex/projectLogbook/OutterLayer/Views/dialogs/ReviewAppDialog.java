/*
 * Two buttons, each of which reports to the listener and then closes the dialog.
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
 * Asks the user to rate the app; rating opens its store page.
 */
public class ReviewAppDialog extends DialogFragment {

    public interface ReviewAppListener {
        void rateApp();
        void onDialogDismissed();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.review_app_dialog_layout, container, false);
        // The listener is looked up on every click, as the target fragment when it implements
        // ReviewAppListener, otherwise the activity.
        root.findViewById(R.id.rateAppButton).setOnClickListener(view -> {
            listener().rateApp();
            dismiss();
        });
        // This is the only callback for declining, so a host that tracks prompts counts it here.
        root.findViewById(R.id.laterButton).setOnClickListener(view -> {
            listener().onDialogDismissed();
            dismiss();
        });
        return root;
    }

    private ReviewAppListener listener() {
        return getTargetFragment() instanceof ReviewAppListener
                ? (ReviewAppListener) getTargetFragment() : (ReviewAppListener) requireActivity();
    }
}
