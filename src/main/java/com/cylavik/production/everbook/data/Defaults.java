/*
 * Constants the app uses to reach its backend: application id, key, API version label and server
 * URL.
 */
package com.cylavik.production.everbook.data;

public class Defaults {

    /****  Change After Changing APP/KEYS  ****/

    public static final String APPLICATION_ID = "YOUR_APPLICATION_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String VERSION = "v1";
    public static final String SERVER_URL = "https://api.backendless.com";
}
