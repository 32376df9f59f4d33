/*
 * Display side driven by SearchPresenter: a loading indicator, error text, and results with their
 * total count (-1 when it cannot be parsed) and the search context.
 */
package tv.pelbevex.migu.ui.search;

import java.util.List;

public interface SearchResultView {

    void showResults(List<SearchItem> items,int total_count,String searchType,String keyword,String reCode,String reCount,String playType);

    void showLoading();

    void hideLoading();

    void showError(String errorMsg);

}
