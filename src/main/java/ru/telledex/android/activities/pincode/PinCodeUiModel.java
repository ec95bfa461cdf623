/*
 * Immutable snapshot of the PIN screen that the presenter renders: mode, input and result states,
 * the PIN being checked, both entries of a new PIN, attempt data and a logout flag. Changes go
 * through copy(), which loads every field into a Builder, where setters override chosen fields
 * before build() makes a new instance. equals and hashCode cover every field, so two snapshots are
 * equal only when all state matches. Two static helpers append and trim PIN characters for the
 * presenter.
 */
package ru.telledex.android.activities.pincode;

public class PinCodeUiModel {

    private final Mode mode;
    private final InputState inputState;
    private final ResultState resultState;

    private final String pin;
    private final int requiredPinLength;
    private final boolean wasFailedAttempt;
    private final int attemptCount;

    private final String newPin;
    private final String newPinConfirmation;

    private final boolean loggingOut;

    /**
     * Starts from defaults: result EMPTY, all three PIN strings empty, numbers zero and flags
     * false until set.
     */
    public static Builder create(final InputState inputState, final Mode mode) {
        return new Builder(inputState, mode);
    }

    private PinCodeUiModel(final Builder builder) {
        this.inputState = builder.inputState;
        this.resultState = builder.resultState;
        this.mode = builder.mode;
        this.pin = builder.pin;
        this.requiredPinLength = builder.requiredPinLength;
        this.wasFailedAttempt = builder.wasFailedAttempt;
        this.attemptCount = builder.attemptCount;
        this.newPin = builder.newPin;
        this.newPinConfirmation = builder.newPinConfirmation;
        this.loggingOut = builder.loggingOut;
    }

    /**
     * Returns a Builder primed with every field of this instance, so only the fields set
     * afterwards differ in the next build.
     */
    public Builder copy() {
        return new Builder(this);
    }

    public InputState getInputState() {
        return inputState;
    }

    public ResultState getResultState() {
        return resultState;
    }

    public Mode getMode() {
        return mode;
    }

    public String getPin() {
        return pin;
    }

    public int getRequiredPinLength() {
        return requiredPinLength;
    }

    public boolean wasFailedAttempt() {
        return wasFailedAttempt;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public String getNewPin() {
        return newPin;
    }

    public String getNewPinConfirmation() {
        return newPinConfirmation;
    }

    public boolean isLoggingOut() {
        return loggingOut;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final PinCodeUiModel that = (PinCodeUiModel) o;

        if (requiredPinLength != that.requiredPinLength) return false;
        if (wasFailedAttempt != that.wasFailedAttempt) return false;
        if (attemptCount != that.attemptCount) return false;
        if (loggingOut != that.loggingOut) return false;
        if (mode != that.mode) return false;
        if (inputState != that.inputState) return false;
        if (resultState != that.resultState) return false;
        if (pin != null ?
                !pin.equals(that.pin) :
                that.pin != null) return false;
        if (newPin != null ?
                !newPin.equals(that.newPin) :
                that.newPin != null) return false;
        return newPinConfirmation != null ?
                newPinConfirmation.equals(that.newPinConfirmation) : that.newPinConfirmation == null;
    }

    @Override
    public int hashCode() {
        int result = mode != null ? mode.hashCode() : 0;
        result = 31 * result + (inputState != null ? inputState.hashCode() : 0);
        result = 31 * result + (resultState != null ? resultState.hashCode() : 0);
        result = 31 * result + (pin != null ? pin.hashCode() : 0);
        result = 31 * result + requiredPinLength;
        result = 31 * result + (wasFailedAttempt ? 1 : 0);
        result = 31 * result + attemptCount;
        result = 31 * result + (newPin != null ? newPin.hashCode() : 0);
        result = 31 * result + (newPinConfirmation != null ? newPinConfirmation.hashCode() : 0);
        result = 31 * result + (loggingOut ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PinCodeUiModel{" +
                "mode=" + mode +
                ", inputState=" + inputState +
                ", resultState=" + resultState +
                ", pin='" + pin + '\'' +
                ", requiredPinLength=" + requiredPinLength +
                ", wasFailedAttempt=" + wasFailedAttempt +
                ", attemptCount=" + attemptCount +
                ", newPin='" + newPin + '\'' +
                ", newPinConfirmation='" + newPinConfirmation + '\'' +
                ", loggingOut=" + loggingOut +
                '}';
    }

    /**
     * EMPTY is the builder default and means no outcome yet; the presenter sets OK, CLOSE_APP or
     * GO_TO_LOGIN.
     */
    public enum ResultState {
        EMPTY,
        OK,
        CLOSE_APP, GO_TO_LOGIN
    }

    public enum InputState {

        /* the states which are used to check the user input PIN,
         * related to mode == DEFAULT, PIN_CHANGE */
        CHECK,
        CHECK_IS_PASSED,
        CHECK_IS_FAILED,
        /* the states which are used to input the new PIN,
         * related to mode == DEFAULT, PIN_CHANGE */
        FIRST_NEW_INPUT,
        /**
         * Reached when the first new PIN has the required length; the presenter ignores characters
         * here until it switches to SECOND_NEW_INPUT.
         */
        FIRST_NEW_INPUT_ENTERED,
        SECOND_NEW_INPUT,
        /**
         * Final state after the confirmation matched and the PIN was stored.
         */
        PIN_IS_CHANGED
    }

    /**
     * Plain concatenation with no length limit; callers compare the result with the required
     * length themselves.
     */
    static String addCharToPin(final String source, final String addition) {
        return source + addition;
    }

    /**
     * An empty input returns an empty string instead of reaching substring with a negative end.
     */
    static String deleteLastPinChar(final String source) {
        return !source.isEmpty() ? source.substring(0, source.length() - 1) : "";
    }

    /**
     * Mutable counterpart used for building; mode is final here, so a copied builder can never
     * change the mode.
     */
    public static class Builder {

        private final Mode mode;
        private InputState inputState;
        private ResultState resultState;

        private String pin;
        private String newPin;
        private String newPinConfirmation;

        /**
         * Zero unless set; the presenter sets it from storage when it builds the initial model.
         */
        private int requiredPinLength;
        private boolean wasFailedAttempt;
        private int attemptCount;

        private boolean loggingOut;

        public Builder(final InputState inputState, final Mode mode) {
            this.inputState = inputState;
            this.resultState = ResultState.EMPTY;
            this.mode = mode;
            this.pin = "";
            this.newPin = "";
            this.newPinConfirmation = "";
        }

        /**
         * Copies every field, including loggingOut and the failure flag, so these persist through
         * later copies unless a setter resets them.
         */
        public Builder(final PinCodeUiModel uiModel) {
            this.inputState = uiModel.inputState;
            this.resultState = uiModel.resultState;
            this.mode = uiModel.mode;
            this.pin = uiModel.pin;
            this.requiredPinLength = uiModel.requiredPinLength;
            this.wasFailedAttempt = uiModel.wasFailedAttempt;
            this.attemptCount = uiModel.attemptCount;
            this.newPin = uiModel.newPin;
            this.newPinConfirmation = uiModel.newPinConfirmation;
            this.loggingOut = uiModel.loggingOut;
        }

        /**
         * The model takes the builder's current values into final fields, so later setter calls on
         * the same builder do not change it.
         */
        public PinCodeUiModel build() {
            return new PinCodeUiModel(this);
        }

        public Builder pin(final String pin) {
            this.pin = pin;
            return this;
        }

        public Builder requiredPinLength(final int requiredPinLength) {
            this.requiredPinLength = requiredPinLength;
            return this;
        }

        public Builder inputState(final InputState inputState) {
            this.inputState = inputState;
            return this;
        }

        public Builder resultState(final ResultState resultState) {
            this.resultState = resultState;
            return this;
        }

        public Builder wasFailedAttempt(final boolean wasFailedAttempt) {
            this.wasFailedAttempt = wasFailedAttempt;
            return this;
        }

        public Builder attemptCount(final int attemptCount) {
            this.attemptCount = attemptCount;
            return this;
        }

        public Builder newPin(final String newPin) {
            this.newPin = newPin;
            return this;
        }

        public Builder newPinConfirmation(final String newPinConfirmation) {
            this.newPinConfirmation = newPinConfirmation;
            return this;
        }

        public Builder loggingOut(final boolean loggingOut) {
            this.loggingOut = loggingOut;
            return this;
        }
    }
}
