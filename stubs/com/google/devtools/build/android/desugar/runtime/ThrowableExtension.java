// Stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime).
package com.google.devtools.build.android.desugar.runtime;

/**
 * Throwable helpers left by desugaring.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
