/*
 * Interface for one step of the ZMAS start-up sequence.
 */
package com.brivitro.framework.zmas.task;

/**
 * One step of the ZMAS start-up queue; ZMASTakeQueue runs the steps in order and logs a throwing one.
 */
public interface ZMASTake {

    void onRun() throws Throwable;
}
