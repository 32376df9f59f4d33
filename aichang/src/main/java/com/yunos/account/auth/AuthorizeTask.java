/*
 * FutureTask base for service requests whose result arrives by callback instead of a return value.
 * run either completes the task at once with an error Bundle or calls doWork, after which
 * AuthorizeResponseCallback completes it through set. done() then posts the result Bundle to the
 * client's handler.
 */
package com.yunos.account.auth;

import android.os.Bundle;
import android.os.RemoteException;

import com.yunos.account.auth.AccountAuthClient.IAuthorizeCallback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

abstract class AuthorizeTask
  extends FutureTask<Bundle>
{
  final private IAuthorizeCallback authorizeCallback;
    final AuthorizeResponseCallback mResponse;
  private final Bundle mBundle;
    final AccountAuthClient client;
  public AuthorizeTask(AccountAuthClient client, IAuthorizeCallback iAuthorizeCallback, Bundle bundle)
  {
    // The callable is never invoked because run is overridden.
    super(new UnusedResultCallable(client));
      this.client = client;
    this.authorizeCallback = iAuthorizeCallback;
    this.mBundle = bundle;
    this.mResponse = new AuthorizeResponseCallback(this);
  }

  public void run()
  {
      // -1004: account service not connected
      if (client.mAccountInformation == null) {
      set(client.getErrorBundle(-1004, mBundle));
      return;
    }
    try {
        // Completion waits for the service's reply; if the service never calls mResponse, done()
        // never runs.
        doWork();
    } catch (RemoteException e) {
      // -1008: remote call to the account service failed
      set(client.getErrorBundle(-1008, mBundle));
      e.printStackTrace();
    }
  }

  // Lets AuthorizeResponseCallback in this package deliver the result
  @Override
  protected void set(Bundle result)
  {
      super.set(result);
  }

  public abstract void doWork()
    throws RemoteException;

  protected void done()
  {
      if (client.mHandler != null) {
      try {

          // get() returns at once, since done() only follows a completed set.
          client.sendAuthorizeMessage(authorizeCallback, get());
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }
  }
}
