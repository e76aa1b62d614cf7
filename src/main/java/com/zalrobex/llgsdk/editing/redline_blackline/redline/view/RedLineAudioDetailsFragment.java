/*
 * Shows one redline audio note as a platform fragment hosted by RedLineListingActivity, with
 * controls to play, rename and delete it. The note is looked up by the list position given in the
 * arguments. On each resume, the activity header shows the note's name and any earlier player is
 * released. The note's Base64 text is then decoded, written to the shared cache file and played
 * through a new MediaPlayer. A self-rescheduling runnable keeps the labels and the seek bar in
 * step every 100 ms until onStop. Rename and delete are passed back to the activity.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.RedlineAudioUtilities;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RedLineAudioDetailsFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener{
    private TextView mAudioCurrentDurationLabel;
    private TextView mAudioTotalDurationLabel;
    private RedlineAudioUtilities utils;
    private ImageButton mPlayOrPauseBtn;
    private ImageButton mDeleteAudioBtn;
    private SeekBar mAudioProgressBar;
    private MediaPlayer mMediaPlayer;
    private LlgBlackline mRedLineObject;
    private Button mRenameAudioNoteBtn;
    private EditText mEditRenameAudioNote;
    private int mSelectedPosition;
    /**
     * Assigned in onResume, so the rename and delete handlers depend on resume having run before a
     * click.
     */
    private RedLineListingActivity mRedLineListingActivity;

    private Handler mHandler = new Handler();

    public static Fragment newInstance(Bundle redlineDetailsBundle) {
        Fragment fragment = new RedLineAudioDetailsFragment();
        fragment.setArguments(redlineDetailsBundle);
        return fragment;
    }


    /**
     * Each pass reads the player, updates both labels and the bar, and posts itself again after
     * 100 ms; removing the callback is the only way it stops.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mMediaPlayer.getDuration();
            long currentDuration = mMediaPlayer.getCurrentPosition();

            mAudioTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
            mAudioCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));

            int progress = (int) (utils.getProgressPercentage(currentDuration, totalDuration));
            mAudioProgressBar.setProgress(progress);
            mHandler.postDelayed(this, 100);
        }
    };

    private void playMp3(byte[] mp3SoundByteArray) {
        try {
            // getActivity() is non-null only while the fragment is attached; the shared cache file
            // is overwritten on each call.
            File tempMp3 = new File(getActivity().getCacheDir() + "/redline_audio_file.3gp");
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();

            // Any earlier player must already be released; onResume does that before it calls
            // here.
            mMediaPlayer = new MediaPlayer();
            startMediaPlayer();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void startMediaPlayer() {
        try {
            mMediaPlayer.setDataSource(getActivity().getCacheDir() + "/redline_audio_file.3gp");
            mMediaPlayer.prepare();
            // start() follows a synchronous prepare(). Any failure below is only logged, and the
            // progress loop is then never posted.
            mMediaPlayer.start();

            //set progress bar values
            mAudioProgressBar.setProgress(0);
            // The 0–100 range matches the value the update loop writes and the value
            // onStopTrackingTouch converts back to time.
            mAudioProgressBar.setMax(100);

            updateProgressBar();

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mPlayOrPauseBtn.setImageResource(ImgRepo.menu_media_play);
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.audio_play_pause_imgbtn) {
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                    mPlayOrPauseBtn.setImageResource(ImgRepo.menu_media_play);
                }
            } else {
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                    // Changing button image to pause button
                    mPlayOrPauseBtn.setImageResource(ImgRepo.menu_media_pause);
                }
            }
        } else if (id == R.id.audio_rename_btn) {
            // The text is passed as typed; the restricted-character filter applies only after the
            // field has been tapped once.
            String strRedLineRename = mEditRenameAudioNote.getText().toString();
            mRedLineListingActivity.renameButtonResponse(strRedLineRename);
            // Turning focus off ends editing until the field is tapped again, which turns touch
            // focus back on.
            mEditRenameAudioNote.setFocusable(false);
        } else if (id == R.id.audio_rename_et) {
            mEditRenameAudioNote.setFocusableInTouchMode(true);
            /** Restrict user from entering restricted characters into the Name field   **/
            InputFilter inputFilter = new RestrictedCharsUtil(getActivity());
            InputFilter[] filterArray = {inputFilter};
            mEditRenameAudioNote.setFilters(filterArray);
        } else if (id == R.id.delete_audio_btn) {
            // Passes the stored list position with null; the activity decides what gets deleted
            // and how the list is refreshed.
            mRedLineListingActivity.deleteAndUpdateRedLineNote(mSelectedPosition, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_redline_audio_detials, container, false);
        // The position indexes the singleton redline list, and that entry is cast to LlgBlackline.
        mSelectedPosition = getArguments().getInt("Each Red Line Note Position");
        mRedLineObject = (LlgBlackline) RedLineNoteSingleTon.getInstance().getRedLineObjects()
                .get(mSelectedPosition);

        mPlayOrPauseBtn = currentView.findViewById(R.id.audio_play_pause_imgbtn);
        mPlayOrPauseBtn.setOnClickListener(this);

        mAudioProgressBar = currentView.findViewById(R.id.audio_progressbar);
        mAudioProgressBar.setOnSeekBarChangeListener(this);

        mAudioCurrentDurationLabel = currentView.findViewById(R.id.audioCurrentDurationLabel);
        mAudioTotalDurationLabel = currentView.findViewById(R.id.audioTotalDurationLabel);

        mRenameAudioNoteBtn = currentView.findViewById(R.id.audio_rename_btn);
        mRenameAudioNoteBtn.setOnClickListener(this);

        mEditRenameAudioNote = currentView.findViewById(R.id.audio_rename_et);
        // The field starts out holding the note's current name.
        mEditRenameAudioNote.setText(mRedLineObject.name);
        mEditRenameAudioNote.setOnClickListener(this);

        mDeleteAudioBtn = currentView.findViewById(R.id.delete_audio_btn);
        mDeleteAudioBtn.setOnClickListener(this);

        utils = new RedlineAudioUtilities();

        return currentView;
    }

    @Override
    public void onPause() {
        // Only the cached file is removed here; the player is released in onStop or replaced in
        // onResume.
        super.onPause();
        File file2Delete = new File(getActivity().getCacheDir() + "/redline_audio_file.3gp");
        file2Delete.delete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be a RedLineListingActivity.
        mRedLineListingActivity = (RedLineListingActivity)getActivity();
        mRedLineListingActivity.updateHeader(mRedLineObject.name);
        if (mMediaPlayer != null) {
            // Stops the old update loop and frees the old player before a new one is built, so
            // returning here never leaves two loops or two native players.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mMediaPlayer.release();
        }
        // The note text is unwrapped Base64; decoding it restores the audio bytes.
        playMp3(android.util.Base64.decode(mRedLineObject.note.text, Base64.NO_WRAP));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Freezes updates during a drag so the thumb stays where the user puts it.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStop() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mMediaPlayer.release();
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mMediaPlayer.getDuration();
        // Converts the bar's 0–100 value to a millisecond offset, seeks there, then restarts the
        // loop.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        mMediaPlayer.seekTo(currentPosition);

        updateProgressBar();
    }

    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
