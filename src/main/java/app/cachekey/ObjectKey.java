package app.cachekey;

import java.security.MessageDigest;

import m2.j_2;

import q1.f_2;

public final class ObjectKey implements f_2 {
  private final Object object;

  public ObjectKey(Object object) {
    this.object = j_2.d(object);
  }

  @Override
  public void a(MessageDigest messageDigest) {
    messageDigest.update(object.toString().getBytes(f_2.a));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
