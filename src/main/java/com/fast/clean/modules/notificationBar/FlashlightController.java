/*
 * Turns the flash on and off through the legacy Camera API. It holds the default camera open in
 * torch flash mode with a running preview, and releases the camera to turn the flash off. One
 * shared instance keeps the open camera and a torchOn flag, which toggle and isOn read; none of
 * the methods is synchronized.
 */
package com.fast.clean.modules.notificationBar;

import android.hardware.Camera;

public class FlashlightController {
  private boolean torchOn = false;

  private Camera camera;

  private FlashlightController() {
  }

  public static FlashlightController getInstance() {
    return Holder.INSTANCE;
  }

  public void turnOn() {
    // Releases a camera still held from an earlier successful turnOn before opening it again.
    if (camera != null && torchOn) {
      camera.stopPreview();
      camera.release();
    }
    try {
      camera = Camera.open();
      Camera.Parameters parameters = camera.getParameters();
      parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
      camera.setParameters(parameters);
      camera.startPreview();
      torchOn = true;
    } catch (Exception e) {
      // A failure in open or in any parameter call releases whatever was opened and resets both
      // fields, so a later turnOff returns at once.
      if (camera != null) {
        try {
          camera.release();
        } catch (Exception ignored) {
        }
      }
      camera = null;
      torchOn = false;
    }
  }

  public void turnOff() {
    if (camera == null) return;
    try {
      camera.stopPreview();
      camera.release();
    } catch (Exception ignored) {
    }
    camera = null;
    torchOn = false;
  }

  public void toggle() {
    if (torchOn) {
      turnOff();
    } else {
      turnOn();
    }
  }

  public boolean isOn() {
    return torchOn;
  }

  /**
   * Lazy-Loading 的单例模式
   * 不用再第一次加载的时候对这个对象实例化
   */
  private static class Holder {
    private static FlashlightController INSTANCE = new FlashlightController();
  }
}
