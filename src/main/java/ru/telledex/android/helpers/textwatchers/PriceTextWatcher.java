/*
 * Uses the same three-callback flow as the integer watcher, keyed on where each edit lands
 * relative to the dot. beforeTextChanged stores the old text with a dot separator. onTextChanged
 * chooses textResult and a cursor position. afterTextChanged writes both back, and selfChanged
 * keeps the watcher from reacting to its own replace.
 */
package ru.telledex.android.helpers.textwatchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormatSymbols;

/**
 * Обработка формирования поля ввода числа в формате X.XX
 */

public class PriceTextWatcher implements TextWatcher {

    private boolean selfChanged = false;
    private EditText editText;

    private TextWatcherUtils utils;

    private String textBefore;
    private String textResult;
    private int selection;
    private String sNewSymbol;

    public PriceTextWatcher(EditText editText) {
        utils = new TextWatcherUtils(new DecimalFormatSymbols(), TextWatcherUtils.DECIMAL_FORMAT);
        this.editText = editText;
    }

    public PriceTextWatcher(EditText editText, DecimalFormatSymbols dfs) {
        utils = new TextWatcherUtils(dfs, TextWatcherUtils.DECIMAL_FORMAT);
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (selfChanged)
            return;

        textBefore = s.toString();
        if (!textBefore.isEmpty()) {
            textBefore = TextWatcherUtils.localeToDotDecimalSeparator(s.toString());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (selfChanged)
            return;

        // Typing into an empty field is handled as editing "0.00", so the first digit replaces the
        // leading zero.
        if (textBefore.isEmpty()) {
            textBefore = "0.00";
        }

        String localeToDotText = TextWatcherUtils.localeToDotDecimalSeparator(s.toString());
        // The dot position is taken from the old text, so the branches below compare start against
        // the layout before the edit.
        int dotIndex = textBefore.indexOf('.');

        sNewSymbol = localeToDotText.substring(start, count + start);

        if (sNewSymbol.isEmpty()) {
            // удаляем символ
            textResult = processBack(localeToDotText);
            selection = start;

        } else if (".".equals(sNewSymbol)) {
            // ввод точки блокируем
            textResult = textBefore;
            selection = dotIndex + 1;

        } else if (start == 0 && textBefore.startsWith("0")) {
            // ввод сразу с самого начала блокируем 0
            textResult = textBefore.replaceFirst("0", sNewSymbol);
            selection = 1;

        } else if (start == dotIndex + 1) {
            // ввод сразу после точки
            // замещаем превый символ дробной части нужным
            textResult = textBefore.substring(0, start) + sNewSymbol + textBefore.substring(textBefore.length() - 1);
            selection = dotIndex + 2;

        } else if (start == dotIndex + 2) {
            // печать в конце
            textResult = textBefore.substring(0, textBefore.length() - 1) + sNewSymbol;
            selection = textResult.length();

        } else if (start > dotIndex + 2) {
            // ввести можно только 2 знака после точки
            textResult = textBefore;
            selection = textResult.length();


        } else {
            // ввод в целую часть
            textResult = localeToDotText;
            // The new text is kept as typed; toDecimalString below brings it back to two decimals.
            selection = start + 1;
        }

        if (!textResult.isEmpty()) {
            textResult = utils.toDecimalString(textResult);
        }
    }

    private String processBack(String str) {
        //нужно обработать удаление. на "0.00" оставить пустым, но если даже часть есть, оставить её
        // также специфика обработки. Если нет точки, то скорее всего это оставшаяся дробная часть

        String decimalString;
        // For example, deleting the last 0 of 0.00 leaves 0.0, which parses to 0 and formats as
        // 0.00, so the field is cleared.
        if (!str.contains("."))
            decimalString = textBefore;
        else {
            decimalString =
                    TextWatcherUtils.localeToDotDecimalSeparator(
                            utils.toDecimalString(str));
        }

        return TextWatcherUtils.DECIMAL_FORMAT.equals(decimalString) ?
                "" :
                decimalString;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (selfChanged)
            return;

        selfChanged = true;
        editable.replace(0, editable.length(), textResult);
        // The cursor is clamped to the new length. After a deletion that clears the field,
        // selection is still the old start while the text is empty.
        editText.setSelection(Math.min(selection, textResult.length()));
        selfChanged = false;
    }
}
