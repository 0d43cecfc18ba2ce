package app.core;

public class ContextHolder {
    public AppContext appContext;
    public app.shop.SubscriptionServer shopLoader;
    public LocalStorage storage;
    public ContextHolder(AppContext ctx) {
        appContext = ctx;
        shopLoader = appContext.splashLoader;
        storage = appContext.networkHelper;
    }
}
