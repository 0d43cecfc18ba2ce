/*
 * Base acknowledgement listener with a string-keyed extras map, so a caller can attach objects
 * such as the purchase for the callback to read back.
 */
package app.billing;

import java.util.HashMap;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

public abstract class BillingTask implements AcknowledgePurchaseResponseListener {
    public HashMap extras;

    public BillingTask() {
        extras = new HashMap();
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
