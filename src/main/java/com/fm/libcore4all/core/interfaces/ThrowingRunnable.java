/*
 * Lets lambdas throw checked exceptions, which a plain Runnable does not allow.
 */
package com.fm.libcore4all.core.interfaces;

/**
 * A piece of work that may throw anything; the "AsSafe" helpers run it and log what it throws.
 */
@FunctionalInterface
public interface ThrowingRunnable {
    void run() throws Throwable;
}
