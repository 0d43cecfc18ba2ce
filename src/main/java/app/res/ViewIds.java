/*
 * Three int constants, each inlined at compile time into the classes that read it.
 */
package app.res;

public abstract class ViewIds {
    public static final int viewIdFirst = 2131296412;
    public static final int viewIdSecond = 2131296568;
    public static final int viewIdThird = 2131296646;
}
