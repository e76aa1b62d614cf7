/*
 * Plays one redline note's audio inside a parent listing dialog. onCreateView looks up the note by
 * the list position passed in the arguments. Each onResume decodes the note's Base64 text into
 * bytes, writes them to a cache file and plays that file through a new MediaPlayer. While it
 * plays, a runnable reposts itself every 100 ms to refresh the time labels and the seek bar; a
 * seek-bar drag stops that loop, seeks and restarts it. onPause deletes the file and pauses, and
 * onStop ends the loop and releases the player.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.RedlineAudioUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class RedLineAudioDetailsChildFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener{
    private TextView mAudioCurrentDurationLabel;
    private TextView mAudioTotalDurationLabel;
    private RedlineAudioUtilities utils;
    private ImageButton mPlayOrPauseBtn;
    private SeekBar mAudioProgressBar;
    private MediaPlayer mMediaPlayer;
    private LlgBlackline mRedLineObject;
    private int mSelectedPosition;

    /**
     * Bound to the looper of the thread that constructs the fragment; the update runnable is
     * posted here.
     */
    private Handler mHandler = new Handler();
    /**
     * Shows the duration and the position in milliseconds as timer text, and feeds the utility's
     * progress value into a bar whose max is 100. It then reschedules itself, so it runs about ten
     * times a second until removeCallbacks stops it.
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

    public static Fragment newInstance(Bundle markupDetailsBundle) {
        Fragment fragment = new RedLineAudioDetailsChildFragment();
        fragment.setArguments(markupDetailsBundle);
        return fragment;
    }

    private void playMp3(byte[] mp3SoundByteArray) {
        try {
            // Every call overwrites the same cache file. The stream is closed before the player
            // opens the path, so the whole clip is on disk first.
            File tempMp3 = new File(requireActivity().getCacheDir() + "/redline_audio_file.3gp");
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();

            // Drops the pending update and frees the previous player, so a later resume does not
            // leave two update loops or an unreleased native player.
            if (mMediaPlayer != null) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            startMediaPlayer();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void startMediaPlayer() {
        try {
            // Setup failures below are only logged; if one occurs, the update loop is never
            // posted.
            mMediaPlayer.setDataSource(requireActivity().getCacheDir() + "/redline_audio_file.3gp");
            mMediaPlayer.prepare();
            mMediaPlayer.start();

            //set progress bar values
            mAudioProgressBar.setProgress(0);
            mAudioProgressBar.setMax(100);

            updateProgressBar();

            // When the clip ends, the button shows play again; a later tap calls start(), which on
            // a completed player plays from the beginning.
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
        // Toggles between pause and resume, swapping the icon to show what the next tap will do.
        if(id == R.id.audio_play_pause_imgbtn){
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
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.view_redline_audio_detials, container, false);
        // The position indexes the singleton's redline list, and that entry is cast to
        // LlgBlackline.
        mSelectedPosition = requireArguments().getInt("Each Red Line Note Position");
        mRedLineObject = (LlgBlackline) RedLineNoteSingleTon.getInstance().getRedLineObjects()
                .get(mSelectedPosition);

        mPlayOrPauseBtn = currentView.findViewById(R.id.audio_play_pause_imgbtn);
        mPlayOrPauseBtn.setOnClickListener(this);

        mAudioProgressBar = currentView.findViewById(R.id.audio_progressbar);
        mAudioProgressBar.setOnSeekBarChangeListener(this);

        mAudioCurrentDurationLabel = currentView.findViewById(R.id.audioCurrentDurationLabel);
        mAudioTotalDurationLabel = currentView.findViewById(R.id.audioTotalDurationLabel);

        utils = new RedlineAudioUtilities();

        return currentView;
    }

    @Override
    public void onPause() {
        File file2Delete = new File(requireActivity().getCacheDir() + "/redline_audio_file.3gp");

        file2Delete.delete();
        // The file is gone while the fragment is paused; onResume writes it again before playback
        // restarts.
        mMediaPlayer.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Throws if there is no parent fragment, and the cast requires the parent to be a
        // RedLineListingDialogFragment.
        RedLineListingDialogFragment parentFragment = (RedLineListingDialogFragment) getParentFragment();
        Objects.requireNonNull(parentFragment);
        parentFragment.update();


        // The note text holds the audio as unwrapped Base64; decoding gives the bytes that are
        // written to the cache file.
        playMp3(android.util.Base64.decode(mRedLineObject.note.text, Base64.NO_WRAP));
        mMediaPlayer.start();


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the periodic update so it does not move the thumb while the user drags it.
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
        // Converts the 0–100 bar value into a millisecond offset in the clip, then restarts the
        // update loop from there.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        mMediaPlayer.seekTo(currentPosition);

        updateProgressBar();
    }

    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
