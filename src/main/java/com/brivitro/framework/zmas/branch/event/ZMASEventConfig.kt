/*
 * Event-log settings. Only debug and channel take part in equals, hashCode and copy.
 */
package com.brivitro.framework.zmas.branch.event

data class ZMASEventConfig(var debug : Boolean = false, var channel : String){

    var consoleSwitch : Boolean = false
        set(value) {
            field = value
        }

    var childDir : String = "logEvent"

    var saveDays : Int = 2

}
