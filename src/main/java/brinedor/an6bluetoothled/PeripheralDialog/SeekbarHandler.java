/*
 * Links one channel's ArcProgress and SeekBar so both show the same 0–100 level, and passes that
 * level to a SeekbarHandler callback. Tapping the arc toggles the level. Dragging the bar updates
 * the arc at once, but the callback fires at most once per 50 ms. Releasing the bar sends a final
 * value 300 ms later. The level and the throttle flag are static, so every bound pair and every
 * handler share one value; run() is empty here, so the callback does work only when the passed
 * object overrides it.
 */
package brinedor.an6bluetoothled.PeripheralDialog;

import brinedor.an6bluetoothled.Library.ArcProgress;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.SeekBar;

public class SeekbarHandler implements Runnable{
    /**
     * Static, so one value is shared by every bound pair. The listeners write it, and the timers
     * read it later when they fire.
     */
    private static int SeekBarProgress;
    /**
     * Throttle gate: false while a 50 ms send timer is pending, so further drag events only update
     * the stored level and the arc.
     */
    private static boolean SeekBarSend = true;
    private static boolean SeekbarChange = true;
    public void setProgress(int progress) {
        SeekBarProgress = progress;
    }
    public int getProgress() {
        return SeekBarProgress;
    }
    public boolean isChange() {
        return SeekbarChange;
    }
    @Override
    public void run() {
    }
    public static void SetSeekbarHandler(int idx, ArcProgress apCHHandler, final SeekBar sbCHHandler, final SeekbarHandler postrun){
        apCHHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle rule: above 50 (e.g. 60) or exactly 0 jumps to full (100); anything else
                // (e.g. 30 or 100) drops to 0.
                if (sbCHHandler.getProgress() > 50 && sbCHHandler.getProgress() < 100){
                    SeekBarProgress = 100;
                } else if (sbCHHandler.getProgress() == 0){
                    SeekBarProgress = 100;
                } else{
                    SeekBarProgress = 0;
                }
                sbCHHandler.setProgress(SeekBarProgress);
                postrun.setProgress(SeekBarProgress);
                postrun.run();
            }
        });
        sbCHHandler.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps to 0–100 so the arc and the callback never see a value outside that
                // range.
                if (progress < 0){
                    progress = 0;
                } else if (progress > 100){
                    progress = 100;
                }
                SeekBarProgress = progress;
                apCHHandler.setProgress(SeekBarProgress);

                if (SeekBarSend) {
                    SeekBarSend = false;
                    // One-shot 50 ms timer that reads the static level when it finishes, not when
                    // it is created. A burst of drag events therefore sends only the newest value,
                    // and reopening the gate lets the next drag start a new timer.
                    new CountDownTimer(50, 50) {
                        @Override
                        public void onTick(long millisUntilFinished) {}
                        @Override
                        public void onFinish() {
                            postrun.setProgress(SeekBarProgress);
                            postrun.run();
                            SeekBarSend = true;
                        }
                    }.start();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After release, waits 300 ms and then resyncs the arc and sends the level again.
                // This way the final position is delivered even if the last throttled send went
                // out before the finger lifted.
                new CountDownTimer(300, 50) {
                    @Override
                    public void onTick(long millisUntilFinished) {}
                    @Override
                    public void onFinish() {
                        apCHHandler.setProgress(SeekBarProgress);
                        postrun.setProgress(SeekBarProgress);
                        postrun.run();
                    }
                }.start();
            }
        });
    }
}
