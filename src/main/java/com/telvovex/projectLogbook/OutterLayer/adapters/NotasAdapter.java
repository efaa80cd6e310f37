/*
 * Shows each note of a NoteBook as a card with title, date, body, pictures and an optional video,
 * and routes card actions to an EditorPresenter, the ProjectStorage and dialogs. It works under
 * either a fragment or a NewNotasActivity; the constructor used assigns one of the two, and
 * context(), showDialog and recordVideo pick the matching path. Binding decides from the entry and
 * the files on disk which media controls are visible, and per-row listeners start picture or video
 * capture, page through pictures, play a recorded video inside the card, or open delete, edit and
 * share dialogs that get the row position. Under a fragment, video capture can first show an
 * interstitial ad.
 */
package com.telvovex.projectLogbook.OutterLayer.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LogEntry;
import app.notes.NoteBook;
import app.storage.ProjectStorage;

import com.telvovex.projectLogbook.OutterLayer.Views.NewNotasActivity;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.DeleteNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.EditNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.Views.dialogs.ShareNoteDialogFragment;
import com.telvovex.projectLogbook.OutterLayer.presenters.EditorPresenter;
import com.telvovex.projectLogbook.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class NotasAdapter extends RecyclerView.Adapter<NotasAdapter.NotaViewHolder> {

    /**
     * Request code sent with the video capture intent on the fragment path.
     */
    private static final int REQUEST_RECORD_VIDEO = 339;
    /**
     * Compared with getRemainingSlots() during binding; at this value the next-picture button is
     * hidden.
     */
    private static final int MAXIMO_DE_NOTAS = 4;



    /**
     * Row whose video button was clicked last in the ad flow; it is set before the ad shows so
     * onAdClosed records into that row, and a later click on any row replaces it.
     */
    private NotaViewHolder pendingHolder = null;
    /**
     * Indexed by adapter position; that position is what the presenter and dialogs receive.
     */
    private ArrayList<LogEntry> notas;
    private ProjectStorage fileStorage;
    private String folderName;
    /**
     * Only one of fragment and activity is assigned, depending on the constructor; it selects the
     * context, the FragmentManager and how the capture intent is launched.
     */
    private Fragment fragment;
    private NewNotasActivity activity;
    private EditorPresenter notaActions;
    /**
     * Null under the activity constructor, which makes every video click on an unlocked entry
     * record without an ad.
     */
    private InterstitialAd interstitialAd;

    // every third video request shows the interstitial first
    private int clickCount;




    /**
     * For a fragment host; clickCount seeds the ad counter, so starting at 2 the very next video
     * click is one that can show the ad.
     */
    public NotasAdapter(NoteBook state, ProjectStorage files,
                        String carpetaObraName, Fragment fragment,
                        EditorPresenter notaActions, InterstitialAd interstitialAd,
                        int clickCount) {


        this.notas = state.getNotes();
        this.fileStorage = files;
        this.folderName = carpetaObraName;
        this.fragment = fragment;
        this.notaActions = notaActions;
        this.interstitialAd = interstitialAd;
        this.clickCount = clickCount;

    }

    /**
     * For a row list hosted by an activity: dialogs go through its FragmentManager and videos
     * through its effectsLauncher. No video interstitial is shown.
     */
    public NotasAdapter(NoteBook state, ProjectStorage files, String carpetaObraName,
                        NewNotasActivity activity, EditorPresenter notaActions) {
        this.notas = state.getNotes();
        this.fileStorage = files;
        this.folderName = carpetaObraName;
        this.activity = activity;
        this.notaActions = notaActions;
    }

    /**
     * Under a fragment this is the fragment's context, which is null while it is not attached.
     */
    private Context context() {
        return fragment != null ? fragment.getContext() : activity;
    }

    /**
     * The fragment host receives the dialog's answer as its target fragment; the activity host
     * receives it as the dialog's activity.
     */
    private void showDialog(DialogFragment dialog, int requestCode, Bundle args, String tag) {
        dialog.setArguments(args);
        if (fragment != null) {
            // The request code only takes effect on the fragment path; on the activity path it is
            // unused.
            dialog.setTargetFragment(fragment, requestCode);
        }
        FragmentManager manager = fragment != null ? fragment.getParentFragmentManager()
                : activity.getSupportFragmentManager();
        dialog.show(manager, tag);
    }

    private void recordVideo(NotaViewHolder holder) {


        // Nothing happens when no app can handle video capture.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        if(intent.resolveActivity(context().getPackageManager()) != null){
            File videoFile = null;
            // The file is named from the row's title in upper case; if creating it throws, the
            // exception is ignored and the click does nothing.
            try {

                videoFile = fileStorage.createNoteVideo(folderName, holder.title.getText().toString().toUpperCase());
            } catch (IOException ignore) {
            }
            if(videoFile != null){

                // The capture app writes into the file through a FileProvider content URI, using
                // the authority in R.string.authority.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context(),
                        context().getString(R.string.authority), videoFile));

                // The presenter gets the row position and the file name before the capture app is
                // launched.
                notaActions.selectAudio(holder.getAdapterPosition(), videoFile.getName());
                if (fragment != null) {
                    fragment.getActivity().startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                } else {
                    activity.effectsLauncher.launch(intent);
                }


            }

        }

    }



    @NonNull
    @Override
    public NotaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_nota_row_layout,parent,false);
        return new NotaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotaViewHolder holder, int position) {
        // The listeners below capture this entry and act on it until the row is bound again, while
        // the indices they pass come from holder.getAdapterPosition() at click time.
        final LogEntry entry = notas.get(position);

        // A null entry leaves the row's views as they were from any earlier bind.
        if(entry != null){

            // A video still playing from the note this row showed before is stopped and removed.
            if(holder.isPlaying){
                holder.isPlaying = false;
                holder.videoView.stopPlayback();
                holder.mediaContainer.removeView(holder.videoView);
                holder.pictureImage.setVisibility(View.VISIBLE);
            }

            holder.title.setText(entry.getTitle());
            holder.date.setText(entry.getDateLabel());
            holder.body.setText(entry.getBody());


            // The resolved name is what is checked on disk and loaded, while the raw image path
            // decides whether there is an image at all.
            String imgPath = notaActions.resolveName(fileStorage, folderName, entry.getImagePath());


            // getImagePath() must not be null. The media area shows when an image path is set and
            // the full or the resized file exists. Otherwise it is hidden and the picture button
            // shown.
            if(!entry.getImagePath().isEmpty() && (fileStorage.hasNoteFile(folderName, imgPath)
                    || fileStorage.hasResizedNoteFile(folderName, imgPath))) {


                Uri picUri = Uri.fromFile(new File(fileStorage.getNotesPicturesDir(folderName),imgPath));




                holder.mediaLayout.setVisibility(View.VISIBLE);

                Glide.with(context()).load(picUri).into(holder.pictureImage);
                // With MAXIMO_DE_NOTAS at 4: 4 remaining shows the picture button only; 2
                // remaining shows both buttons and the remaining-slots text; 0 hides the picture
                // button and shows next-picture.
                if(entry.getRemainingSlots() > 0){

                    holder.pictureButton.setVisibility(View.VISIBLE);
                    if(entry.getRemainingSlots() == MAXIMO_DE_NOTAS){
                        holder.nextPictureButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.nextPictureButton.setVisibility(View.VISIBLE);
                    }

                    // The label follows the next-picture button: it shows only when that button
                    // was just made visible.
                    if(holder.nextPictureButton.getVisibility() == View.VISIBLE){
                        holder.maxPicturesLabel.setVisibility(View.VISIBLE);
                        holder.maxPicturesLabel.setText(entry.getRemainingSlotsText());

                    } else {
                        holder.maxPicturesLabel.setVisibility(View.INVISIBLE);
                    }

                } else {

                    holder.pictureButton.setVisibility(View.INVISIBLE);
                    holder.nextPictureButton.setVisibility(View.VISIBLE);
                    holder.maxPicturesLabel.setVisibility(View.INVISIBLE);
                }



            }
            else{

                // GONE takes the media area out of the layout, so cards without a picture take
                // less height.
                holder.mediaLayout.setVisibility(View.GONE);
                holder.nextPictureButton.setVisibility(View.INVISIBLE);
                holder.maxPicturesLabel.setVisibility(View.INVISIBLE);
                holder.pictureButton.setVisibility(View.VISIBLE);


            }


                // Only locked entries can play a video. A playable one needs a non-empty document
                // path whose file exists; it gets the play icon and a fresh VideoView sized to
                // fill the media container, added to the container only when playback starts.
                if(entry.isLocked()){



                    if(entry.getDocumentPath() != null && !entry.getDocumentPath().isEmpty() && fileStorage.hasNoteFileNamed(folderName, entry.getDocumentPath())){

                        holder.videoButton.setVisibility(View.VISIBLE);
                        holder.videoButton.setImageDrawable(context().getDrawable(R.drawable.ic_video_play));
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.bottomMargin = 0;
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        layoutParams.topMargin = 0;

                        holder.videoView = new VideoView(context());
                        holder.videoView.setLayoutParams(layoutParams);


                    } else {



                        holder.videoButton.setImageDrawable(context().getDrawable(R.drawable.ic_video_take));


                    }

                } else {
                    // Unlocked entries show the capture icon; clicking it records a new video.
                    holder.videoButton.setImageDrawable(context().getDrawable(R.drawable.ic_video_take));
                }



            holder.pictureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A new picture file is created on every click, named from the upper-cased
                        // title, and its name is handed to the presenter with the row position.
                        File photoFile = fileStorage.createNotePicture(folderName,
                                holder.title.getText().toString().toUpperCase());
                        notaActions.selectImage(holder.getAdapterPosition(), photoFile.getName());
                        // The branch uses the raw image path: with no picture on disk yet,
                        // stopRecording is called; once a full or resized file exists,
                        // startRecording is; both receive the clicked view.
                        if(entry.getImagePath().isEmpty() || (!fileStorage.hasNoteFile(folderName, entry.getImagePath()) &&
                                !fileStorage.hasResizedNoteFile(folderName, entry.getImagePath()))){
                            notaActions.stopRecording(view);

                        } else{

                            notaActions.startRecording(view);
                        }

                    } catch (IOException e) {
                        // A failed file creation is only logged; selectImage and the recording
                        // calls are skipped.
                        e.printStackTrace();
                    }
                }
            });


            holder.videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Three cases: unlocked with no ad object records now, unlocked with an ad
                    // object goes through the ad counter, and a locked entry toggles playback.
                    if(!entry.isLocked() && interstitialAd == null){

                        recordVideo(holder);

                    } else if(!entry.isLocked()){

                        // The ad object is shared, so the listener is set again on every click.
                        // When onAdClosed() runs it requests the next ad before recording into
                        // pendingHolder.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                                recordVideo(pendingHolder);

                            }
                        });
                        // The counter increments before the check, so starting from 0, clicks 3, 6
                        // and 9 go through the ad when one is loaded. Every other click, or no
                        // loaded ad, records at once.
                        clickCount++;
                        pendingHolder = holder;
                        if(interstitialAd.isLoaded() && clickCount%3 == 0)
                            interstitialAd.show();
                        else
                            recordVideo(pendingHolder);

                    } else {



                        // isPlaying tracks whether videoView is currently inside mediaContainer;
                        // each toggle adds or removes it together with the picture's visibility
                        // and the button icon.
                        if(holder.isPlaying){

                            holder.isPlaying = false;
                            holder.videoView.stopPlayback();
                            holder.videoButton.setImageDrawable(context().getDrawable(R.drawable.ic_video_play));
                            holder.mediaContainer.removeView(holder.videoView);
                            holder.pictureImage.setVisibility(View.VISIBLE);
                        } else {

                            holder.isPlaying = true;
                            holder.videoButton.setImageDrawable(context().getDrawable(R.drawable.ic_video_stop));
                            // The video file is looked up in the pictures directory under the
                            // document path as stored, without resolveName.
                            Uri videoUri = Uri.fromFile(new File(fileStorage.getNotesPicturesDir(folderName),entry.getDocumentPath()));
                            holder.videoView.setVideoURI(videoUri);
                            holder.pictureImage.setVisibility(View.INVISIBLE);
                            holder.mediaContainer.addView(holder.videoView);
                            holder.videoView.start();
                        }
                    }


                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    DeleteNoteDialogFragment deleteNoteDialogFragment = new DeleteNoteDialogFragment();
                    Bundle args = new Bundle();
                    // The dialog receives the row position at click time; request code 0 is
                    // applied only on the fragment path.
                    args.putInt("com.telvovex.projectLogbook.notasFragment.toDeleteNote", holder.getAdapterPosition());

                    showDialog(deleteNoteDialogFragment, 0, args, "DELETE-NOTE-DIALOG");
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle args = new Bundle();
                    // The current body of the captured entry is passed along with the position.
                    args.putInt("com.telvovex.projectLogbook.notasFragment.toModifyBodyNote", holder.getAdapterPosition());
                    args.putString("com.telvovex.projectLogbook.notasFragment.bodyBeforeModify", entry.getBody());
                    EditNoteDialogFragment editNoteDialogFragment = new EditNoteDialogFragment();
                    // Request code 1, the same one the share dialog uses.
                    showDialog(editNoteDialogFragment, 1, args, "MODIFY-NOTE-DIALOG");
                }
            });

            holder.nextPictureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // nextPhoto() decides which picture comes next; a name whose file is missing
                    // leaves the current picture in place.
                    String nextPicture = entry.nextPhoto();
                    String nextPictureFullName = notaActions.resolveName(fileStorage, folderName, nextPicture);

                    File nextPicFile = new File(fileStorage.getNotesPicturesDir(folderName), nextPictureFullName);
                    if(nextPicFile.exists()){
                        final Uri nextPictureFile = Uri.fromFile(nextPicFile);

                        Glide.with(context()).load(nextPictureFile).into(holder.pictureImage);

                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle args;
                    args = new Bundle();
                    // The flags say whether the entry has any extra photos and, from isLocked(),
                    // whether it has a video.
                    args.putBoolean("com.telvovex.yosuperviso.has_extra_pics",(entry.getPhotos().size() > 0));
                    args.putBoolean("com.telvovex.yosuperviso.has_video",(entry.isLocked()));
                    // The presenter's current index is set before the dialog opens, since the
                    // dialog's arguments carry no position.
                    notaActions.setCurrentIndex(holder.getAdapterPosition());
                    ShareNoteDialogFragment shareNoteDialogFragment = new ShareNoteDialogFragment();
                    showDialog(shareNoteDialogFragment, 1, args, "SHARE-NOTE-DIALOG");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return notas.size();
    }

    /**
     * videoView is not in the inflated layout and is created during binding; isPlaying lives on
     * the holder so a recycled row can stop playback left from its previous note.
     */
    public class NotaViewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public TextView date;
        public TextView body;
        public VideoView videoView;
        public ImageView  pictureImage;
        public boolean isPlaying = false;
        public ImageButton deleteButton;
        public ImageButton pictureButton;
        public ImageButton editButton;
        public ImageButton shareButton;
        public ImageButton videoButton;
        public ImageButton nextPictureButton;
        public TextView maxPicturesLabel;
        public LinearLayout mediaLayout;
        public FrameLayout mediaContainer;


        public NotaViewHolder(@NonNull View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.noteTitleTV);
            date = (TextView) itemView.findViewById(R.id.noteDateTV);
            body = (TextView) itemView.findViewById(R.id.notaBodyTV);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deletNotaButton);
            pictureButton = (ImageButton) itemView.findViewById(R.id.NotaPictureButton);
            pictureImage = (ImageView) itemView.findViewById(R.id.notaPictureImageView);
            mediaContainer = (FrameLayout) itemView.findViewById(R.id.pictureAndVideoContainer);
            editButton = (ImageButton) itemView.findViewById(R.id.editNotaBodyButton);
            shareButton = (ImageButton) itemView.findViewById(R.id.shareImageButton);
            videoButton = (ImageButton) itemView.findViewById(R.id.videoButton);
            maxPicturesLabel = (TextView) itemView.findViewById(R.id.maxPicturesLabel);
            nextPictureButton = (ImageButton) itemView.findViewById(R.id.nexPicImageButton);

            mediaLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout);

        }


    }
}
