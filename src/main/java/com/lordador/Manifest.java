/*
 * Holds a custom permission name string as a constant in a nested class.
 */
package com.lordador;

public final class Manifest {

    public static final class permission {
        public static final String TT_PANGOLIN = "com.lordador.openadsdk.permission.TT_PANGOLIN";
    }
}
