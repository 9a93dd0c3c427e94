package com.dorsavex.feedz;

/**
 * Holds the push-message permission name, scoped by the app package com.dorsavex.feedz.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission that should be used by applications that need to receive push messages.
         */
        public static final String C2D_MESSAGE = "com.dorsavex.feedz.permission.C2D_MESSAGE";
    }
}
