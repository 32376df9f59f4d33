package tv.pelbevex.migu.newappui.adapter;

/**
 * Page size of the pagers of RecentSongItem boxes, the same as RecentPlayPagerAdapter.PAGE_SIZE
 * and MyCollectionPagerAdapter.pageSize.
 */
public class ItClkBoxPagerAdapter {

    public static int ITEMS_PER_PAGE = 5;
}
