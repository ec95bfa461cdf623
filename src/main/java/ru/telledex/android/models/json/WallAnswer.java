/*
 * Answer holding WallItem entries in the lenta array; toString prints them through
 * Arrays.toString, so a null array shows as "null".
 */
package ru.telledex.android.models.json;

import java.util.Arrays;

public class WallAnswer extends DefaultMstAnswer {
    private WallItem[] lenta;

    public WallItem[] getLenta() {
        return lenta;
    }

    @Override
    public String toString() {
        return "WallAnswer{" +
                "lenta=" + Arrays.toString(lenta) +
                '}';
    }
}
