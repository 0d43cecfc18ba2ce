/*
 * Declares an empty, package-private abstract class.
 */
package sequences;

abstract class SequenceUtils {
}
