package io.microshow.rxffmpeg;

/**
 * STAND-IN for RxFFmpeg (an FFmpeg build, not to be had here): the app only stops running
 * commands, and none run here.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Empty body, while RxFFmpeg's exit stops the running command.
     */
    public void exit() {
    }
}
