/*
 * Provides audio playback controls as a plain object that a host activity drives by hand. The host
 * calls onCreateView with the activity and the note to build the view, then calls onResume,
 * onPause and onStop at the matching moments. On resume, the note text is used as a key to fetch
 * the audio attachment from SpatialData. Those bytes go to the shared cache file, and a new
 * MediaPlayer plays them while a 100 ms runnable refreshes the labels and the seek bar. A flag
 * stops repeated resumes from restarting playback until onPause clears it.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.RedlineAudioUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RedLineAudioDetailsView implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreateView; every cache-path lookup uses it, so onCreateView must run before any
     * other method.
     */
    private Activity mActivity;
    private TextView mAudioCurrentDurationLabel;
    private TextView mAudioTotalDurationLabel;
    private RedlineAudioUtilities utils;
    private ImageButton mPlayOrPauseBtn;
    private SeekBar mAudioProgressBar;
    private MediaPlayer mMediaPlayer;
    private LlgBlackline mRedLineObject;

    private Handler mHandler = new Handler();

    /**
     * True from the first onResume until the next onPause, which blocks a second playback start in
     * between.
     */
    private boolean mIsPlayMp3Called = false;

    /**
     * Posts itself every 100 ms until onStartTrackingTouch, onStopTrackingTouch or onStop removes
     * it.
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

    private void startMediaPlayer() {
        try {
            // Reads the file that playMp3 has just written and closed.
            mMediaPlayer.setDataSource(mActivity.getCacheDir() + "/redline_audio_file.3gp");
            mMediaPlayer.prepare();
            mMediaPlayer.start();

            //set progress bar values
            mAudioProgressBar.setProgress(0);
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
            // Play and pause swap the icon so it shows the action the next tap performs.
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

    public View onCreateView(Activity activity, LlgBlackline redLineObject) {
        mActivity = activity;
        mRedLineObject = redLineObject;
        // Inflated with no parent, so the root's layout parameters are not applied and the host
        // must attach the returned view itself.
        View currentView = LayoutInflater.from(mActivity).inflate(R.layout.view_redline_audio_detials, null);

        mPlayOrPauseBtn = currentView.findViewById(R.id.audio_play_pause_imgbtn);
        mPlayOrPauseBtn.setOnClickListener(this);

        mAudioProgressBar = currentView.findViewById(R.id.audio_progressbar);
        mAudioProgressBar.setOnSeekBarChangeListener(this);

        mAudioCurrentDurationLabel = currentView.findViewById(R.id.audioCurrentDurationLabel);
        mAudioTotalDurationLabel = currentView.findViewById(R.id.audioTotalDurationLabel);

        utils = new RedlineAudioUtilities();
        return currentView;
    }

    public void onPause() {
        mIsPlayMp3Called = false;
        File file2Delete = new File(mActivity.getCacheDir() + "/redline_audio_file.3gp");
        // The cache file is removed; the next onResume fetches the audio again and rewrites the
        // file.
        file2Delete.delete();
    }

    public void onResume() {
        if (!mIsPlayMp3Called) {
            mIsPlayMp3Called = true;
            // Here the note text is an attachment key, not the audio itself. The Base64 encode and
            // decode below hand playMp3 the same bytes that were fetched.
            byte[] audioBytes = SpatialData.getInstance().sdmGetAttachment(mRedLineObject.note.text);
            String encodedBaseStr = Base64.encodeToString(audioBytes, Base64.NO_WRAP);
            // Releases the earlier player and its update loop so that only one of each runs.
            if (mMediaPlayer != null) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                mMediaPlayer.release();
            }
            playMp3(android.util.Base64.decode(encodedBaseStr, Base64.NO_WRAP));
            // Playback has just started, so the button shows pause.
            mPlayOrPauseBtn.setImageResource(ImgRepo.menu_media_pause);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    public void onStop() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The update loop is stopped first so the runnable never reads a released player.
        mMediaPlayer.release();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mMediaPlayer.getDuration();
        // Maps the 0–100 bar value back to milliseconds, seeks, then resumes the periodic updates.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        mMediaPlayer.seekTo(currentPosition);

        updateProgressBar();
    }

    /**
     * Writes the bytes to the shared cache file, closes it, then builds a new player over it.
     * Releasing any earlier player is left to the caller, as onResume does.
     */
    public void playMp3(byte[] mp3SoundByteArray) {
        try {
            File tempMp3 = new File(mActivity.getCacheDir() + "/redline_audio_file.3gp");
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();

            mMediaPlayer = new MediaPlayer();
            startMediaPlayer();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first pass runs after 100 ms; later passes are scheduled by the runnable itself.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
