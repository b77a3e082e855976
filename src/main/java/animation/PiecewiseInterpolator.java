package animation;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

/**
 * A piecewise interpolator, which applies the specified interpolator in the given intervals.
 * For instance, if keyframes is {@code new float[] { 0, 0.5, 1 }} with {@link android.view.animation.LinearInterpolator},
 * then the bounds specified by the keyframes will be preserved.
 */
public final class PiecewiseInterpolator implements Interpolator {
    public TimeInterpolator interpolator;

    public float keyframes[];

    public PiecewiseInterpolator(TimeInterpolator interpolator, float... keyframes) {
        this.interpolator = interpolator;
        this.keyframes = keyframes;
    }

    @Override
    public float getInterpolation(float input) {
        // Keyframes must ascend; in a pair where start > end no input can match, so that pair is
        // skipped.
        if (keyframes.length > 1) {
            for (int idx = 0; idx < keyframes.length - 1; idx++) {
                float start = keyframes[idx];
                float end = keyframes[idx + 1];

                float delta = end - start;

                // interpolate inside the first interval that contains the input
                if (input >= start && input <= end) {
                    // Rescales the input to 0..1 inside the interval and back, e.g. keyframes {0,
                    // 0.5, 1} and input 0.25 give local 0.5, and a linear interpolator returns 0 +
                    // 0.5 * 0.5 = 0.25.
                    return start + delta * interpolator.getInterpolation((input - start) / delta);
                }
            }
        }

        // Inputs outside every interval, or fewer than two keyframes, use the interpolator on the
        // raw input.
        return interpolator.getInterpolation(input);
    }
}
