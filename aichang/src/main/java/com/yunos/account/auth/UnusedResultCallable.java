/*
 * Placeholder callable required by the FutureTask constructor; AuthorizeTask overrides run, so
 * call is not reached through it.
 */
package com.yunos.account.auth;

import android.os.Bundle;

import java.util.concurrent.Callable;

class UnusedResultCallable
  implements Callable<Bundle>
{
    private final AccountAuthClient client;
    UnusedResultCallable(AccountAuthClient client){
        this.client = client;
}

  public Bundle call()
  {
    throw new IllegalStateException("this should never be called");
  }
}
