package app.cachekey;

import java.security.MessageDigest;

import q1.f_2;

public final class EmptySignature implements f_2 {
  private static final EmptySignature b = new EmptySignature();

  private EmptySignature() {
  }

  public static EmptySignature c() {
    return b;
  }

  @Override
  public void a(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
