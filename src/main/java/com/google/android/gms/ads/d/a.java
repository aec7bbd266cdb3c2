/*
 * Declares seven fixed integer constants in a nested class and nothing else.
 */
package com.google.android.gms.ads.d;

public final class a {

    public final static class a_2 {
        public static final int s1 = 2131427338;
        public static final int s2 = 2131427339;
        public static final int s3 = 2131427340;
        public static final int s4 = 2131427341;
        public static final int s5 = 2131427342;
        public static final int s6 = 2131427343;
        public static final int s7 = 2131427344;
    }
}
