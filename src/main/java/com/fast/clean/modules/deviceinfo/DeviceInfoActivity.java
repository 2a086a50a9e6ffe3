/*
 * Shows a one-screen summary of the device. Build names, total RAM and storage, real screen size
 * and CPU details are read once in onCreate, while GPU names and battery state arrive later and
 * reach the views through mHandler. initData must run before initViews, because the views are
 * filled from the fields it sets. Both must run before any handler message, because
 * refreshBatteryUI and the GPU branch write into views found in initViews. The GPU strings come
 * from a GL surface whose renderer runs on its own thread, and battery data comes from
 * ACTION_BATTERY_CHANGED broadcasts while the receiver is registered.
 */
package com.fast.clean.modules.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import be.cr.adloader.DeviceInfo;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.MemoryInfo;
import com.fast.clean.util.SizeUtil;
import com.fast.common.base.BaseActivity;

import java.text.DecimalFormat;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 设备信息
 * - CPU, RAM, Storage, Battery..
 */

public class DeviceInfoActivity extends BaseActivity {
    /**
     * GL surface whose renderer draws nothing; it exists so that a GL context can be queried for
     * its renderer and vendor strings.
     */
    private GLSurfaceView mGLView;
    /**
     * Message codes for mHandler. One carries battery info as a String[] in obj; the other
     * triggers a GPU refresh that reads gpu_version and gpu_oem from the fields.
     */
    public static final int MSG_REFRESH_UI = 0x01;
    public static final int MSG_REFRESH_GPU_UI = 0x02;

    private final static int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private Toolbar mToolbar;

    /**
     * Screen size in pixels, set in initData and shown as height x width.
     */
    private int width;
    private int height;
    private String device_brand;
    private String device_manufacturer;
    private String device_model;
    private String version_release;
    private long totalStorage;
    private long totalRam;
    /**
     * Result of DeviceInfo.readCpuInfo. initViews puts index 0 in the cores field and index 1 in
     * the CPU version field.
     */
    private String[] cpuInfo;
    /**
     * Written on the GL thread in onSurfaceCreated and read on the main thread after
     * MSG_REFRESH_GPU_UI.
     */
    private String gpu_version;
    private String gpu_oem;
    private GLSurfaceView mGLSurfaceView;

    private TextView tv_device_brand;
    private TextView tv_device_version;
    private TextView tv_ram_size;
    private TextView tv_storage_size;
    private TextView tv_dpi_size;
    private TextView tv_android_version;
    private TextView tv_cpu_version;
    private TextView tv_cpu_cores;
    private TextView tv_cpu_speed_range;
    private TextView tv_cpu_describe;
    private TextView tv_screen_size;
    private TextView tv_gpu_oem;
    private TextView tv_gpu_version;
    private TextView tv_gpu_core_speed;
    private TextView tv_battery_health_state;
    private TextView tv_battery_current_capacity;
    private TextView tv_battery_total_capacity;
    private TextView tv_temperature_sensor;
    private TextView tv_battery_voltage;
    private TextView tv_battery_state;
    private TextView tv_charging_state;
    private TextView tv_battery_technology;

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * both branches can touch views. Returning false lets Handler's own handleMessage run as well,
     * which does nothing here.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_UI) {
                refreshBatteryUI((String[]) msg.obj);
            }
            if (msg.what == MSG_REFRESH_GPU_UI) {
                // Appends the maximum GPU clock as read when this message is handled.
                tv_gpu_version.setText(gpu_version + "\n" + DeviceInfo.readMaxGpuClock() + "MHz");
                tv_gpu_oem.setText(gpu_oem);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        initActionBar();
        initData();
        initViews();
        DeviceInfo.readBatteryInfo();
    }

    private void initActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.ka);
        mToolbar.setTitle(getString(R.string.d));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Battery capacity in mAh, truncated to int; refreshBatteryUI scales it by the battery level.
     */
    private int total_battery = 0;

    private void initData() {
        //total capacity
        total_battery = (int) DeviceInfo.readBatteryCapacity(this);
        //phone device name
        device_model = Build.MODEL;
        //android release version
        version_release = Build.VERSION.RELEASE;
        //brand
        device_brand = Build.BRAND.toUpperCase();
        //manufacturer
        device_manufacturer = Build.MANUFACTURER;
        //totalStorage
        totalStorage = MemoryInfo.getTotalStorage(Environment.getExternalStorageDirectory().getAbsolutePath());
        // ram size
        totalRam = MemoryInfo.getTotalMemory();
        //screen size(real)
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        // API 17 added getRealSize, which includes system decoration areas such as the navigation
        // bar. Older versions fall back to getSize, the app's usable area.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(outPoint);
        } else {
            display.getSize(outPoint);
        }
        width = outPoint.x;
        height = outPoint.y;
        cpuInfo = DeviceInfo.readCpuInfo();
    }


    private void initViews() {
        tv_device_brand = (TextView) findViewById(R.id.a2t);
        tv_device_brand.setText(device_brand);
        tv_device_version = (TextView) findViewById(R.id.a2u);
        tv_device_version.setText(device_manufacturer + " " + device_model);
        tv_ram_size = (TextView) findViewById(R.id.a3v);
        tv_ram_size.setText(SizeFormatter.format(totalRam, true, 2));
        tv_storage_size = (TextView) findViewById(R.id.a4_);
        tv_storage_size.setText(SizeFormatter.format(totalStorage, true, 1));
        tv_dpi_size = (TextView) findViewById(R.id.a2w);
        // Shows height before width, for example "2400x1080" on a portrait screen.
        tv_dpi_size.setText(height + "x" + width);

        tv_android_version = (TextView) findViewById(R.id.a1m);
        tv_android_version.setText(version_release);
        tv_cpu_version = (TextView) findViewById(R.id.a2o);
        // Relies on cpuInfo holding at least two entries.
        tv_cpu_version.setText(cpuInfo[1]);
        tv_cpu_cores = (TextView) findViewById(R.id.a2j);
        tv_cpu_cores.setText(cpuInfo[0]);
        tv_cpu_speed_range = (TextView) findViewById(R.id.a2l);
        tv_cpu_speed_range.setText(DeviceInfo.readMinCpuFreq() + "MHz" + "-" + DeviceInfo.readMaxCpuFreq() + "MHz");
        //GPU 选项设置
        mGLView = (GLSurfaceView) findViewById(R.id.j_);
        // Draws the GL surface above the window, using an 8-bit RGBA, 16-bit depth config and a
        // translucent format.
        mGLView.setZOrderOnTop(true);
        mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // setRenderer must come before the onResume and onPause calls on the view; it starts the
        // GL thread that drives GpuRenderer.
        mGLView.setRenderer(new GpuRenderer());

        tv_gpu_oem = (TextView) findViewById(R.id.a39);
        tv_gpu_version = (TextView) findViewById(R.id.a3_);
        tv_gpu_core_speed = (TextView) findViewById(R.id.a38);
        // Unlike the GPU name and vendor, the GPU clock shown here is read once and not refreshed.
        tv_gpu_core_speed.setText(DeviceInfo.readGpuClock() + "MHz");

        // The battery views start empty and are filled by the first broadcast.
        tv_battery_health_state = (TextView) findViewById(R.id.a1y);

        tv_battery_current_capacity = (TextView) findViewById(R.id.a1x);
        tv_battery_total_capacity = (TextView) findViewById(R.id.a21);

        tv_battery_voltage = (TextView) findViewById(R.id.a22);

        tv_temperature_sensor = (TextView) findViewById(R.id.a4d);
        tv_battery_state = (TextView) findViewById(R.id.a1z);
        tv_charging_state = (TextView) findViewById(R.id.a26);
        tv_battery_technology = (TextView) findViewById(R.id.a20);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
        // right away instead of waiting for a change.
        registerReceiver(mBroadcastReceiver, ifilter);
        // GLSurfaceView needs the activity's onResume and onPause forwarded to it to resume and
        // pause its rendering thread.
        mGLView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLView.onPause();
    }

    /**
     * Expects the eight-entry array built by the receiver: 0 health, 1 level, 2 scale, 3 voltage,
     * 4 temperature, 5 status, 6 plug type, 7 technology. Index 2 is not shown.
     */
    private void refreshBatteryUI(String[] info) {
        tv_battery_health_state.setText(info[0]);
        // Treats the level as a percentage of the capacity, using integer math. 4000 mAh at level
        // 57 gives 4000 * 57 / 100 = 2280, shown as "2280mAh / 57%".
        tv_battery_current_capacity.setText(total_battery * Integer.valueOf(info[1]) / 100 + "mAh" + " / " + info[1] + "%");
        tv_battery_total_capacity.setText(total_battery + "mAh");
        tv_battery_voltage.setText((info[3]));
        tv_temperature_sensor.setText(info[4]);
        tv_battery_state.setText(info[5]);
        tv_charging_state.setText(info[6]);
        tv_battery_technology.setText(info[7]);
    }

    /**
     * Runs on the main thread for each battery broadcast while registered, converting the extras
     * into display strings before handing them to mHandler.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //判断它是否是为电量变化的Broadcast Action
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int status = intent.getIntExtra("status", 0);//充电状态
                int health = intent.getIntExtra("health", 0);//电池健康值
                boolean present = intent.getBooleanExtra("present", false);
                int level = intent.getIntExtra("level", 0);//当前电量百分比
                int scale = intent.getIntExtra("scale", 0);//总电量
                int icon_small = intent.getIntExtra("icon-small", 0);//小图标id
                int plugged = intent.getIntExtra("plugged", 0);//充电方式
                int voltage = intent.getIntExtra("voltage", 0);//电池电压
                int temperature = intent.getIntExtra("temperature", 0);//电池温度
                String technology = intent.getStringExtra("technology");//电池技术
                String health_state = "";
                String battery_state = "";
                String charging_state = "";
                //电池健康值
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        health_state = getString(R.string.ci);
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        health_state = getString(R.string.ij);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        health_state = getString(R.string.m8);
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        health_state = getString(R.string.fa);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        health_state = getString(R.string.m7);
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        health_state = getString(R.string.qk);
                        break;
                }
                //当前电池状态
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        battery_state = getString(R.string.ct);
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        battery_state = getString(R.string.dx);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        battery_state = getString(R.string.cq);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        battery_state = getString(R.string.cp);
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        battery_state = getString(R.string.cr);
                        break;
                }
                // Anything other than AC or USB falls to the default string, including 0 when
                // unplugged and wireless charging.
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        charging_state = getString(R.string.nf);
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        charging_state = getString(R.string.ng);
                        break;
                    default:
                        charging_state = getString(R.string.qj);
                        break;
                }
                String[] info = new String[8];
                info[0] = health_state;
                info[1] = level + "";
                info[2] = scale + "";
                // The voltage extra is in millivolts, so 4120 becomes 4.12 and formats as "4.1V".
                info[3] = new DecimalFormat("0.0").format((float) (voltage / 1000.0)) + "V";
                // The temperature extra is in tenths of a degree Celsius, so 312 is passed on as
                // 31.2.
                info[4] = SizeUtil.formatTemp(temperature / 10.0);
                info[5] = battery_state;
                info[6] = charging_state;
                info[7] = technology;
                // Sent through mHandler instead of applied directly, so the views update on a
                // later pass of the main loop.
                Message msg = new Message();
                msg.what = MSG_REFRESH_UI;
                msg.obj = info;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Queries the GL strings. onSurfaceCreated runs on the GL thread with a current context, which
     * glGetString needs, and then posts MSG_REFRESH_GPU_UI; the other two callbacks draw nothing.
     */
    class GpuRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gpu_version = gl.glGetString(GL10.GL_RENDERER);//renderer 渲染器
            gpu_oem = gl.glGetString(GL10.GL_VENDOR); //供应商
            mHandler.sendEmptyMessage(MSG_REFRESH_GPU_UI);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }
}
