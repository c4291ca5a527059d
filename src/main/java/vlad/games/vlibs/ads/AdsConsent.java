/*
 * Runs the Google consent flow for ads and decides, from the IAB TCF values the consent SDK stores
 * in default shared preferences, whether ads may run and whether they are personalized.
 * checkForConsent builds the request parameters, adding hashed test devices and a forced EEA
 * geography in debug mode, then hands off to showConsentForm. showConsentForm asks for a consent
 * update and shows the form when the SDK requires it. However the update ends, checkShowAds reads
 * the stored TCF strings through canShowAds and resets the consent state when even
 * non-personalized ads are not allowed. initMobileAds is separate: it starts the ads SDK and
 * applies test device IDs.
 */
package vlad.games.vlibs.ads;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.List;

import vlad.games.vlibs.adsbase.AdsConsentBase;

public class AdsConsent extends AdsConsentBase {

    private static final String TAG = "--DEBUG-- AdsConsent";

    /**
     * Null until checkForConsent runs; showConsentForm and reset do nothing while it is null.
     */
    public ConsentInformation consentInformation = null;

    /**
     * Created anew by each checkForConsent call and read by showConsentForm, so that method
     * depends on checkForConsent having run first.
     */
    private ConsentRequestParameters.Builder paramsBuilder;

    public AdsConsent(boolean debug, boolean isDebugEEA, String[] testDevices, String[] PublisherRestricitions){
        super(debug, TAG,isDebugEEA,testDevices,PublisherRestricitions);
    }

    @Override
    public void initMobileAds(){

        // Initialization is asynchronous; the callback only logs the SDK version and each
        // adapter's status, and the code below does not wait for it.
        MobileAds.initialize(context, initializationStatus -> {
            debug.write("initMobileAds(), MobileAds.initialize(), onInitializationComplete(), getVersion():%s, getAdapterStatusMap():%s",MobileAds.getVersion().toString(),debug.toString(initializationStatus.getAdapterStatusMap()));
        });

        // Test device IDs are applied only when at least one is given; with null or an empty array
        // the request configuration is left unchanged.
        if (testDevices!=null && testDevices.length>0){
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(testDevices)).build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        }

        if (debug.isDebug()){
            // getAdvertisingIdInfo blocks and may not be called on the main thread, so the
            // advertising ID is read on a separate thread, only in debug mode and only for
            // logging; any failure is logged, not thrown.
            new Thread(){
                @Override
                public void run(){
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        debug.write("   initMobileAds(), getAdvertisingIdInfo(), GAID, info.getId():%s, info.isLimitAdTrackingEnabled:%s",info.getId(),info.isLimitAdTrackingEnabled());
                    }catch (Exception e){
                        debug.write("   initMobileAds(), getAdvertisingIdInfo(), Exception:%s",e.toString());
                    }

                }
            }.start();


        }

    }

    @Override
    public void checkForConsent() {

        debug.write("checkForConsent(), debug.isDebug():%s, isDebugEEA:%s",debug.isDebug(),isDebugEEA);
        consentInformation = UserMessagingPlatform.getConsentInformation(context);

        // Stays null outside debug mode, so no debug settings are sent and the SDK's own geography
        // detection applies.
        ConsentDebugSettings.Builder debugSettingsB = null;
        if (debug.isDebug()) {
            debugSettingsB = new ConsentDebugSettings.Builder(context);
            if (testDevices != null) {
                for (String testDevice : testDevices) {
                    // The same testDevices strings serve as hashed consent test IDs here and as
                    // ads test device IDs in initMobileAds.
                    debugSettingsB.addTestDeviceHashedId(testDevice);
                }
            }
            // Forcing the EEA geography makes the consent form appear when testing outside the
            // EEA; it only takes effect in debug mode because the builder exists only then.
            if (isDebugEEA) {
                    debugSettingsB.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
            }
        }

        paramsBuilder = new ConsentRequestParameters.Builder();
        if (debugSettingsB != null) {
            paramsBuilder.setConsentDebugSettings(debugSettingsB.build());
        }
        // Must come after consentInformation and paramsBuilder are set, since showConsentForm
        // builds its parameters from paramsBuilder.
        showConsentForm();
    }


    /**
     * Clears the consent state stored by the SDK; while consentInformation is still null, before
     * checkForConsent has run, it does nothing.
     */
    private void reset(){
        debug.write("reset()");
        if (consentInformation != null){
            consentInformation.reset();
        }
    }

    private void showConsentForm(){
        debug.write("showConsentForm()");
        if (consentInformation==null){
            return;
        }

        debug.write("showConsentForm(), requestConsentInfoUpdate()...");
        // Both outcomes end in checkShowAds. On success it runs after the form is dismissed or
        // found not required; on failure it runs straight away. So the ad mode is set on every
        // path that reaches a callback.
        consentInformation.requestConsentInfoUpdate(
                activity,
                paramsBuilder.build(),
                () -> {
                    // Shows the form only when the refreshed status says consent is required;
                    // otherwise the callback fires at once with a null error.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            (FormError loadAndShowError) -> {
                                debug.write("showConsentForm(), requestConsentInfoUpdate, canRequestAds():%s",consentInformation.canRequestAds());
                                // Runs before the error is inspected, so a form load or display
                                // failure still leads to an ad-mode decision based on whatever TCF
                                // values are already stored.
                                checkShowAds();
                                if (loadAndShowError != null) {
                                    debug.write("checkForConsent(), loadAndShowError, ErrorCode:%s, Message:%s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage());
                                }
                            });
                },
                requestConsentError -> {
                    debug.write("showConsentForm(), requestConsentError, ErrorCode:%s, Message:%s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage());
                    checkShowAds();
                });
    }

    /**
     * When even non-personalized ads are not allowed, the consent state is reset, so the stored
     * choice is cleared and a later checkForConsent asks again.
     */
    private void checkShowAds(){
        debug.write("checkShowAds()");
        boolean canShowAds = canShowAds();
        debug.write("canShowAds():%s",canShowAds);
        if (!canShowAds){
            debug.write("reset() - reset GDPR to show ads !!!");
            reset();
        }
    }

    /**
     * Returns whether non-personalized ads may run and, as a side effect, selects personalized or
     * non-personalized mode. Missing string keys default to an empty string, so with no stored TCF
     * data every check is false and, with gdprApplies defaulting to 1, the result is false.
     */
    private boolean canShowAds(){
        boolean ret = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int subjectToGdpr = prefs.getInt("IABTCF_gdprApplies", 1);
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        // Position 755 must be '1' in both the vendor consent string and the vendor
        // legitimate-interest string for either mode to pass.
        boolean hasGoogleVendorConsent = hasAttribute(755, vendorConsent);
        boolean hasGoogleVendorLI = hasAttribute(755, vendorLI);
        boolean doneGoogle = hasConsentFor(Arrays.asList(755),vendorConsent);

        boolean done1 = hasConsentFor(Arrays.asList(1),purposeConsent);
        boolean done134 = hasConsentFor(Arrays.asList(1,3,4),purposeConsent);
        boolean doneConsent = hasConsentFor(Arrays.asList(2,7,9,10),purposeConsent);
        boolean doneLI = hasConsentFor(Arrays.asList(2,7,9,10),purposeLI);


        // Where GDPR does not apply, no consent is needed and ads are personalized; until the
        // consent check has stored gdprApplies, GDPR counts as applying. Otherwise
        // non-personalized needs purpose 1; personalized needs 1, 3 and 4. Both need all of 2, 7,
        // 9, 10 by consent or all of them by legitimate interest, not a mix.
        boolean doneNPA = subjectToGdpr != 1 || done1 && (doneConsent || doneLI) && hasGoogleVendorConsent && hasGoogleVendorLI;
        // && binds tighter than ||, so each flag is gdprApplies != 1 OR the whole conjunction, and
        // any stored value other than 1, such as 0, skips every check. Example: purposes 1 to 10
        // all '1' in purposeConsent and position 755 set in both vendor strings gives donePA true,
        // so personalized mode. With purposeConsent "1000000000" and purposes 2, 7, 9, 10 set in
        // purposeLI, done134 is false, so non-personalized mode and a true result.
        boolean donePA = subjectToGdpr != 1 || done134 && (doneConsent || doneLI) && hasGoogleVendorConsent && hasGoogleVendorLI;

        debug.write("canShowAds(), \npurposeConsent:%s, \nvendorConsent:%s, \nvendorLI:%s, " +
                        "\npurposeLI:%s, \nhasGoogleVendorConsent:%s, \nhasGoogleVendorLI:%s\n" +
                        "doneGoogle:%s, done1:%s, done134:%s, (doneConsent || doneLI):%s\n" +
                        "doneNPA:%s, donePA:%s",
                purposeConsent,vendorConsent,vendorLI,purposeLI,hasGoogleVendorConsent,
                hasGoogleVendorLI,doneGoogle,
                done1, done134, (doneConsent || doneLI),
                doneNPA, donePA);
        if (donePA){
            setPersonalizedAds();
        }else{
            setNonPersonalizedAds();
        }
        // The result follows the non-personalized condition, so a user who allows only
        // non-personalized ads still gets true and no reset.
        ret = doneNPA;

        return ret;
    }

    /**
     * Positions are 1-based: index n reads character n-1. Example: input "0101" with index 2 reads
     * '1' and returns true; index 5 exceeds the length 4 and returns false. Empty input returns
     * false for any positive index.
     */
    private boolean hasAttribute(int index, String input) {
        if(input == null){
            return false;
        }
        boolean ret =  input.length() >= index && input.charAt(index - 1) == '1';
        debug.write("hasAttribute(), id:%s, ret:%s, input:%s",index,ret,input);
        return ret;
    }

    /**
     * True only when every listed position holds '1'; the loop stops at the first one that does
     * not. An empty list returns true, while a null input or list returns false.
     */
    private boolean hasConsentFor(List<Integer> indexes, String input) {
        if (input==null || indexes==null){
            return false;
        }

        for (Integer index : indexes) {
            if (!hasAttribute(index, input)) {
                return false;
            }
        }
        return true;
    }

}
