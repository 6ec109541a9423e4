/*
 * Defines release identifiers as public static final constants in the nested VERSION class:
 * integer version codes and version-name strings, each named after the value it holds.
 */
package com.ixmedex.revolutionwalls.app;

public class HistoryBuild {
    public static class VERSION {
        // Version Codes
        public static final int VERSION_CODE_15 = 15;
        public static final int VERSION_CODE_16 = 16;
        public static final int VERSION_CODE_17 = 17;
        public static final int VERSION_CODE_18 = 18;
        public static final int VERSION_CODE_19 = 19;
        public static final int VERSION_CODE_20 = 20;
        public static final int VERSION_CODE_21 = 21;
        /**
         * No constant exists for code 22, so the codes jump from 21 to 23.
         */
        public static final int VERSION_CODE_23 = 23;

        // Version Names
        public static final String VERSION_NAME_1_1_0 = "1.1.0";
        public static final String VERSION_NAME_1_1_1 = "1.1.1";
        public static final String VERSION_NAME_1_1_2 = "1.1.2";
        public static final String VERSION_NAME_1_1_3 = "1.1.3";
        /**
         * Unlike the other names, this one holds a space and a suffix, so it is not a plain dotted
         * number.
         */
        public static final String VERSION_NAME_1_2_0_BETA = "1.2.0 BETA";
        public static final String VERSION_NAME_1_2_0 = "1.2.0";
        public static final String VERSION_NAME_1_2_1 = "1.2.1";
        public static final String VERSION_NAME_1_2_3 = "1.2.3";
    }

    public static class HISTORY {

    }
}
