/*
 * Caches the controller and its subscription server and storage, read once at construction, so
 * later reassignments are not seen.
 */
package app.core;

public class ContextHolder {
    public MainController appContext;
    public app.shop.SubscriptionServer shopLoader;
    public LocalStorage storage;
    public ContextHolder(MainController ctx) {
        appContext = ctx;
        shopLoader = appContext.subscriptionServer;
        storage = appContext.localStorage;
    }
}
