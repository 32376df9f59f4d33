/*
 * Provides one shared network cache object, created when the class loads and returned by
 * getInstance, together with a fixed Logger2 tag configuration.
 */
package tv.pelbevex.migu.webservice;

import java.io.File;
import java.io.InputStream;

import tv.pelbevex.migu.util.Logger2;

/**
 * 网络请求缓存.
 */
public class NetworkCache {

    /**
     * Created eagerly during class initialization, so getInstance never returns null and needs no
     * locking.
     */
    private static NetworkCache instance = new NetworkCache();

    /**
     * Logger2 tag provider for this class, with a fixed tag and level.
     */
    private static final Logger2.TagProvider cacheConfig = new Logger2.TagProvider() {
        @Override
        public String getTag() {
            return "NetworkCacheHelper";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };

    public static NetworkCache getInstance(){
        return instance;
    }

    public void put(String url,InputStream stream){

    }

    public File getCacheFile(String url){
        return null;
    }

}
