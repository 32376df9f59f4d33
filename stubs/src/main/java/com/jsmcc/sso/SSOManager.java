package com.jsmcc.sso;

import android.os.RemoteException;

/**
 * Stand-in for the operator's single-sign-on client. Nobody is signed in here: there is no ticket.
 */
public class SSOManager {

    SSOManager() {
    }

    /** The user's ticket for the app packageName; null: nobody signed in. */
    public String accessTicket(String packageName) throws RemoteException {
        return null;
    }
}
