/*
 * Keeps an integer-only field formatted. Each edit is switched to a dot separator, a typed decimal
 * point is rejected by restoring the previous text, and the result is reformatted with the "0"
 * pattern. beforeTextChanged saves the old text, onTextChanged computes textResult, and
 * afterTextChanged writes it back. selfChanged stops the watcher's own replace from re-entering
 * the three callbacks.
 */
package ru.telledex.android.helpers.textwatchers;

import android.support.annotation.VisibleForTesting;
import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormatSymbols;

public class NumberTextWatcher implements TextWatcher {

    private TextWatcherUtils utils;
    private String textBefore;
    private String textResult;
    private String sNewSymbol;

    private boolean selfChanged;

    public NumberTextWatcher() {
        utils = new TextWatcherUtils(new DecimalFormatSymbols(), TextWatcherUtils.NUMBER_FORMAT);
    }

    @VisibleForTesting
    NumberTextWatcher(DecimalFormatSymbols dfs) {
        utils = new TextWatcherUtils(dfs, TextWatcherUtils.NUMBER_FORMAT);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (selfChanged)
            return;
        textBefore = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (selfChanged)
            return;

        String localeToDotText = TextWatcherUtils.localeToDotDecimalSeparator(s.toString());
        // The inserted text is the count characters starting at start; a deletion gives an empty
        // string.
        sNewSymbol = localeToDotText.substring(start, count + start);

        if (".".equals(sNewSymbol)) {
            // ввод точки блокируем
            textResult = textBefore;
        } else {
            textResult = localeToDotText;
        }
        // An empty field stays empty instead of becoming 0.
        if (!textResult.isEmpty()) {
            textResult = utils.toDecimalString(textResult);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (selfChanged)
            return;

        selfChanged = true;
        editable.replace(0, editable.length(), textResult);
        selfChanged = false;
    }
}
