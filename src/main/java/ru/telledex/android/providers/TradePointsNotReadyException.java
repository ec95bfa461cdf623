/*
 * IOException whose message is built from the team leader id when it is requested.
 */
package ru.telledex.android.providers;

import java.io.IOException;

public class TradePointsNotReadyException extends IOException {
    private final int teamleaderId;

    public TradePointsNotReadyException(int teamleaderId) {
        this.teamleaderId = teamleaderId;
    }

    @Override
    public String getMessage() {
        return "trade points are not ready for teamleader id: " + teamleaderId;
    }
}
