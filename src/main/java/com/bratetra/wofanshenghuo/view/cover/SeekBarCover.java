package com.bratetra.wofanshenghuo.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.f.b_2;
import com.kk.taurus.playerbase.f.l;
import com.kk.taurus.playerbase.i.c_2;
import com.kk.taurus.playerbase.player.d;
import com.bratetra.wofanshenghuo.R;

/**
 * Bottom bar with seek bar, remaining time, start, download and voice buttons.
 */
public class SeekBarCover extends b_2
        implements d, c_2 {
    private SeekBar seekBar;
    private String durationText;
    private boolean isReady;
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
    protected View a(Context context) {
        return View.inflate(context, R.layout.item_seek_bar, null);
    }

    /**
     * The voice flag starts false, so the first tap turns sound on and sends "voice" = 1f.
     */
    private boolean isVoiceOn;

    @Override
    public void c() {
        super.c();
        View view = getView();
        seekBar = view.findViewById(R.id.cover_bottom_seek_bar);
        videoStart = view.findViewById(R.id.videoStart);
        videoStart.setOnClickListener(v -> {
            setStartButtonVisible(false);
            // Once -99016 has set isReady, the button calls c(null); before that it calls h(null).
            if (isReady) {
                c(null);
            } else {
                h(null);
            }
        });
        view.findViewById(R.id.download).setOnClickListener(v -> f(EVENT_DOWNLOAD, null));
        ImageView imageView = view.findViewById(R.id.voice);
        imageView.setOnClickListener(v -> {
            isVoiceOn = !isVoiceOn;
            imageView.setImageResource(isVoiceOn ? R.drawable.ic_voice : R.drawable.ic_no_voice);
            Bundle bundle = new Bundle();
            bundle.putFloat("voice", isVoiceOn ? 1f : 0f);
            f(EVENT_VOICE_CHANGED, bundle);
        });
        timeText = view.findViewById(com.bratetra.base.R.id.time);
        // The listener added here is removed in l(); keep the two calls paired.
        i().a(eventListener);
    }

    private l.a_2 eventListener = new l.a_2() {
        @Override
        public void a(String key, Object value) {

        }

        @Override
        public String[] a() {
            // An empty key array; the listener's a(key, value) is empty too.
            return new String[0];
        }
    };

    @Override
    public Bundle d(int eventCode, Bundle bundle) {
        return super.d(eventCode, bundle);
    }

    @Override
    protected void l() {
        super.l();
        i().b(eventListener);
    }

    @Override
    public void a(int eventCode, Bundle bundle) {

    }

    @Override
    public void b(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99016:
                setStartButtonVisible(true);
                isReady = true;
                break;
            case -99015:
                setStartButtonVisible(false);
                break;
            case -99001:
                //重置进度和缓冲进度并隐藏开始按钮
                bufferPercent = 0;
                updateProgress(0, 0);
                // The new video's duration picks its own time format.
                durationText = null;
                setStartButtonVisible(false);
                isReady = false;
                break;
        }
    }

    @Override
    public void c(int eventCode, Bundle bundle) {

    }

    private void setStartButtonVisible(boolean isShow) {
        videoStart.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private int bufferPercent;

    private void updateProgress(int pos, int duration) {
        seekBar.setMax(duration);
        seekBar.setProgress(pos);
        // With bufferPercent 40 and duration 120000 this gives 48000 as the secondary progress.
        float percent = bufferPercent * 1.0f / 100 * duration;
        seekBar.setSecondaryProgress((int) percent);
        // durationText is built once per data source, from the first non-empty result.
        if (TextUtils.isEmpty(durationText)) {
            durationText = com.kk.taurus.playerbase.j.d.a(duration);
        }
        // The label shows remaining time, duration - pos.
        timeText.setText(com.kk.taurus.playerbase.j.d.a(durationText, duration - pos));
    }

    public View videoStart;

    @Override
    public void onSingleTapUp(MotionEvent e) {

    }

    @Override
    public void onDown(MotionEvent e) {
        // Touching before the player is ready, or while the button shows, shows the button and
        // calls a(null).
        if (!isReady || videoStart.getVisibility() == View.VISIBLE) {
            setStartButtonVisible(true);
            a((Bundle) null);
        }
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void a(int pos, int duration, int bufferPercent) {
        // The field must be set first because updateProgress reads it.
        this.bufferPercent = bufferPercent;
        updateProgress(pos, duration);
    }

    @Override
    public void b() {

    }
}
