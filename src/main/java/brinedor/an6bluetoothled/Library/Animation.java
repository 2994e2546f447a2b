/*
 * Runs short UI animations for the app's controls: a blinking image, and value sweeps that drive
 * an arc progress view, a clock text, a formatted text view and seek bars. Each sweep builds an
 * integer ValueAnimator over the shared control duration and writes every intermediate value into
 * its target view. Static flags record whether an arc, clock or seek bar sweep is running, so
 * other code can query them while values are being set by animation. Seek bar sweeps also disable
 * the manual dialog and re-enable it a short time after they end.
 */
package brinedor.an6bluetoothled.Library;

import brinedor.an6bluetoothled.Dialog.DialogManual;
import brinedor.an6bluetoothled.Procedure.string;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class Animation {
    /**
     * Length in milliseconds of one fade of the blinking image; with reverse repeat, a full
     * off-and-on cycle takes 1600 ms.
     */
    private static int AnimImage = 800;
    /**
     * Duration in milliseconds shared by every value sweep in this class.
     */
    private static int AnimControl = 300;
    private static boolean ClockViewAnim = false;
    private static boolean TextViewAnim = false;
    private static boolean[] SeekBarAnim = new boolean[10]; //10: List SeekBar yang akan dianimasikan (tiap List butuh ID yang berbeda & angka pasti)

    /**
     * Starts or stops the blink only when a dialog is given, so callers can pass a dialog that may
     * not exist yet.
     */
    public static void SetImageAnimation(Dialog dialogLayout, ImageView imagev, boolean Anim) {
        //<<<<<<######## Set Animasi Proses ########>>>>>>
        if (dialogLayout != null) { SetImageAnimation(imagev, Anim); }
    }
    public static void SetImageAnimation(ImageView imagev, boolean Anim) {
        if(Anim) {
            // Fades alpha from fully opaque to fully transparent, then reverses forever, so the
            // image blinks until the animation is cleared.
            android.view.animation.Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(AnimImage);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(android.view.animation.Animation.INFINITE);
            animation.setRepeatMode(android.view.animation.Animation.REVERSE);
            imagev.startAnimation(animation);
        } else {
            imagev.clearAnimation();
        }
    }

    /**
     * Sweeps the arc from start to end in 300 ms; getTextViewAnim reports true from the first
     * frame until this sweep ends.
     */
    public static void startArcProgressAnim(final ArcProgress apTarget, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(AnimControl);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TextViewAnim = true;
                apTarget.setProgress(Integer.parseInt(animation.getAnimatedValue().toString()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                TextViewAnim = false;
            }
        });
        animator.start();
    }

    public static boolean getClockViewAnim() {
        return ClockViewAnim;
    }
    /**
     * Expects the text to read "HH:MM" and runs the hour and minute sweeps at the same time, each
     * rewriting only its own half of the text.
     */
    public static void startClockViewAnim(final TextView txtTarget, int sJam, int eJam, int sMenit, int eMenit) {
        ValueAnimator JamAnim = ValueAnimator.ofInt(sJam, eJam);
        JamAnim.setDuration(AnimControl);
        JamAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String JamResult = string.FormatDigit(Integer.parseInt(animation.getAnimatedValue().toString()), 2, "0");
                String TextClock = String.valueOf(txtTarget.getText());
                // Keeps the last two characters, the minutes, so a text of "07:30" with the hour
                // at 9 becomes "09:30".
                TextClock = TextClock.substring(TextClock.length() - 2, TextClock.length());
                txtTarget.setText(JamResult + ":" + TextClock);

            }
        });
        JamAnim.start();

        ValueAnimator MenitAnim = ValueAnimator.ofInt(sMenit, eMenit);
        MenitAnim.setDuration(AnimControl);
        MenitAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the minute sweep sets and clears this flag, so getClockViewAnim follows the
                // minute animation.
                ClockViewAnim = true;
                String MenitResult = string.FormatDigit(Integer.parseInt(animation.getAnimatedValue().toString()), 2, "0");
                // Keeps the first two characters, the hours, so "09:30" with the minute at 45
                // becomes "09:45".
                String TextClock = String.valueOf(txtTarget.getText()).substring(0, 2);
                txtTarget.setText(TextClock + ":" + MenitResult);
            }
        });
        MenitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ClockViewAnim = false;
            }
        });
        MenitAnim.start();
        MenitAnim.start();
    }

    public static boolean getTextViewAnim() {
        return TextViewAnim;
    }
    /**
     * Sweeps a number into the text, formatted by the case-insensitive code in format; any unknown
     * code shows the plain number.
     */
    public static void startTextViewAnim(final TextView txtTarget, int start, int end, final String format) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(AnimControl);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String result;
                int iValAnim = Integer.parseInt(animation.getAnimatedValue().toString());
                // "C" hands the value to string.GetCelcius, "P" appends a percent sign (50 gives
                // "50%"), "T" pads to two digits with "0" (5 gives "05"), and "Transisi" formats
                // to three digits with an empty pad string.
                if(format.equalsIgnoreCase("C")) { result = string.GetCelcius(iValAnim); } else
                if(format.equalsIgnoreCase("P")) { result = animation.getAnimatedValue().toString() + "%"; } else
                if(format.equalsIgnoreCase("T")) { result = string.FormatDigit(iValAnim, 2, "0"); } else
                if(format.equalsIgnoreCase("Transisi")) { result = string.FormatDigit(iValAnim, 3, ""); } else { result = animation.getAnimatedValue().toString(); }
                txtTarget.setText(result);
            }
        });
        animator.start();
    }

    /**
     * idx selects this seek bar's flag and must lie in 0 to 9, or the first frame throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void startSeekBarAnim(final int idx, final SeekBar sbAnim, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(AnimControl);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int iValAnim = Integer.parseInt(animation.getAnimatedValue().toString());
                SeekBarAnim[idx] = true;
                // Disables the manual dialog on every frame, so it stays disabled for the whole
                // sweep.
                DialogManual.EnableDialogManualOnAnim(false);
                sbAnim.setProgress(iValAnim);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits 200 ms after the sweep ends before re-enabling the manual dialog and
                // clearing the flag, so progress changes from the last frame still see the flag
                // set.
                new CountDownTimer(200,200) {
                    public void onTick(long millisUntilFinished) {}
                    public void onFinish() {
                        DialogManual.EnableDialogManualOnAnim(true);
                        SeekBarAnim[idx] = false;
                    }
                }.start();
            }
        });
        animator.start();
    }
}
