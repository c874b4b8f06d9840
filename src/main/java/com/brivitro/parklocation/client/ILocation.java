/*
 * Contract for starting, stopping and checking a location client's state.
 */
package com.brivitro.parklocation.client;

public interface ILocation {

    void start();

    void stop();

    boolean isRunning();

    void isSupport(int centerId,ISupport iSupport);
}
