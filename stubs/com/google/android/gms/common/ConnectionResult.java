// Stand-in for Google Play services.
package com.google.android.gms.common;

/**
 * Empty here, while the library's result carries an error code.
 */
public class ConnectionResult {
}
