// Stand-in for an unknown SDK's configuration switch (com.core.config): keeps the enabled flag the app sets.
package com.core.config;

public class CoreConfig {
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
