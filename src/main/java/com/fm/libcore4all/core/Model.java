/*
 * Holds one volatile reference; reads need no lock, and callers that must pair reads with changes
 * synchronize on the holder.
 */
package com.fm.libcore4all.core;

/**
 * A mutable holder: lets lambdas hand a value back, and serves as a lock for the value it holds.
 */
public class Model<T> {
    private volatile T object;

    public Model(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
