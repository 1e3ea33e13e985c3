package com.norrovan.boilerplate.utils;

/**
 * Used for abstracting the logger
 */
public interface Logger {
    /**
     * Implementations decide where messages go. The three methods differ only in severity.
     */
    void log(String message);

    void logWarning(String message);

    void logError(String message);
}
