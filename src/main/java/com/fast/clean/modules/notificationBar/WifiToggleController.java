/*
 * Keeps one shared handle on the system WifiManager and a cached wifiEnabled flag, which is read
 * once on the first getInstance call. enable, disable and toggle set the flag to the requested
 * value without checking whether the request took effect. isEnabled can therefore drift from the
 * real radio state until updateState reads it again, while getWifiState always queries the manager
 * directly.
 */
package com.fast.clean.modules.notificationBar;

import android.content.Context;
import android.net.wifi.WifiManager;

import be.cr.adloader.Logger2;

public class WifiToggleController {
  private boolean wifiEnabled;
  private WifiManager wifiManager;

  private WifiToggleController() {
  }

  public int getWifiState() {
    return wifiManager.getWifiState();
  }

  public void updateState() {
    wifiEnabled = wifiManager.isWifiEnabled();
  }

  public static WifiToggleController getInstance(Context context) {
    if (Holder.INSTANCE.wifiManager == null) {
      // The application context is used, so the stored manager is not tied to the calling
      // component.
      Holder.INSTANCE.wifiManager = (WifiManager) context.getApplicationContext()
          .getSystemService(Context.WIFI_SERVICE);
      Holder.INSTANCE.wifiEnabled = Holder.INSTANCE.wifiManager.isWifiEnabled();
    }
    return Holder.INSTANCE;
  }

  public void enable() {
    wifiManager.setWifiEnabled(true);
    wifiEnabled = true;
  }

  public void disable() {
    wifiManager.setWifiEnabled(false);
    wifiEnabled = false;
  }

  public void toggle() {
    Logger2.logWithTag("devtag", "before toggle", wifiManager.getWifiState());
    if (isEnabled()) {
      disable();
    } else {
      enable();
    }
    Logger2.logWithTag("devtag", "after toggle", wifiManager.getWifiState());
  }

  public boolean isEnabled() {
    return wifiEnabled;
  }

  /**
   * Lazy-Loading 的单例模式
   * 不用再第一次加载的时候对这个对象实例化
   */
  private static class Holder {
    private static WifiToggleController INSTANCE = new WifiToggleController();
  }
}
