/*
 * Describes an empty-state display; the constructor sets only drawableId, so the text, margin,
 * color, radius and all four corner flags start at null, 0 or false.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class EmptyInfo {
    public int drawableId;
    public String emptyText;
    public int marginTop;
    public int bgColor;
    public int cornerRadius;
    public boolean isTopLeftRadius;
    public boolean isTopRightRadius;
    public boolean isBottomLeftRadius;
    public boolean isBottomRightRadius;

    public EmptyInfo(int drawableId) {
        this.drawableId = drawableId;
    }
}
