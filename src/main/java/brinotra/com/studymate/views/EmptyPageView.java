package brinotra.com.studymate.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brinotra.com.studymate.R;

import unnamed.DimenUtils;

/** This custom view shown when no results found */
public class EmptyPageView extends LinearLayout {
    /**
     * The four-argument constructor below needs API 21 or higher.
     */
    public EmptyPageView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EmptyPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Builds its children in code, so any children set in XML are added alongside these.
     */
    private void initView(Context context) {
        Log.d("EmptyPageView", "init: called");
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The weight sum of 10 is shared among the children by their layout weights.
        setWeightSum(10);
        // The size is fixed at 220×256 dp and converted to pixels for the screen density. Padding
        // below is in raw pixels.
        layoutParams.width = DimenUtils.dpToPx(context,220);
        layoutParams.height = DimenUtils.dpToPx(context,256);
        setPadding(8,8,8,8);
        setLayoutParams(layoutParams);


        // getDrawable(int) without a theme follows the Resources API. setBackground needs API 16
        // or higher.
        setBackground(context.getResources().getDrawable(R.drawable.border_half_transparent));

        ImageView imgEmpty = new ImageView(context);
        imgEmpty.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_halloween_wood_empty_signal));

        LinearLayout.LayoutParams imgLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgLayoutParams.gravity = Gravity.CENTER;
        imgLayoutParams.width = DimenUtils.dpToPx(context,180);
        imgLayoutParams.height = DimenUtils.dpToPx(context,180);
        imgEmpty.setLayoutParams(imgLayoutParams);
        addView(imgEmpty);

        // Uses CustomTypeFaceTextView, so the message shows in the app-wide font.
        CustomTypeFaceTextView textEmpty = new CustomTypeFaceTextView(context);
        textEmpty.setText(context.getString(R.string.nothing_found));

        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        textParams.gravity = Gravity.CENTER;
        textParams.weight = 8;
        // Centers the text inside the view, in addition to the child's own position in the layout.
        textEmpty.setGravity(Gravity.CENTER);
        addView(textEmpty, textParams);
    }
}
