/*
 * Links a SearchResultView to a SearchExecutorImpl. requestSearch shows loading and starts the
 * search with this presenter as the callback, and either callback hides loading before showing the
 * results or the error.
 */
package tv.pelbevex.migu.ui.search;

import android.content.Context;

import java.util.List;

public class SearchPresenter implements SearchResultListener,SearchRequester{

    private SearchResultView view;

    private SearchExecutor repository;

    public SearchPresenter(Context context,SearchResultView view){
        this.view = view;
        repository = new SearchExecutorImpl(context);
    }

    @Override
    public void requestSearch(SearchFragment.MediaType mediaType, SearchFragment.SearchBy searchBy, String wd,String reCode,String reCount) {
        view.showLoading();
        repository.search(mediaType, searchBy, wd,reCode,reCount,this);
    }

    @Override
    public void onSearchResult(List<SearchItem> list, String searchCount,String searchType, String keyword, String reCode, String reCount, String playType) {
        // Stays -1 when searchCount is null or not a number: "12" gives 12, while "abc" is logged
        // and leaves -1.
        int count = -1;
        try{count = Integer.valueOf(searchCount);}catch(Exception e){com.orhanobut.logger.Logger.e(e.getMessage());}
        view.hideLoading();
        view.showResults(list, count,searchType,keyword,reCode,reCount,playType);
    }

    @Override
    public void onSearchError(String error) {
        view.hideLoading();
        view.showError(error);
    }
}
