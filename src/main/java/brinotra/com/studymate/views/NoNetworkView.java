package brinotra.com.studymate.views;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brinotra.com.studymate.R;

import unnamed.AppUtils;
import unnamed.DimenUtils;

/**
 * This view is shown to user when there is no network available
 */

public class NoNetworkView extends LinearLayout {
    /**
     * The four-argument constructor below needs API 21 or higher.
     */
    public NoNetworkView(Context context) {
        super(context);
        initView(context);
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NoNetworkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        Log.d("NoNetworkView", "init: called");
        // Turns on the AppCompat vector support before ic_no_wifi is loaded, for platforms where
        // AppUtils reports vectors as unsupported.
        if (!AppUtils.supportsLollipop())
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setWeightSum(10);
        // The size is fixed at 220×256 dp, converted to pixels for the screen density.
        layoutParams.width = DimenUtils.dpToPx(context,220);
        layoutParams.height = DimenUtils.dpToPx(context,256);
        setLayoutParams(layoutParams);


        setBackground(context.getResources().getDrawable(R.drawable.border_half_transparent));
        ImageView imgNoSignal = new ImageView(context);
        imgNoSignal.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_no_wifi));

        LinearLayout.LayoutParams imgLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgLayoutParams.gravity = Gravity.CENTER;
        imgLayoutParams.weight = 2;
        imgLayoutParams.width = DimenUtils.dpToPx(context,180);
        imgLayoutParams.height = DimenUtils.dpToPx(context,180);
        imgNoSignal.setLayoutParams(imgLayoutParams);
        addView(imgNoSignal);

        // Uses CustomTypeFaceTextView, so the retry text shows in the app-wide font.
        CustomTypeFaceTextView textNoSignal = new CustomTypeFaceTextView(context);
        textNoSignal.setText(context.getString(R.string.retry));

        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        textParams.gravity = Gravity.CENTER;
        textParams.weight = 8;
        textNoSignal.setGravity(Gravity.CENTER);
        addView(textNoSignal, textParams);
    }
}
