/*
 * Holds one fixed integer identifier as a compile-time constant.
 */
package app.resid;

public abstract class ResIdSingle {
    public static final int ID = 2130903510;
}
