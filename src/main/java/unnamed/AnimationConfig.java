package unnamed;

/**
 * Spring settings for PropertyAnimatorBuilder. The setters return this config so calls can be
 * chained.
 */
public class AnimationConfig {

    private float startVelocity;
    /**
     * The defaults settle without bouncing.
     */
    private float dampingRatio = 1f;
    /**
     * Spring constant with mass 1. The natural frequency is its square root, about 38.7 rad/s for
     * 1500.
     */
    private float stiffness = 1500f;
    private float finalPosition = 0f;
    private float factor = 1f;
    private float offset = 0f;

    public AnimationConfig() {
    }

    public AnimationConfig(float startVelocity) {
        this.startVelocity = startVelocity;
    }

    /**
     * Below 1 the spring overshoots and bounces before it settles; 1 settles without bouncing.
     */
    public AnimationConfig setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    /**
     * Higher values make the spring settle faster within the same duration.
     */
    public AnimationConfig setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    /**
     * Rest position of the spring, added to the animated fraction.
     */
    public AnimationConfig setFinalPosition(float finalPosition) {
        this.finalPosition = finalPosition;
        return this;
    }

    public AnimationConfig setFactor(float factor) {
        this.factor = factor;
        return this;
    }

    public AnimationConfig setOffset(float offset) {
        this.offset = offset;
        return this;
    }

    public float getDampingRatio() {
        return dampingRatio;
    }

    public float getStiffness() {
        return stiffness;
    }

    public float getFinalPosition() {
        return finalPosition;
    }
}
