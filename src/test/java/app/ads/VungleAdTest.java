/*
 * Builds a VungleAd from JSON holding two ads and checks that it keeps the first: id ad-1,
 * placement home, and type 2.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.Test;

public class VungleAdTest {
    @Test
    public void keepsTheFirstAdsPlacementAndGivesItsIdAndType() {
        // Gson's parser reads these single-quoted strings leniently.
        VungleAd ad = new VungleAd(JsonParser.parseString("{'ads':["
                + "{'id':'ad-1','placement_reference_id':'home'},"
                + "{'id':'ad-2','placement_reference_id':'shop'}]}").getAsJsonObject(), new String[0]);
        assertEquals("ad-1", ad.getAdId());
        assertEquals(2, ad.getType());
        assertEquals("home", ad.buildAdvertisement().placementReferenceId);
    }
}
