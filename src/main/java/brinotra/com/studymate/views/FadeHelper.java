/*
 * Starts spring-configured fade animations on a view through PropertyAnimatorBuilder: one method
 * fades in and one fades out, toward a given alpha over a given duration. Both build the same
 * AnimationConfig (damping 0.2, stiffness 1500, final position 0). They keep it and the builder in
 * static fields that each call overwrites, so only the latest animation stays referenced.
 */
package brinotra.com.studymate.views;

import android.view.View;

import unnamed.AnimationType;
import unnamed.PropertyAnimatorBuilder;
import unnamed.AnimationConfig;

public class FadeHelper {

    private static  PropertyAnimatorBuilder currentAnimator;
    private static  AnimationConfig currentConfig;
    public static void fadeIn(View view,float endAlpha,long duration){
        // A null view returns before any static field is touched.
        if(view == null)return;
        currentConfig = new AnimationConfig()
                    .setDampingRatio(0.2f)
                    .setStiffness(1500f)
                    .setFinalPosition(0.0f);

        currentAnimator = new PropertyAnimatorBuilder(view,
                AnimationType.FADE_IN)
                .setConfig(currentConfig)
                .setDuration(duration)
                .setEndValue(endAlpha);

        currentAnimator.start();
    }
    public static void fadeOut(View view,float endAlpha,long duration){
        if(view == null)return;
        currentConfig = new AnimationConfig()
                    .setDampingRatio(0.2f)
                    .setStiffness(1500f)
                    .setFinalPosition(0.0f);
        currentAnimator = new PropertyAnimatorBuilder(view,
                AnimationType.FADE_OUT)
                .setConfig(currentConfig)
                .setDuration(duration)
                .setEndValue(endAlpha);

        currentAnimator.start();
    }
}
