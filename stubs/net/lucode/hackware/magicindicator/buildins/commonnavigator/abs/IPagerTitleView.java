package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * STAND-IN (MagicIndicator, not served), under the member names the app uses: a(index, total) =
 * deselected, b(index, total) = selected, a(index, total, percent, ltr) = entering (becoming
 * selected), b(index, total, percent, ltr) = leaving.
 */
public interface IPagerTitleView {
    void a(int index, int totalCount);

    void b(int index, int totalCount);

    void a(int index, int totalCount, float enterPercent, boolean leftToRight);

    void b(int index, int totalCount, float leavePercent, boolean leftToRight);
}
