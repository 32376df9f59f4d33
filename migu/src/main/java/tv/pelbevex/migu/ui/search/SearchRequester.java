/*
 * Starts a search. SearchPresenter implements it, taking page number and size as strings.
 */
package tv.pelbevex.migu.ui.search;

public interface SearchRequester {
    public void requestSearch(SearchFragment.MediaType mediaType, SearchFragment.SearchBy searchBy, String keyword, String pageNo, String pageSize);
}
