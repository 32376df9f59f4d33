package com.iflytek.aichang.tv.http.util;

import com.a.a.a.e;
import com.a.a.a_2;
import com.a.a.d;
import com.a.a.u;

import java.util.Date;

public class OAuthRetryPolicy extends d {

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
	public void retry(u error) throws u {
		if (error instanceof a_2 && error.a != null) {
			oAuthCurrentRetryCount++;
			if (oAuthCurrentRetryCount > oAuthMaxNumRetries) {
				throw error;
			} else {
				String dateValue = error.a.c.get("Date");
				long mistiming = 0;
				if (dateValue != null) {
					mistiming = e.a(dateValue);
				}
				if (mistiming > 0) {
					OAuthHelper.setMistiming(new Date().getTime() - mistiming);
				}
			}
		} else {
			super.retry(error);
		}

	}
}
