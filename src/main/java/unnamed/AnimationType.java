package unnamed;

/**
 * What a PropertyAnimatorBuilder does with the view's alpha.
 */
public enum AnimationType {
    /**
     * FADE_IN ends at alpha 1, FADE_OUT starts from it.
     */
    FADE_IN, FADE_OUT
}
