// Stands in for the Vungle SDK's advertisement model (not served here), with just what VungleAd calls.
package com.vungle.warren.model;

import com.google.gson.JsonObject;

public class c_2 {
    private final JsonObject json;
    public String placementReferenceId;
    public boolean flag;

    public c_2(JsonObject json) {
        this.json = json;
    }

    public void T(String placementReferenceId) {
        this.placementReferenceId = placementReferenceId;
    }

    public void Q(boolean flag) {
        this.flag = flag;
    }

    public String t() {
        return json.get("id").getAsString();
    }
}
