// Stand-in for Easemob's Android chat SDK (com.hyphenate.chat): only what ChatHelper calls. An app uses the real SDK.
package com.hyphenate.chat;

public class EMOptions {
  private boolean acceptInvitationAlways;
  private boolean requireAck;
  private boolean requireDeliveryAck;
  private String gcmNumber;
  private String mipushAppId;
  private String mipushAppKey;

  public void setAcceptInvitationAlways(boolean value) {
    acceptInvitationAlways = value;
  }

  public void setRequireAck(boolean value) {
    requireAck = value;
  }

  public void setRequireDeliveryAck(boolean value) {
    requireDeliveryAck = value;
  }

  public void setGCMNumber(String gcmNumber) {
    this.gcmNumber = gcmNumber;
  }

  public void setMipushConfig(String appId, String appKey) {
    mipushAppId = appId;
    mipushAppKey = appKey;
  }
}
