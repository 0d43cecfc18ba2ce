/*
 * Holds three consecutive fixed integer identifiers as compile-time constants.
 */
package app.resid;

public abstract class ResIdTriple {
    public static final int FIRST_ID = 2131100452;
    public static final int SECOND_ID = 2131100453;
    public static final int THIRD_ID = 2131100454;
}
