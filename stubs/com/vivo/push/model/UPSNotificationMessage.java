// Stand-in for com.vivo.push.model.UPSNotificationMessage (vivo push SDK, a vendor download only): a tapped notification; the app reads none of its fields.
package com.vivo.push.model;

/**
 * The SDK's class carries the notification's title and content, but this stub has no fields.
 */
public class UPSNotificationMessage {
}
