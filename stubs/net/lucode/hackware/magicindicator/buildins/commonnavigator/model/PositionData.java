package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * STAND-IN (MagicIndicator, not served): where a title sits, and where its content (text) sits.
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;

    public int width() {
        return right - left;
    }

    public int contentWidth() {
        return contentRight - contentLeft;
    }
}
