package tv.pelbevex.migu.webservice.net;

import com.android.volley.Response;

/**
 * The callbacks of a request: the parsed answer, or the error.
 */
public class Listeners {

    public interface SuccessListener<T> extends Response.Listener<T> {
    }

    public interface ErrorListener {
        void onErrorResponse(ApiError ae);
    }
}
