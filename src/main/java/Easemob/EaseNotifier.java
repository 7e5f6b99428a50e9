/*
 * Holds the application context and the system NotificationManager that init looks up; both fields
 * stay null until init is called.
 */
package Easemob;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 消息通知类：保存应用上下文和发通知所用的 NotificationManager
 */
public class EaseNotifier {

  protected Context appContext;

  protected NotificationManager notificationManager;

  public EaseNotifier() {
  }

  /**
   * 初始化通知
   *
   * @param context 上下文
   */
  public void init(Context context) {
    appContext = context.getApplicationContext();
    notificationManager = (NotificationManager) appContext
        .getSystemService(Context.NOTIFICATION_SERVICE);
  }

}
