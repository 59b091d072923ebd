/*
 * Static helpers that read JVM system properties without failing when a SecurityException blocks
 * access, and that write diagnostic text to standard error.
 */
package org.jalvitra;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class Diagnostics {
    private static boolean initialized = false;

    public static String getSystemProperty(final String propertyName) {
        if (propertyName == null) {
            throw new IllegalArgumentException("null input");
        }

        // Stays null both when the property is unset and when the read is refused, so callers
        // cannot tell those two cases apart.
        String propertyValue = null;
        try {
            propertyValue = System.getProperty(propertyName);
        } catch (SecurityException t) {
            // In case we are running in a restricted security environment.
        }
        return propertyValue;
    }

    public static final void reportException(final String message, final Throwable e) {
        System.err.println(message);
        System.err.println("Reported exception:");
        ThrowableExtension.printStackTrace(e);
    }


    public static boolean isPropertyTrue(final String key) {
        String propertyValue = Diagnostics.getSystemProperty(key);
        // Matching ignores case, so "TRUE" counts; a missing or unreadable property, or any other
        // text such as "yes", gives false.
        return propertyValue == null ? false : "true".equalsIgnoreCase(propertyValue);
    }

    public static final void logMessage(final String message) {
        System.err.println("SLF4J: " + message);
    }
}
