/*
 * A LinearLayoutCompat that paints a drawable over its children. The constructor reads the
 * foreground, its gravity and the padding flag from XML attributes, and setForeground registers
 * this view as the drawable's callback and turns drawing on. draw lets the children draw first,
 * then places the drawable with Gravity.apply inside a box that is recomputed only after onLayout
 * or onSizeChanged set mBoundsChanged. State changes, hotspot moves and
 * jumpDrawablesToCurrentState are passed on to the drawable.
 */
package android.support.design.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;

import android.support.design.R;

public class ForegroundLinearLayout
  extends LinearLayoutCompat
{
  /**
   * Set by onLayout and onSizeChanged and cleared by draw, so the foreground bounds are recomputed
   * only after the view has moved or resized.
   */
  boolean mBoundsChanged = false;
  /**
   * When true the foreground box is the whole view; when false it is shrunk by the padding (see
   * draw).
   */
  protected boolean mForegroundInsidePadding = true;
  /**
   * Gravity.FILL by default, so the foreground stretches over the whole area.
   */
  private int mForegroundGravity = Gravity.FILL;
  /**
   * Reused on each bounds recomputation instead of being allocated in draw: mSelfBounds holds the
   * box and mOverlayBounds the gravity-placed result.
   */
  private final Rect mOverlayBounds = new Rect();
  private final Rect mSelfBounds = new Rect();
  private Drawable mForeground;
  
  public ForegroundLinearLayout(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public ForegroundLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public ForegroundLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.ForegroundLinearLayout, paramInt, 0);
    // The attribute falls back to the field's current value, Gravity.FILL; unlike
    // setForegroundGravity, this value is stored without adding default START or TOP bits.
    this.mForegroundGravity = localTypedArray.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.mForegroundGravity);
    Drawable localDrawable = localTypedArray.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
    if (localDrawable != null) {
      setForeground(localDrawable);
    }
    this.mForegroundInsidePadding = localTypedArray.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
    // The typed array is recycled only after every attribute has been read from it.
    localTypedArray.recycle();
  }
  
  @Override
  public int getForegroundGravity()
  {
    return this.mForegroundGravity;
  }
  
  @Override
  public void setForegroundGravity(int paramInt)
  {
    int i;
    if (this.mForegroundGravity != paramInt)
    {
      // A gravity without horizontal bits gets START and one without vertical bits gets TOP, e.g.
      // CENTER_VERTICAL becomes CENTER_VERTICAL|START.
      if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & paramInt) == 0) {
        paramInt |= Gravity.START;
      }
      i = paramInt;
      if ((paramInt & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
        i = paramInt | Gravity.TOP;
      }
      this.mForegroundGravity = i;
      if ((this.mForegroundGravity == Gravity.FILL) && (this.mForeground != null))
      {
        Rect localRect = new Rect();
        this.mForeground.getPadding(localRect);
      }
      requestLayout();
    }
  }
  
  @Override
  protected boolean verifyDrawable(Drawable paramDrawable)
  {
    // Claiming the foreground here lets the invalidations it sends through its callback redraw
    // this view.
    return (super.verifyDrawable(paramDrawable)) || (paramDrawable == this.mForeground);
  }
  
  @Override
  public void jumpDrawablesToCurrentState()
  {
    super.jumpDrawablesToCurrentState();
    if (this.mForeground != null)
    {
      this.mForeground.jumpToCurrentState();
    }
  }
  
  @Override
  protected void drawableStateChanged()
  {
    super.drawableStateChanged();
    // Only stateful drawables get the view's state, such as pressed or focused, copied onto them.
    if ((this.mForeground != null) && (this.mForeground.isStateful())) {
      this.mForeground.setState(getDrawableState());
    }
  }
  
  @Override
  public void setForeground(Drawable paramDrawable)
  {
    if (this.mForeground != paramDrawable)
    {
      if (this.mForeground != null)
      {
        // The old drawable is detached and its scheduled frames cancelled, so it no longer drives
        // this view.
        this.mForeground.setCallback(null);
        unscheduleDrawable(this.mForeground);
      }
      this.mForeground = paramDrawable;
      if (paramDrawable != null)
      {
        // The view has to draw for draw() to paint the foreground, so setWillNotDraw is cleared
        // here; a null foreground sets it back below.
        setWillNotDraw(false);
        paramDrawable.setCallback(this);
        if (paramDrawable.isStateful()) {
          paramDrawable.setState(getDrawableState());
        }
        if (this.mForegroundGravity == Gravity.FILL)
        {
          paramDrawable.getPadding(new Rect());
        }
      }
      else
      {
        setWillNotDraw(true);
      }
      requestLayout();
      invalidate();
    }
  }
  
  @Override
  public Drawable getForeground()
  {
    return this.mForeground;
  }
  
  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    // ORed so that a change reported by one layout is not lost to a later unchanged layout before
    // the next draw.
    this.mBoundsChanged |= paramBoolean;
  }
  
  @Override
  protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    this.mBoundsChanged = true;
  }
  
  @Override
  public void draw(Canvas paramCanvas)
  {
    // Children are drawn first, so the foreground covers them.
    super.draw(paramCanvas);
    if (this.mForeground != null)
    {
      Drawable localDrawable = this.mForeground;
      if (this.mBoundsChanged)
      {
        this.mBoundsChanged = false;
        Rect localRect1 = this.mSelfBounds;
        Rect localRect2 = this.mOverlayBounds;
        int i = getRight();
        int j = getLeft();
        int k = getBottom();
        int m = getTop();
        // Example: a 300x200 view gets the box 0,0,300,200; Gravity.apply with CENTER and a 48x48
        // drawable then places it at 126,76,174,124, while FILL gives the whole box.
        if (this.mForegroundInsidePadding)
        {
          localRect1.set(0, 0, i - j, k - m);
        }
        else
        {
          localRect1.set(getPaddingLeft(), getPaddingTop(), i - j - getPaddingRight(), k - m - getPaddingBottom());
        }
        Gravity.apply(this.mForegroundGravity, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight(), localRect1, localRect2);
        localDrawable.setBounds(localRect2);
      }
      localDrawable.draw(paramCanvas);
    }
  }
  
  @Override
  public void drawableHotspotChanged(float paramFloat1, float paramFloat2)
  {
    super.drawableHotspotChanged(paramFloat1, paramFloat2);
    if (this.mForeground != null) {
      // The touch point is passed on so that the foreground's hotspot follows it.
      this.mForeground.setHotspot(paramFloat1, paramFloat2);
    }
  }
}
