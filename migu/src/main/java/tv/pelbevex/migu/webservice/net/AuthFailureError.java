package tv.pelbevex.migu.webservice.net;

/**
 * Volley's AuthFailureError, thrown by the request overrides (getParams, getBody).
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {
}
