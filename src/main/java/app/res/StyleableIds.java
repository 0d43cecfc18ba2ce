/*
 * Holds int constants and int arrays for other code to look up. The five scalar fields are
 * compile-time constants, so Java inlines them into each class that reads them, and a changed
 * value takes effect only once those classes are recompiled. valueZero and altZero share a value,
 * as do valueOne and altOne.
 */
package app.res;

public abstract class StyleableIds {
    public static final int valueZero = 0;
    public static final int valueOne = 1;
    public static final int valueTwo = 2;
    public static final int altZero = 0;
    public static final int altOne = 1;

    /**
     * Each array is a final reference, but its elements stay writable, so a caller that writes
     * into one changes it for every other reader.
     */
    public static final int[] attrsGroupOne = new int[]{
            16843173,
            16843551,
            16844359,
            2130903091,
            2130903410
    };

    public static final int[] attrsGroupTwo = new int[]{
            2130903339,
            2130903340,
            2130903341,
            2130903342,
            2130903343,
            2130903344,
            2130903345
    };

    public static final int[] attrsGroupThree = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130903337,
            2130903346,
            2130903347,
            2130903348,
            2130903660
    };

    public static final int[] attrsGroupFour = new int[]{
            16842755,
            16842960,
            16842961
    };

    /**
     * Holds the first and last elements of attrsGroupFour, without its middle value.
     */
    public static final int[] attrsGroupFive = new int[]{
            16842755,
            16842961
    };

    public static final int[] attrsGroupSix = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    public static final int[] attrsGroupSeven = new int[]{
            16843173,
            16844052
    };
}
