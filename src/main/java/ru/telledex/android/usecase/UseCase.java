/*
 * Contract for an action run by a single parameterless call.
 */
package ru.telledex.android.usecase;

public interface UseCase {
    void executeUseCase();
}
