package app.error;

/**
 * Thrown when a call to the game server or a store server fails.
 */
public class BillingException extends Exception {
}
