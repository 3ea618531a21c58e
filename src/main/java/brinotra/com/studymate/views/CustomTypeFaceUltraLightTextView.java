package brinotra.com.studymate.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import unnamed.FontLoader;

/**
 * this class applies the ultra light font in every textView
 *
 */
public class CustomTypeFaceUltraLightTextView extends AppCompatTextView {
    /**
     * Same as CustomTypeFaceTextView, but loads the light Latin font instead of the app-wide one.
     */
    public CustomTypeFaceUltraLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    public CustomTypeFaceUltraLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public CustomTypeFaceUltraLightTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public void applyFont(Context context) {
        // The name must match a font that FontLoader can load. Typeface.NORMAL adds no extra
        // style.
        Typeface myTypeFace = FontLoader.loadTypeface(context, "Lato-Light");
        setTypeface(myTypeFace, Typeface.NORMAL);
    }

}
