/*
 * Adapts a Facebook AccessToken to BaseAccessToken; each getter returns null, and isValid returns
 * false, when the wrapped token is null.
 */
package com.zenratra.social.login.fb;

import com.facebook.AccessToken;
import com.zenratra.social.login.BaseAccessToken;

import java.util.Date;

public class FBToken implements BaseAccessToken{

  AccessToken accessToken;

  public FBToken(AccessToken accessToken){
    this.accessToken = accessToken;
  }
  @Override
  public Date getExpires() {
    if(accessToken == null){
      return null;
    }
    return accessToken.getExpires();
  }

  @Override
  public Date getLastRefresh() {
    if(accessToken == null){
      return null;
    }
    return accessToken.getLastRefresh();
  }

  @Override
  public String getToken() {
    if(accessToken == null){
      return null;
    }
    return accessToken.getToken();
  }

  /**
   * Only this method checks expiry; an expired token still yields its string from getToken.
   */
  @Override
  public boolean isValid() {
    return accessToken != null && !accessToken.isExpired();
  }
}
