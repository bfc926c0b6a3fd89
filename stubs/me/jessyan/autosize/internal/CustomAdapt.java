package me.jessyan.autosize.internal;

/**
 * STAND-IN for AndroidAutoSize's CustomAdapt (not served): a screen's own design size. Here
 * nothing rescales the screen by it.
 */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
