/*
 * Base for CPU-cooling triggers: it fixes the notification type, icon, action text and the cooling
 * screen that opens. It gives a default content string, which CpuCoolFasterTrigger and
 * CpuCoolLagTrigger both replace.
 */
package be.cr.adloader;

import android.content.Intent;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.cpuCooling.CpuCoolingActivity;
import com.fast.common.App;

public abstract class CpuCoolingTrigger extends NotificationTrigger {
  @Override public String getContent() {
    return App.get().getString(R.string.pg);
  }

  @Override public Intent createIntent() {
    // The "source" extra marks the launch as coming from a push.
    return new Intent(App.get(), CpuCoolingActivity.class).putExtra("source", "Push");
  }

  @Override public String getActionText() {
    return App.get().getString(R.string.eq);
  }

  @Override public TriggerType getType() {
    return TriggerType.CPU_COOL;
  }

  @Override public int getIconRes() {
    return R.drawable.n9;
  }
}
