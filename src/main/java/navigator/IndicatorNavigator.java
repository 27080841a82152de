package navigator;

/**
 * What a MagicIndicator shows: it follows the pager's page events and is told when it is put on
 * or taken off the indicator.
 */
public interface IndicatorNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToIndicator();

    void onDetachFromIndicator();
}
