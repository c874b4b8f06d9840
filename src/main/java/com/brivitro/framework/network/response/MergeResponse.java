/*
 * Holds one request's outcome in a merged batch as public fields. isSuccess is a boxed Boolean, so
 * it stays null until it is set.
 */
package com.brivitro.framework.network.response;

/**
 * One request's share of a merge: on success the parsed response, on failure the exception.
 */
public class MergeResponse<T> {
    public Boolean isSuccess;
    public T response;
    public Exception e;
}
