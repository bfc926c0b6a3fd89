package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * STAND-IN (MagicIndicator, not served): a tab's title, told when it is selected or deselected
 * and, while the pager scrolls, how far it enters (becomes selected) or leaves.
 */
public interface IPagerTitleView {
    void onDeselected(int index, int totalCount);

    void onSelected(int index, int totalCount);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
