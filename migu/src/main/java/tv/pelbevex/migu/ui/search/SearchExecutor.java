/*
 * Contract for running a search and delivering its outcome to a SearchResultListener.
 */
package tv.pelbevex.migu.ui.search;

public interface SearchExecutor {
    public void search(SearchFragment.MediaType mediaType, SearchFragment.SearchBy searchBy, String keyword, String pageNo, String pageSize, SearchResultListener listener);
}
