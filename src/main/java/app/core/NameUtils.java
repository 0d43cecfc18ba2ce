/*
 * Turns an "id@domain" string into a lookup key by reversing both parts and joining them with
 * fixed text.
 */
package app.core;

abstract public class NameUtils {

  public static String buildLookupName(String srcName) {
    String[] nameParts = srcName.split("@");
    String idPart = reverse(nameParts[0]);
    String domainPart = reverse(nameParts[1]);
    domainPart = domainPart.replace(".", "#");
    return domainPart + "#gol" + idPart;
  }

  public static String reverse(String str) {
    String result = "";
    char[] ch = str.toCharArray();

    for (int i = ch.length - 1; i >= 0; i--) {
      result += ch[i];
    }

    return result;
  }
}
