package vlad.games.vlibs.ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    // A TCF bit string with the given 1-based positions set.
    private static String bits(int... set) {
        // 800 characters reach past Google's position 755; a position above 800 or below 1 throws.
        char[] chars = new char[800];
        Arrays.fill(chars, '0');
        for (int i : set) chars[i - 1] = '1';
        return new String(chars);
    }

    // Stores whether GDPR applies (1, 0, or null: not known yet) and the strings, runs the consent
    // check, and tells "npa" (non-personalised) or "pa", and whether the consent was reset because
    // not even non-personalised ads are allowed.
    private static String check(Integer gdprApplies, String purposes, String purposesLI, String vendors, String vendorsLI) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Removing the key leaves it unknown whether GDPR applies.
        if (gdprApplies != null) prefs.putInt("IABTCF_gdprApplies", gdprApplies);
        else prefs.remove("IABTCF_gdprApplies");
        prefs.putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_PurposeLegitimateInterests", purposesLI)
                .putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_VendorLegitimateInterests", vendorsLI)
                .commit();
        AdsConsent consent = new AdsConsent(false, false, null, null);
        consent.init(context, null);
        consent.checkForConsent();
        // canRequestAds being false is what "reset" marks.
        return (consent.isNpa() ? "npa" : "pa") + (consent.consentInformation.canRequestAds() ? "" : " reset");
    }

    // Personalised ads need purposes 1, 3, 4 and Google (755) as vendor by consent and legitimate
    // interest; purposes 2, 7, 9, 10 may be all by consent or all by legitimate interest. Where
    // GDPR does not apply, no strings are stored and none are needed.
    @Test
    public void personalisedWithPurposes134AndTheRestByConsentOrByInterest() {
        String google = bits(755);
        assertEquals("pa", check(1, bits(1, 2, 3, 4, 7, 9, 10), "", google, google));
        // Here 2, 7, 9 and 10 are given by legitimate interest only.
        assertEquals("pa", check(1, bits(1, 3, 4), bits(2, 7, 9, 10), google, google));
        assertEquals("pa", check(0, "", "", "", ""));
    }

    // Where GDPR applies, purpose 1 without 3 and 4 gives non-personalised ads; a mix of consent
    // and interest for 2, 7, 9, 10, a missing Google interest or no strings at all allow no ads,
    // and the consent is reset to be asked again; so too before the consent check has told
    // whether GDPR applies.
    @Test
    public void otherwiseNonPersonalisedOrReset() {
        String google = bits(755);
        assertEquals("npa", check(1, bits(1, 2, 7, 9, 10), "", google, google));
        // 2 and 7 by consent, 9 and 10 by interest: a mix.
        assertEquals("npa reset", check(1, bits(1, 2, 3, 4, 7), bits(9, 10), google, google));
        // Google has consent but no legitimate interest.
        assertEquals("npa reset", check(1, bits(1, 2, 3, 4, 7, 9, 10), "", google, ""));
        assertEquals("npa reset", check(1, "", "", "", ""));
        assertEquals("npa reset", check(null, "", "", "", ""));
    }
}
