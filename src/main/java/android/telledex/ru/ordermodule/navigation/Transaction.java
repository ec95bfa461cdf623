/*
 * Collects a navigation command with its screen, target and extra data through chained setters,
 * then apply dispatches that command to one Navigator method. State persists between calls, and
 * the last command method called wins.
 */
package android.telledex.ru.ordermodule.navigation;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.models.TargetInfo;

/**
 * Применение транзакций
 */
public class Transaction {

    private Navigator mNavigator;
    private Screen mScreen;
    private Command mCommand;
    private TargetInfo mTarget;
    private Object data;
    private OrderKit.OrderLogger mLogger;

    private enum Command {
        FORWARD,
        BACKWARD,
        FINISH_ORDERING,
        SHOW_FIRST
    }

    Transaction(OrderKit.OrderLogger logger, Navigator navigator) {
        mLogger = logger;
        mNavigator = navigator;
    }

    /**
     * Command methods overwrite one another: forward(CATALOG).finishOrdering() applies
     * FINISH_ORDERING, and the screen set by forward is ignored.
     */
    public Transaction forward(Screen screen) {
        mScreen = screen;
        mCommand = Command.FORWARD;
        return this;
    }

    public Transaction backward(Screen screen) {
        mScreen = screen;
        mCommand = Command.BACKWARD;
        return this;
    }

    public Transaction finishOrdering() {
        mCommand = Command.FINISH_ORDERING;
        return this;
    }

    public Transaction showFirstScreen() {
        mCommand = Command.SHOW_FIRST;
        return this;
    }

    /**
     * Target and data are not cleared after apply, so a reused transaction carries them into its
     * next command.
     */
    public Transaction targetInfo(TargetInfo target) {
        mTarget = target;
        return this;
    }

    /**
     * Extra данные
     *
     * @param obj объект, который передается между экранами
     */
    public Transaction data(Object obj) {
        data = obj;
        return this;
    }

    public void apply() {
        // apply needs a command method called first, since switching on a null command throws
        // NullPointerException. BACKWARD reads only the screen, SHOW_FIRST and FINISH_ORDERING
        // read only the target, and FORWARD reads the screen, target and data.
        switch (mCommand) {

            case BACKWARD:

                mNavigator.prevScreen(mScreen);
                break;

            case FORWARD:

                mNavigator.openScreen(mScreen, mTarget, data);
                break;

            case SHOW_FIRST:

                mNavigator.openFirstScreen(mTarget);
                break;

            case FINISH_ORDERING:

                mNavigator.backToRoot(mTarget);
                break;

            default:
                String error = "try to apply unknown command: " + mCommand;
                mLogger.logError(Transaction.class, error);
                throw new IllegalArgumentException(error);
        }
    }
}
