/*
 * Runs a paged keyword search against one of four web-service endpoints and turns the reply into
 * SearchItem rows for a SearchResultListener. search picks the endpoint from the media type and
 * search field. Each private search method sends the request with the stored Context and handles
 * the reply in an anonymous callback. On success the callback skips null entries, builds items,
 * and passes the listener either the list with paging and code values or an error message, then
 * logs an event_search analytics event through reportSearchEvent. On failure it logs the event
 * first and then forwards the error.
 */
package tv.pelbevex.migu.ui.search;

import android.content.Context;
import android.text.TextUtils;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MVSearchResultEntry;
import tv.pelbevex.migu.webservice.entry.SearchByAlbumNameResultEntry;
import tv.pelbevex.migu.webservice.entry.SearchBySingerNameResultEntry;
import tv.pelbevex.migu.webservice.entry.SearchBySongNameResultEntry;

/**
 * Maps each media type and search field to an API call, converts the entries into SearchItems, and
 * reports one analytics event per request.
 */
public class SearchExecutorImpl implements SearchExecutor {
    /**
     * Set once by the constructor and used both for every API request and for the analytics call
     * in reportSearchEvent.
     */
    private Context context;

    public SearchExecutorImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns nothing: results and errors reach the caller only through listener, from inside the
     * request callback.
     */
    @Override
    public void search(SearchFragment.MediaType mediaType, SearchFragment.SearchBy searchBy, String keyword, String pageNo, String pageSize, SearchResultListener listener) {
        // Any media type other than Music goes to searchMv, whatever searchBy holds.
        if(mediaType == SearchFragment.MediaType.Music) {
            switch (searchBy) {
                case Song:
                    searchSong(keyword, pageNo, pageSize, listener);
                    break;
                case Singer:
                    searchSinger(keyword, pageNo, pageSize, listener);
                    break;
                case Album:
                    searchAlbum(keyword, pageNo, pageSize, listener);
                    break;
            }
        } else {
            searchMv(keyword, pageNo, pageSize, listener);
        }
    }

    /**
     * Same shape as the three music searches, but with type code "6" and play type "2", and a
     * default message when the error text is empty.
     */
    private void searchMv(final String keyword, final String pageNo, final String pageSize, final SearchResultListener listener) {
        // keyword, pageNo and pageSize go to the request unchanged, and the same keyword string is
        // handed back in onSearchResult.
        ApiRequests.searchMvs(keyword, pageNo, pageSize, context, new ApiRequests.Callback<MVSearchResultEntry>() {
            @Override
            public void onSuccess(MVSearchResultEntry json) {
                List<SearchItem> searchResultList = new ArrayList<SearchItem>();
                // When data is null, the else branch below sends the empty-result error and the
                // later size check is skipped by its null guard, so the listener gets exactly one
                // onSearchError.
                List<MVAlbumEntry.MV> mvs = json.data;
                if(mvs != null) {
                    // Null entries are skipped, so a list holding only nulls counts as empty.
                    for(MVAlbumEntry.MV mv : mvs) {
                        if(mv == null) {
                            continue;
                        }
                        // Title is the content name and the second text is the actor name. The
                        // whole MV object is also kept on the item.
                        SearchItem item = new SearchItem(mv.CONTENT_NAME, mv.ACTOR_NAME, SearchItem.ItemType.PLAY_MV);
                        item.mv = mv;
                        // tag holds the file URL for an MV. Albums and singers store their picture
                        // field instead, and songs set no tag.
                        item.tag = mv.FILE_URL;
                        searchResultList.add(item);
                    }
                } else {
                    listener.onSearchError("搜索结果为空，请修改搜索关键字");
                }
                // An empty result is reported as an error rather than as an empty onSearchResult,
                // so the listener never receives a zero-length list.
                if(searchResultList.size() == 0) {
                    if(mvs != null) {
                        listener.onSearchError("搜索结果为空，请修改搜索关键字");
                    }
                } else {
                    // reCount is the raw size of json.data, including any null entries skipped
                    // above. Search type codes: singer 1, song 2, album 4, MV 6. Play type is 2
                    // for MV and 1 otherwise.
                    listener.onSearchResult(searchResultList, json.totalPage, keyword, json.oper_code, json.data.size() + "", "6", "2");
                }
                // Reported on every successful reply, with a count of 0 when data is null.
                reportSearchEvent("6", keyword, pageNo, pageSize, json.oper_code, json.data != null ? json.data.size() : 0, "2");
            }
            // The analytics event goes out before the listener is told, the reverse of the success
            // order.
            @Override
            public void onError(String errorMessage) {
                // A failed request is reported with code "0" and a count of 0.
                reportSearchEvent("6", keyword, pageNo, pageSize, "0", 0, "2");
                // Only the MV path substitutes a default message. The other paths pass
                // errorMessage through unchanged.
                listener.onSearchError(TextUtils.isEmpty(errorMessage)?"暂时无法获取搜索数据，请稍后再试！":errorMessage);
            }
        });
    }

    /**
     * Album search uses type code "4" and play type "1". Error text is forwarded as received, even
     * when empty.
     */
    private void searchAlbum(final String keyword, final String pageNo, final String pageSize, final SearchResultListener listener) {
        ApiRequests.searchAlbumsByName(keyword, pageNo, pageSize, context, new ApiRequests.Callback<SearchByAlbumNameResultEntry>() {
            @Override
            public void onSuccess(SearchByAlbumNameResultEntry json) {
                List<SearchItem> searchResultList = new ArrayList<SearchItem>();
                List<SearchByAlbumNameResultEntry.SearchByAlbumNameResultItem> albums = json.data;
                // Same null-data rule as searchMv: a null list gives one error from this branch,
                // and an all-null list gives one error from the size check.
                if(albums != null) {
                    for(SearchByAlbumNameResultEntry.SearchByAlbumNameResultItem album : albums) {
                        if(album == null) {
                            continue;
                        }
                        // Albums open as PLAY_AUDIO_ALBUM items and carry only the album id, not
                        // the full entry object.
                        SearchItem item = new SearchItem(album.ALBUM_NAME, "", SearchItem.ItemType.PLAY_AUDIO_ALBUM);
                        item.albumId = album.ALBUM_ID;
                        // The artist name goes into subtitle, while the constructor receives an
                        // empty second text.
                        item.subtitle = album.ARTIST_NAME;
                        item.tag = album.ALBUM_PICM;
                        searchResultList.add(item);
                    }
                } else {
                    listener.onSearchError("搜索结果为空，请修改搜索关键字");
                }
                if(searchResultList.size() == 0) {
                    if(albums != null) {
                        listener.onSearchError("搜索结果为空，请修改搜索关键字");
                    }
                } else {
                    // Example: data holding [a, null, b] yields two items, but the count passed
                    // here is "3" because it is the raw list size.
                    listener.onSearchResult(searchResultList, json.totalPage, keyword, json.oper_code, json.data.size() + "", "4", "1");
                }
                // Runs after the listener call on every successful reply, including the empty and
                // null-data cases.
                reportSearchEvent("4", keyword, pageNo, pageSize, json.oper_code, json.data != null ? json.data.size() : 0, "1");
            }
            @Override
            public void onError(String errorMessage) {
                // Failed album requests log code "0" and count 0 before forwarding the raw error
                // text.
                reportSearchEvent("4", keyword, pageNo, pageSize, "0", 0, "1");
                listener.onSearchError(errorMessage);
            }
        });
    }

    /**
     * Singer search uses type code "1" and play type "1". The flow matches searchAlbum.
     */
    private void searchSinger(final String keyword, final String pageNo, final String pageSize, final SearchResultListener listener) {
        ApiRequests.searchSingersByName(keyword, pageNo, pageSize, context, new ApiRequests.Callback<SearchBySingerNameResultEntry>() {
            @Override
            public void onSuccess(SearchBySingerNameResultEntry json) {
                List<SearchItem> searchResultList = new ArrayList<SearchItem>();
                List<SearchBySingerNameResultEntry.SearchBySingerNameResultItem> singers = json.data;
                if(singers != null) {
                    for(SearchBySingerNameResultEntry.SearchBySingerNameResultItem singer : singers) {
                        if(singer == null) {
                            continue;
                        }
                        // The country is the second text, and the item type OPEN_SINGER_ALBUM
                        // marks it for opening the singer's albums rather than playing.
                        SearchItem item = new SearchItem(singer.ARTIST_NAME, singer.COUNTRY, SearchItem.ItemType.OPEN_SINGER_ALBUM);
                        // Only the artist id and picture are kept, so later screens have to look
                        // the singer up by id.
                        item.singerId = singer.ARTIST_ID;
                        item.tag = singer.ARTIST_PICM;
                        searchResultList.add(item);
                    }
                } else {
                    listener.onSearchError("搜索结果为空，请修改搜索关键字");
                }
                if(searchResultList.size() == 0) {
                    if(singers != null) {
                        listener.onSearchError("搜索结果为空，请修改搜索关键字");
                    }
                } else {
                    listener.onSearchResult(searchResultList, json.totalPage, keyword, json.oper_code, json.data.size() + "", "1", "1");
                }
                reportSearchEvent("1", keyword, pageNo, pageSize, json.oper_code, json.data != null ? json.data.size() : 0, "1");
            }
            @Override
            public void onError(String errorMessage) {
                reportSearchEvent("1", keyword, pageNo, pageSize, "0", 0, "1");
                listener.onSearchError(errorMessage);
            }
        });
    }

    /**
     * Song search uses type code "2" and play type "1". The flow matches searchAlbum.
     */
    private void searchSong(final String keyword, final String pageNo, final String pageSize, final SearchResultListener listener) {
        ApiRequests.searchSongsByName(keyword, pageNo, pageSize, context, new ApiRequests.Callback<SearchBySongNameResultEntry>() {
            @Override
            public void onSuccess(SearchBySongNameResultEntry json) {
                List<SearchItem> searchResultList = new ArrayList<SearchItem>();
                List<AudioAlbumEntry.Audio> songs = json.data;
                if(songs != null) {
                    for(AudioAlbumEntry.Audio audio : songs) {
                        if(audio == null) {
                            continue;
                        }
                        // Title is the song name and the second text is the singer name. The full
                        // Audio object is stored for playback, and no tag is set.
                        SearchItem item = new SearchItem(audio.SONG_NAME, audio.SINGER_NAME, SearchItem.ItemType.PLAY_AUDIO);
                        item.audio = audio;
                        searchResultList.add(item);
                    }
                } else {
                    listener.onSearchError("搜索结果为空，请修改搜索关键字");
                }
                if(searchResultList.size() == 0) {
                    if(songs != null) {
                        listener.onSearchError("搜索结果为空，请修改搜索关键字");
                    }
                } else {
                    // The type code "2" and play type "1" passed here match the values logged by
                    // reportSearchEvent below.
                    listener.onSearchResult(searchResultList, json.totalPage, keyword, json.oper_code, json.data.size() + "", "2", "1");
                }
                reportSearchEvent("2", keyword, pageNo, pageSize, json.oper_code, json.data != null ? json.data.size() : 0, "1");
            }
            @Override
            public void onError(String errorMessage) {
                // Failed song requests log code "0" and count 0 before forwarding the raw error
                // text.
                reportSearchEvent("2", keyword, pageNo, pageSize, "0", 0, "1");
                listener.onSearchError(errorMessage);
            }
        });
    }

    /**
     * The keyword is decoded as UTF-8 before sending. If decoding throws
     * UnsupportedEncodingException, the keyword is sent as null.
     */
    private void reportSearchEvent(String searchType, String encoderKeyword, String pageNo, String pageSize, String reCode, int reCount, String playBtnType) {
        // Starts as null so that a decoding failure leaves the logged keyword null instead of the
        // encoded form.
        String keyword = null;
        try {
            // URLDecoder turns percent escapes and plus signs back into characters, so "a%20b" and
            // "a+b" are both logged as "a b".
            keyword = URLDecoder.decode(encoderKeyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // One new map per call, so nothing is shared between events from concurrent searches.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("search_type", searchType);
        map.put("keyword", keyword);
        // On success this holds the reply's oper_code, and on failure the fixed "0".
        map.put("re_code", reCode);
        // The count is sent as a decimal string, for example 3 becomes "3".
        map.put("re_count", reCount + "");
        map.put("play_type", playBtnType);
        // The map is handed over together with the stored Context, under the event name
        // "event_search" and the label "a".
        MusicAgent.onEvent(context, "event_search", "a", map);
    }
}
