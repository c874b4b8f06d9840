/*
 * Generic read-only reply: the class has no setters or constructor, so status, message and result
 * stay false and null unless something outside the class fills them.
 */
package com.brivitro.parklocation.entity;

/**
 * Server answer envelope: status false carries the server's message instead of a result.
 */
public class ApiResponse<T> {
    private boolean status;
    private String message;
    private T result;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
