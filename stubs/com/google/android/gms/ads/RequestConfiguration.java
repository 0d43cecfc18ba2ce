// Stand-in for Google Mobile Ads' RequestConfiguration: the test device ids.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

public class RequestConfiguration {
    private final List<String> testDeviceIds;

    RequestConfiguration(List<String> ids) {
        testDeviceIds = ids;
    }

    public static class Builder {
        private List<String> ids = Collections.emptyList();

        public Builder setTestDeviceIds(List<String> ids) {
            this.ids = ids;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(ids);
        }
    }
}
