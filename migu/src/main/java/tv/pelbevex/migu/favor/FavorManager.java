/*
 * Keeps an in-memory list of favorite ids for the logged-in user and adds songs or MVs to
 * favorites through the server. Outcomes go to the listener from the latest favorSong call. The
 * list is refilled from the server collection when a login broadcast with arg1 of 1 reaches
 * handleMessage2. It is also changed by global add and remove messages and by successful favor
 * requests. Singer and MV ids carry "singer" and "mv" prefixes. When the user is not logged in,
 * favorSong starts a login whose result returns as a global message that resumes the request.
 */
package tv.pelbevex.migu.favor;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.base.MessageHandler;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.entity.MyCollectionEntry;
import tv.pelbevex.migu.util.Logger2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

/**
 * 用于管理收藏行为.<br/>
 * 如果已经收藏了，就不再请求服务器<br/>
 * 如果没有收藏，就请求服务器<br/>
 */
public class FavorManager implements MessageHandler {
	
	/**
	 * Overwritten by each favorSong call with a non-null id.
	 */
	private String currentSongId;
	
	private static final Logger2.TagProvider logTag = new Logger2.TagProvider() {
		@Override
		public String getTag() {
			return "FavorManager";
		}

		@Override
		public int getLevel() {
			return -1;
		}
	};

	public static enum FavorState {
		FAVOR_SUCCESS, FAVOR_ALREADY_ADDED, FAVOR_FAIL, FAVOR_FAIL_LOGIN
	}

	public interface FavorListener {
		public void onResult(FavorState state, String msg);
	}

	private static FavorManager instance = null;

	private Context context;

	/**
	 * The instance is created on the first call, and later calls ignore their context argument.
	 */
	public static FavorManager getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the long-lived singleton holds no activity.
			instance = new FavorManager(context.getApplicationContext());
		}
		return instance;
		
	}

	private FavorManager(final Context context) {
		// Registration lets the login broadcasts and this class's own global messages reach
		// handleMessage2.
		BaseActivity.registerGlobalHandler(this);
		this.context = context;
	}

	/**
	 * There is one shared listener, and each favorSong call replaces it, so a pending earlier
	 * request reports to the newest caller.
	 */
	private FavorListener listener = null;
	/**
	 * Holds raw song and playlist ids plus prefixed singer and MV ids, and checkFavored compares
	 * against these exact strings.
	 */
	private final List<String> favoriteIds = new ArrayList<String>();
	
	public void requestRemoveFavor(String mRemoveSongId){
			// The list changes only when this message reaches handleMessage2, not inside this
			// method.
			Message m=Message.obtain();
			// MSG_DEL_SONG_FROM_FAVORITE_REQ
			m.what=67108870;
			m.obj=mRemoveSongId;
			BaseActivity.sendGlobalMessage(m);
	}
	public void requestAddFavor(String mAddSongId){
		Message m=Message.obtain();
		// MSG_ADD_SONG_TO_FAVORITE_REQ
		m.what=67108869;
		m.obj=mAddSongId;
		BaseActivity.sendGlobalMessage(m);
	}
	@Override
	public boolean handleMessage2(Message msg) {
		switch (msg.what) {
		case 50331649: // BROADCAST_USER_LOGINED
			Logger2.logDebug(logTag, "processing BROADCAST_USER_LOGINED returns : " + msg.arg1);
			// Only arg1 == 1 reloads, and the list is cleared first so ids held before the login
			// are dropped.
			if (msg.arg1 == 1) {
				favoriteIds.clear();
				loadFavorites();
			}
			return true;
		case 67108865: // MSG_FAVOR_USER_LOGIN_RSP
			Logger2.logDebug(logTag, "processing MSG_FAVOR_USER_LOGIN_RSP");
			// A failed login is reported to the listener. A successful login that a favor request
			// started (its song id in obj) resumes that request.
			if (msg.arg1 == 0) {
				Logger2.logError(logTag, "MSG_FAVOR_USER_LOGIN_RSP returns : " + msg.arg1);
				notifyState(FavorState.FAVOR_FAIL_LOGIN);
			} else if (msg.obj != null) {
				// Re-enters favorSong with the saved song id and the current listener; being
				// logged in now, it goes straight to the favorite check.
				favorSong(context, (String) msg.obj, listener);
			}
			return true;
			case 67108869:{ // MSG_ADD_SONG_TO_FAVORITE_REQ
				Logger2.logDebug(logTag, "processing MSG_ADD_SONG_TO_FAVORITE_REQ: " + msg.obj);
				// A repeated add message leaves a single copy in the list.
				if (favoriteIds.contains((String) msg.obj) == false) {
					favoriteIds.add((String) msg.obj);
				} else {
					Logger2.logWarn(logTag, "already contain this id: " + msg.obj);
				}
				return true;
			}
			case 67108870:{ // MSG_DEL_SONG_FROM_FAVORITE_REQ
				Logger2.logDebug(logTag, "processing MSG_DEL_SONG_FROM_FAVORITE_REQ: " + msg.obj);
				if (favoriteIds.contains((String) msg.obj)) {
					// remove(Object) deletes only the first matching entry.
					favoriteIds.remove((String) msg.obj);
				} else {
					Logger2.logWarn(logTag, "not contain this id: " + msg.obj);
				}
				return true;
			}
			default:
			return false;
		}
	}

	public boolean favorSong(final Context context, final String songId, FavorListener listener) {
		Logger2.logDebug(logTag, "FavorSong(), songId =" + songId);
		boolean isSucc = true;
		this.listener = listener;
		// A null id fails at once and returns false; every other path returns true, and the server
		// outcome arrives later through the listener.
		if (songId == null) {
			Logger2.logError(logTag, "FavorSong(), songId == null.");
			isSucc = false;
			notifyResult(FavorState.FAVOR_FAIL, "songID is null");
		} else {
			currentSongId=songId;
			LoginManager loginManager = LoginManager.getInstance();
			if (loginManager.isLoggedIn()) {
				Logger2.logDebug(logTag, "already logined.");
				// An id already in the list reports FAVOR_ALREADY_ADDED without contacting the
				// server.
				if (checkFavored(currentSongId)) {
					notifyState(FavorState.FAVOR_ALREADY_ADDED);
				} else {
                    // Any id containing "mv" anywhere is treated as an MV; for "mv123",
                    // requestFavorMv strips every "mv" and sends "123".
                    if(currentSongId.contains("mv")) {
						requestFavorMv(currentSongId);
                    }else{
                    	requestFavorSong(songId);
                        }
				}
			} else {
				// The login result becomes a MSG_FAVOR_USER_LOGIN_RSP message carrying the song
				// id, which handleMessage2 uses either to resume the request or to report the
				// failure.
				loginManager.login(context, new LoginManager.LoginStateListener() {
					@Override
					public void onLoginStateChanged(boolean isLogined) {
						Message m = Message.obtain();
						// MSG_FAVOR_USER_LOGIN_RSP
						m.what = 67108865;
						m.arg1 = (isLogined) ? 1 : 0;
						m.obj = songId;
						BaseActivity.sendGlobalMessage(m);
					}
				});
			}
		}
		return isSucc;
	}
	public boolean isFavored(String songID){
		return checkFavored(songID);
	}

	private void notifyState(FavorState state) {
		notifyResult(state, null);
	}

	private void notifyResult(FavorState state, String msg) {
		Logger2.logDebug(logTag, "notifyListenerResult(), state =" + state
				+ ", msg: " + msg);
		// With no listener set, results are only logged.
		if (listener != null) {
			listener.onResult(state, msg);
		}
	}

	private boolean checkFavored(String songId) {
		Logger2.logDebug(logTag, "check whether favored, songId =" + songId);
		boolean isFavored = false;
		// This is a linear scan with TextUtils.equals, and an empty list or a null id returns
		// false without scanning.
		if (favoriteIds.size() > 0 && songId != null) {
			for (int i = 0; i < favoriteIds.size(); i++) {
				if (TextUtils.equals(songId, favoriteIds.get(i))) {
					LogUtil.log("check whether favored:%s == %s ?", songId, favoriteIds.get(i));
					isFavored = true;
					break;
				}
			}
		}
		return isFavored;
	}

	private void loadFavorites() {
		LoginManager loginManager = LoginManager.getInstance();
		// Results are appended to favoriteIds, since the login handler has already cleared the
		// list. A singer with SINGERID 42 is stored as "singer42", and an MV with CONTENT_ID 7 as
		// "mv7".
		ApiRequests.loadMyCollection(context, loginManager.getIdentityId(), new ApiRequests.Callback<MyCollectionEntry>() {
            @Override
            public void onSuccess(MyCollectionEntry myCollectionEntry) {
				if(myCollectionEntry!=null){
                if (myCollectionEntry.songs != null) {
					for(AudioAlbumEntry.Audio entry:myCollectionEntry.songs){
						if(entry!=null){
							favoriteIds.add(entry.SONG_ID);
						}
					}
                }
				if(myCollectionEntry.playlists!=null){
					for(MyCollectionEntry.AudioIteam entry:myCollectionEntry.playlists){
						if(entry!=null){
							favoriteIds.add(entry.ID);
						}
					}
				}
				if(myCollectionEntry.singers!=null){
					for(MyCollectionEntry.Singer entry:myCollectionEntry.singers){
						if(entry!=null){
							favoriteIds.add("singer"+entry.SINGERID);
						}
					}
				}
				if(myCollectionEntry.mvs!=null){
					for(MVAlbumEntry.MV entry:myCollectionEntry.mvs){
						if(entry!=null){
							favoriteIds.add("mv"+entry.CONTENT_ID);
						}
					}
				}
				}
            }

            @Override
            public void onError(String error) {
				// On failure the list stays empty after the clear done in handleMessage2.
				com.orhanobut.logger.Logger.e("getFavoriteSongList fail:%s", error);
            }
		});
	}
	private void requestFavorMv(final String songId){
		com.orhanobut.logger.Logger.d("doFavorRequest mvID:%s", songId);
		LoginManager loginManager = LoginManager.getInstance();
		ApiRequests.loadFavoriteMvs(context, loginManager.getIdentityId(), songId.replace("mv", ""), new ApiRequests.Callback<BaseEntry>() {
			@Override
			public void onSuccess(BaseEntry baseEntry) {
				// The listener is told before the id is added, so an isFavored call made inside
				// onResult still returns false for this id.
				notifyState(FavorState.FAVOR_SUCCESS);
				// The id is kept with its "mv" prefix, the same form that loadFavorites stores.
				favoriteIds.add(songId);
			}

			@Override
			public void onError(String error) {
				// On failure a toast is shown and the listener receives FAVOR_FAIL.
				Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
				notifyState(FavorState.FAVOR_FAIL);
			}
		});
	}

	private void requestFavorSong(final String songId) {
		com.orhanobut.logger.Logger.d("doFavorRequest songID:%s", songId);
		LoginManager loginManager = LoginManager.getInstance();
		ApiRequests.addFavoriteSong(loginManager.getIdentityId(), songId, context, new ApiRequests.Callback<BaseEntry>() {
            @Override
            public void onSuccess(BaseEntry baseEntry) {
                notifyState(FavorState.FAVOR_SUCCESS);
                // Added without a duplicate check, unlike the add-message path.
                favoriteIds.add(songId);
            }

            @Override
            public void onError(String error) {
                notifyState(FavorState.FAVOR_FAIL);
            }
		});
	}
}
