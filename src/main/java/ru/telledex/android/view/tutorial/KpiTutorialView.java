/*
 * Tutorial overlay that shows a blurred, darkened copy of a screenshot with one horizontal band
 * left sharp, an animated finger below that band, and a "got it" button. Callers supply the
 * screenshot with setImageBitmap and the band's top and bottom y with setGap. On each layout pass
 * the view pads the finger down under the band, rebuilds the background in updateBlur and restarts
 * the finger animation. Click listeners set on this view are handed to the button.
 */
package ru.telledex.android.view.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import ru.telledex.android.R;

public class KpiTutorialView extends RelativeLayout {

    @Bind(R.id.finger)
    ImageView finger;
    @Bind(R.id.background)
    ImageView backgroundImage;
    @Bind(R.id.got_it)
    Button btnGotIt;

    @BindDimen(R.dimen.tutorial_finger_padding_top)
    int dimenFingerPaddingTop;
    @BindDimen(R.dimen.status_bar_height)
    int dimenStatusBarHeight;

    private Bitmap bitmapMain;
    private final int SCRIM_COLOR_DEFAULT = 0xC0000000;
    /**
     * The darker scrim is chosen when the API level is 17 or lower.
     */
    private final int SCRIM_COLOR_PRE_JB = 0xEA000000;
    private int scrimColor;
    private int gapStart;
    private int gapEnd;
    private int statusBarHeight;

    public KpiTutorialView(Context context) {
        super(context);
        init(context);
    }

    public KpiTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KpiTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.view_tutorial_kpi_list_item, this);
        ButterKnife.bind(this, view);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        scrimColor = (Build.VERSION.SDK_INT > 17) ? SCRIM_COLOR_DEFAULT : SCRIM_COLOR_PRE_JB;
        // The status bar height is read once here and reused by every later updateBlur call.
        statusBarHeight = getStatusBarHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Padding of gapEnd plus the dimen places the finger just under the band; before setGap is
        // called, gapEnd is 0.
        finger.setPadding(0, gapEnd + dimenFingerPaddingTop, 0, 0);
        // This runs on every layout pass, so the bitmap copies and the blur are redone each time.
        updateBlur();
        animateFinger();
    }

    public int getStatusBarHeight() {
        int result = dimenStatusBarHeight;
        // The platform's own status_bar_height dimension is preferred; an identifier of 0 means it
        // was not found, and the app dimen is kept.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void updateBlur() {
        // With no screenshot set, the background image is left unchanged.
        if (bitmapMain == null) return;
        // From API 21 the full screenshot is blurred; below 21 the top statusBarHeight rows are
        // cut off first.
        Bitmap bitmapBlur = (Build.VERSION.SDK_INT >= 21) ?
                bitmapMain.copy(Bitmap.Config.ARGB_8888, true) :
                Bitmap.createBitmap(bitmapMain, 0, statusBarHeight,
                        bitmapMain.getWidth(), bitmapMain.getHeight() - statusBarHeight);
        // bitmapScrim is the blur's output buffer; below API 17 no blur runs, so it stays a sharp
        // copy.
        Bitmap bitmapScrim = bitmapBlur.copy(Bitmap.Config.ARGB_8888, true);
        // The band is copied from the unblurred screenshot, and createBitmap throws unless 0 <=
        // gapStart < gapEnd <= height.
        Bitmap bitmapGap = Bitmap.createBitmap(bitmapMain, 0, gapStart, bitmapMain.getWidth(), gapEnd - gapStart);

        if (Build.VERSION.SDK_INT >= 17) {
            RenderScript renderScriptMain = RenderScript.create(getContext());
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScriptMain, Element.U8_4(renderScriptMain));
            Allocation inputAllocation = Allocation.createFromBitmap(renderScriptMain, bitmapBlur);
            Allocation outputAllocation = Allocation.createFromBitmap(renderScriptMain, bitmapScrim);

            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            blurScript.setRadius(25f);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            // The output is copied back into bitmapScrim before the RenderScript objects are
            // destroyed.
            outputAllocation.copyTo(bitmapScrim);
            inputAllocation.destroy();
            outputAllocation.destroy();
            blurScript.destroy();
            renderScriptMain.destroy();
        }
        Canvas canvasScrim = new Canvas(bitmapScrim);
        // The translucent scrim colour darkens the blurred image, and its alpha sets how dark it
        // gets.
        canvasScrim.drawColor(scrimColor);

        Bitmap bitmapResult;
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the base is the screenshot without its status bar rows; the blurred
            // image is drawn from its top, and the sharp band at gapStart.
            bitmapResult = Bitmap.createBitmap(bitmapMain, 0, statusBarHeight,
                    bitmapMain.getWidth(), bitmapMain.getHeight() - statusBarHeight);
            new Canvas(bitmapResult)
                    .drawBitmap(bitmapScrim, 0f, 0f, new Paint());
            new Canvas(bitmapResult)
                    .drawBitmap(bitmapGap, 0f, gapStart, new Paint());
        } else {
            // Below API 21 the base already lacks the status bar rows, so the band is moved up by
            // statusBarHeight.
            bitmapResult = bitmapBlur.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(bitmapResult)
                    .drawBitmap(bitmapScrim, 0f, 0f, new Paint());
            new Canvas(bitmapResult)
                    .drawBitmap(bitmapGap, 0f, gapStart - statusBarHeight, new Paint());
        }
        backgroundImage.setImageBitmap(bitmapResult);
    }

    public void setGap(int gapStart, int gapEnd) {
        this.gapStart = gapStart;
        this.gapEnd = gapEnd;
        // The band and the finger position are applied in onLayout, so they change on the next
        // layout pass.
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap is only stored here; it is processed on the next layout pass.
        bitmapMain = bitmap;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes only to the button, so taps elsewhere on the overlay do not trigger
        // it.
        btnGotIt.setOnClickListener(l);
    }

    void animateFinger() {
        // The animation is reloaded and restarted on each call, which means on each layout pass.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tutorial_kpi_finger_move);
        finger.startAnimation(animation);
    }
}
