// Stand-in for the Flutter engine's messenger (the Flutter embedding is not served): messages are
// method calls handed over in process, with no codec between the two sides.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Native side: the handler that answers calls sent from Dart on this channel (null clears it). */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native side: sends a call to whatever listens on the Dart side of this channel. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
