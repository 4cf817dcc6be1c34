package com.brareno.android.views.floatingactionbutton;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.Device;
import com.brareno.android.utils.busevents.FloatingMenuViewsVisibility;
import com.brareno.android.views.R;
import com.squareup.otto.Subscribe;

/*
 * This class represents and controls the behavior of the floating action button.
 */
public class FloatingActionButton extends View {
    private static final String TAG = FloatingActionButton.class.getSimpleName();

    /** A FloatingActionPanel that shows when user clicks on this button */
    private FloatingActionPanel mActionSheet;

    /** This interpolator is used during animation of the floating action button  */
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /** Button's painter */
    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Drawable's (image inside of the button) painter */
    private final Paint mDrawablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Background gradient for floating action button to display color,
     * will show in button while unpressed
     */
    private LinearGradient mBackgroundGradient;

    /** Initial Y-value of the button */
    private float mYDisplayed = -1f;

    /** Y-value of the button if the button is moved off screen */
    private float mYHidden = -1f;

    /** Whether or not the button is currently on screen */
    private boolean mVisible = true;

    /** Color of button, became display when button not pressed */
    private int mColor;

    /** Image currently displayed in the button */
    private Bitmap mBitmapDisplayed;

    /** Image for button, became display when button unpressed */
    private Bitmap mBitmapUnpressed;

    /** Whether or not the button is currently registered on the bus */
    private boolean mRegistered;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * From the attributeSet, the color, shadow radius, shadow color/offset,
     * and drawable are retrieved.
     */
    @SuppressLint("NewApi")
    public FloatingActionButton(Context context, AttributeSet attributeSet, int attributeId) {
        super(context, attributeSet, attributeId);
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.FloatingActionButton);
        // If the attribute is missing, the color is opaque white.
        mColor = attributes.getColor(R.styleable.FloatingActionButton_pcolor, 0xFFFFFFFF);

        mButtonPaint.setStyle(Paint.Style.FILL);
        // The gradient runs from 0 to getHeight() at the moment it is built, so before layout it
        // spans zero pixels. setColor() rebuilds it with the current height.
        setBackgroundGradient();

        // Load the shadow data
        float shadowRadius = attributes.getFloat(R.styleable.FloatingActionButton_shadowRadius, 10f);
        float shadowDx = attributes.getFloat(R.styleable.FloatingActionButton_shadowDx, 0);
        float shadowDy = attributes.getFloat(R.styleable.FloatingActionButton_shadowDy, 3.5f);
        int shadowColor = attributes.getInteger(R.styleable.FloatingActionButton_shadowColor, Color.argb(50, 0, 0, 0));

        // From Lollipop on, elevation draws the shadow from the view outline, so the paint shadow
        // is only needed on earlier versions.
        if (Device.isPreLollypop()) {
            // Because Lollypop automatically uses the button shape to paint the shadow
            // we only want to do draw the shadow on previous versions
            mButtonPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            final float elevation = getResources().getDimension(R.dimen.floating_action_button_elevation);
            setElevation(elevation);
        }
        Drawable drawable = attributes.getDrawable(R.styleable.FloatingActionButton_drawable);
        if (drawable != null){
            // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
            mBitmapUnpressed = ((BitmapDrawable) drawable).getBitmap();
            mBitmapDisplayed = mBitmapUnpressed;
        }

        // This is necessary to properly render the shadow if button is ovelapping other views
        setWillNotDraw(false);
        // The shadow layer is drawn with a software layer, which setShadowLayer() on shapes needs
        // in order to render.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Use the display height as the off screen Y position
        final WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // The display height is used as the hidden Y. Moving the top of the view there puts the
        // whole button below the bottom edge of the screen.
        mYHidden = size.y;

        attributes.recycle();

        // mRegistered keeps register and unregister paired across constructor, attach and detach,
        // so the bus never sees a double registration.
        BusProvider.getInstance().register(this);
        mRegistered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mRegistered) {
            BusProvider.getInstance().register(this);
            mRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops bus events from reaching a view that is no longer shown.
        if (mRegistered) {
            BusProvider.getInstance().unregister(this);
            mRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * This will update the background gradient based upon the color.
     * The gradient is from the color to the same color darkened
     */
    private void setBackgroundGradient() {
        mBackgroundGradient = new LinearGradient(0.0F, 0.0F, 0.0F, getHeight(), mColor, darkenColor(mColor),
                Shader.TileMode.MIRROR);
        mButtonPaint.setShader(mBackgroundGradient);
    }

    /**
     * Draws the button icon/drawable into the view
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // A radius of width / 2.6 leaves room inside the view for the shadow. For example, a 52 px
        // wide view gives a 20 px radius and a 6 px margin on each side.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (getWidth() / 2.6), mButtonPaint);

        if (mBitmapDisplayed != null) {
            // The bitmap is centred using integer halves of the spare space.
            canvas.drawBitmap(mBitmapDisplayed, (getWidth() - mBitmapDisplayed.getWidth()) / 2,
                    (getHeight() - mBitmapDisplayed.getHeight()) / 2, mDrawablePaint);
        }
    }

    /**
     * We must use onLayout to initialize mYDisplayed instead of the constructor
     * because the position of the button is not yet known.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Lazy load the initial Y position
        if (mYDisplayed == -1f) {
            mYDisplayed = getY();
        }
    }

    /**
     * The button will fade while being touched and return to full
     * opaqueness when released. When lifted, then the button will
     * toggle between pressed and unpressed state.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // getAction() is not masked, so pointer actions from extra fingers fall through to
        // default.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.7f);
                break;

            case MotionEvent.ACTION_UP:
                // With no panel set, every release enters the pressed state.
                if (mActionSheet != null && mActionSheet.isOpen()) {
                    enterUnpressedState();
                } else {
                    enterPressedState();
                }
                setAlpha(1f);
                break;

            default:
                break;
        }

        // Returning true for ACTION_DOWN is what makes the matching ACTION_UP get delivered here.
        return true;
    }

    /**
     * Set the FAB button color
     *
     * @param color
     */
    public void setColor(int color) {
        mColor = color;
        setBackgroundGradient();
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        // Only BitmapDrawable is accepted. mBitmapUnpressed is not changed, so
        // enterUnpressedState() still restores the bitmap from the constructor attribute, which
        // may be null.
        mBitmapDisplayed = ((BitmapDrawable) drawable).getBitmap();
        invalidate();
    }

    /**
     * Returns true if the floating action button is visible.
     */
    public boolean getOnScreen() {
        return mVisible;
    }

    /**
     * This will animate the view upward or downward based upon the visibility.
     * (Due to shadows which appear 'outside' of the view, hiding partially offscreen
     * does still show the shadow). The visibility of a floating action button should be
     * set through this method.
     *
     * @param visible true if the floating action button should be visible.
     */
    public void setOnScreen(boolean visible) {
        // Repeated requests for the same state do nothing, so they do not restart the animation.
        if (mVisible != visible) {
            mVisible = visible;

            // This animates setY() to an absolute position, 250 ms with ease in and out.
            final ObjectAnimator yAnimate = ObjectAnimator.ofFloat(this, "Y",
                    mVisible ? mYDisplayed : mYHidden);
            yAnimate.setInterpolator(mInterpolator);
            yAnimate.setDuration(250L);
            yAnimate.start();
        }
    }

    /**
     * Receives a bus event to hide/show the FAB
     *
     * @param event
     */
    @Subscribe
    public void receiveFloatingMenuVisibleEvent(FloatingMenuViewsVisibility event) {
        // Called by the bus for each posted FloatingMenuViewsVisibility event while registered.
        setOnScreen(event.isVisible());
    }

    /**
     * Set the action sheet so we know which sheet to open/close based
     * upon whether the fab was opened or closed.
     *
     * @param fabSheet
     */
    void setFabSheet(FloatingActionPanel fabSheet) {
        mActionSheet = fabSheet;
    }

    /**
     * This will darken the passed in color by setting the value (from hsv)
     * to 80%.
     *
     * @param color
     * @return returns an int with the new 'darkened' color
     */
    private int darkenColor(int color) {
        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);
        // For example, pure red (value 1.0) becomes value 0.8, which is 0xCC0000.
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);

        return color;
    }

    /**
     * Set the button into the pressed state and open the action sheet
     */
    private void enterPressedState() {
        // The displayed bitmap is left alone here; the panel sets the pressed image through
        // setDrawable().
        invalidate();

        // show the action sheet
        if (mActionSheet != null) {
            mActionSheet.inPressedState();
        }
    }

    /**
     * Set the button into the unpressed state, restoring the unpressed image,
     * and close the action sheet
     */
    private void enterUnpressedState() {
        mBitmapDisplayed = mBitmapUnpressed;
        invalidate();

        // hide the action sheet
        if (mActionSheet != null) {
            mActionSheet.inUnpressedState();
        }
    }
}
