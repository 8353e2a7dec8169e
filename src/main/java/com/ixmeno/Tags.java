/*
 * Holds constant identifiers and the version string that IxmeNo.VERSION reads.
 */
package com.ixmeno;

public class Tags {
    
    public static final String MOD_ID = "ixmeno";
    public static final String MOD_NAME = "IxmeNo";
    public static final String VERSION = "1.0.0";

    private Tags() {}
    
}
