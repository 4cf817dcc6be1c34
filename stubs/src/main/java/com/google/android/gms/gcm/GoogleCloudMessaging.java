// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: only the
// scope under which InstanceID hands out GCM push tokens.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
