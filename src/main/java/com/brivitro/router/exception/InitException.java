/*
 * Unchecked, so router methods can throw it without declaring it.
 */
package com.brivitro.router.exception;

/**
 * Thrown when the router is used before ZRouter.init.
 */
public class InitException extends RuntimeException {

    public InitException(String message) {
        super(message);
    }
}
