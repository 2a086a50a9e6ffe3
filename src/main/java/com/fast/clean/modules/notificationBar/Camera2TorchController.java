/*
 * Drives the camera flashlight through the camera2 torch API from one shared instance. getInstance
 * must first be called with a Context, which fetches the CameraManager once. turnOn finds and
 * caches the first camera that reports a flash unit and switches its torch on; turnOff switches it
 * off. The torchOn flag records what this class last requested rather than the hardware state, and
 * toggle and isOn rely on that flag.
 */
package com.fast.clean.modules.notificationBar;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.text.TextUtils;

public class Camera2TorchController {
  private CameraManager cameraManager;
  private volatile String cameraId;

  private volatile boolean torchOn = false;

  private Camera2TorchController() {
  }

  /**
   * Only the first call's Context is used; later calls return the same instance with its manager
   * already set.
   */
  public static Camera2TorchController getInstance(Context context) {
    if (Holder.INSTANCE.cameraManager == null) {
      Holder.INSTANCE.cameraManager =
          (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }
    return Holder.INSTANCE;
  }

  public synchronized void turnOn() {
    try {
      // The search repeats on each call until a flash camera is found; if none reports one,
      // cameraId stays null, the torch call below is skipped and torchOn keeps its old value.
      if (cameraId == null) {
        String[] cameraIds = cameraManager.getCameraIdList();
        for (String id : cameraIds) {
          CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
          // 查询该相机设备是否包含闪光灯
          Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
          if (flashAvailable != null && flashAvailable) {
            cameraId = id;
            break;
          }
        }
      }
      if (!TextUtils.isEmpty(cameraId)) {
        cameraManager.setTorchMode(cameraId, true);  //打开手电筒
        torchOn = true;
      }
    } catch (Exception e) {
      torchOn = false;
    }
  }

  public synchronized void turnOff() {
    try {
      if (!TextUtils.isEmpty(cameraId)) {
        cameraManager.setTorchMode(cameraId, false);  //关闭手电筒
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Cleared even when setTorchMode threw, so the next toggle always goes to turnOn.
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
    private static Camera2TorchController INSTANCE = new Camera2TorchController();
  }
}
