package ru.telledex.android.interfaces;

import android.os.Bundle;
import android.view.View;

public interface ViewMvc {
    /**
     * Returns root view for this mvc component.
     *
     * @return root view
     */
    View getRootView();

    /**
     * Releases whatever object was bound to this view.
     */
    void unbind(Object bind);

    /**
     * State to save and restore across recreation.
     */
    Bundle getViewState();
}
