package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for desugar's runtime helper that the desugared code calls for printStackTrace.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
