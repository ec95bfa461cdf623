/*
 * A full-screen tutorial overlay that covers a screenshot with a blurred, darkened copy and leaves
 * a clear circle over the toolbar menu icon. setImageBitmap must be called before layout. Each
 * onLayout then rebuilds tutorialBitmap through updateBlur, and dispatchDraw reads that bitmap.
 * dispatchDraw clears the circle in it, paints it, then draws the inflated children, such as the
 * got-it button, on top.
 */
package ru.telledex.android.view.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import ru.telledex.android.R;

public class VisitStartTutorialView extends RelativeLayout {

    @BindDimen(R.dimen.status_bar_height)
    int dimenStatusBarHeight;

    @BindDimen(R.dimen.toolbar_heigth)
    int toolbarHeight;

    @BindDimen(R.dimen.start_visit_tutorial_circle_radius)
    int circleRadius;

    @BindDimen(R.dimen.center_toolbar_menu_icon_right_padding)
    int centerToolbarMenuIconRightPadding;

    @Bind(R.id.parent)
    View parent;

    @Bind(R.id.got_it)
    Button btnGotIt;

    private Bitmap tutorialBitmap;

    private Bitmap bitmapMain;

    private Paint transparentPaint;

    private int statusBarHeight;

    /**
     * Alpha 0xC0 is 192 of 255, about 75% black; 0xEA is 234, about 92%.
     */
    private final int SCRIM_COLOR_DEFAULT = 0xC0000000;
    private final int SCRIM_COLOR_PRE_JB = 0xEA000000;
    private int scrimColor;

    public VisitStartTutorialView(Context context) {
        super(context);
        init(context);
    }

    public VisitStartTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VisitStartTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = inflate(context, R.layout.view_tutorial_visit_start, this);
        ButterKnife.bind(this, root);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The denser scrim is used on API 17 and lower. Below 17, updateBlur skips the blur, so
        // only the scrim hides the screenshot.
        scrimColor = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                ? SCRIM_COLOR_DEFAULT
                : SCRIM_COLOR_PRE_JB;

        statusBarHeight = getStatusBarHeight();

        transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transparentPaint.setColor(Color.TRANSPARENT);
        // CLEAR mode sets every pixel under the shape to fully transparent, whatever the paint
        // colour.
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The overlay is rebuilt on each layout pass, so a bitmap set before layout takes effect.
        updateBlur();
    }

    public int getStatusBarHeight() {
        // The app's own dimension is the fallback; it is replaced only when the platform
        // "status_bar_height" resource resolves to a nonzero id.
        int result = dimenStatusBarHeight;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setImageBitmap(Bitmap bitmap) {
        bitmapMain = bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // cut a transparent circle over the toolbar menu icon
        Canvas tutorialCanvas = new Canvas(tutorialBitmap);
        // On Lollipop and later, tutorialBitmap keeps the status-bar rows, so the circle moves
        // down by their height. Example: width 1080, padding 60, status bar 72, toolbar 168 gives
        // a centre at (1020, 72 + 84 = 156).
        int offsetBackButton = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? 0
                : statusBarHeight;
        // The circle is cleared in tutorialBitmap itself, so the hole stays there for later frames
        // too.
        tutorialCanvas.drawCircle(getWidth() - centerToolbarMenuIconRightPadding, offsetBackButton + toolbarHeight / 2, circleRadius, transparentPaint);
        canvas.drawBitmap(tutorialBitmap, 0, 0, new Paint());

        // Children are drawn after the overlay, so they stay visible above the scrim.
        super.dispatchDraw(canvas);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks on the background or on the button both reach the same listener; the view itself
        // never gets it.
        parent.setOnClickListener(l);
        btnGotIt.setOnClickListener(l);
    }

    private void updateBlur() {
        if (bitmapMain == null) {
            return;
        }

        Bitmap bitmapClone;
        // Before Lollipop, the clone drops the top statusBarHeight rows. A 1920-row screenshot
        // with a 72-pixel bar gives 1848 rows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            bitmapClone = bitmapMain.copy(Bitmap.Config.ARGB_8888, true);
        }
        else {
            bitmapClone = Bitmap.createBitmap(
                    bitmapMain,
                    0,
                    statusBarHeight,
                    bitmapMain.getWidth(),
                    bitmapMain.getHeight() - statusBarHeight);
        }

        // The blur needs a separate mutable output with the same size as its input.
        Bitmap blured = bitmapClone.copy(Bitmap.Config.ARGB_8888, true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            RenderScript rs = RenderScript.create(getContext());
            ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            Allocation allocInput = Allocation.createFromBitmap(rs, bitmapClone);
            Allocation allocOutput = Allocation.createFromBitmap(rs, blured);
            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            intrinsicBlur.setRadius(25f);
            intrinsicBlur.setInput(allocInput);
            intrinsicBlur.forEach(allocOutput);
            allocOutput.copyTo(blured);
            // A new RenderScript context is made on every call, so each one is destroyed here.
            allocInput.destroy();
            allocOutput.destroy();
            intrinsicBlur.destroy();
            rs.destroy();
        }
        final Canvas canvas = new Canvas(blured);
        canvas.drawColor(scrimColor);

        Bitmap result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The blurred image, shorter by statusBarHeight, is drawn from the top-left of a
            // bitmap the size of the screenshot.
            result = Bitmap.createBitmap(bitmapMain, 0, 0, bitmapMain.getWidth(), bitmapMain.getHeight());
            Canvas c1 = new Canvas(result);
            c1.drawBitmap(blured, 0, 0, new Paint());
        }
        else {
            // Here the clone and the blurred image have the same size, so the overlay covers the
            // copy completely.
            result = bitmapClone.copy(Bitmap.Config.ARGB_8888, true);
            Canvas c1 = new Canvas(result);
            c1.drawBitmap(blured, 0, 0, new Paint());
        }

        tutorialBitmap = result;
    }
}
