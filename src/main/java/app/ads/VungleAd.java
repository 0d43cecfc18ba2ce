package app.ads;

import z4.h_2;
import z4.k_2;
import z4.m_2;

public class VungleAd extends BaseAd {

    private final String placementRefId;
    private final String adJson;

    /**
     * Builds the ad from the first entry of the "ads" array.
     *
     * @param rawObject ad response
     * @param keywords ad keywords
     */
    public VungleAd(k_2 rawObject, String[] keywords) {
        this.keywords = keywords;
        // Only the first entry of "ads" is kept; any further entries are ignored.
        h_2 ad = rawObject.v("ads").r(0);
        placementRefId = ad.g().u("placement_reference_id").j();
        adJson = ad.g().toString();
    }

    @Override
    public String getAdId() {
        // Builds a whole new advertisement, parsing the stored JSON again, on every call.
        return buildAdvertisement().t();
    }


    @Override
    public int getType() {
        return 2;
    }

    public com.vungle.warren.model.c_2 buildAdvertisement() {

        // Each call makes a separate instance from the saved JSON string.
        k_2 ad = m_2.c(adJson).g();
        com.vungle.warren.model.c_2 advertisement = new com.vungle.warren.model.c_2(ad);
        advertisement.T(placementRefId);
        advertisement.Q(true);
        return advertisement;
    }
}
