/*
 * Abstract serializable ad that carries a keyword array, empty until a subclass replaces it, and
 * leaves the id and numeric type to subclasses.
 */
package app.ads;

import java.io.Serializable;

/**
 * Base class for ads.
 */
public abstract class BaseAd implements Serializable {
    String[] keywords = new String[0];


    public BaseAd() {
    }

    public String[] getKeywords() {
        return keywords;
    }

    public abstract String getAdId();
    public abstract int getType();
}
