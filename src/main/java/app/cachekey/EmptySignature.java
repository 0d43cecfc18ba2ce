package app.cachekey;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {
  private static final EmptySignature b = new EmptySignature();

  private EmptySignature() {
  }

  public static EmptySignature c() {
    return b;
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
