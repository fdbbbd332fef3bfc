/*
 * Draws the layout's own background through draw, but skips its children while the blocking view
 * is visible.
 */
package dordadex.toddlerlock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that skips drawing its children while a given view is visible
 */
public class MyLinearLayout extends LinearLayout
{
    private View blockingView;

    public MyLinearLayout(Context context)
    {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public final void setBlockingView(View blockingView)
    {
        this.blockingView = blockingView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // A null blocking view, or one that is INVISIBLE or GONE, lets the children draw normally.
        if (blockingView == null || blockingView.getVisibility() != View.VISIBLE)
        {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }

}
