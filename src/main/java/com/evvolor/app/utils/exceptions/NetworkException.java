package com.evvolor.app.utils.exceptions;

import java.io.IOException;

/**
 * An upload that failed on the network or got a non-2xx reply.
 */
public class NetworkException extends Exception {

    public NetworkException(IOException cause) {
        super(cause);
    }

    public NetworkException(String message) {
        super(message);
    }
}
