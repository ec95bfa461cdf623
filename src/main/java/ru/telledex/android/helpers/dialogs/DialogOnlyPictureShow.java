/*
 * Shows a bitmap full screen in a zoomable image view and closes on a tap while the image is not
 * zoomed, or on cancel. The bitmap, the active flag and the recycle flag are static, so
 * showThisDialog sets them before showing and the fragment reads them when its view is built. On
 * closing, checkNeedRecycle recycles the bitmap while the flag is set and then resets the flag, so
 * a second close does not recycle it again.
 */
package ru.telledex.android.helpers.dialogs;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ru.telledex.android.R;
import ru.telledex.android.helpers.DispSize;
import ru.telledex.android.view.TouchImageView;

public class DialogOnlyPictureShow extends DialogFragment implements View.OnClickListener {
    public static String info;
    public static String text;
    /**
     * Set true in onCreate and false when the dialog is closed by a tap or cancel.
     */
    public static boolean active;
    public static Bitmap img = null;
    public static boolean needRecycleImgAfterDialog; //нужно ли убирать картинку из памяти после закрытия диалога

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        active = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCancelable(true);

        View v = inflater.inflate(R.layout.alert_show_only_image, container, false);
        final TouchImageView imageView = (TouchImageView) v.findViewById(R.id.imageViewBigPict);
        // With no bitmap set, the view stays empty rather than failing.
        if (img != null) imageView.setImageBitmap(img);

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //закрываем только если картинка не увеличена
                if (!imageView.isZoomed()) {
                    active = false;
                    checkNeedRecycle();
                    dismiss();
                }
            }
        });

        // Both the root and the image are sized to the full display width and height reported by
        // DispSize, so the picture fills the screen.
        v.setLayoutParams(new FrameLayout.LayoutParams(DispSize.dWidth(getActivity().getApplicationContext()), DispSize.dHeight(getActivity().getApplicationContext())));
        imageView.setLayoutParams(new FrameLayout.LayoutParams(DispSize.dWidth(getActivity().getApplicationContext()), DispSize.dHeight(getActivity().getApplicationContext())));
        return v;
    }

    @Override
    public void onClick(View v) {
        active = false;
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        active = false;
        checkNeedRecycle();
        // Drops the shared reference so the recycled bitmap is no longer held by the class.
        img = null;
    }

    void checkNeedRecycle(){
        if (needRecycleImgAfterDialog) {
            killImg(img);

            needRecycleImgAfterDialog = false;
        }
    }

    public void killImg (Bitmap img) {
        if (img != null) {
            img.recycle();
        }
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    public static void showThisDialog (Bitmap image, FragmentManager fragmentManager) {
        DialogOnlyPictureShow dialogInstance = new DialogOnlyPictureShow();
        img = image;
        needRecycleImgAfterDialog = true;
        dialogInstance.show(fragmentManager, "");
    }
}
