package Easemob;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * Cordova loads this plugin at start-up (feature Easemob, onload). It hands ChatHelper the web view
 * and initializes the chat SDK. It has no actions.
 */
public class EasemobPlugin extends CordovaPlugin {

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    ChatHelper.getInstance().setWebView(webView);
    // The context comes from the web view, not from cordova.
    ChatHelper.getInstance().init(webView.getContext().getApplicationContext());
  }

}
