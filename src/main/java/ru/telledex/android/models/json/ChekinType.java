package ru.telledex.android.models.json;

/**
 * A check-in type the session's user may use, known by its name.
 */
public class ChekinType {

    /**
     * Null when the answer has no name for this type.
     */
    private String name;

    public String getName() {
        return name;
    }
}
