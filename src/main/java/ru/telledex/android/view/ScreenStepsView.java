/*
 * Draws a row of step circles and animates a marker circle onto the current step. onMeasure sizes
 * the view and picks the spacing. When the offered width is too narrow for every step, it enters a
 * scrolling mode. In that mode setCurrentStep shifts the whole row through sideGap so the current
 * step stays in view. StepAnimation moves sideGap and the marker position over 0.3 seconds, and
 * onDraw paints from those two values plus the completion array.
 */
package ru.telledex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import ru.telledex.android.R;

/**
 * View which indicates the current step among several steps
 */
public class ScreenStepsView extends FrameLayout {
    private static final Class TAG = ScreenStepsView.class;

    @BindColor(R.color.screen_step_current) int colorCurrent;
    @BindColor(R.color.screen_step_completed) int colorCompleted;
    @BindColor(R.color.screen_step_uncompleted) int colorUncompleted;

    @BindDimen(R.dimen.step_view_border) int border;
    @BindDimen(R.dimen.step_view_size) int size;
    @BindDimen(R.dimen.step_view_gap) int defaultGap;

    private int gap;
    private int stepCount = 5;
    private int currentStep = 0;
    private int width = 300, height = 100;
    /**
     * Field initializers run before init() binds size, so size is still zero here and both fields
     * start at zero.
     */
    private int sideGap = size / 2;
    private int currentItemPosition = size / 2;
    private int halfVisibleStep = 0;
    private boolean specialMode = false, firstMeasureCall = true;

    private Paint paintCurrent, paintCompleted, paintUncompleted;
    //completion state of each step: true if completed, otherwise uncompleted
    private boolean[] stepsState = new boolean[0];

    public ScreenStepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Binding must happen before the Paints are built, since they read the bound colors.
        ButterKnife.bind(this, this);
        // A FrameLayout with no background skips onDraw, where the steps are drawn.
        setWillNotDraw(false);

        paintCurrent = new Paint();
        paintCurrent.setColor(colorCurrent);
        paintCurrent.setAntiAlias(true);

        paintCompleted = new Paint();
        paintCompleted.setColor(colorCompleted);
        paintCompleted.setAntiAlias(true);

        paintUncompleted = new Paint();
        paintUncompleted.setColor(colorUncompleted);
        paintUncompleted.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The preferred width leaves one default gap per step plus one, e.g. 5 steps with gap 40
        // give 240.
        int desiredWidth = defaultGap * (stepCount + 1);
        int desiredHeight = size;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthRealSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightRealSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthRealSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthRealSize);
        } else {
            width = desiredWidth;
        }

        gap = defaultGap;

        // Scrolling mode is chosen by the offered size rather than the final width.
        if (widthRealSize < desiredWidth) {
            int visibleItemCount = width / gap;
            // The gap is recomputed so the visible steps span the width minus one circle. For
            // example, width 200, gap 40 and size 20 give 5 visible items and a new gap of
            // (200-20)/4 = 45. Under two visible items or a gap under a pixel, the divisors are
            // kept at 1.
            gap = Math.max(1, (width - size) / Math.max(1, visibleItemCount - 1));
            specialMode = true;
            // Counts how many gaps fit in half the offered width, e.g. width 200 and gap 45 give
            // 100/45 = 2.
            halfVisibleStep = (widthRealSize / 2) / gap;
        } else {
            specialMode = false;
            // Centers the row: width 300, 5 steps and gap 40 give (300 - 160) / 2 = 70.
            sideGap = Math.max(0, (width - (stepCount - 1) * gap) / 2);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightRealSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightRealSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);

        // Before the first measure, setCurrentStep only stores the step. The flag is cleared
        // first, so the stored step is now applied through a real animation using the measured
        // gap.
        if (firstMeasureCall) {
            firstMeasureCall = false;
            setCurrentStep(currentStep);
        }
    }

    public void setCurrentStep(int newStep) {
        // Captured before sideGap changes so the animation starts from the row's current offset.
        int oldSideGap = sideGap;
        if (specialMode) {
            // Steps near either end pin the row to that end, and middle steps slide it left.
            // Example with halfVisibleStep 2, 8 steps, gap 45 and size 20: step 1 gives sideGap
            // 10, step 4 gives (2 - 4) * 45 + 10 = -80, and step 6 gives (4 - 8 + 1) * 45 + 10 =
            // -125.
            if (newStep < halfVisibleStep) {
                sideGap = size / 2;
            } else if (newStep < stepCount - halfVisibleStep - 1) {
                sideGap = (halfVisibleStep - newStep) * gap + size / 2;
            } else {
                sideGap = ((halfVisibleStep * 2) - stepCount + 1) * gap + size / 2;
            }
        }

        int oldStep = currentStep;
        currentStep = newStep;
        if (firstMeasureCall) {
            return;
        }

        startAnimation(new StepAnimation(this, oldSideGap, sideGap, oldStep, newStep));
    }

    /**
     * A fresh array resets every step to uncompleted.
     */
    public void setStepCount(int count) {
        stepCount = count;
        stepsState = new boolean[count];
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (stepCount < 2) {
            return;
        }

        // The loop follows the array length, not stepCount, so nothing is drawn until setStepCount
        // or setStateArray supplies an array.
        for (int i = 0; i < stepsState.length; i++) {
            if (stepsState[i]) { // filled circle for a completed step
                canvas.drawCircle(sideGap + gap * i, height >> 1, size >> 1, paintCompleted);
            } else {
                // With size 20 and border 4, the outer radius is 10 and the inner radius 8,
                // leaving a 2-pixel ring.
                canvas.drawCircle(sideGap + gap * i, height >> 1, size >> 1, paintCompleted); //outer circle forms the border
                canvas.drawCircle(sideGap + gap * i, height >> 1, (size - border) >> 1, paintUncompleted); //inner circle fills the center
            }

            if (i == currentStep) {
                // The marker uses the animated position, not the step index, and circles of later
                // steps are painted after it.
                canvas.drawCircle(currentItemPosition, height >> 1, size >> 1, paintCurrent);
            }
        }
    }

    /**
     * The caller's array itself is kept, so later changes to it show up on the next draw.
     * stepCount follows its length.
     */
    public void setStateArray(boolean[] states) {
        stepsState = states;
        stepCount = stepsState.length;
    }


    /**
     * StepAnimation is an inner class, so gap and sideGap on the marker line refer to the same
     * view that view points to.
     */
    class StepAnimation extends Animation {
        private final ScreenStepsView view;
        private long DURATION = 300; // 0.3 second
        private final int oldSideGap, oldPos, deltaPos, deltaGap;

        StepAnimation(ScreenStepsView view, int oldSideGap, int newSideGap, int oldPos, int newPos) {
            this.view = view;
            this.oldSideGap = oldSideGap;
            this.oldPos = oldPos;
            deltaPos = newPos - oldPos;
            deltaGap = newSideGap - oldSideGap;
            setDuration(DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // sideGap is updated first, so the marker line below adds the already-interpolated
            // offset.
            view.sideGap = oldSideGap + (int) (deltaGap * interpolatedTime);
            // Example: moving from step 1 to 3 with gap 40, halfway gives 40 * (1 + 2 * 0.5) = 80
            // plus sideGap.
            view.currentItemPosition = (int) (gap * (oldPos + deltaPos * interpolatedTime)) + sideGap;
            view.invalidate();
        }
    }
}
