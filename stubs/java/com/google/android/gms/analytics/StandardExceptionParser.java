// Stand-in for Google Analytics' StandardExceptionParser, which no registry serves in a usable form: describes an exception for an exception hit.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
    private final Collection<String> packages;

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        this.packages = additionalPackages;
    }

    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
        StackTraceElement element = findElement(cause.getStackTrace());
        if (element != null) {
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

    private StackTraceElement findElement(StackTraceElement[] trace) {
        if (trace.length == 0) {
            return null;
        }
        if (packages != null) {
            for (StackTraceElement element : trace) {
                for (String name : packages) {
                    if (element.getClassName().startsWith(name)) {
                        return element;
                    }
                }
            }
        }
        return trace[0];
    }
}
