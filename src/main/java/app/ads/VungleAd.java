/*
 * Builds an ad from a JSON ad response but keeps only two things from it: the placement reference
 * id and the JSON text of the first entry. Each buildAdvertisement call parses that text again
 * into a new com.vungle.warren.model.c_2 and applies the stored placement id to it. getAdId builds
 * a new object this way just to read its id.
 */
package app.ads;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class VungleAd extends BaseAd {

    private final String placementRefId;
    private final String adJson;

    /**
     * Builds the ad from the first entry of the "ads" array.
     *
     * @param rawObject ad response
     * @param keywords ad keywords
     */
    public VungleAd(JsonObject rawObject, String[] keywords) {
        this.keywords = keywords;
        // If "ads" is missing or empty, Gson throws here and no ad is built. Entries after the
        // first are ignored.
        JsonElement ad = rawObject.getAsJsonArray("ads").get(0);
        placementRefId = ad.getAsJsonObject().get("placement_reference_id").getAsString();
        adJson = ad.getAsJsonObject().toString();
    }

    @Override
    public String getAdId() {
        return buildAdvertisement().t();
    }


    @Override
    public int getType() {
        return 2;
    }

    public com.vungle.warren.model.c_2 buildAdvertisement() {

        JsonObject ad = JsonParser.parseString(adJson).getAsJsonObject();
        com.vungle.warren.model.c_2 advertisement = new com.vungle.warren.model.c_2(ad);
        advertisement.T(placementRefId);
        advertisement.Q(true);
        return advertisement;
    }
}
