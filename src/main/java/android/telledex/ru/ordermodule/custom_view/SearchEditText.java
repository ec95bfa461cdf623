/*
 * An EditText that can replace its text without notifying one given watcher: the watcher is
 * detached, the text is set, and the watcher is attached again, so a programmatic update does not
 * trigger its callbacks.
 */
package android.telledex.ru.ordermodule.custom_view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class SearchEditText extends EditText {

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setText(@NonNull TextWatcher textWatcher, String text) {
        removeTextChangedListener(textWatcher);
        setText(text);
        // The watcher is added back after any other watchers, so its order relative to them can
        // change.
        addTextChangedListener(textWatcher);
    }
}
