package tv.pelbevex.migu.widgets.VerticalViewPager.PageIndicator;

import tv.pelbevex.migu.widgets.VerticalViewPager.VerticalViewPager;

/**
 * This is a interface to create PageIndicator.
 * It is a listener which is used to listen to the position changed event of ViewPager.
 */
public interface PageIndicatorListener extends VerticalViewPager.PageChangeListener {

}
