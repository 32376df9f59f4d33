package tv.pelbevex.migu.playback.util;

/**
 * Turns an image path as the server gives it into a full URL: a path relative to the image server is put under
 * IMAGE_HOST, a full URL (http, https, file, res, asset ...) is kept as it is. The callers know it under several names.
 */
public class ImageUrlUtil {
    public static final String IMAGE_HOST = "http://images.example:8080/";

    public static String getImageUrl(String url) {
        if (url == null || url.length() == 0 || url.contains("://")) {
            return url;
        }
        return IMAGE_HOST + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static String formatUrl(String url) {
        return getImageUrl(url);
    }

    public static String buildUrl(String url) {
        return getImageUrl(url);
    }

    public static String buildImageUrl(String url) {
        return getImageUrl(url);
    }

    public static String resolve(String url) {
        return getImageUrl(url);
    }

    public static String toImageUrl(String url) {
        return getImageUrl(url);
    }

    public static String convertUrl(String url) {
        return getImageUrl(url);
    }

    public static String convert(String url) {
        return getImageUrl(url);
    }
}
