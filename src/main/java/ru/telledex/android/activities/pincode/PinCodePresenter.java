/*
 * Drives a PIN screen as a state machine over an immutable PinCodeUiModel. Each public handler
 * reads the current input state, builds a changed copy, stores it in uiModel and passes it to the
 * attached view's render. attachView must come first: it builds the starting model from the
 * repository and IPinStorage, or reuses a model given to the constructor, and the input handlers
 * do nothing while no view is attached. Entering the stored PIN moves CHECK to CHECK_IS_PASSED, or
 * to FIRST_NEW_INPUT in PIN_CHANGE mode. Wrong entries spend attempts kept in IPinStorage, and the
 * last one starts a logout through the view. A new PIN is typed twice, in FIRST_NEW_INPUT and then
 * SECOND_NEW_INPUT, and is written to storage only when both entries match.
 */
package ru.telledex.android.activities.pincode;

import ru.telledex.android.activities.pincode.PinCodeUiModel.Builder;
import ru.telledex.android.activities.pincode.PinCodeUiModel.InputState;
import ru.telledex.android.activities.pincode.PinCodeUiModel.ResultState;
import ru.telledex.android.activities.pincode.error.NotExpectedModeException;
import ru.telledex.android.activities.pincode.error.NotExpectedModelStateException;
import ru.telledex.android.helpers.security.IPinStorage;

import static ru.telledex.android.activities.pincode.Mode.DEFAULT;
import static ru.telledex.android.activities.pincode.Mode.PIN_CHANGE;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.InputState.CHECK;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.InputState.CHECK_IS_FAILED;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.InputState.CHECK_IS_PASSED;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.InputState.FIRST_NEW_INPUT;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.InputState.FIRST_NEW_INPUT_ENTERED;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.InputState.PIN_IS_CHANGED;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.InputState.SECOND_NEW_INPUT;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.addCharToPin;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.create;
import static ru.telledex.android.activities.pincode.PinCodeUiModel.deleteLastPinChar;

@SuppressWarnings("WeakerAccess")
public class PinCodePresenter {

    /**
     * Value used to clear the new PIN and its confirmation when input restarts.
     */
    private static final String EMPTY_PIN = "";
    /**
     * Fixed for the presenter's life; with the second constructor it is taken from the restored
     * model, so mode and model agree.
     */
    private final Mode mode;
    private final PinCodeContract.Repository repository;
    private final IPinStorage pinStorage;

    /**
     * Current screen state; null until attachView unless passed to the constructor, and replaced
     * by a fresh build on every change rather than mutated.
     */
    private PinCodeUiModel uiModel;
    /**
     * Null while detached; the input handlers check it and return silently, so events that arrive
     * between detachView and attachView are dropped.
     */
    private PinCodeContract.PinCodeView view;

    public PinCodePresenter(final Mode mode,
                            final IPinStorage pinStorage,
                            final PinCodeContract.Repository repository) {
        this.mode = mode;
        this.pinStorage = pinStorage;
        this.repository = repository;
    }

    /**
     * Restores a presenter around a saved model; attachView then copies this model instead of
     * calling init, so storage and repository are not re-read and no stored PIN is deleted.
     */
    public PinCodePresenter(final PinCodeUiModel uiModel, final IPinStorage storage,
                            final PinCodeContract.Repository repository) {
        this(uiModel.getMode(), storage, repository);
        this.uiModel = uiModel;
    }

    public void attachView(final PinCodeContract.PinCodeView view) {
        this.view = view;

        // A fresh start reads repository and storage through init; a restored model is kept as it
        // was.
        final PinCodeUiModel.Builder builder = uiModel == null ? init() : uiModel.copy();

        // Missing authorization overrides whatever state was built and points the result to login.
        if (!repository.isAuthDone()) {

            this.uiModel = builder.resultState(ResultState.GO_TO_LOGIN).build();

        } else {

            this.uiModel = builder.build();
        }

        view.render(uiModel);

        // A model restored while a logout was running (loggingOut set by transitToPinIsLostState)
        // restarts the logout on reattach, unless the result already points to login.
        final boolean isLoggedOutState = uiModel.isLoggingOut() &&
                !uiModel.getResultState().equals(ResultState.GO_TO_LOGIN);
        if (isLoggedOutState) {
            view.runAsyncLogout(false);
        }
    }

    public void detachView() {
        this.view = null;
    }

    public void handlePinCharInput(final String pinChar) {
        if (!isViewAttached()) {
            return;
        }

        PinCodeUiModel uiModel;
        final InputState inputState = this.uiModel.getInputState();
        // Only CHECK, CHECK_IS_FAILED, FIRST_NEW_INPUT and SECOND_NEW_INPUT accept characters; in
        // the other states input is ignored and nothing is rendered.
        if (inputState == CHECK) {

            uiModel = handlePinCharInputFromCheckState(pinChar);

        } else if (inputState == CHECK_IS_FAILED) {

            // After a failed check the next character starts a new attempt: it becomes the whole
            // pin, the failure flag stays visible, and the count is read back from storage, which
            // was already decreased.
            uiModel = this.uiModel.copy()
                    .inputState(CHECK)
                    .pin(pinChar)
                    .wasFailedAttempt(true)
                    .attemptCount(pinStorage.getAttemptCount())
                    .build();

        } else if (inputState == FIRST_NEW_INPUT) {

            // Once the appended new PIN reaches the required length, setNewFistInputPin switches
            // to FIRST_NEW_INPUT_ENTERED, where further characters are ignored until
            // transitToSecondNewInput.
            final String pinCode = addCharToPin(this.uiModel.getNewPin(), pinChar);

            uiModel = setNewFistInputPin(this.uiModel.copy(), pinCode)
                    .wasFailedAttempt(false)
                    .build();

        } else if (inputState == SECOND_NEW_INPUT) {

            uiModel = handlePinCharInputFromSecondNewInputState(pinChar);

        } else {

            return;
        }

        this.uiModel = uiModel;
        view.render(uiModel);
    }

    /**
     * Removes one character from whichever PIN the current state is editing; deleting from an
     * empty value leaves it empty.
     */
    public void deletePinChar() {
        if (!isViewAttached()) {
            return;
        }

        PinCodeUiModel uiModel;
        final InputState inputState = this.uiModel.getInputState();
        if (inputState == CHECK) {

            final String pinCode = deleteLastPinChar(this.uiModel.getPin());

            uiModel = this.uiModel.copy().pin(pinCode).build();

        } else if (inputState == FIRST_NEW_INPUT) {

            final String pinCode = deleteLastPinChar(this.uiModel.getNewPin());

            uiModel = setNewFistInputPin(this.uiModel.copy(), pinCode).build();

        } else if (inputState == SECOND_NEW_INPUT) {

            final String newPinConfirmation =
                    deleteLastPinChar(this.uiModel.getNewPinConfirmation());

            uiModel = this.uiModel.copy().newPinConfirmation(newPinConfirmation).build();

        } else {
            // In CHECK_IS_FAILED and the finished states deletion is ignored.
            return;
        }

        this.uiModel = uiModel;
        view.render(uiModel);
    }

    /**
     * Allowed only while the stored PIN is being checked, and any other state throws; it starts
     * the same logout as running out of attempts.
     */
    public void forgetPin() {
        if (!isViewAttached()) {
            return;
        }

        final InputState inputState = uiModel.getInputState();

        if (inputState != CHECK && inputState != CHECK_IS_FAILED) {
            throw new NotExpectedModelStateException(mode, inputState);
        }

        uiModel = transitToPinIsLostState(uiModel);
        view.render(uiModel);
    }

    public void cancelPin() {
        if (!isViewAttached()) {
            return;
        }

        final InputState inputState = uiModel.getInputState();
        if (inputState != SECOND_NEW_INPUT) {
            throw new NotExpectedModelStateException(mode, inputState);
        }

        // Both new-PIN entries are cleared, and FIRST_NEW_INPUT is set after setNewFistInputPin,
        // so the final state does not depend on that helper's length check.
        uiModel = setNewFistInputPin(uiModel.copy(), EMPTY_PIN)
                .inputState(FIRST_NEW_INPUT)
                .newPinConfirmation(EMPTY_PIN)
                .wasFailedAttempt(false)
                .build();

        view.render(uiModel);
    }

    public void interrupt() {
        if (!isViewAttached()) {
            return;
        }

        // Marks the result CLOSE_APP and leaves the input state as it is.
        uiModel = uiModel.copy().resultState(ResultState.CLOSE_APP)
                .build();
        view.render(uiModel);
    }

    public PinCodeUiModel getUiModel() {
        return uiModel;
    }

    /**
     * Called after the view's asynchronous logout finishes; GO_TO_LOGIN also stops attachView from
     * restarting the logout on a later reattach.
     */
    public void onLogoutComplete() {
        if (!isViewAttached()) {
            return;
        }

        uiModel = uiModel.copy()
                .resultState(ResultState.GO_TO_LOGIN)
                .build();
        view.render(uiModel);
    }

    /**
     * Moves on once the first new PIN is complete; in any other state the call has no effect, so
     * repeated calls change nothing.
     */
    public void transitToSecondNewInput() {
        if (!isViewAttached()) {
            return;
        }

        if (uiModel.getInputState() != FIRST_NEW_INPUT_ENTERED) {
            return;
        }

        uiModel = uiModel.copy().inputState(SECOND_NEW_INPUT).build();
        view.render(uiModel);
    }

    private boolean isViewAttached() {
        return view != null;
    }

    /**
     * Builds the starting model from mode, repository and storage, then copies the storage's
     * required PIN length into it.
     */
    private Builder init() {
        final boolean isPinRequired = repository.isPinRequired();
        final boolean isPinIsSet = pinStorage.hasPin();

        final Builder uiModelBuilder;
        if (mode == Mode.DEFAULT) {

            uiModelBuilder = createDefaultUiModel(isPinRequired, isPinIsSet);

        } else if (mode == PIN_CHANGE) {

            // PIN_CHANGE needs an existing PIN to verify first, so it fails at once when none is
            // stored.
            if (!isPinIsSet) {
                throw new IllegalStateException(
                        "The PIN code cannot be changed when it hadn't set yet");
            }

            uiModelBuilder = createCheckModelBuilder(PIN_CHANGE);

        } else {

            throw new NotExpectedModeException(mode);
        }

        return uiModelBuilder.requiredPinLength(pinStorage.getRequiredPinLength());
    }

    /**
     * DEFAULT mode has three outcomes: a required and stored PIN goes to CHECK, a required but
     * missing one goes to FIRST_NEW_INPUT to create it, and no requirement passes straight to
     * CHECK_IS_PASSED with result OK.
     */
    private Builder createDefaultUiModel(final boolean isPinRequired, final boolean isPinIsSet) {
        final Builder uiModelBuilder;
        if (isPinRequired) {

            uiModelBuilder = isPinIsSet ? createCheckModelBuilder(DEFAULT) :
                    create(FIRST_NEW_INPUT, DEFAULT);

        } else {

            if (isPinIsSet) {
                // the PIN is not required anymore, so the stored one is dropped
                pinStorage.deletePin();
            }

            uiModelBuilder = create(CHECK_IS_PASSED, DEFAULT).resultState(ResultState.OK);
        }

        return uiModelBuilder;
    }

    private PinCodeUiModel handlePinCharInputFromCheckState(final String pinChar) {
        final String pinCode = addCharToPin(uiModel.getPin(), pinChar);
        // The length is compared with >= against storage's required length, so the PIN is verified
        // as soon as it has enough characters; shorter input is only accumulated.
        final boolean isPinCodeFull = pinCode.length() >= pinStorage.getRequiredPinLength();
        if (!isPinCodeFull) {

            return uiModel.copy().pin(pinCode).build();
        }

        PinCodeUiModel newUiModel;
        final boolean isValidPin = pinStorage.checkPin(pinCode);
        if (isValidPin) {

            pinStorage.resetAttemptCount();

            // DEFAULT finishes here; PIN_CHANGE keeps the verified pin in the model and continues
            // to entering the new PIN.
            if (mode == DEFAULT) {

                pinStorage.resetPinSession();

                newUiModel = uiModel.copy()
                        .pin(pinCode)
                        .inputState(CHECK_IS_PASSED)
                        .resultState(ResultState.OK)
                        .build();

            } else if (mode == PIN_CHANGE) {

                newUiModel = uiModel.copy()
                        .pin(pinCode)
                        .inputState(FIRST_NEW_INPUT)
                        .build();
            } else {
                throw new NotExpectedModelStateException(mode, uiModel.getInputState());
            }

        } else {

            // The model shows the count left after this failure, computed before storage is
            // decreased: with 3 stored it gets 2 and input continues, with 1 stored it gets 0 and
            // the logout starts.
            final int prevAttemptCount = pinStorage.getAttemptCount();
            final boolean hasMoreAttempts = prevAttemptCount > 1;
            newUiModel = uiModel.copy()
                    .pin(pinCode)
                    .inputState(CHECK_IS_FAILED)
                    .wasFailedAttempt(true)
                    .attemptCount(prevAttemptCount - 1)
                    .build();

            pinStorage.decreaseAttemptCount();

            if (!hasMoreAttempts) {
                newUiModel = transitToPinIsLostState(newUiModel);
            }
        }

        return newUiModel;
    }

    private PinCodeUiModel handlePinCharInputFromSecondNewInputState(final String pinChar) {

        final String newPinConfirmation = addCharToPin(uiModel.getNewPinConfirmation(), pinChar);

        // Input is complete once the confirmation is as long as the first new PIN; the strings can
        // only be equal at that length.
        final boolean isPinCodeFull = uiModel.getNewPin().length() == newPinConfirmation.length();
        final boolean newPinsAreEquals = newPinConfirmation.equals(uiModel.getNewPin());

        PinCodeUiModel newUiModel;
        if (isPinCodeFull && newPinsAreEquals) {

            // Only a matching confirmation writes the PIN, and attempts and the PIN session are
            // reset as after a successful check.
            pinStorage.setPin(newPinConfirmation);
            pinStorage.resetAttemptCount();
            pinStorage.resetPinSession();

            newUiModel = uiModel.copy()
                    .newPinConfirmation(newPinConfirmation)
                    .inputState(PIN_IS_CHANGED)
                    .resultState(ResultState.OK)
                    .build();

        } else if (isPinCodeFull) {

            // A full but different confirmation, e.g. 1235 against 1234, is cleared and flagged as
            // failed; the first new PIN and the SECOND_NEW_INPUT state stay, and no attempt is
            // spent.
            newUiModel = uiModel.copy()
                    .newPinConfirmation(EMPTY_PIN)
                    .wasFailedAttempt(true)
                    .build();

        } else {

            newUiModel = uiModel.copy()
                    .newPinConfirmation(newPinConfirmation)
                    .wasFailedAttempt(false)
                    .build();
        }
        return newUiModel;
    }

    private Builder createCheckModelBuilder(final Mode mode) {
        return create(CHECK, mode).attemptCount(pinStorage.getAttemptCount());
    }

    /**
     * Needs an attached view, which each caller has already checked; the returned model is flagged
     * loggingOut so a later attachView can resume the logout.
     */
    private PinCodeUiModel transitToPinIsLostState(final PinCodeUiModel uiModel) {

        view.runAsyncLogout(true);
        return uiModel.copy().loggingOut(true).build();
    }

    /**
     * Switches to FIRST_NEW_INPUT_ENTERED exactly at the required length and clears any old
     * confirmation; shorter values are only stored and longer ones throw. Normal typing cannot get
     * past the required length, because reaching it changes the state and further characters are
     * then ignored.
     */
    private PinCodeUiModel.Builder setNewFistInputPin(final PinCodeUiModel.Builder builder,
                                                      final String pinCode) {

        final int pinLength = pinStorage.getRequiredPinLength();
        final int newSize = pinCode.length();

        final Builder newBuilder;
        if (newSize == pinLength) {

            newBuilder = builder.inputState(FIRST_NEW_INPUT_ENTERED)
                    .newPin(pinCode)
                    .newPinConfirmation(EMPTY_PIN);

        } else if (newSize < pinLength) {

            newBuilder = builder.newPin(pinCode);

        } else {
            throw new RuntimeException(String.format(
                    "The pin \"%s\" is too long: %s, the required length: %s",
                    pinCode, newSize, pinLength));
        }

        return newBuilder;
    }
}
