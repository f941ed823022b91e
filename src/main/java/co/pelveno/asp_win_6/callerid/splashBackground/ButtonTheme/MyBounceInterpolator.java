package co.pelveno.asp_win_6.callerid.splashBackground.ButtonTheme;

import android.view.animation.Interpolator;

/**
 * A curve that overshoots and bounces, settling at 1: amplitude sets how far, frequency how often.
 */
public class MyBounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
