/*
 * Callbacks the loaders use to report failure or finished initialisation.
 */
package com.brivitro.parklocation.init;

public interface ILocationState {
    public void onIException(Exception e);
    public void initSuccess();
}
