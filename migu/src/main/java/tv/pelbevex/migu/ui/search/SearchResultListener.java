/*
 * Reports a finished search, either as results with their total page count and echo fields, or as
 * an error message.
 */
package tv.pelbevex.migu.ui.search;

import java.util.List;

public interface SearchResultListener {
    public void onSearchResult(List<SearchItem> resultList, String totalPage, String requestedKeyword, String reCode, String reCount, String searchType, String playBtnType);
    public void onSearchError(String error);
}
