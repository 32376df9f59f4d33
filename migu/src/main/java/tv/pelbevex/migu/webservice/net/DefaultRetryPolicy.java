package tv.pelbevex.migu.webservice.net;

/**
 * Volley's DefaultRetryPolicy: timeout, retry count and back-off of a request.
 */
public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
