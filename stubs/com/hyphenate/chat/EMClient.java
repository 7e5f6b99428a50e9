// Stand-in for Easemob's Android chat SDK (com.hyphenate.chat): only what ChatHelper calls. An app uses the real SDK.
// init keeps what it is handed; nothing connects to a server.
package com.hyphenate.chat;

import android.content.Context;

public class EMClient {
  private static final EMClient instance = new EMClient();

  private Context context;
  private EMOptions options;

  public static EMClient getInstance() {
    return instance;
  }

  public void init(Context context, EMOptions options) {
    this.context = context;
    this.options = options;
  }

  /** The options handed to init, or null before it. */
  public EMOptions getOptions() {
    return options;
  }
}
