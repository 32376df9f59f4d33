/*
 * Splits the flat result list into pages of eight rows, building each page as a new vertical
 * RecyclerView whose SearchResultAdapter sees only that page's slice. Built pages are kept in
 * pageViews by position so D-pad navigation from a row can switch the pager and move focus into
 * the neighbouring page. When the last page asks for a next page, the NextPageListener is called
 * instead. The slices are subList views of items, so items must not change size while pages exist.
 */
package tv.pelbevex.migu.ui.search;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.widgets.VerticalViewPager.MyVerticalViewPager;

public class SearchPagerAdapter extends PagerAdapter{

    private MyVerticalViewPager pager;

    /**
     * Holds only live pages: filled in instantiateItem and cleared in destroyItem, so a lookup for
     * a page the pager has not built returns null.
     */
    private SparseArray<RecyclerView> pageViews = new SparseArray<>();

    private List<SearchItem> items;

    private NextPageListener listener;

    private String keyword;
    private String searchType;
    private String reCount;
    private String reCode;
    private String playType;

    public SearchPagerAdapter(MyVerticalViewPager pager,List<SearchItem> items,String keyword,String reCode,String reCount,String searchType,String playType){
        this.pager = pager;
        this.items = items;

        this.searchType = searchType;
        this.keyword = keyword;
        this.reCode = reCode;
        this.reCount = reCount;
        this.playType = playType;
    }

    public void setListener(NextPageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division by the page size: 17 items give (17+7)/8 = 3 pages, 16 give 2, and an
        // empty list gives 0.
        return items == null?0:(items.size() + 8 - 1)/8;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        int start = position*8;
        int numPerPage = 8;
        int end = start + numPerPage;
        // Clamps the short last page: with 17 items, position 2 gives start 16 and end 24, cut to
        // 17, so one row.
        if(end > items.size()){
            end = items.size();
        }
        LogUtil.log("subList,start:%s,end:%s",start,end);
        // A view into items rather than a copy, so row indices in the page adapter run from 0 to
        // at most 7.
        List<SearchItem> subList = items.subList(start,end);
        RecyclerView view  = new RecyclerView(container.getContext());
        // The list itself stays non-focusable so that requestFocus on the page passes to one of
        // its rows.
        view.setFocusable(false);
        view.setLayoutManager(new LinearLayoutManager(container.getContext()));
        SearchResultAdapter adapter = new SearchResultAdapter(view,subList,searchType,keyword,reCode,reCount,playType);
        adapter.setListener(new SearchResultAdapter.PageNavigationListener() {
            @Override
            public void previousPage() {
                // On the first page nothing moves, but onKey still consumes the key.
                if(position > 0){
                    pager.setCurrentItem(position - 1);
                    RecyclerView view = getPageView(position - 1);
                    if(view != null) {
                        // Focuses the last laid-out row so that moving up continues from the
                        // bottom of the previous page.
                        View childAt = view.getChildAt(view.getChildCount() - 1);
                        childAt.requestFocus();
                    }
                }
            }

            @Override
            public void nextPage() {
                // Only the last page reaches the else branch, which hands the request to
                // NextPageListener.
                if(position + 1 < getCount()){
                    pager.setCurrentItem(position + 1);
                    RecyclerView view = getPageView(position + 1);
                    if(view!=null) view.requestFocus();//获取焦点
                }else{
                    if(listener!=null){
                        listener.onNextRequested();
                    }
                }
            }
        });
        view.setAdapter(adapter);

        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // Recorded so that the navigation callbacks can find neighbouring pages through
        // getPageView.
        pageViews.put(position,view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RecyclerView) object);
        // Dropped so that getPageView never returns a view that has been removed from the pager.
        pageViews.remove(position);
    }

    public RecyclerView getPageView(int position){
        return pageViews.get(position);
    }

    public interface NextPageListener{
        void onNextRequested();
    }
}
