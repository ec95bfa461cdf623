/*
 * Answer to a visit request carrying a visit id.
 */
package ru.telledex.android.models.json;

import java.util.Arrays;

public class VisitAnswer extends DefaultMstAnswer {
    private int visitId;

    public int getVisitId() {
        return visitId;
    }

    @Override
    public String toString() {
        // E.g. code 200, status "ok", id 15 and no errors print as "code : 200, status : ok, id :
        // 15, errors : null".
        return String.format("code : %s, status : %s, id : %s, errors : %s", code, status, visitId, Arrays.toString(errors));
    }
}
