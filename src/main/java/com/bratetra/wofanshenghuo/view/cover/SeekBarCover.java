/*
 * Bottom control bar for the player: a seek bar with play and buffer progress, remaining-time
 * text, a start/replay button, a download button and a voice toggle. onTimerUpdate() feeds
 * position, duration and buffer percent into updateProgress(). onPlayerEvent() resets the bar for
 * a new source, marks completion and hides the button. A touch down pauses playback and shows the
 * button. Download and voice taps only send EVENT_DOWNLOAD and EVENT_VOICE_CHANGED, which other
 * receivers handle. Views are looked up in onReceiverBind(), so every handler that touches them
 * depends on bind having run.
 */
package com.bratetra.wofanshenghuo.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;
import com.kk.taurus.playerbase.utils.TimeUtil;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.bratetra.wofanshenghuo.R;

public class SeekBarCover extends BaseCover
        implements OnTimerUpdateListener, OnTouchGestureListener {
    private SeekBar seekBar;
    private String timeFormat;
    /**
     * Set on -99016 and cleared on -99001. It chooses replay or resume on the start button and
     * guards the pause in onDown().
     */
    private boolean isComplete;
    private TextView timeText;

    /**
     * 切换视频音量的自定义事件
     */
    public static final int EVENT_VOICE_CHANGED = -202;

    /**
     * 下载的自定义事件
     */
    public static final int EVENT_DOWNLOAD = -203;

    public SeekBarCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.item_seek_bar, null);
    }

    /**
     * Starts false, so the first tap turns sound on, shows ic_voice and sends a "voice" value of
     * 1f.
     */
    private boolean isVoiceOn;

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        View view = getView();
        seekBar = view.findViewById(R.id.cover_bottom_seek_bar);
        videoStart = view.findViewById(R.id.videoStart);
        videoStart.setOnClickListener(v -> {
            setStartButtonVisible(false);
            // Once -99016 (play complete) has set isComplete, the button calls requestReplay(null);
            // before that it calls requestResume(null).
            if (isComplete) {
                requestReplay(null);
            } else {
                requestResume(null);
            }
        });
        view.findViewById(R.id.download).setOnClickListener(v -> notifyReceiverEvent(EVENT_DOWNLOAD, null));
        ImageView imageView = view.findViewById(R.id.voice);
        imageView.setOnClickListener(v -> {
            isVoiceOn = !isVoiceOn;
            imageView.setImageResource(isVoiceOn ? R.drawable.ic_voice : R.drawable.ic_no_voice);
            Bundle bundle = new Bundle();
            bundle.putFloat("voice", isVoiceOn ? 1f : 0f);
            notifyReceiverEvent(EVENT_VOICE_CHANGED, bundle);
        });
        // This id comes from the base module's R class, not this app's.
        timeText = view.findViewById(com.bratetra.base.R.id.time);
        // The listener added here is removed in onReceiverUnBind(); keep the two calls paired.
        getGroupValue().registerOnGroupValueUpdateListener(eventListener);
    }

    private GroupValue.OnGroupValueUpdateListener eventListener = new GroupValue.OnGroupValueUpdateListener() {
        @Override
        public void onValueUpdate(String key, Object value) {

        }

        @Override
        public String[] filterKeys() {
            // An empty key array; its onValueUpdate is empty too.
            return new String[0];
        }
    };

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return super.onPrivateEvent(eventCode, bundle);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(eventListener);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // Marks completion so the next tap on the start button replays from the beginning
            // instead of resuming.
            case -99016:
                setStartButtonVisible(true);
                isComplete = true;
                break;
            case -99015:
                setStartButtonVisible(false);
                break;
            case -99001:
                //重置进度和缓冲进度并隐藏开始按钮
                bufferPercent = 0;
                updateProgress(0, 0);
                // The new video's duration picks its own time format.
                timeFormat = null;
                setStartButtonVisible(false);
                isComplete = false;
                break;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    private void setStartButtonVisible(boolean isShow) {
        videoStart.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Stored as a 0–100 percentage by onTimerUpdate() and scaled to the duration in
     * updateProgress().
     */
    private int bufferPercent;

    private void updateProgress(int pos, int duration) {
        seekBar.setMax(duration);
        seekBar.setProgress(pos);
        // The seek bar max is the duration, so the buffer percent is turned into the same units.
        // Buffer 40 with duration 200000 gives secondary progress 80000.
        float percent = bufferPercent * 1.0f / 100 * duration;
        seekBar.setSecondaryProgress((int) percent);
        // timeFormat is picked once per data source, from the first duration reported.
        if (TextUtils.isEmpty(timeFormat)) {
            timeFormat = TimeUtil.getFormat(duration);
        }
        // Shows the time left, not the time played. Duration 90000 with position 30000 formats
        // 60000.
        timeText.setText(TimeUtil.getTime(timeFormat, duration - pos));
    }

    public View videoStart;

    @Override
    public void onSingleTapUp(MotionEvent e) {

    }

    @Override
    public void onDown(MotionEvent e) {
        // Touching before playback has completed, or while the button shows, shows the button and
        // asks the player to pause.
        if (!isComplete || videoStart.getVisibility() == View.VISIBLE) {
            setStartButtonVisible(true);
            requestPause(null);
        }
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void onTimerUpdate(int pos, int duration, int bufferPercent) {
        // The field is stored first because updateProgress() reads it rather than taking it as an
        // argument.
        this.bufferPercent = bufferPercent;
        updateProgress(pos, duration);
    }

    @Override
    public void onEndGesture() {

    }
}
