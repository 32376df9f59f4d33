package com.jsmcc.sso;

import android.content.Context;

/**
 * Stand-in for the operator's single-sign-on component check: the stand-in component (CallSSO,
 * SSOManager) is always there.
 */
public class VersionUpdate {

    public VersionUpdate(Context context) {
    }

    /** Whether the sign-on component is present and usable. */
    public boolean checkMidCpn() {
        return true;
    }
}
