package tv.pelbevex.migu.webservice.net;

import com.android.volley.VolleyError;

/**
 * The error handed to {@link Listeners.ErrorListener}: the Volley error of a failed request, with its
 * message, or its class name where it has none (a timeout, a server status).
 */
public class ApiError extends VolleyError {

    public ApiError(VolleyError cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
