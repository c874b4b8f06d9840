// Stand-in for cn.jpush.android.api.CustomMessage (JPush Android SDK, not on Maven Central): a custom (pass-through) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String extra;
    public String message;
    public String title;
}
