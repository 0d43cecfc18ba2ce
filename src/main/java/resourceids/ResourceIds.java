/*
 * Holds a single compile-time resource id constant.
 */
package resourceids;

public abstract class ResourceIds {
    public static final int resourceId = 2131296644;
}
