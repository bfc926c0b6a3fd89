package net.lucode.hackware.magicindicator.abs;

/**
 * STAND-IN (MagicIndicator, not served): what a MagicIndicator forwards the pager's events to.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
