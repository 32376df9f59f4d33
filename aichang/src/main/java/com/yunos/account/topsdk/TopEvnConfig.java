/*
 * Holds the gateway API URL and the OAuth token URL for a named environment, with a static
 * registry keyed by the tags "online" and "sandbox".
 */
package com.yunos.account.topsdk;

import java.util.HashMap;

public class TopEvnConfig
{
  /**
   * Public, static and mutable, so callers can add or replace environments. The anonymous HashMap
   * subclass fills it in an instance initializer and declares serialVersionUID because HashMap is
   * Serializable.
   */
  public static HashMap<String, TopEvnConfig> sTopEvnConfig = new HashMap<String, TopEvnConfig>()
  {
    private static final long serialVersionUID = -625036252822415733L;
    
    {
      put("online", new TopEvnConfig("online", "https://gw.api.taobao.com/router/rest", "https://oauth.taobao.com/token"));
      put("sandbox", new TopEvnConfig("sandbox", "https://gw.api.tbsandbox.com/router/rest", "https://oauth.tbsandbox.com/token"));
    }
  };
  private String topApiUrl;
  private String topAuthUrl;
  private String topEnvTag;
  
  public TopEvnConfig(String topEnvTag, String topApiUrl, String topAuthUrl)
  {
    this.topEnvTag = topEnvTag;
    this.topApiUrl = topApiUrl;
    this.topAuthUrl = topAuthUrl;
  }
  
  public String getTopApiUrl()
  {
    return this.topApiUrl;
  }
  
  public String getTopAuthUrl()
  {
    return this.topAuthUrl;
  }
  
  public String getTopEnvTag()
  {
    return this.topEnvTag;
  }
}
