/*
 * Wraps an exception together with an integer position and hands the exception back through a
 * getter.
 */
package com.evvolor.app.bus.events;

public class ErrorEvent{
    private Exception exception;
    private Integer position;

    public ErrorEvent(Exception exception, Integer position) {
        this.exception = exception;
        this.position = position;
    }
    public Exception getException() {
        return this.exception;
    }
}
