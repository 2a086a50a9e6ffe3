/*
 * Process-wide singleton countdown driven by a java.util.Timer: each second it passes the
 * remaining seconds to the listener on the timer thread, then decrements. After the tick that
 * reports 0 it stops itself, which resets the count to 60, clears the listener and then sets the
 * count to 0. A new countdown needs startCountdown again, which builds a new Timer because
 * stopCountdown discards the cancelled one.
 */
package com.fast.clean.modules.cpuCooling;

import be.cr.adloader.Logger2;

import java.util.Timer;
import java.util.TimerTask;

public class CpuCoolingTimer {

    private Timer timer;
    private int remainSeconds = 60;
    private boolean isCounting = false;
    private CountdownListener listener;
    private static CpuCoolingTimer instance;

    private CpuCoolingTimer(){
    }

    /**
     * The null check sits outside the lock and is not repeated inside it.
     */
    public static CpuCoolingTimer getInstance(){
        if (instance == null){
            synchronized (CpuCoolingTimer.class){
                instance = new CpuCoolingTimer();
            }
        }
        return instance;
    }

    public void setRemainSeconds(int seconds){
        remainSeconds = seconds;
    }

    /**
     * The timer is created lazily, and isCounting keeps a second call from scheduling another task
     * on it.
     */
    public void startCountdown(){
        if (timer == null){
            timer = new Timer();
        }
        if (isCounting){
            return;
        }
        isCounting = true;
        // The first tick runs at once with the current value, then every 1000 ms; e.g. starting
        // from 3 the listener sees 3, 2, 1, 0 and getRemainSeconds then reads 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isCounting = true;
                Logger2.logDebug("remainSeconds===" + remainSeconds);
                if (listener != null){
                    listener.onTick(remainSeconds);
                }
                --remainSeconds;
                if (remainSeconds < 0){
                    stopCountdown();
                    remainSeconds = 0;
                }
            }
        },0,1000);
    }

    /**
     * Cancels and drops the timer, and restores the 60-second default, so the next start begins a
     * fresh count unless setRemainSeconds is called first.
     */
    public void stopCountdown(){
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        remainSeconds = 60;
        isCounting = false;
        listener = null;
    }

    public int getRemainSeconds(){
        return remainSeconds;
    }

    public void setListener(CountdownListener listener){
        this.listener = listener;
    }

    public void clearListener(){
        this.listener = null;
    }

    public interface CountdownListener{
        void onTick(int remainSeconds);
    }
}
