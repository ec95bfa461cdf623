/*
 * Builds a Russian count label for "оценка" by joining the number, the stem BASE and an ending
 * chosen from a sorted map of upper bounds. Numbers above 20 are cut to their last digit before
 * the lookup, so 0–20 choose an ending directly and larger numbers choose one by their final
 * digit.
 */
package ru.telledex.android.helpers;

import java.util.TreeMap;

/**
 * класс высчитывает падеж для слова "оценка" в зависимости от числа
 * */
@Deprecated
public class EstimationCaseHelper {


    public final static String BASE = "оцен";
    /**
     * Ready-made labels for 0 through 20, spelled the same way getEstimationLabelForNum builds
     * them for those numbers.
     */
    public final static String[] DATA = {  "0 оценок",
                                            "1 оценка",
                                            "2 оценки",
                                            "3 оценки",
                                            "4 оценки",
                                            "5 оценок",
                                            "6 оценок",
                                            "7 оценок",
                                            "8 оценок",
                                            "9 оценок",
                                            "10 оценок",
                                            "11 оценок",
                                            "12 оценок",
                                            "13 оценок",
                                            "14 оценок",
                                            "15 оценок",
                                            "16 оценок",
                                            "17 оценок",
                                            "18 оценок",
                                            "19 оценок",
                                            "20 оценок"};

    /**
     * Keys are inclusive upper bounds, walked in ascending order, so they split lastNum into 0, 1,
     * 2–4 and 5–20.
     */
    private static final TreeMap<Integer, String> map = new TreeMap<>();

    static {
        map.put(0, "ок");
        map.put(1, "ка");
        map.put(4, "ки");
        map.put(20, "ок");
    }

    public static String getEstimationLabelForNum(int number) {
        int lastNum = number;
        if (number > 20){
            String numStr = String.valueOf(number);
            // Above 20 only the last decimal digit counts: 23 becomes 3, and 110 becomes 0.
            lastNum = Integer.valueOf(numStr.substring(numStr.length()-1));
        }
        // The first key not below lastNum wins: 3 stops at key 4, giving "23 оценки"; any negative
        // number stops at key 0 and takes "ок".
        for (Integer key: map.keySet()) {
            if (lastNum <= key) {
                return number + " " + BASE + map.get(key);
            }
        }
        // Not reachable, because lastNum is either at most 20 or a single digit, and key 20 covers
        // both.
        throw new IllegalStateException("didn't find right label!");
    }
}
