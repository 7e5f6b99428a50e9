/*
 * Checks ChatHelper, the singleton that the Easemob plug-in sets up when the Cordova host starts.
 * Starting the host must hand ChatHelper the web view, initialize the chat SDK and install a
 * default notifier and settings provider. init must refuse to run in a process other than the main
 * one. A repeated init must keep the provider and notifier it already has. setUp clears the inited
 * flag and the provider, because the singleton outlives every test.
 */
package Easemob;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.util.Collections;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.CordovaHostExample;

@RunWith(RobolectricTestRunner.class)
public class ChatHelperTest {

  /**
   * The same instance is shared by all tests, which is why setUp resets it.
   */
  private final ChatHelper helper = ChatHelper.getInstance();

  @Before
  public void setUp() {
    // ChatHelper is a process-wide singleton.
    helper.setSdkInited(false);
    helper.setSettingsProvider(null);
  }

  @Test
  public void startsWithTheApp() throws Exception {
    // The sink discards results; only the start-up side effects are checked.
    CordovaWebView webView = CordovaHostExample.mockWebView((callbackId, result) -> { });
    CordovaHostExample.start(webView);
    assertSame(webView, helper.getWebView());
    assertTrue(helper.isSdkInited());
    // The EMClient stub keeps the options handed to init, so a non-null value shows that
    // ChatHelper reached the SDK.
    assertNotNull(EMClient.getInstance().getOptions());
    assertSame(EaseNotifier.class, helper.getNotifier().getClass());
    ChatHelper.EaseSettingsProvider provider = helper.getSettingsProvider();
    // A null message is passed; the default provider is expected to allow notification, sound,
    // vibration and speaker regardless.
    assertTrue(provider.isMsgNotifyAllowed(null));
    assertTrue(provider.isMsgSoundAllowed(null));
    assertTrue(provider.isMsgVibrateAllowed(null));
    assertTrue(provider.isSpeakerOpened());
  }

  @Test
  public void initsInTheMainProcessOnly() {
    Application app = RuntimeEnvironment.getApplication();
    ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo();
    push.pid = android.os.Process.myPid();
    // The current pid under a name with a ":push" suffix makes ChatHelper see itself in a
    // secondary process. init then returns false and leaves the flag unset.
    push.processName = app.getPackageName() + ":push";
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
        .setProcesses(Collections.singletonList(push));
    assertFalse(helper.init(app));
    assertFalse(helper.isSdkInited());
  }

  @Test
  public void keepsProviderAndNotifierOnceInited() {
    Application app = RuntimeEnvironment.getApplication();
    // A provider set before init must survive init rather than be replaced by the default.
    ChatHelper.EaseSettingsProvider provider = mock(ChatHelper.EaseSettingsProvider.class);
    helper.setSettingsProvider(provider);
    assertTrue(helper.init(app));
    EaseNotifier notifier = helper.getNotifier();
    // A second init still returns true, but it must not build a new notifier.
    assertTrue(helper.init(app));
    assertSame(provider, helper.getSettingsProvider());
    assertSame(notifier, helper.getNotifier());
  }
}
