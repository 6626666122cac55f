/*
 * Declares a nested permission class holding one permission-name string constant.
 */
package com.lormeno.mobileapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.soln.S5DA37421B04A4AFA9429D5F46AE6CBA7.permission.C2D_MESSAGE";
    }
}
