/*
 * A Glide cache key that adds nothing to the disk cache digest; obtain always hands out the same
 * single instance, so every caller shares one object.
 */
package app.cachekey;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {
  private static final EmptySignature EMPTY_KEY = new EmptySignature();

  private EmptySignature() {
  }

  public static EmptySignature obtain() {
    return EMPTY_KEY;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
