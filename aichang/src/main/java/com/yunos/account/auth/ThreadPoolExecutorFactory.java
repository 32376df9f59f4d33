package com.yunos.account.auth;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one pool on which the account client runs its service calls.
 */
class ThreadPoolExecutorFactory
{
  private static ThreadPoolExecutor sExecutor;

  static synchronized ThreadPoolExecutor getDefaulThreadPoolExecutor()
  {
    if (sExecutor == null) {
      sExecutor = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
      sExecutor.allowCoreThreadTimeOut(true);
    }
    return sExecutor;
  }
}
