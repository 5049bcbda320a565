/*
 * Plays a reward video ad full screen from a local file path passed in the launching Intent
 * together with the ad object. onCreate checks both extras, builds the views and registers as the
 * SurfaceHolder callback, so playback only begins in surfaceCreated through startPlay, which
 * reports the ad as shown once. A Handler-posted runnable refreshes a remaining-seconds countdown
 * every second until completion. onPause and onResume pause and resume the player and the
 * countdown, coordinated through the mPaused, mCompleted and mSurfaceDestroyed flags. On
 * completion the close button and an end popup appear, and click, close, error and completion
 * events are forwarded to AdEngineRegistry.
 */
package com.garrezo.minisdk.ad.hk;

import app.ads.hk.AdEngineRegistry;
import app.ads.hk.ImageLoader;
import app.sdk.internal.device.ResourceUtil;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrezo.minisdk.Keep;
import com.garrezo.minisdk.util.Logger;

import java.io.IOException;

@Keep
public class RewardVideoAdPlayActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

    public static final String TAG = "RewardVideoAdPlay";

    /**
     * Intent extra keys: KEY_EXTRA carries the HKRewardVideoAd, read as a Parcelable, and KEY_PATH
     * the video file path; onCreate reports an error and finishes if either is missing.
     */
    public static final String KEY_EXTRA = "RewardVideoAd";
    public static final String KEY_PATH = "filepath";

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity, the
     * main thread, and mCountdownTask runs where it may touch views.
     */
    public final Handler mHandler = new Handler();

    public MediaPlayer mediaPlayer;

    /**
     * Set once in onCompletion and never cleared; it stops the countdown loop, blocks onResume
     * from restarting playback and makes surfaceCreated show the last frame instead of replaying.
     */
    public boolean mCompleted;
    /**
     * Set in onPause; tells startPlay the player is already prepared, so it is started again
     * without a second prepare.
     */
    public boolean mPaused;
    /**
     * Set while the surface is gone, so that surfaceCreated, not onResume, restarts playback; the
     * new surface clears it.
     */
    public boolean mSurfaceDestroyed;
    /**
     * Guards dispatchAdShown so it fires once per activity even if the surface is created several
     * times.
     */
    public boolean mCallAdShowed = false;

    /**
     * Video length in milliseconds, read after prepare; while it is 0 updateCountdown does
     * nothing.
     */
    public int mVideoDuration;

    public HKRewardVideoAd mRewardVideoAd;
    public String mVideoPath;

    public TextView mCountdown;
    public ImageView mAdIcon;
    public ImageView mAdIconLarge;
    public ImageButton mCloseButton;
    public LinearLayout mVideoFinishPopup;

    /**
     * updateCountdown posts this runnable again, so it forms a one-second refresh loop that ends
     * when the video completes or onPause removes it.
     */
    public final Runnable mCountdownTask = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    /**
     * Shared by the download button, the large download button and the ad bar; the link opens only
     * when non-empty, but the click is dispatched either way.
     */
    public final View.OnClickListener mDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mRewardVideoAd.getLink())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mRewardVideoAd.getLink()));
                startActivity(intent);
            }
            AdEngineRegistry.getInstance().dispatchAdClicked();
        }
    };

    /**
     * Immersive sticky flags need KitKat; older versions keep their system bars. onResume calls
     * this on every resume.
     */
    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // 设置全屏属性
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Views are found by resource name through ResourceUtil, so this must run after
     * setContentView, and after mRewardVideoAd is set because the texts come from it. Title and
     * intro are filled twice because the end popup repeats the ad bar.
     */
    private void setupViews() {
        mCountdown = findViewById(ResourceUtil.getId(this, "hk_duration"));
        mAdIcon = findViewById(ResourceUtil.getId(this, "hk_ad_icon"));
        mCloseButton = findViewById(ResourceUtil.getId(this, "hk_close"));
        TextView adTitle = findViewById(ResourceUtil.getId(this, "hk_ad_title"));
        TextView adIntro = findViewById(ResourceUtil.getId(this, "hk_ad_intro"));
        TextView adDownload = findViewById(ResourceUtil.getId(this, "hk_ad_download"));
        CheckBox muteToggle = findViewById(ResourceUtil.getId(this, "hk_mute_toggle"));
        mAdIconLarge = findViewById(ResourceUtil.getId(this, "hk_ad_icon_large"));
        TextView adTitleLarge = findViewById(ResourceUtil.getId(this, "hk_ad_title_large"));
        TextView adIntroLarge = findViewById(ResourceUtil.getId(this, "hk_ad_intro_large"));
        View adDownloadLarge = findViewById(ResourceUtil.getId(this, "hk_ad_download_large"));
        mVideoFinishPopup = findViewById(ResourceUtil.getId(this, "hk_video_finish_popup"));


        adTitle.setText(mRewardVideoAd.getTitle());
        adIntro.setText(mRewardVideoAd.getIntro());
        adTitleLarge.setText(mRewardVideoAd.getTitle());
        adIntroLarge.setText(mRewardVideoAd.getIntro());

        adDownload.setOnClickListener(mDownloadClickListener);
        adDownloadLarge.setOnClickListener(mDownloadClickListener);
        findViewById(ResourceUtil.getId(this, "hk_ad_bar")).setOnClickListener(mDownloadClickListener);
        // The close click is reported before the activity finishes.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdEngineRegistry.getInstance().dispatchCloseClick();
                finish();
            }
        });
        // A checked toggle means muted.
        muteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleMute(isChecked);
            }
        });
    }

    /**
     * Slides the popup in from the bottom edge in portrait (translationY) or the right edge in
     * landscape (translationX). Its size is read in a global layout listener because it is not
     * measured until laid out; e.g. a popup 300 px high animates translationY from 300 to 0 over
     * 200 ms. The listener removes itself so the animation runs once. removeOnGlobalLayoutListener
     * needs Jelly Bean, so older versions show the popup without animation.
     */
    private void showVideoFinishPopup() {
        mVideoFinishPopup.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final int orientation = getResources().getConfiguration().orientation;
            final String property = orientation == Configuration.ORIENTATION_PORTRAIT
                    ? "translationY" : "translationX";
            mVideoFinishPopup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int length;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        length = mVideoFinishPopup.getHeight();
                    } else {
                        length = mVideoFinishPopup.getWidth();
                    }
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mVideoFinishPopup, property, length, 0f).setDuration(200);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.start();
                    mVideoFinishPopup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Creates the player only on the first call; later calls, after the surface is recreated, only
     * attach the new display. When the activity was paused the existing player is prepared, so
     * prepare is skipped and start resumes from the paused position. prepare runs synchronously
     * and fixes mVideoDuration. An IOException from setDataSource or prepare reports an error and
     * closes the activity.
     */
    private void startPlay(SurfaceHolder holder) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(mVideoPath);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                // A new player is not prepared yet, even when the activity was paused before.
                mPaused = false;
            }
            mediaPlayer.setDisplay(holder);
            if (!mPaused) {
                mediaPlayer.prepare();
                mVideoDuration = mediaPlayer.getDuration();
                Logger.d(TAG, "startPlay: duration = " + mVideoDuration);
            }
            mediaPlayer.start();
            mPaused = false;
            // Starts the countdown loop for this playback run.
            updateCountdown();

            if (!mCallAdShowed) {
                AdEngineRegistry.getInstance().dispatchAdShown();
                mCallAdShowed = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
            AdEngineRegistry.getInstance().dispatchError();
            finish();
        }
    }


    /**
     * Sets both channels to 0 when muted or 1 otherwise; nothing happens while the player has not
     * been created yet.
     */
    private void toggleMute(boolean mute) {
        if (mediaPlayer != null) {
            final float value = mute ? 0 : 1;
            mediaPlayer.setVolume(value, value);
        }
    }

    /**
     * Remaining seconds use integer division, e.g. duration 15000 ms at position 4300 ms gives
     * 10700 / 1000 = 10. The method stops when the video is complete, no player exists or the
     * duration is not yet known, and otherwise reposts itself one second later.
     */
    private void updateCountdown() {
        if (mCompleted || mediaPlayer == null || mVideoDuration <= 0) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int remaining = (mVideoDuration - position) / 1000;
        mCountdown.setText(String.valueOf(remaining));
        mHandler.postDelayed(mCountdownTask, 1000L);
    }

    /**
     * Left empty so the back key does nothing; the close button is the control that calls finish.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Hides the countdown and reveals the close button, and setting mCompleted stops the pending
     * countdown update from reposting.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d(TAG, "onCompletion: 播放完成");
        mCountdown.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
        mCompleted = true;
        showVideoFinishPopup();
        AdEngineRegistry.getInstance().dispatchPlayCompleted();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are checked before any view is built; the early return after finish keeps
        // setContentView and the surface setup from running.
        mRewardVideoAd = getIntent().getParcelableExtra(KEY_EXTRA);
        mVideoPath = getIntent().getStringExtra(KEY_PATH);
        if (mRewardVideoAd == null || mVideoPath == null) {
            Logger.e(TAG, "filepath is null.");
            AdEngineRegistry.getInstance().dispatchError();
            finish();
            return;
        }
        // On Android P and later the window may extend into the display cutout on the short edges.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // 不要锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before setupViews looks up its views; the icon is loaded into
        // both the small and the large image view.
        setContentView(ResourceUtil.getLayout(this, "hk_activity_reward_video_ad_play"));
        setupViews();
        ImageLoader.loadImage(mRewardVideoAd.getIcon(), mAdIcon, mAdIconLarge);
        SurfaceView surfaceView = findViewById(ResourceUtil.getId(this, "hk_surface"));
        // 设置上层显示
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        // Registering the callback is what starts playback: surfaceCreated calls startPlay once
        // the surface exists.
        surfaceView.getHolder().addCallback(this);

    }

    /**
     * Stops and releases the player only if surfaceCreated ever created it; pending countdown
     * updates were already removed in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Pauses playback, stops the countdown loop and sets mPaused so a later startPlay resumes
     * without preparing again.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause: ");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mHandler.removeCallbacks(mCountdownTask);
        mPaused = true;
    }

    /**
     * Reapplies immersive mode on each resume. If the surface was destroyed, surfaceCreated
     * restarts playback instead; on the first resume the player is still null, so nothing starts
     * until the surface exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume: ");
        hideSystemUi();
        if (mSurfaceDestroyed || mCompleted) return;
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mPaused = false;
            updateCountdown();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d(TAG, "surfaceCreated: ");
        mSurfaceDestroyed = false;
        // After completion the new surface gets the display again and the player seeks to the end,
        // so the last frame is shown rather than the video replaying.
        if (mCompleted) {
            mediaPlayer.setDisplay(holder);
            mediaPlayer.seekTo(mVideoDuration);
        } else {
            startPlay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Only records the loss; the player is kept and reattached when surfaceCreated runs again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d(TAG, "surfaceDestroyed: ");
        mSurfaceDestroyed = true;
    }
}
