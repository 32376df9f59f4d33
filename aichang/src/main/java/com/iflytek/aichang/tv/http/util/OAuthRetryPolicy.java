/*
 * Volley retry policy that gives authentication failures carrying a response their own budget of
 * two retries, and passes every other error to DefaultRetryPolicy.
 */
package com.iflytek.aichang.tv.http.util;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import java.util.Date;

public class OAuthRetryPolicy extends DefaultRetryPolicy {

	/** The maximum number of attempts. */
	private final int oAuthMaxNumRetries = 2;

	/** The current retry count. */
	private int oAuthCurrentRetryCount = 0;

	public OAuthRetryPolicy() {
		super();
	}

	public OAuthRetryPolicy(int initialTimeoutMs, int maxNumRetries,
			float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);

	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		// This branch never calls super, so auth retries neither use up the default retry count
		// nor grow the timeout; the third such failure is rethrown.
		if (error instanceof AuthFailureError && error.networkResponse != null) {
			oAuthCurrentRetryCount++;
			if (oAuthCurrentRetryCount > oAuthMaxNumRetries) {
				throw error;
			} else {
				String dateValue = error.networkResponse.headers.get("Date");
				long mistiming = 0;
				if (dateValue != null) {
					mistiming = HttpHeaderParser.parseDateAsEpoch(dateValue);
				}
				if (mistiming > 0) {
					// The offset is local time minus the server Date header, and is positive when
					// the local clock runs ahead.
					OAuthHelper.setMistiming(new Date().getTime() - mistiming);
				}
			}
		} else {
			super.retry(error);
		}

	}
}
