package tv.pelbevex.migu.webservice.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The error handed to {@link Listeners.ErrorListener}: the Volley error of a failed request, with the
 * message of the server's answer where it sent one (e.g. a refused order), else the error's own message,
 * or its class name where it has none (a timeout, a server status).
 */
public class ApiError extends VolleyError {

    public ApiError(VolleyError cause) {
        super(message(cause), cause);
    }

    private static String message(VolleyError cause) {
        try {
            return new JSONObject(new String(cause.networkResponse.data, StandardCharsets.UTF_8)).getString("message");
        } catch (Exception e) { // no answer, or no message in it
            return cause.getMessage() != null ? cause.getMessage() : cause.toString();
        }
    }
}
