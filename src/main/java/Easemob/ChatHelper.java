/*
 * Keeps one process-wide ChatHelper that holds the Cordova web view, the chat SDK's initialized
 * flag, a notifier and a settings provider. init runs its setup only once and only in the
 * application's main process: it compares the current process name with the package name,
 * initializes EMClient with the options from initChatOptions, installs a default settings provider
 * if none was set, creates and initializes the notifier, and finally marks the SDK as initialized.
 * Later calls return true without doing anything; calls from any other process return false and
 * leave the flag unset.
 */
package Easemob;

import android.app.ActivityManager;
import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;

import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CordovaWebView;

public class ChatHelper {

  /**
   * Created lazily by getInstance; the synchronized getter keeps two threads from each building a
   * helper.
   */
  private static ChatHelper instance;

  private CordovaWebView webView;

  /**
   * Set to true only at the end of a successful init; calling setSdkInited(true) beforehand makes
   * init return early without initializing the SDK.
   */
  private boolean sdkInited;


  private ChatHelper() {
  }

  /**
   * 获取ChatHelper单例
   */
  public synchronized static ChatHelper getInstance() {
    if (instance == null) {
      instance = new ChatHelper();
    }
    return instance;
  }

  public CordovaWebView getWebView() {
    return webView;
  }

  public void setWebView(CordovaWebView webView) {
    this.webView = webView;
  }

  public boolean isSdkInited() {
    return sdkInited;
  }

  /**
   * 设置sdk是否init状态
   *
   * @param sdkInited
   */
  public void setSdkInited(boolean sdkInited) {
    this.sdkInited = sdkInited;
  }

  /**
   * ease ui消息通知类
   */
  private EaseNotifier notifier = null;

  public interface EaseSettingsProvider {
    boolean isMsgNotifyAllowed(EMMessage message);

    boolean isMsgSoundAllowed(EMMessage message);

    boolean isMsgVibrateAllowed(EMMessage message);

    boolean isSpeakerOpened();
  }


  /**
   * ui设置提供者
   */
  private EaseSettingsProvider settingsProvider;


  /**
   * 初始化SDK配置
   *
   * @return SDK配置
   */
  private EMOptions initChatOptions() {
    EMOptions options = new EMOptions();
    // 是否自动接受加好友邀请
    options.setAcceptInvitationAlways(false);
    // 是否主动请求消息发送结果.
    options.setRequireAck(true);
    // 是否主动请求已读未读回执.
    options.setRequireDeliveryAck(false);
    // GCM 与 MIPUSH 推送
    options.setGCMNumber("YOUR_GCM_SENDER_ID");
    options.setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

    return options;
  }

  /**
   * 初始化SDK
   * 仅在应用主进程中初始化
   */
  public synchronized boolean init(Context applicationContext) {
    // Repeated calls return early, and the synchronized method stops two threads from initializing
    // the SDK twice.
    if (sdkInited)
      return true;
    // 获取当前进程 id 并取得进程名
    int pid = android.os.Process.myPid();
    String processAppName = getProcessNameByPid(applicationContext, pid);
    // A null name or one that differs, such as "com.example.app:push" against package
    // "com.example.app", returns false and skips initialization.
    if (processAppName == null
        || !processAppName.equalsIgnoreCase(applicationContext
        .getPackageName())) {
      return false;
    }
    // 初始化 环信sdk
    EMClient.getInstance().init(applicationContext, initChatOptions());
    // 创建一个环信提供者
    if (this.settingsProvider == null) {
      // A provider installed earlier through setSettingsProvider is kept; the default only fills
      // an empty slot.
      this.settingsProvider = new DefaultSettingsProvider();
    }
    // 初始化 通知
    initNotifier(applicationContext);
    // 用于标识，环信sdk已初始化完毕
    sdkInited = true;
    return true;
  }

  /**
   * 初始化通知
   */
  void initNotifier(Context context) {
    // The notifier comes from the overridable createNotifier and is initialized immediately, so
    // subclasses can supply their own before init finishes.
    this.notifier = createNotifier();
    this.notifier.init(context);
  }

  protected EaseNotifier createNotifier() {
    return new EaseNotifier();
  }

  public EaseNotifier getNotifier() {
    return this.notifier;
  }

  public void setNotifier(EaseNotifier notifier) {
    this.notifier = notifier;
  }

  /**
   * 获取ui提供者
   *
   * @return ui设置提供者
   */
  public EaseSettingsProvider getSettingsProvider() {
    return this.settingsProvider;
  }

  /**
   * 设置ui设置提供者
   *
   * @param settingsProvider
   */
  public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  /**
   * 获取应用进程名称
   *
   * @param context 上下文
   * @param pid     进程id
   * @return 进程名称
   */
  private String getProcessNameByPid(Context context, int pid) {
    ActivityManager am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = am
        .getRunningAppProcesses();
    // Returns the name of the first running process whose pid matches, or null when none does,
    // which makes init return false.
    Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();
    while (i.hasNext()) {
      ActivityManager.RunningAppProcessInfo info = i.next();
      try {
        if (info.pid == pid) {
          return info.processName;
        }
      } catch (Exception e) {
      }
    }
    return null;
  }


  /**
   * EaseUI provider实现
   */
  protected class DefaultSettingsProvider implements EaseSettingsProvider {

    /**
     * Allows notification, sound and vibration for every message and always reports the speaker as
     * open.
     */
    @Override
    public boolean isMsgNotifyAllowed(EMMessage message) {
      return true;
    }

    @Override
    public boolean isMsgSoundAllowed(EMMessage message) {
      return true;
    }

    @Override
    public boolean isMsgVibrateAllowed(EMMessage message) {
      return true;
    }

    @Override
    public boolean isSpeakerOpened() {
      return true;
    }

  }

}
