package com.brareno.android.views.bezelimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image and background are masked to the oval that fills the view,
 * as for round team logos and user pictures.
 */
public class BezelImageView extends ImageView {

    private final Path mMaskPath = new Path();

    public BezelImageView(Context context) {
        super(context);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BezelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mMaskPath.reset();
        mMaskPath.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipPath(mMaskPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
