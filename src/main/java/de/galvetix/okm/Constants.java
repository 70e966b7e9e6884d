/*
 * Defines intent extra keys by appending a dot-suffix to one shared prefix, so every key is
 * namespaced the same way; neither class can be instantiated.
 */
package de.galvetix.okm;

public final class Constants {

    private Constants() {
    }

    public static final class Extra {

        private static final String PREFIX = "de.galvetix.okm";

        public static final String URL = PREFIX + ".URL";

        public static final String PAGE_NUMBER = PREFIX + ".PAGE_NUMBER";

        public static final String EXTERNAL_ID = PREFIX + ".EXTERNAL_ID";

        public static final String EDIT_MODE = PREFIX + ".EDIT_MODE";

        private Extra() {
        }
    }


}
