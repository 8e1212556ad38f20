// Stand-in for the Backendless client SDK: the entry point; the service itself runs in this process (LocalService).
package com.backendless;

import android.content.Context;

public final class Backendless {
    public static final PersistenceService Data = new PersistenceService();
    public static final PersistenceService Persistence = Data;
    public static final UserAccounts UserService = new UserAccounts();
    public static final MessagingService Messaging = new MessagingService();
    public static final FileService Files = new FileService();

    private static volatile LocalService service = new LocalService(null);

    private Backendless() {
    }

    /**
     * Starts the service for this app with no data, as a new process would; the context gives the
     * users table's column defaults (assets/backendless/schema.json) and the app's files folder.
     */
    public static void initApp(Object context, String applicationId, String secretKey, String version) {
        service = new LocalService(((Context) context).getApplicationContext());
    }

    public static boolean isAndroid() {
        return true;
    }

    static LocalService service() {
        return service;
    }
}
