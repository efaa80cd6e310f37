/*
 * Offers three share buttons and an include-body checkbox. The all-pictures and video buttons are
 * enabled from boolean arguments, and the main-picture button is always available. Any enabled
 * button passes its own key to share, which reports the checkbox and the choice, then closes.
 */
package com.telvovex.projectLogbook.OutterLayer.Views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telvovex.projectLogbook.R;

/**
 * Picks what a note shares: its main picture, all its pictures or its video, with or without the
 * body. All pictures and the video are offered only when the note has them.
 */
public class ShareNoteDialogFragment extends DialogFragment {

    public interface ShareNoteListener {
        void shareWith(String choiceKey);
        void setIncludeBody(boolean includeBody);
    }

    /**
     * Kept as a field so that share can read the checkbox state at click time.
     */
    private CheckBox includeBodyCheckBox;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.share_note_dialog_layout, container, false);
        Bundle args = requireArguments();
        includeBodyCheckBox = root.findViewById(R.id.includeBodyCheckBox);
        root.findViewById(R.id.shareMainPictureButton).setOnClickListener(
                view -> share("com.example.yosuperviso.pricial_choosed"));
        View allPictures = root.findViewById(R.id.shareAllPicturesButton);
        // A missing flag reads as false and leaves the button disabled, and a disabled button's
        // click listener does not fire.
        allPictures.setEnabled(args.getBoolean("com.telvovex.yosuperviso.has_extra_pics"));
        allPictures.setOnClickListener(view -> share("com.example.yosuperviso.all_choosed"));
        View video = root.findViewById(R.id.shareVideoButton);
        video.setEnabled(args.getBoolean("com.telvovex.yosuperviso.has_video"));
        video.setOnClickListener(view -> share("com.example.yosuperviso.video_choosed"));
        return root;
    }

    /**
     * The listener is the target fragment when it implements ShareNoteListener, otherwise the
     * activity.
     */
    private void share(String choiceKey) {
        ShareNoteListener listener = getTargetFragment() instanceof ShareNoteListener
                ? (ShareNoteListener) getTargetFragment() : (ShareNoteListener) requireActivity();
        // The share reads the include-body preference at once, so it is set first.
        listener.setIncludeBody(includeBodyCheckBox.isChecked());
        listener.shareWith(choiceKey);
        dismiss();
    }
}
