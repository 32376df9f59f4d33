/*
 * Builds and queues the HTTP calls the app makes to its content, user, playlist, ordering and
 * live-stream endpoints, with one static method per endpoint. Most methods compose a URL from
 * their arguments and shared app state (the session tag from MyApplication, the version code and
 * MAC address from AppUtils2, login data from LoginManager). They wrap it in a JsonRequest2 typed
 * with the entry class the response is parsed into, and hand it to the RequestManager singleton.
 * Outcomes reach the caller through a Callback: the request's success listener forwards the parsed
 * object and the error listener forwards the error text. Calls that carry data override getParams
 * or getBody. A few methods set priority, cache time or retry policy before enqueueing.
 */
package tv.pelbevex.migu.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.newappui.entity.LiveAttendEntry;
import tv.pelbevex.migu.newappui.entity.LiveDataEntry;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.MesssageEntity;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.newappui.entity.MyCollectionEntry;
import tv.pelbevex.migu.newappui.entity.SearchKeyword;
import tv.pelbevex.migu.newappui.entity.SingerInformationEntry;
import tv.pelbevex.migu.newappui.entity.SplashPicture;
import tv.pelbevex.migu.webservice.net.ApiError;
import tv.pelbevex.migu.webservice.net.AuthFailureError;
import tv.pelbevex.migu.webservice.net.DefaultRetryPolicy;
import tv.pelbevex.migu.webservice.net.Listeners;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.net.RequestPriority;
import tv.pelbevex.migu.webservice.net.request.JsonRequest2;
import tv.pelbevex.migu.webservice.entry.AboutEntry;
import tv.pelbevex.migu.webservice.entry.AllMVThemeEntry;
import tv.pelbevex.migu.webservice.entry.AllTagListEntry;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.CheckUserMVOrderEntry;
import tv.pelbevex.migu.webservice.entry.CollectedPlaylistsEntry;
import tv.pelbevex.migu.webservice.entry.CreatePlaylistEntry;
import tv.pelbevex.migu.webservice.entry.DefaultUidEntry;
import tv.pelbevex.migu.webservice.entry.DirectSpeedingUrlEntry;
import tv.pelbevex.migu.webservice.entry.GalleryEntry;
import tv.pelbevex.migu.webservice.entry.LatestVersionEntry;
import tv.pelbevex.migu.webservice.entry.LoginEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MVPriceEntry;
import tv.pelbevex.migu.webservice.entry.MVSearchResultEntry;
import tv.pelbevex.migu.webservice.entry.MakeDiyEntry;
import tv.pelbevex.migu.webservice.entry.MarketingThemesEntry;
import tv.pelbevex.migu.webservice.entry.MvGetReaUrl;
import tv.pelbevex.migu.webservice.entry.NumbersEntry;
import tv.pelbevex.migu.webservice.entry.OrderAlreadyOpened;
import tv.pelbevex.migu.webservice.entry.OrderEntry;
import tv.pelbevex.migu.webservice.entry.PanelLayoutEntry;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;
import tv.pelbevex.migu.webservice.entry.ProductCategoryEntry;
import tv.pelbevex.migu.webservice.entry.ProductPlayUrlEntry;
import tv.pelbevex.migu.webservice.entry.RandomkeyEntry;
import tv.pelbevex.migu.webservice.entry.RealMVUrlEntry;
import tv.pelbevex.migu.webservice.entry.SearchByAlbumNameResultEntry;
import tv.pelbevex.migu.webservice.entry.SearchBySingerNameResultEntry;
import tv.pelbevex.migu.webservice.entry.SearchBySongNameResultEntry;
import tv.pelbevex.migu.webservice.entry.SearchTipsEntry;
import tv.pelbevex.migu.webservice.entry.SingerAlbumsEntry;
import tv.pelbevex.migu.webservice.entry.SingerListEntry;
import tv.pelbevex.migu.webservice.entry.TariffDetails;
import tv.pelbevex.migu.webservice.entry.TimeEntry;
import tv.pelbevex.migu.webservice.entry.UserCenter;
import tv.pelbevex.migu.webservice.entry.UserHead;
import tv.pelbevex.migu.webservice.entry.UserOrder;

/**
 * Every member is static and the class keeps no per-instance state, so callers use the methods
 * directly without creating an ApiRequests object.
 */
@SuppressWarnings("unchecked")
public class ApiRequests {

	private static final String TAG = ApiRequests.class.getSimpleName();

	/**
	 * Receives the outcome of one call. onSuccess gets the entry JsonRequest2 parsed, or, in
	 * getDefaultUid, an entry built locally. onError gets either ae.getMessage() or
	 * ae.getLocalizedMessage(), depending on the method. Most methods call the callback without a
	 * null check, so passing null there throws once the response arrives; only the methods that
	 * test callback != null accept null.
	 */
	public interface Callback<T> {
		void onSuccess(T result);
		void onError(String message);
	}

	/**
	 * Accept and Accept-Encoding headers given to nearly every request in this class. The map is
	 * filled by the initializer block of an anonymous HashMap subclass. The same map object is
	 * passed to each request that uses it, so changing it at runtime changes what later requests
	 * are built with.
	 */
	private static final Map<String, String> JSON_HEADERS = new HashMap<String, String>() {
		{
			put("Accept", "application/json");
			put("Accept-Encoding", "gzip,deflate");
		}
	};

	/**
	 * Single plain-text UTF-8 Content-Type header used only by getDirectSpeedingUrl, whose getBody
	 * sends a JSON string under this text type instead of the JSON_HEADERS pair.
	 */
	private static final Map<String, String> TEXT_HEADERS = new HashMap<String, String>() {
		{
			put("Content-Type", "text/plain;charset=UTF-8");
		}
	};


	/**
	 * Sends the partner, channel and content ids as three path segments in that order. The
	 * trailing "?" plus millisecond timestamp gives each call a distinct URL. The request is
	 * marked IMMEDIATE and queued through the one-argument enqueue overload.
	 */
	public static void updateNumbers(Context context,String partnerid,String channelid,String contentid,final Callback<NumbersEntry> callback){

		String url = "http://api.service.example/api/v3/directseeding/direct/"+partnerid+"/"+channelid+"/"+contentid+"/updatenumbers.json"+"?"+System.currentTimeMillis();
		JsonRequest2<NumbersEntry> jsonRequest = new JsonRequest2<NumbersEntry>(url,NumbersEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<NumbersEntry>() {
					@Override
					public void onResponse(NumbersEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			        @Override
			        public void onErrorResponse(ApiError ae) {
			            callback.onError(ae.getLocalizedMessage());
			        }
		        });
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest);
	}

	/**
	 * Fetches the server date. A timestamp query keeps each URL distinct. No priority is set, so
	 * the request keeps the JsonRequest2 default, and false is passed as enqueue's second
	 * argument.
	 */
	public static void getServerTime(Context context,final Callback<TimeEntry> callback){

		String url = "http://api.service.example/api/v3/directseeding/getServerDate.json"+"?"+System.currentTimeMillis();
		JsonRequest2<TimeEntry> jsonRequest2 = new JsonRequest2<TimeEntry>(url,TimeEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<TimeEntry>() {
			@Override
			public void onResponse(TimeEntry response) {
				callback.onSuccess(response);
			}
		},
		new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		// The failure text here comes from getMessage, while updateNumbers above uses
		// getLocalizedMessage; callers that compare error strings must allow for either.
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Path is users/<channelId>/<uid>/favors/mvlists.json. No timestamp is added, so repeated
	 * calls with the same ids produce exactly the same URL. The URL is logged before the request
	 * is built.
	 */
	public static void loadFavoriteMvs(Context context,String channelId, String uid, final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/api/v3/users/" + channelId + "/" + uid + "/favors/mvlists.json";
		com.orhanobut.logger.Logger.d(url);
		JsonRequest2<BaseEntry> jsonRequest = new JsonRequest2<BaseEntry>(url, BaseEntry.class, JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest,false);
	}

	/**
	 * Puts the identity id as the last path segment, logs the URL, marks the request IMMEDIATE and
	 * queues it with the one-argument enqueue.
	 */
	public static void getUserGrowth(Context context,String identityID, final Callback<UserCenter> callback) {
		String url = "http://api.service.example/uc/user/getUserGrowth/" + identityID;
		com.orhanobut.logger.Logger.d(url);
		JsonRequest2<UserCenter> jsonRequest = new JsonRequest2<UserCenter>(url, UserCenter.class, JSON_HEADERS,
				new Listeners.SuccessListener<UserCenter>() {
					@Override
					public void onResponse(UserCenter response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest);
	}

	/**
	 * Same shape as getUserGrowth, on a different user-center path, with the response parsed into
	 * UserHead.
	 */
	public static void getDownloadUrl(Context context,String identityID, final Callback<UserHead> callback) {
		String url = "http://api.service.example/uc/user/getDownloadURL/" + identityID;
		com.orhanobut.logger.Logger.d(url);
		JsonRequest2<UserHead> jsonRequest = new JsonRequest2<UserHead>(url, UserHead.class, JSON_HEADERS,
				new Listeners.SuccessListener<UserHead>() {
					@Override
					public void onResponse(UserHead response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest);
	}

	/**
	 * Adds channelId from the session tag and versionId from the app version code as query values.
	 * For example, tag "A1" and version code 23 give "?channelId=A1&versionId=23". The response
	 * type is shared with getSplashImageUrl, which uses a fixed URL without these values.
	 */
	public static void getAudioIconUrl(Context context,final Callback<SplashPicture> callback) {
		String qudaoid = MyApplication.getInstance().getSessionTag();
		String versionid = String.valueOf(AppUtils2.getVersionCode());
		String url = "http://api.service.example/api/v3/initPhoto/audio-icon-url.json"+"?channelId="+qudaoid+"&versionId="+versionid;
		com.orhanobut.logger.Logger.d(url);
		JsonRequest2<SplashPicture> jsonRequest = new JsonRequest2<SplashPicture>(url, SplashPicture.class, JSON_HEADERS,
				new Listeners.SuccessListener<SplashPicture>() {
					@Override
					public void onResponse(SplashPicture response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest);
	}

	/**
	 * The first argument is a LiveDataEntry.Live, not a URL string. Its five fields become the
	 * JSON body, and the request URL is built from a configurable host.
	 */
	public static void getDirectSpeedingUrl(final LiveDataEntry.Live url,Context context, final Callback<DirectSpeedingUrlEntry> callback){
		// Host and port come from a JVM system property and fall back to the built-in default when
		// the property is unset. The timestamp query makes each URL distinct.
		String path = "http://" + System.getProperty("migu.direct.server", "203.0.113.34:1100") + "/AEPReqAdapter/getPlayUrl4M"+"?"+System.currentTimeMillis();
		// The leading 1 selects the constructor that takes a method code, which this class always
		// pairs with a body override. TEXT_HEADERS labels that body as plain UTF-8 text.
		JsonRequest2<DirectSpeedingUrlEntry> jsonRequest2 = new JsonRequest2<DirectSpeedingUrlEntry>(1,path,DirectSpeedingUrlEntry.class,TEXT_HEADERS,
				new Listeners.SuccessListener<DirectSpeedingUrlEntry>() {
					@Override
					public void onResponse(DirectSpeedingUrlEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		}){
			@Override
			public byte[] getBody() throws AuthFailureError {
				Map<String,Object> maps = new HashMap<String, Object>();
				maps.put("partnerid",url.partenId);
				maps.put("channelid",url.channelId);
				maps.put("contentid",url.contentId);
				maps.put("productid",url.productId);
				// The server key is ratelevel, but its value is the Live object's
				// currentRateLevel, so changing the selected rate before the body is built changes
				// what is sent.
				maps.put("ratelevel",url.currentRateLevel);
				String json = new Gson().toJson(maps);
				return json.getBytes();
			}
		};
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Tariff id, then channel id, as path segments. There is no priority or timestamp, and the
	 * call is queued with false as the second enqueue argument.
	 */
	public static void getAlreadyOpenedPage(Context context,String tarrifId,String channelID,final Callback<OrderAlreadyOpened> callback){
		String path = "http://api.service.example/api/v3/tariff/"+tarrifId+"/"+channelID+"/alreadyOpenedPage.json";
		JsonRequest2<OrderAlreadyOpened> jsonRequest = new JsonRequest2<OrderAlreadyOpened>(path,OrderAlreadyOpened.class,JSON_HEADERS,
				new Listeners.SuccessListener<OrderAlreadyOpened>() {
					@Override
					public void onResponse(OrderAlreadyOpened response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest,false);
	}

	/**
	 * Every OrderRequest field goes into the URL exactly as given. orderId is the path segment,
	 * followed by payType, amount, oprCode, valiCode and qudaoId as query values. For example,
	 * orderId "A" and amount "5" give ".../order-mv/A?payType=...&amount=5&...". The
	 * default-method constructor is used, so no body is sent.
	 */
	public static void orderMv(EventReporter.OrderRequest requests,Context context,final Callback<BaseEntry> callback){
		String url = "http://api.service.example/api/v3/order-mv/"+requests.orderId+"?payType="+requests.payType+"&amount="+requests.amount
				+"&oprCode="+requests.oprCode+"&valicode="+requests.valiCode+"&qudaoID="+requests.qudaoId;
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Requests a fixed endpoint for the QR-code image address and logs that URL first. Parsed into
	 * AboutEntry, marked IMMEDIATE and queued with the one-argument enqueue.
	 */
	public static void getQrCodeImageUrl(Context context,final Callback<AboutEntry> callback){
		com.orhanobut.logger.Logger.d("http://api.service.example/api/v3/initPhoto/qrCode-image-url.json");
		JsonRequest2<AboutEntry> jsonRequest2 = new JsonRequest2<AboutEntry>("http://api.service.example/api/v3/initPhoto/qrCode-image-url.json",AboutEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<AboutEntry>() {
					@Override
					public void onResponse(AboutEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest2.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Identity id is the last path segment. The parsed UserOrder is passed on unchanged, and
	 * failures report getMessage.
	 */
	public static void queryTone(Context context,String identityId,final Callback<UserOrder> callback){
		String url = "http://api.service.example/pe/query-tone/"+identityId;
		JsonRequest2<UserOrder> jsonRequest2 = new JsonRequest2<UserOrder>(url,UserOrder.class,JSON_HEADERS,
				new Listeners.SuccessListener<UserOrder>() {
					@Override
					public void onResponse(UserOrder response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Unlike most methods here, the id comes before the Context. The tariff id sits in the path
	 * ahead of the tariffContent.json suffix.
	 */
	public static void getTariffDetails(String tariffid,Context context,final Callback<TariffDetails> callback){
		String path = "http://api.service.example/api/v3/tariff/"+tariffid+"/tariffContent.json";
		JsonRequest2<TariffDetails> jsonRequest2 = new JsonRequest2<TariffDetails>(path,TariffDetails.class,JSON_HEADERS,
				new Listeners.SuccessListener<TariffDetails>() {
					@Override
					public void onResponse(TariffDetails response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}
	/**
	 * Takes the product id but places it in the tariff section of the path, followed by
	 * ringOrder.json; the response is parsed into OrderEntry.
	 */
	public static void getRingOrder(Context context,String productId,final Callback<OrderEntry> callback){
		String url = "http://api.service.example/api/v3/tariff/"+productId+"/ringOrder.json";
		JsonRequest2<OrderEntry> jsonRequest2 = new JsonRequest2<OrderEntry>(url,OrderEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<OrderEntry>() {
					@Override
					public void onResponse(OrderEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * The MV id goes into the playlist section of the path. The response type MvGetReaUrl is used
	 * only by this method here.
	 */
	public static void getVideosPlayUrl(String mvid,Context context,final Callback<MvGetReaUrl> callback){
		String url = "http://api.service.example/api/v3/playlist/"+mvid+"/getVideosPlayUrl.json";
		JsonRequest2<MvGetReaUrl> jsonRequest2 = new JsonRequest2<MvGetReaUrl>(url,MvGetReaUrl.class,JSON_HEADERS,
				new Listeners.SuccessListener<MvGetReaUrl>() {
					@Override
					public void onResponse(MvGetReaUrl response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Path ends with the session tag, the version code and the MAC address, in that order. For
	 * example, tag "A1" and version 23 give ".../channels/A1/23/<mac>". No cache-busting timestamp
	 * is added.
	 */
	public static void getLatestVersion(Context context,final Callback<LatestVersionEntry> callback){
		String qudaoid = MyApplication.getInstance().getSessionTag();
		String versionid = String.valueOf(AppUtils2.getVersionCode());
		String macid = AppUtils2.getMacAddress();
		String url = "http://api.service.example/api/v3/versions/channels/"+qudaoid+"/"+versionid+"/"+macid;
		JsonRequest2<LatestVersionEntry> jsonRequest2 = new JsonRequest2<LatestVersionEntry>(url,LatestVersionEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<LatestVersionEntry>() {
					@Override
					public void onResponse(LatestVersionEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			        @Override
			        public void onErrorResponse(ApiError ae) {
			            callback.onError(ae.getMessage());
			        }
		        });
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * The caller supplies the whole URL, so any query or timestamp must already be in it. The
	 * request is marked IMMEDIATE and queued with false as the second enqueue argument.
	 */
	public static void getLiveData(String url, Context context, final Callback<LiveDataEntry> callback) {
		JsonRequest2<LiveDataEntry> jsonRequest = new JsonRequest2<LiveDataEntry>(url, LiveDataEntry.class,
				JSON_HEADERS, new Listeners.SuccessListener<LiveDataEntry>() {
			@Override
			public void onResponse(LiveDataEntry response) {
				callback.onSuccess(response);
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest,false);
	}


	/**
	 * Version code comes before the session tag in this path, the reverse of getLatestVersion. The
	 * path ends in panel-layout.json and parses into MainPanelLayoutEntry; getPanelLayout further
	 * down uses a different path and type.
	 */
	public static void getPanelLayoutV4(Context context, final Callback<MainPanelLayoutEntry> callback) {
		String qudaoid = MyApplication.getInstance().getSessionTag();
		String versionid = String.valueOf(AppUtils2.getVersionCode());
		String url = "http://api.service.example/api/v3/v4/versions/" + versionid + "/channels/" + qudaoid + "/panel-layout.json";
		com.orhanobut.logger.Logger.d(url);
		JsonRequest2<MainPanelLayoutEntry> jsonRequest = new JsonRequest2<MainPanelLayoutEntry>(url, MainPanelLayoutEntry.class, JSON_HEADERS,
				new Listeners.SuccessListener<MainPanelLayoutEntry>() {
					@Override
					public void onResponse(MainPanelLayoutEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest,false);
	}



	/**
	 * Fixed endpoint for search keywords. The URL is logged and then requested with IMMEDIATE
	 * priority and false as the second enqueue argument.
	 */
	public static void getSearchKeywords(Context context,final Callback<SearchKeyword> callback){
		com.orhanobut.logger.Logger.d("http://api.service.example/api/v3//searchKeyword/getList.json");
		JsonRequest2<SearchKeyword> jsonRequest = new JsonRequest2<SearchKeyword>("http://api.service.example/api/v3//searchKeyword/getList.json", SearchKeyword.class,
				JSON_HEADERS, new Listeners.SuccessListener<SearchKeyword>() {
			@Override
			public void onResponse(SearchKeyword response) {
				callback.onSuccess(response);
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest,false);
	}

	/**
	 * Fixed splash-image endpoint with no channel or version query, parsed into the same
	 * SplashPicture type as getAudioIconUrl.
	 */
	public static void getSplashImageUrl(Context context,final Callback<SplashPicture> callback) {
		com.orhanobut.logger.Logger.d("http://api.service.example/api/v3/initPhoto/image-url.json");
		JsonRequest2<SplashPicture> jsonRequest = new JsonRequest2<SplashPicture>("http://api.service.example/api/v3/initPhoto/image-url.json", SplashPicture.class,
				JSON_HEADERS, new Listeners.SuccessListener<SplashPicture>() {
			@Override
			public void onResponse(SplashPicture response) {
				callback.onSuccess(response);
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest,false);
	}

	/**
	 * MAC address, then session tag, as path segments. Nothing in the URL varies per call, so two
	 * calls from the same device and session share one URL.
	 */
	public static void getMessage(Context context,final Callback<MesssageEntity> callback){
		String macId = AppUtils2.getMacAddress();
		String qudaoId = MyApplication.getInstance().getSessionTag();
		String url = "http://api.service.example/api/v3//v4/"+macId+"/"+qudaoId+"/message.json";
		com.orhanobut.logger.Logger.d(url);
		JsonRequest2<MesssageEntity> jsonRequest2 = new JsonRequest2<MesssageEntity>(url,MesssageEntity.class,JSON_HEADERS,
				new Listeners.SuccessListener<MesssageEntity>() {
					@Override
					public void onResponse(MesssageEntity response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest2.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Fixed endpoint whose response is parsed into SearchTipsEntry. Logged, IMMEDIATE, and queued
	 * with false as the second enqueue argument.
	 */
	public static void getSearchTips(Context context,final Callback<SearchTipsEntry> callback){
		com.orhanobut.logger.Logger.d("http://api.service.example/api/v3/panel-toolTip.json");
		JsonRequest2<SearchTipsEntry> jsonRequest2 = new JsonRequest2<SearchTipsEntry>("http://api.service.example/api/v3/panel-toolTip.json",SearchTipsEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<SearchTipsEntry>() {
					@Override
					public void onResponse(SearchTipsEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest2.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Context comes before the URL here, the reverse of getLiveData. The URL is used whole, and
	 * failures report getMessage.
	 */
	public static void getSingerInformation(Context context,String url, final Callback<SingerInformationEntry> callback) {
		JsonRequest2<SingerInformationEntry> jsonRequest = new JsonRequest2<SingerInformationEntry>(url, SingerInformationEntry.class,
				JSON_HEADERS, new Listeners.SuccessListener<SingerInformationEntry>() {
			@Override
			public void onResponse(SingerInformationEntry response) {
				callback.onSuccess(response);
			}
		},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest,false);
	}

	/**
	 * Same path layout as loadFavoriteMvs with favors/singers.json at the end. Unlike
	 * loadFavoriteMvs, it uses the one-argument enqueue and sets no priority.
	 */
	public static void loadFavoriteSingers(Context context,String channelId, String uid, final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/api/v3/users/" + channelId + "/" + uid + "/favors/singers.json";
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url, BaseEntry.class, JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
        RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Only the identity id is in the path. The timestamp query makes each URL distinct, so
	 * repeated calls do not share a URL.
	 */
	public static void loadMyCollection(Context context,String identityID,final Callback<MyCollectionEntry> callback){
		String url = "http://api.service.example/api/v3/users/"+identityID+"/favors/myfavors.json"+"?"+System.currentTimeMillis();
		JsonRequest2<MyCollectionEntry> jsonRequest2 = new JsonRequest2<MyCollectionEntry>(url,MyCollectionEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<MyCollectionEntry>() {
					@Override
					public void onResponse(MyCollectionEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * The productid argument is used as the full request URL, so callers must pass a complete
	 * address rather than a bare id.
	 */
	public static void getMusicAlbum(String productid,Context context,final Callback<MusicAlbumEntity> callback){
		JsonRequest2<MusicAlbumEntity> jsonRequest2 = new JsonRequest2<MusicAlbumEntity>(productid,MusicAlbumEntity.class,JSON_HEADERS,
				new Listeners.SuccessListener<MusicAlbumEntity>() {
					@Override
					public void onResponse(MusicAlbumEntity response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Older panel-layout call: version code, then session tag, with no .json suffix, parsed into
	 * PanelLayoutEntry rather than MainPanelLayoutEntry.
	 */
	public static void getPanelLayout(Context context,final Callback<PanelLayoutEntry> callback) {
		String qudaoid = MyApplication.getInstance().getSessionTag();
		String versionid = String.valueOf(AppUtils2.getVersionCode());
		String url = "http://api.service.example/api/v3/versions/" + versionid + "/channels/" + qudaoid + "/panel-layout";
		com.orhanobut.logger.Logger.d(url);
		JsonRequest2<PanelLayoutEntry> jsonRequest = new JsonRequest2<PanelLayoutEntry>(url, PanelLayoutEntry.class, JSON_HEADERS,
				new Listeners.SuccessListener<PanelLayoutEntry>() {
					@Override
					public void onResponse(PanelLayoutEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.IMMEDIATE);
		RequestManager.getInstance(context).enqueue(jsonRequest,false);
	}

	/**
	 * The phone number is placed in the path exactly as given, followed by a timestamp query. The
	 * response only reports the outcome as a BaseEntry.
	 */
	public static void getUserCode(String phonenumber,Context context, final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/uc/user/getCode/" + phonenumber+"?"+System.currentTimeMillis();
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Product id plus ".json" forms the path. The verification code and the session tag travel as
	 * the valicode and qudaoID query values.
	 */
	public static void openTone(String productid,String validcode,Context context, final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/api/v3/open-tone/" + productid + ".json"+"?valicode="+validcode+"&qudaoID="+MyApplication.getInstance().getSessionTag();
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Credentials are not in the URL. They are captured as finals and returned from getParams, and
	 * the leading 1 selects the constructor that takes a method code.
	 */
	public static void login(final String accountName, final String password,Context context,final Callback<LoginEntry> callback){
		JsonRequest2<LoginEntry> jsonRequest2 = new JsonRequest2<LoginEntry>(1,"http://api.service.example/uc/user/login",LoginEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<LoginEntry>() {
					@Override
					public void onResponse(LoginEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String, String>();
				maps.put("accountName",accountName);
				maps.put("password",password);
				return maps;
			}
		};

		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * The phone number appears twice, once as the last path segment and once as the phoneNum
	 * parameter, alongside verifyCode.
	 */
	public static void loginByCheckCode(final String phoneNum, final String verifyCode,Context context, final Callback<LoginEntry> callback) {
		String url = "http://api.service.example/uc/user/checkCodeLogin/"+phoneNum;
		JsonRequest2<LoginEntry> jsonRequest2 = new JsonRequest2<LoginEntry>(1,url,LoginEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<LoginEntry>() {
					@Override
					public void onResponse(LoginEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String, String>();
				maps.put("phoneNum",phoneNum);
				maps.put("verifyCode",verifyCode);
				return maps;
			}
		};

		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Both the phone number and the password are placed in the path and repeated in getParams. The
	 * password parameter key is spelled userPassWord, so a server-side rename would have to match
	 * that spelling.
	 */
	public static void upgradePassport(final String phoneNum, final String userPassword,Context context, final Callback<LoginEntry> callback) {
		String url = "http://api.service.example/uc/user/servicePassportUpgradeReq/"+phoneNum+"/"+userPassword;
		JsonRequest2<LoginEntry> jsonRequest2 = new JsonRequest2<LoginEntry>(1,url,LoginEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<LoginEntry>() {
					@Override
					public void onResponse(LoginEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String, String>();
				maps.put("phoneNum",phoneNum);
				maps.put("userPassWord",userPassword);
				return maps;
			}
		};

		RequestManager.getInstance(context).enqueue(jsonRequest2,false);

	}

	/**
	 * Shortcut for loadAudioAlbumPage that always passes true as the enqueue flag.
	 */
	public static void loadAudioAlbum(String url,Context context, Callback<AudioAlbumEntry> callback) {
		loadAudioAlbumPage(url,true,context,callback);
	}

	/**
	 * The flag b is forwarded untouched as enqueue's second argument, so callers choose between
	 * the two queueing behaviours the other methods hard-code. Both listeners check callback for
	 * null, so a null callback is allowed here.
	 */
	public static void loadAudioAlbumPage(String url,boolean b,Context context, final Callback<AudioAlbumEntry> callback) {
		JsonRequest2<AudioAlbumEntry> audioAlbumEntryJsonRequest2 =  new JsonRequest2<AudioAlbumEntry>(url,AudioAlbumEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<AudioAlbumEntry>() {
					@Override
					public void onResponse(AudioAlbumEntry response) {
						if(callback!=null){
							callback.onSuccess(response);
						}
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				if(callback!=null){
					callback.onError(ae.getLocalizedMessage());
				}
			}
		});
		RequestManager.getInstance(context).enqueue(audioAlbumEntryJsonRequest2,b);
	}
	/**
	 * Adds a favorite by sending playlist_id through getParams to users/<uid>/favors/playlists.
	 * loadCollectedPlaylists reads the same path but adds a timestamp and sends no body.
	 */
	public static void loadFavoritePlaylists(String uid,final String playlistid, Context context,final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/api/v3/users/"+uid+"/favors/playlists";
		JsonRequest2<BaseEntry> baseEntryJsonRequest2 = new JsonRequest2<BaseEntry>(1,url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String,String>();
				maps.put("playlist_id",playlistid);
				return maps;
			}
		};
		RequestManager.getInstance(context).enqueue(baseEntryJsonRequest2,false);
	}

	/**
	 * Same favors/playlists path as loadFavoritePlaylists, with no parameters and a timestamp
	 * query. The response is parsed into CollectedPlaylistsEntry.
	 */
	public static void loadCollectedPlaylists(String identityId, Context context, final Callback<CollectedPlaylistsEntry> callback) {
		String url = "http://api.service.example/api/v3/users/"+identityId+"/favors/playlists"+"?"+System.currentTimeMillis();
		JsonRequest2<CollectedPlaylistsEntry> jsonRequest2 = new JsonRequest2<CollectedPlaylistsEntry>(url,CollectedPlaylistsEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<CollectedPlaylistsEntry>() {
					@Override
					public void onResponse(CollectedPlaylistsEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Logs both ids, then expresses the delete through a path ending in "/delete" with a
	 * timestamp. The default-method constructor is used, so no body is sent.
	 */
	public static void deleteFavoritePlaylist(String identityID, String playlistID,Context context,final Callback<BaseEntry> callback) {
		com.orhanobut.logger.Logger.i("identityID:%s, playlistID:%s", identityID, playlistID);
		String url = "http://api.service.example/api/v3/users/" + identityID + "/favors/playlists/" + playlistID + "/delete"+"?"+System.currentTimeMillis();
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * The user id appears both in the path and as the userID parameter. playlistId is not read
	 * here; updatePlaylist is the method that uses it.
	 */
	public static void createPlaylist(final PlaylistParams params, Context context, final Callback<CreatePlaylistEntry> callback) {
		String url = "http://api.service.example/uc/playList/create/"+params.userId;
		JsonRequest2<CreatePlaylistEntry> jsonRequest2 = new JsonRequest2<CreatePlaylistEntry>(1,url,CreatePlaylistEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<CreatePlaylistEntry>() {
					@Override
					public void onResponse(CreatePlaylistEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Each PlaylistParams field is copied into the map at body-building time, so
				// changing params after the call but before the body is built changes what is
				// sent.
				Map<String,String> maps = new HashMap<String, String>();
				maps.put("userID",params.userId);
				maps.put("name",params.name);
				maps.put("coverPhoto",params.coverPhoto);
				maps.put("playPhoto",params.playPhoto);
				maps.put("createType",params.createType);
				maps.put("relateTag",params.relateTag);
				return maps;
			}
		};
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Playlist id in the path plus a timestamp query, so each fetch uses a distinct URL. Parsed
	 * into PlayListEntry.
	 */
	public static void getPlaylist(String playlistID,Context context,final Callback<PlayListEntry> callback) {
		String url = "http://api.service.example/uc/playList/get/" + playlistID+"?"+System.currentTimeMillis();
		JsonRequest2<PlayListEntry> jsonRequest2 = new JsonRequest2<PlayListEntry>(url,PlayListEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<PlayListEntry>() {
					@Override
					public void onResponse(PlayListEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * The playlistIDs string is both the last path segment and the playListID parameter. It is
	 * passed as given, so the separator between several ids is whatever the caller and server
	 * agree on.
	 */
	public static void deletePlaylists(String playlistIDs,String userID,Context context, final Callback<BaseEntry> callback) {
		com.orhanobut.logger.Logger.i("playlistID:%s, userID:%s",playlistIDs,userID);
		String url = "http://api.service.example/uc/playList/deleteMore/"+playlistIDs;
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(1,url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String, String>();
				maps.put("playListID",playlistIDs);
				maps.put("userID",userID);
				return maps;
			}
		};
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * All song ids are sent as one songID value in a single call, while the playlist id stays in
	 * the path.
	 */
	public static void addSongsToPlaylist(String playlistID, String songIds,Context context,final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/uc/playList/"+playlistID+"/addMoreSong";
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(1,url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String, String>();
				maps.put("songID",songIds);
				return maps;
			}
		};

		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Single-song variant that also sends songName and singerName, using the addSong path instead
	 * of addMoreSong.
	 */
	public static void addSongToPlaylist(String playlistID, String songIds,String songName,String singerName,Context context, final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/uc/playList/"+playlistID+"/addSong";
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(1,url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String, String>();
				maps.put("songID",songIds);
				maps.put("songName",songName);
				maps.put("singerName",singerName);
				return maps;
			}
		};

		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Mirrors addSongsToPlaylist on the deleteSong path, with the ids string sent as songID.
	 */
	public static void deletePlaylistSong(String playlistID, String songIDs,Context context,final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/uc/playList/"+playlistID+"/deleteSong";
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(1,url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String, String>();
				maps.put("songID",songIDs);
				return maps;
			}
		};

		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Targets the playlist through params.playlistId, in both the path and the playListID
	 * parameter. userId is not read here.
	 */
	public static void updatePlaylist(final PlaylistParams params, Context context, final Callback<CreatePlaylistEntry> callback) {
		String url = "http://api.service.example/uc/playList/update/"+params.playlistId;
		JsonRequest2<CreatePlaylistEntry> jsonRequest2 = new JsonRequest2<CreatePlaylistEntry>(1,url,CreatePlaylistEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<CreatePlaylistEntry>() {
					@Override
					public void onResponse(CreatePlaylistEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String,String>();
				maps.put("playListID",params.playlistId);
				// The playlist name is sent under the key SONG_NAME, unlike createPlaylist's
				// "name", so the two calls are not interchangeable on the server side.
				maps.put("SONG_NAME",params.name);
				maps.put("coverPhoto",params.coverPhoto);
				maps.put("playPhoto",params.playPhoto);
				maps.put("createType",params.createType);
				maps.put("relateTag",params.relateTag);
				return maps;
			}
		};

		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Uses the constructor without a header map, sets LOW priority and a cache time, and
	 * null-checks the callback in both listeners.
	 */
	public static void getAllTags(Context context,final Callback<AllTagListEntry> callback) {
		JsonRequest2<AllTagListEntry> jsonRequest = new JsonRequest2<AllTagListEntry>
				("http://api.service.example/api/v2/tag/list", AllTagListEntry.class,
				new Listeners.SuccessListener<AllTagListEntry>() {
					@Override
					public void onResponse(AllTagListEntry response) {
						if(callback!=null){
							callback.onSuccess(response);
						}
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				if(callback!=null){
					callback.onError(ae.getLocalizedMessage());
				}
			}
		});
		jsonRequest.setPriority(RequestPriority.Priority.LOW);
		// 24 * 60L evaluates to 1440 as a long; its unit is whatever setCacheTime expects. The
		// same value is used by getSystemGalleries.
		jsonRequest.setCacheTime(24 * 60L);
		RequestManager.getInstance(context).enqueue(jsonRequest);
	}

	/**
	 * Identity id in the path, parsed into the same LoginEntry type the login calls return. The
	 * one-argument enqueue is used.
	 */
	public static void getUserInfo(String identityID,Context context,final Callback<LoginEntry> callback) {
		String url = "http://api.service.example/uc/user/getUserInfo/"+identityID;
		JsonRequest2<LoginEntry> jsonRequest2 = new JsonRequest2<LoginEntry>(url,LoginEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<LoginEntry>() {
					@Override
					public void onResponse(LoginEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			        @Override
			        public void onErrorResponse(ApiError ae) {
			            callback.onError(ae.getLocalizedMessage());
			        }
		        });
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Identity id in the path and the session tag as qudaoID. The response is parsed into
	 * RandomkeyEntry, and failures report getMessage.
	 */
	public static void loginPe(String identityID,Context context,final Callback<RandomkeyEntry> callback){
		String url = "http://api.service.example/pe/login-pe/"+identityID+"?qudaoID="+MyApplication.getInstance().getSessionTag();
		JsonRequest2<RandomkeyEntry> jsonRequest2 = new JsonRequest2<RandomkeyEntry>(url,RandomkeyEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<RandomkeyEntry>() {
					@Override
					public void onResponse(RandomkeyEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	public static class ToneOrderParams {
		public String copyrightId;
		public String randomKey;
		public String toneId;
		public String month;
		public String validCode;
		public String contentId;
	}

	public static void orderTone(final ToneOrderParams params, Context context, final Callback<BaseEntry> callback) {
		// The timestamp is appended as a bare "&<millis>" item after valicode rather than as a
		// named parameter, which still gives each call a distinct URL.
		String url = "http://api.service.example/api/v3/order-tone/" + params.toneId + "?randomKey=" + params.randomKey + "&contentID=" + params.contentId +
				"&copyrightID=" + params.copyrightId + "&qudaoID=" + MyApplication.getInstance().getSessionTag() + "&valicode=" + params.validCode + "&"+System.currentTimeMillis();
		 JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		// Supplies 60000, 0 and 1.0f to the policy constructor. The override makes
		// getCurrentRetryCount report 1 whatever has happened, so any retry logic that reads the
		// count sees 1 from the first attempt.
		jsonRequest2.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f) {
			@Override
			public int getCurrentRetryCount() {
				return 1;
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	public static void presentTone(final ToneOrderParams params, Context context, final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/api/v3/present-tone/" + params.toneId + "/" + params.month
				+ "?randomKey=" + params.randomKey + "&toneID=" + params.contentId +
				"&qudaoID=" + MyApplication.getInstance().getSessionTag()
				+ "&valicode=" + params.validCode + "&month=";
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getLocalizedMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Posts the song ids as one song_id value through getParams to the user's favors/songs path.
	 */
	public static void addFavoriteSong(String identityID,final String songIDs,Context context,final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/api/v3/users/"+identityID+"/favors/songs";
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(1,url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String,String>();
				maps.put("song_id",songIDs);
				return maps;
			}
		};
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Reads the same favors/songs path with a timestamp query. The response is parsed into
	 * AudioAlbumEntry, the album type also used by loadDiyes and getAlbumSongs.
	 */
	public static void loadFavoriteSongs(String identityID, Context context,final Callback<AudioAlbumEntry> callback) {
		String url = "http://api.service.example/api/v3/users/"+identityID+"/favors/songs"+"?"+System.currentTimeMillis();
		JsonRequest2<AudioAlbumEntry> jsonRequest2 = new JsonRequest2<AudioAlbumEntry>(url,AudioAlbumEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<AudioAlbumEntry>() {
					@Override
					public void onResponse(AudioAlbumEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			        @Override
			        public void onErrorResponse(ApiError ae) {
			            callback.onError(ae.getMessage());
			        }
		        });
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * The song ids become a path segment before "/delete", so they are passed as given, with
	 * whatever separator the caller uses for several ids.
	 */
	public static void deleteFavoriteSong(String identityID, String songIDs,Context context, final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/api/v3/users/"+identityID+"/favors/songs/"+songIDs+"/delete";
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * keyword, page and row are concatenated into the query without encoding. Callers must pass
	 * them already URL-encoded if they may contain spaces, "&" or other reserved characters. For
	 * example, page "2" and row "20" give "&page=2&row=20".
	 */
	public static void searchSongsByName(String keyword, String page, String row,Context context, final Callback<SearchBySongNameResultEntry> callback) {
		String url = "http://api.service.example/search/v3/songs-by-name" + "?keyword=" + keyword + "&page=" + page + "&row=" + row;
		JsonRequest2<SearchBySongNameResultEntry> jsonRequest2 = new JsonRequest2<SearchBySongNameResultEntry>(url,SearchBySongNameResultEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<SearchBySongNameResultEntry>() {
					@Override
					public void onResponse(SearchBySongNameResultEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
					@Override
					public void onErrorResponse(ApiError ae) {
						// Logs both getMessage and getLocalizedMessage so that differences between
						// them are visible, then forwards only getMessage.
						LogUtil.d("searchBySongName error:%s, %s", ae.getMessage(), ae.getLocalizedMessage());
						callback.onError(ae.getMessage());
					}
				});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Same query layout as searchSongsByName on the singers-by-name path. The finals are not
	 * needed by the listeners but do no harm.
	 */
	public static void searchSingersByName(final String keyword, final String page, final String row,Context context, final Callback<SearchBySingerNameResultEntry> callback) {
		String url = "http://api.service.example/search/v3/singers-by-name" + "?keyword=" + keyword + "&page=" + page + "&row=" + row;
		JsonRequest2<SearchBySingerNameResultEntry> jsonRequest2 = new JsonRequest2<SearchBySingerNameResultEntry>(url,SearchBySingerNameResultEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<SearchBySingerNameResultEntry>() {
					@Override
					public void onResponse(SearchBySingerNameResultEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Albums-by-name counterpart, with the same unencoded keyword, page and row.
	 */
	public static void searchAlbumsByName(final String keyword, final String page, final String row,Context context, final Callback<SearchByAlbumNameResultEntry> callback) {
		String url = "http://api.service.example/search/v3/albums-by-name" + "?keyword=" + keyword + "&page=" + page + "&row=" + row;
		JsonRequest2<SearchByAlbumNameResultEntry> searchByAlbumNameResultEntryJsonRequest2 = new JsonRequest2<SearchByAlbumNameResultEntry>(url,SearchByAlbumNameResultEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<SearchByAlbumNameResultEntry>() {
					@Override
					public void onResponse(SearchByAlbumNameResultEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(searchByAlbumNameResultEntryJsonRequest2);
	}

	/**
	 * MV search goes to the data service path instead of the search service and parses into
	 * MVSearchResultEntry.
	 */
	public static void searchMvs(String keyword, String page, String row,Context context, final Callback<MVSearchResultEntry> callback) {
		String url = "http://api.service.example/data/v3/mvs/search" + "?keyword=" + keyword + "&page=" + page + "&row=" + row;
		JsonRequest2<MVSearchResultEntry> jsonRequest2 = new JsonRequest2<MVSearchResultEntry>(url,MVSearchResultEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<MVSearchResultEntry>() {
					@Override
					public void onResponse(MVSearchResultEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Uses a named "t" query for the timestamp, unlike the bare "?<millis>" form elsewhere. Queued
	 * with false as the second enqueue argument.
	 */
	public static void getProductPlayUrl(String songId,Context context, final Callback<ProductPlayUrlEntry> callback) {
		String url = "http://api.service.example/data/v3/songs/" + songId + "/products-play-url" + "?t=" + System.currentTimeMillis();
		JsonRequest2<ProductPlayUrlEntry> jsonRequest2 = new JsonRequest2<ProductPlayUrlEntry>(url,ProductPlayUrlEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<ProductPlayUrlEntry>() {
					@Override
					public void onResponse(ProductPlayUrlEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Album id in the path, with no timestamp. Parsed into AudioAlbumEntry and queued with the
	 * one-argument enqueue.
	 */
	public static void getAlbumSongs(String albumId,Context context, final Callback<AudioAlbumEntry> callback) {
		String url = "http://api.service.example/data/v3/albums/" + albumId + "/songs";
		JsonRequest2<AudioAlbumEntry> jsonRequest2 = new JsonRequest2<AudioAlbumEntry>(url,AudioAlbumEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<AudioAlbumEntry>() {
					@Override
					public void onResponse(AudioAlbumEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});

		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * The caller passes the full URL. Both listeners check callback for null, so a null callback
	 * only drops the result.
	 */
	public static void getMvThemes(String url,Context context,final Callback<AllMVThemeEntry> callback) {
		JsonRequest2<AllMVThemeEntry> allMVThemeEntryJsonRequest2 = new JsonRequest2<AllMVThemeEntry>(url,AllMVThemeEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<AllMVThemeEntry>() {
					@Override
					public void onResponse(AllMVThemeEntry response) {
						if(callback!=null){
							callback.onSuccess(response);
						}
					}
				}, new Listeners.ErrorListener() {
			        @Override
			        public void onErrorResponse(ApiError ae) {
				        if (callback != null) {
					        callback.onError(ae.getMessage());
				        }
			        }
		        });
		RequestManager.getInstance(context).enqueue(allMVThemeEntryJsonRequest2);
	}

	/**
	 * Same null-tolerant pattern as getMvThemes, with the album URL used whole and the response
	 * parsed into MVAlbumEntry.
	 */
	public static void getMvAlbum(String mvAlbumUrl,Context context, final Callback<MVAlbumEntry> callback) {
		JsonRequest2<MVAlbumEntry> mvAlbumEntryJsonRequest2 = new JsonRequest2<MVAlbumEntry>(mvAlbumUrl,MVAlbumEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<MVAlbumEntry>() {
					@Override
					public void onResponse(MVAlbumEntry response) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					}
				}, new Listeners.ErrorListener() {
			        @Override
			        public void onErrorResponse(ApiError ae) {
				        if (callback != null) {
					        callback.onError(ae.getMessage());
				        }
			        }
		        });
		RequestManager.getInstance(context).enqueue(mvAlbumEntryJsonRequest2);
	}

	public static class MvDownloadParams {
		public String productId;
		public String originalUrl;
		public String resourceType;
		public String copyrightId;
		public String contentId;
	}
	/**
	 * productId is followed by the fixed segment "8". fileSize is always "1", and fileName and
	 * resourceID are sent with empty values. originalUrl is inserted unencoded, so any "&" in it
	 * would split the query.
	 */
	public static void getRealMvUrl(final MvDownloadParams params, Context context, final Callback<RealMVUrlEntry> callback) {
		String url = "http://api.service.example/pe/download" + "/" + params.productId + "/" + "8" + "?" + "originalUrl=" + params.originalUrl + "&fileSize=" + "1" +
				"&fileName=" + "&copyrightID=" + params.copyrightId + "&contentID=" + params.contentId + "&qudaoID=" + MyApplication.getInstance().getSessionTag()
				+ "&resourceID=";
		JsonRequest2<RealMVUrlEntry> jsonRequest2 = new JsonRequest2<RealMVUrlEntry>(url,RealMVUrlEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<RealMVUrlEntry>() {
					@Override
					public void onResponse(RealMVUrlEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * The caller-supplied URL is used whole, and the response is parsed into SingerAlbumsEntry.
	 */
	public static void getSingerAlbums(String url, Context context, final Callback<SingerAlbumsEntry> callback) {
		JsonRequest2<SingerAlbumsEntry> singerAlbumsEntryJsonRequest2 = new JsonRequest2<SingerAlbumsEntry>(url,SingerAlbumsEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<SingerAlbumsEntry>() {
					@Override
					public void onResponse(SingerAlbumsEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(singerAlbumsEntryJsonRequest2);
	}

	/**
	 * Same as getAudioAlbumByUrl's siblings that take a complete URL, but without a null check, so
	 * the callback must be non-null.
	 */
	public static void getAudioAlbumByUrl(String albumurl,Context context, final Callback<AudioAlbumEntry> callback) {
		JsonRequest2<AudioAlbumEntry> jsonRequest2 = new JsonRequest2<AudioAlbumEntry>(albumurl,AudioAlbumEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<AudioAlbumEntry>() {
					@Override
					public void onResponse(AudioAlbumEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Builds the path columns/<columnid>/sub-columns with initials, page and size as query values.
	 * For example, columnid "C", initials "A", page "1" and size "20" give
	 * "columns/C/sub-columns?initials=A&page=1&size=20".
	 */
	public static void getSingerList(String columnid, final String initials, final String page, final String size,Context context, final Callback<SingerListEntry> callback) {
		String url = "http://api.service.example/api/v3/columns" + "/" + columnid + "/" + "sub-columns?initials=" + initials + "&page=" + page + "&size=" + size;
		JsonRequest2<SingerListEntry> singerListEntryJsonRequest2 = new JsonRequest2<SingerListEntry>(url,SingerListEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<SingerListEntry>() {
					@Override
					public void onResponse(SingerListEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(singerListEntryJsonRequest2);
	}

	/**
	 * Song id in the path before order-products; the response is parsed into ProductCategoryEntry
	 * and queued with the one-argument enqueue.
	 */
	public static void getProductCategories(String songId, Context context, final Callback<ProductCategoryEntry> callback) {
		String url = "http://api.service.example/data/v3/songs/" + songId + "/order-products";
		JsonRequest2<ProductCategoryEntry> jsonRequest2 = new JsonRequest2<ProductCategoryEntry>(url,ProductCategoryEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<ProductCategoryEntry>() {
					@Override
					public void onResponse(ProductCategoryEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});

		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * 获取默认的UID
	 * @param callback
	 */
	public static void getDefaultUid(Context context, final Callback<DefaultUidEntry> callback) {
		// Starts from the stored identity id. The next two checks decide whether a local answer is
		// possible or the MAC lookup is needed.
		String identityID = LoginManager.getInstance().getIdentityId();
		if (!TextUtils.isEmpty(identityID)) {
			// An id shorter than 11 characters is replaced by the stored phone number. For
			// example, a 6-character id falls back to the phone number, while an 11-character one
			// is kept. If that phone number is empty, the check below takes the MAC path.
			if (identityID.length() < 11) {
				identityID = LoginManager.getInstance().getPhoneNumber();
			}
		}
		// In the local case, onSuccess runs before getDefaultUid returns and no request is made.
		// Callers must not assume the callback always arrives later.
		if (!TextUtils.isEmpty(identityID)) {
			// 如果已经登陆，则直接使用identityID作为defaultUid
			DefaultUidEntry entry = new DefaultUidEntry();
			entry.defaultUid = identityID;
			if (callback != null) {
				callback.onSuccess(entry);
			}
		} else {
			// 否则，根据Mac地址获取默认用户
			String url = "http://api.service.example/uc/user/getUserInfoByMac.json" + "?mac=" + AppUtils2.getMacAddress();
			JsonRequest2<DefaultUidEntry> jsonRequest2 = new JsonRequest2<DefaultUidEntry>(url,DefaultUidEntry.class, JSON_HEADERS,
					new Listeners.SuccessListener<DefaultUidEntry>() {
				@Override
				public void onResponse(DefaultUidEntry response) {
					// defaultUid is overwritten from user.identityID only when the response
					// carries a user. Otherwise the parsed defaultUid, which may be null, is
					// passed on as it is.
					if (response.user != null) {
						response.defaultUid = response.user.identityID;
					}
					if (callback != null) {
						callback.onSuccess(response);
					}
				}
			},new Listeners.ErrorListener() {
				        @Override
				        public void onErrorResponse(ApiError ae) {
					        if (callback != null) {
						        callback.onError(ae.getMessage());
					        }
				        }
			        });
			RequestManager.getInstance(context).enqueue(jsonRequest2,false);
		}
	}

	/**
	 * Identity id path plus a timestamp query. The response is parsed into AudioAlbumEntry, like
	 * the favorite-songs list.
	 */
	public static void loadDiyes(String identityId, Context context, final Callback<AudioAlbumEntry> callback) {
		String url = "http://api.service.example/api/v3/users/"+identityId+"/diyes"+"?"+System.currentTimeMillis();
		JsonRequest2<AudioAlbumEntry> jsonRequest2 = new JsonRequest2<AudioAlbumEntry>(url,AudioAlbumEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<AudioAlbumEntry>() {
					@Override
					public void onResponse(AudioAlbumEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Posts song_id and gallery_id through getParams to the user's diyes path, the same path
	 * loadDiyes reads.
	 */
	public static void createDiy(String identityId, final String songId, final String galleryId, Context context, final Callback<MakeDiyEntry> callback) {
		String url = "http://api.service.example/api/v3/users/"+identityId+"/diyes";
		JsonRequest2<MakeDiyEntry> jsonRequest2 = new JsonRequest2<MakeDiyEntry>(1, url, MakeDiyEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<MakeDiyEntry>() {
					@Override
					public void onResponse(MakeDiyEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> maps = new HashMap<String, String>();
				maps.put("song_id",songId);
				maps.put("gallery_id",galleryId);
				return maps;
			}
		};

		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Delete is expressed through a path ending in "/delete" with the default-method constructor,
	 * so no body is sent.
	 */
	public static void deleteDiy(String identityId, String diyId, Context context, final Callback<BaseEntry> callback) {
		String url = "http://api.service.example/api/v3/users/" + identityId + "/diyes/" + diyId + "/delete";
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Fixed endpoint with the 1440 cache time and no priority, queued with the one-argument
	 * enqueue.
	 */
	public static void getSystemGalleries(Context context, final Callback<GalleryEntry> callback) {
		JsonRequest2<GalleryEntry> jsonRequest = new JsonRequest2<GalleryEntry>("http://api.service.example/api/v3/galleries/system", GalleryEntry.class,
				JSON_HEADERS, new Listeners.SuccessListener<GalleryEntry>() {
				@Override
				public void onResponse(GalleryEntry response) {
					callback.onSuccess(response);
				}
			}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		jsonRequest.setCacheTime(24 * 60L);
		RequestManager.getInstance(context).enqueue(jsonRequest);
	}
	/**
	 * Per-user galleries, with no cache time or timestamp. Queued with false as the second enqueue
	 * argument.
	 */
	public static void loadGalleries(String identityId, Context context, final Callback<GalleryEntry> callback) {
		String url = "http://api.service.example/api/v3/users/" + identityId + "/galleries";
		JsonRequest2<GalleryEntry> jsonRequest2 = new JsonRequest2<GalleryEntry>(url,GalleryEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<GalleryEntry>() {
					@Override
					public void onResponse(GalleryEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}


	/**
	 * Besides reporting the result, this call updates the application's ready flag on both success
	 * and error, so it has a side effect beyond the callback.
	 */
	public static void checkMvOrder(String identityId, Context context, final Callback<CheckUserMVOrderEntry> callback) {
		String url = "http://api.service.example/pe/check-user-order/" + identityId;
		JsonRequest2<CheckUserMVOrderEntry> jsonRequest2 = new JsonRequest2<CheckUserMVOrderEntry>(url,CheckUserMVOrderEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<CheckUserMVOrderEntry>() {
					@Override
					public void onResponse(CheckUserMVOrderEntry response) {
						// A null services array skips the scan, leaving hasMVOrder as parsed.
						if (response.services != null) {
							// Scans every entry without breaking, and a match on the literal
							// service code sets hasMVOrder. Nothing here sets it back to false, so
							// a true value already parsed from the JSON also survives.
							for (int i = 0; i < response.services.length; i++) {
								if ("600906007000006006".equals(response.services[i])) {
									response.hasMVOrder = true;
								}
							}
						}
						// The ready flag mirrors hasMVOrder. Together with the error path below
						// clearing it, the flag after any completed call reflects that call's
						// result.
						if (response.hasMVOrder) {
							MyApplication.getInstance().setReady(true);
						} else {
							MyApplication.getInstance().setReady(false);
						}
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			        @Override
			        public void onErrorResponse(ApiError ae) {
				        MyApplication.getInstance().setReady(false);
				        callback.onError(ae.getMessage());
			        }
		        });
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	public static void checkMvPrice(String productId, String copyrightId, String contentId,Context context, final Callback<MVPriceEntry> callback) {
		String url = "http://api.service.example/pe/check-price/" + productId + "?copyrightID=" + copyrightId + "&contentID=" + contentId + "&qudaoID=" + MyApplication.getInstance().getSessionTag();
		JsonRequest2<MVPriceEntry> jsonRequest2 = new JsonRequest2<MVPriceEntry>(url,MVPriceEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<MVPriceEntry>() {
					@Override
					public void onResponse(MVPriceEntry response) {
						callback.onSuccess(response);
					}
				},new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2,false);
	}

	/**
	 * Fixed marketing-columns endpoint with no priority or cache time, queued with the
	 * one-argument enqueue.
	 */
	public static void getMarketingThemes(Context context,final Callback<MarketingThemesEntry> callback){
		JsonRequest2<MarketingThemesEntry> jsonRequest2 = new JsonRequest2<MarketingThemesEntry>("http://api.service.example/api/v3/columns/get-market", MarketingThemesEntry.class,
				JSON_HEADERS, new Listeners.SuccessListener<MarketingThemesEntry>() {
			@Override
			public void onResponse(MarketingThemesEntry response) {
				callback.onSuccess(response);
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	public static void getLiveChannels(Context context,final Callback<LiveDataEntry> callback){
		String qudaoid = MyApplication.getInstance().getSessionTag();
		// The session tag is the only variable path segment; the timestamp query keeps each URL
		// distinct.
		String url = "http://api.service.example/api/v3/directseeding/direct/migulivechannel/" + qudaoid + "/list.json"+"?"+System.currentTimeMillis();
		JsonRequest2<LiveDataEntry> jsonRequest2 = new JsonRequest2<LiveDataEntry>(url, LiveDataEntry.class,
				JSON_HEADERS, new Listeners.SuccessListener<LiveDataEntry>() {
			@Override
			public void onResponse(LiveDataEntry response) {
				callback.onSuccess(response);
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	public static void getLiveAttend(Context context,final Callback<LiveAttendEntry> callback){
		// userType is "1" when logged in and "2" otherwise, and it becomes the path segment after
		// the session tag.
		String userType = "2";
		if (LoginManager.getInstance().isLoggedIn()) {
			userType = "1";
		}
		String macid = AppUtils2.getMacAddress();
		String qudaoid = MyApplication.getInstance().getSessionTag();
		// The URL ends with "?" so that either branch below can append its query directly.
		String url = "http://api.service.example/api/v3/directseeding/direct/" + macid + "/" + qudaoid + "/" + userType + "/finishAttendCount.json"+"?";
		// A logged-in call gives "?userId=<id>&<millis>", while an anonymous one gives
		// "?<millis>". The timestamp is a bare item in both cases.
		if (LoginManager.getInstance().isLoggedIn()) {
			url += "userId=" + LoginManager.getInstance().getUserId() + "&" + System.currentTimeMillis();
		} else {
			url += System.currentTimeMillis();
		}
		JsonRequest2<LiveAttendEntry> jsonRequest2 = new JsonRequest2<LiveAttendEntry>(url, LiveAttendEntry.class,
				JSON_HEADERS, new Listeners.SuccessListener<LiveAttendEntry>() {
			@Override
			public void onResponse(LiveAttendEntry response) {
				callback.onSuccess(response);
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Builds the path from the live id, the fixed segment "2", the MAC address, the session tag
	 * and userType, then appends the same userId/timestamp query as getLiveAttend.
	 */
	public static void playAttend(Context context,final String liveId,final Callback<BaseEntry> callback){
		String userType = "2";
		if (LoginManager.getInstance().isLoggedIn()) {
			userType = "1";
		}
		String url = "http://api.service.example/api/v3//directseeding/direct/" + liveId + "/2/" + AppUtils2.getMacAddress() + "/"
				+ MyApplication.getInstance().getSessionTag() + "/" + userType + "/playAttendCount.json"+"?";
		if (LoginManager.getInstance().isLoggedIn()) {
			url += "userId=" + LoginManager.getInstance().getUserId() + "&" + System.currentTimeMillis();
		} else {
			url += System.currentTimeMillis();
		}
		JsonRequest2<BaseEntry> jsonRequest2 = new JsonRequest2<BaseEntry>(url,BaseEntry.class,JSON_HEADERS,
				new Listeners.SuccessListener<BaseEntry>() {
					@Override
					public void onResponse(BaseEntry response) {
						callback.onSuccess(response);
					}
				}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ApiError ae) {
				callback.onError(ae.getMessage());
			}
		});
		RequestManager.getInstance(context).enqueue(jsonRequest2);
	}

	/**
	 * Argument holder shared by createPlaylist and updatePlaylist. createPlaylist reads userId but
	 * not playlistId, and updatePlaylist reads playlistId but not userId. Both read name,
	 * coverPhoto, playPhoto, createType and relateTag.
	 */
	public static class PlaylistParams {
		public String userId;
		public String name;
		public String coverPhoto;
		public String playPhoto;
		public String createType;
		public String relateTag;
		public String playlistId;
	}

}
