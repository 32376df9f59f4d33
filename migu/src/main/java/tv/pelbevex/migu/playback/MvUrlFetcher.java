/*
 * Resolves a playable MV address through a chain of asynchronous API calls and reports the address
 * or an error to the caller's listener. fetchMvUrl picks the route. An address that is already
 * http is returned at once. A free MV fetches a default uid and then the real address. A paid MV
 * first checks its current price and falls back to checkOrderAndFetch, which needs a saved phone
 * number and, unless the application reports ready, an active MV order. Each successful route ends
 * in fetchRealMvUrl, which builds the download request and prefixes the returned path with a fixed
 * host.
 */
package tv.pelbevex.migu.playback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.CheckUserMVOrderEntry;
import tv.pelbevex.migu.webservice.entry.DefaultUidEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MVPriceEntry;
import tv.pelbevex.migu.webservice.entry.RealMVUrlEntry;

/**
 * 获取MV的真实播放地址
 */
public class MvUrlFetcher {
    private static final String TAG = MvUrlFetcher.class.getSimpleName();
    /**
     * Reset at the start of every fetchMvUrl call. Set to true only on the paid path when the real
     * price is "0" and combo is exactly "true". The value reported with the final URL is taken per
     * fetch, not from this field.
     */
    private static boolean comboAvailable = false;

    public enum MvErrorType {
        INVALID_MV, // 无效的mv
        GET_UID_FAIL, // 获取uid失败
        CHECK_MV_PRICE_FAIL,
        REQUEST_MV_URL_FAIL, // 获取真实mv播放地址失败
        LOGIN_FAIL,
        USER_NO_PHONE_BIND, // 用户没有绑定手机号
        USER_NO_MV_ORDER // 用户没有MV订购
    }

    public interface OnMvUrlListener {
        void onMvUrl(String url, boolean comboAvailable);
        void onError(MvErrorType error, String errorMessage);
    }

    /**
     * The listener is required because every outcome, including a null MV, goes through it. index
     * picks the MVURL_LIST entry used later and passes unchanged down every route.
     */
    public static void fetchMvUrl(final Context context, final MVAlbumEntry.MV mv, final OnMvUrlListener listener, final int index) {
        comboAvailable = false;
        if (listener == null) {
            throw new IllegalArgumentException("OnGetMVUrlListener can not be null");
        }

        if (mv == null) {
            listener.onError(MvErrorType.INVALID_MV, "Current MV is null");
            return;
        }

        // Only an address containing the plain http scheme prefix is returned directly, with combo
        // false; any other value goes through the API.
        if (mv.MV_URL != null && mv.MV_URL.contains("http://")) {
            listener.onMvUrl(mv.MV_URL, false);
            return;
        }

        // A listed price of exactly "0" takes the free route, where the default uid serves as the
        // product id. A null or any other price is treated as paid.
        if (TextUtils.equals("0", mv.PRICE)) {
            Log.i(TAG, "free mv, get real url and play");
            ApiRequests.getDefaultUid(context, new ApiRequests.Callback<DefaultUidEntry>() {
                @Override
                public void onSuccess(DefaultUidEntry result) {
                    String productId = result.defaultUid;
                    fetchRealMvUrl(mv, productId, context, listener, index);
                }

                @Override
                public void onError(String errorMessage) {
                    listener.onError(MvErrorType.GET_UID_FAIL, errorMessage);
                }
            });
        } else {
            Log.i(TAG, "paid mv, check mv discount");
            ApiRequests.getDefaultUid(context, new ApiRequests.Callback<DefaultUidEntry>() {
                @Override
                public void onSuccess(DefaultUidEntry result) {
                    ApiRequests.checkMvPrice(result.defaultUid, mv.COPYRIGHT_ID, mv.CONTENT_ID, context, new ApiRequests.Callback<MVPriceEntry>() {
                        @Override
                        public void onSuccess(MVPriceEntry mvPrice) {
                            Log.i(TAG, "real price:" + mvPrice.price);
                            // A paid MV still plays without an order check when the server reports
                            // a real price of "0". Only then is the combo flag read, and only the
                            // exact string "true" counts.
                            if (TextUtils.equals("0", mvPrice.price)) {
                                Log.i(TAG, "real price is 0, get url and play");
                                Log.e("real price",""+mvPrice.combo);
                                if (mvPrice.combo != null && mvPrice.combo.equals("true")) {
                                    comboAvailable = true;
                                } else {
                                    comboAvailable = false;
                                }
                                // The flag is captured per request. The wrapper listener replaces
                                // the false that fetchRealMvUrl reports, so the caller sees this
                                // fetch's combo state.
                                final boolean combo = mvPrice.combo != null && mvPrice.combo.equals("true");
                                fetchRealMvUrl(mv, result.defaultUid, context, new OnMvUrlListener() {
                                    @Override
                                    public void onMvUrl(String url, boolean ignored) {
                                        listener.onMvUrl(url, combo);
                                    }

                                    @Override
                                    public void onError(MvErrorType error, String errorMessage) {
                                        listener.onError(error, errorMessage);
                                    }
                                }, index);
                            } else {
                                // A non-zero price and a failed price check both fall through to
                                // the order check, so an error from checkMvPrice does not end the
                                // fetch.
                                checkOrderAndFetch(mv, context, listener, index);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            Log.i(TAG, "get mv discount fail.");
                            checkOrderAndFetch(mv, context, listener, index);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    listener.onError(MvErrorType.GET_UID_FAIL, errorMessage);
                }
            });
        }
    }

    /**
     * With no saved phone number, the fetch ends with USER_NO_PHONE_BIND and a null message. When
     * the application reports ready, the order check is skipped; otherwise the order API decides,
     * and a missing order or a failed check both end as USER_NO_MV_ORDER. On these routes the
     * phone number, not the default uid, is the product id.
     */
    public static void checkOrderAndFetch(final MVAlbumEntry.MV mv, final Context context, final OnMvUrlListener listener, final int index) {
        if (TextUtils.isEmpty(LoginManager.getInstance().getSavedPhoneNumber())) {
            listener.onError(MvErrorType.USER_NO_PHONE_BIND, null);
            Log.e("real price","111");
            return;
        }
        if (MyApplication.getInstance().isReady()) {
            Log.e("real price","2222");
            fetchRealMvUrl(mv, LoginManager.getInstance().getSavedPhoneNumber(), context, listener, index);
        } else {
            ApiRequests.checkMvOrder(LoginManager.getInstance().getSavedPhoneNumber(), context, new ApiRequests.Callback<CheckUserMVOrderEntry>() {
                @Override
                public void onSuccess(CheckUserMVOrderEntry result) {
                    if (result.hasMVOrder) {
                        fetchRealMvUrl(mv, LoginManager.getInstance().getSavedPhoneNumber(), context, listener, index);
                    } else {
                        listener.onError(MvErrorType.USER_NO_MV_ORDER, "");
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    listener.onError(MvErrorType.USER_NO_MV_ORDER, errorMessage);
                }
            });
        }
    }

    /**
     * When MVURL_LIST has entries, index must be a valid position in it, and the chosen entry
     * replaces MV_URL as the original address. The content name is sent as the resource type.
     */
    private static void fetchRealMvUrl(final MVAlbumEntry.MV mv, final String productId, final Context context, final OnMvUrlListener listener, final int index) {
        ApiRequests.MvDownloadParams params = new ApiRequests.MvDownloadParams();
        params.productId = productId;
        params.contentId = mv.CONTENT_ID;
        params.copyrightId = mv.COPYRIGHT_ID;
        params.resourceType = mv.CONTENT_NAME;
        if (mv.MVURL_LIST != null && mv.MVURL_LIST.size() > 0) {
            params.originalUrl = mv.MVURL_LIST.get(index);
        } else {
            params.originalUrl = mv.MV_URL;
        }
        ApiRequests.getRealMvUrl(params, context, new ApiRequests.Callback<RealMVUrlEntry>() {
            @Override
            public void onSuccess(RealMVUrlEntry realMVUrl) {
                // The server returns a path, which is joined to a fixed host to form the playable
                // address. combo is reported false here, and the paid-route wrapper overrides it.
                String url = "http://media.example" + realMVUrl.downURL;
                listener.onMvUrl(url, false);
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(MvErrorType.REQUEST_MV_URL_FAIL, errorMessage);
            }
        });
    }
}
