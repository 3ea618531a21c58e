package brinotra.com.studymate.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import unnamed.FontLoader;

/**
 * this class applies global used font in every textView
 *
 */
public class CustomTypeFaceTextView extends AppCompatTextView {
    /**
     * Each constructor calls applyFont after super, so the typeface is set whether the view is
     * inflated from XML or built in code.
     */
    public CustomTypeFaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    public CustomTypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public CustomTypeFaceTextView(Context context) {
        super(context);
        applyFont(context);
    }

    /**
     * This is public, so callers can apply the typeface again after something else has changed it.
     */
    public void applyFont(Context context) {
        Typeface myTypeFace = FontLoader.loadTypeface(context, "IRAN Sans");
        setTypeface(myTypeFace, Typeface.NORMAL);
    }

}
