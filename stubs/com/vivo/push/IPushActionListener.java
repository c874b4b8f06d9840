// Stand-in for com.vivo.push.IPushActionListener (vivo push SDK, a vendor download only): the result of turning push on or off.
package com.vivo.push;

public interface IPushActionListener {

    /**
     * @param state 0 on success, else an error code
     */
    void onStateChanged(int state);
}
