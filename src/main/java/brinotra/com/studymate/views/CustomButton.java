package brinotra.com.studymate.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import unnamed.FontLoader;

/**
 * this class applies global used font in every button
 *
 */
public class CustomButton extends AppCompatButton {
    /**
     * Every constructor applies the font, so the button gets the same typeface whether it is built
     * in code or inflated from XML.
     */
    public CustomButton(Context context) {
        super(context);
        applyFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // The font name must match what FontLoader can resolve. Typeface.NORMAL sets the style
        // without adding bold or italic.
        Typeface myTypeFace = FontLoader.loadTypeface(context, "IRAN Sans");
        setTypeface(myTypeFace, Typeface.NORMAL);
    }


}
