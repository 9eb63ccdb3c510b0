/*
 * Plain stand-in for Google's push messaging client, which no registry here serves.
 * SignInActivity only declares a field of this type; no message is ever sent or received.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
