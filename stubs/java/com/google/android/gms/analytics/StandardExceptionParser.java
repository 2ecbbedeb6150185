// Stand-in for Google Analytics' StandardExceptionParser, which no registry serves in a usable form: describes an exception for an exception hit.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
    /**
     * The arguments are ignored here; the library uses them to pick the app's first stack frame,
     * not simply the top one.
     */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
        if (cause.getStackTrace().length > 0) {
            StackTraceElement element = cause.getStackTrace()[0];
            String className = element.getClassName();
            description.append(String.format(" (@%s:%s:%d)",
                    className.substring(className.lastIndexOf('.') + 1),
                    element.getMethodName(), element.getLineNumber()));
        }
        if (threadName != null) {
            description.append(" {").append(threadName).append('}');
        }
        return description.toString();
    }
}
