package unnamed;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Builds an alpha animation of one view that moves like a damped spring (see AnimationConfig).
 * FADE_IN goes from 1/endValue up to full alpha, FADE_OUT from full alpha down to 1/endValue.
 */
public class PropertyAnimatorBuilder {

    private final View view;
    private final AnimationType type;
    private AnimationConfig config = new AnimationConfig();
    private long duration = 300;
    /**
     * The default 1 gives a start alpha of 1, so nothing visible changes. 4 gives 0.25, and 0
     * gives Infinity.
     */
    private float endValue = 1f;

    public PropertyAnimatorBuilder(View view, AnimationType type) {
        this.view = view;
        this.type = type;
    }

    public PropertyAnimatorBuilder setConfig(AnimationConfig config) {
        this.config = config;
        return this;
    }

    public PropertyAnimatorBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public PropertyAnimatorBuilder setEndValue(float endValue) {
        this.endValue = endValue;
        return this;
    }

    public void start() {
        float low = 1f / endValue;
        ObjectAnimator animator;
        if (type == AnimationType.FADE_IN) {
            animator = ObjectAnimator.ofFloat(view, View.ALPHA, low, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, low);
        }
        animator.setDuration(duration);
        // The interpolator needs the real duration so the spring runs in seconds.
        animator.setInterpolator(new SpringInterpolator(config, duration));
        animator.start();
    }

    /**
     * Position of a spring of mass 1 released one unit from its rest position: the fraction rises
     * to 1, overshooting and bouncing while the damping ratio is below 1.
     */
    private static class SpringInterpolator implements TimeInterpolator {
        private final AnimationConfig config;
        private final float seconds;

        SpringInterpolator(AnimationConfig config, long duration) {
            this.config = config;
            // For example, 300 ms makes t run from 0 to 0.3 s.
            this.seconds = duration / 1000f;
        }

        @Override
        public float getInterpolation(float input) {
            double t = input * seconds;
            double omega = Math.sqrt(config.getStiffness());
            // Capped below 1, since above 1 the square root would be NaN. A ratio of 1 is used as
            // 0.999.
            double zeta = Math.min(config.getDampingRatio(), 0.999);
            double omegaD = omega * Math.sqrt(1 - zeta * zeta);
            // With the defaults at 0.3 s the exponent is about -11.6, so x is close to 0 and the
            // fraction close to 1.
            double x = Math.exp(-zeta * omega * t) * Math.cos(omegaD * t);
            // The last frame lands exactly on the end value.
            if (input >= 1f) {
                return 1f + config.getFinalPosition();
            }
            // At t = 0, x is 1, so the fraction starts at finalPosition. finalPosition shifts the
            // whole curve.
            return (float) (1 - x) + config.getFinalPosition();
        }
    }
}
