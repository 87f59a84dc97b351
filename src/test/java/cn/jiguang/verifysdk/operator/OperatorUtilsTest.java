/*
 * Robolectric tests for OperatorUtils. Each test sets SIM or network codes on the shadow
 * TelephonyManager and then checks the results. They cover that lookups are stored in PrefsStore
 * and reused for three minutes, that clearCache or a lost network forces a new lookup, and that
 * the mobile data check follows the switch.
 */
package cn.jiguang.verifysdk.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import cn.jiguang.verifysdk.storage.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class OperatorUtilsTest {

    private Application app;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // networkLost is static and survives between tests, so it is reset before each one so that
        // an earlier simulated loss cannot force a lookup.
        OperatorUtils.networkLost = false;
    }

    @Test
    public void getNetOperatorAnswersFromStoreWithinThreeMinutes() {
        telephony.setSimOperator("46000");
        assertEquals("CM", OperatorUtils.getNetOperator(app));
        telephony.setSimOperator("46001");
        // The result is still CM although the SIM now reads 46001, because the first call stored
        // CM and that entry is under three minutes old.
        assertEquals("CM", OperatorUtils.getNetOperator(app));
    }

    @Test
    public void fetchOperatorTriesSimThenNetworkAndStoresOnlyKnown() {
        telephony.setSimOperator("46000");
        assertEquals("CM", OperatorUtils.fetchOperator(app));
        assertEquals("CM", OperatorUtils.getCachedOperator(app));
        telephony.setSimOperator("");
        telephony.setNetworkOperator("46011");
        // With an empty SIM code the lookup falls back to the network code, and 46011 maps to CT.
        assertEquals("CT", OperatorUtils.fetchOperator(app));
        telephony.setNetworkOperator("31026");
        // 31026 is in no list, so the result is UNKNOWN and the stored CT stays in place, as the
        // next assertion checks.
        assertEquals("UNKNOWN", OperatorUtils.fetchOperator(app));
        assertEquals("CT", OperatorUtils.getCachedOperator(app));
    }

    @Test
    public void getCachedOperatorExpiresAfterThreeMinutes() {
        telephony.setSimOperator("46001");
        OperatorUtils.fetchOperator(app);
        assertEquals("CU", OperatorUtils.getCachedOperator(app));
        // Backdating the save time by 180001 ms, one past three minutes, makes the stored entry
        // count as expired.
        PrefsStore.getInstance().setOperatorTime(app, System.currentTimeMillis() - 180001L);
        assertEquals("UNKNOWN", OperatorUtils.getCachedOperator(app));
    }

    @Test
    public void clearCacheMakesNextCallFetch() {
        telephony.setSimOperator("46000");
        OperatorUtils.getNetOperator(app);
        telephony.setSimOperator("46003");
        // Without this call, the stored CM would still be returned instead of CT.
        OperatorUtils.clearCache(app);
        assertEquals("CT", OperatorUtils.getNetOperator(app));
    }

    @Test
    public void networkLossMakesNextCallFetchOnce() {
        OperatorUtils.registerNetworkListener(app);
        telephony.setSimOperator("46000");
        OperatorUtils.getNetOperator(app);
        telephony.setSimOperator("46001");
        loseCellular();
        // The simulated loss forces a fresh lookup despite the recent cache, so the new SIM code
        // gives CU.
        assertEquals("CU", OperatorUtils.getNetOperator(app));
        telephony.setSimOperator("46003");
        // The loss forces only one lookup; after it the cache answers again, so 46003 is not seen.
        assertEquals("CU", OperatorUtils.getNetOperator(app));
        // A loss seen while a fetch stores its result still forces the next fetch.
        OperatorUtils.clearCache(app);
        SharedPreferences prefs = app.getSharedPreferences("verifysdk_operator", Context.MODE_PRIVATE);
        SharedPreferences.OnSharedPreferenceChangeListener loseDuringFetch = (p, key) -> loseCellular();
        // The listener runs when the fetch writes to the store, so the loss lands after the lookup
        // but before storing finishes.
        prefs.registerOnSharedPreferenceChangeListener(loseDuringFetch);
        assertEquals("CT", OperatorUtils.getNetOperator(app));
        prefs.unregisterOnSharedPreferenceChangeListener(loseDuringFetch);
        telephony.setSimOperator("46000");
        // CM shows that the fetch which stored CT did not clear the loss that arrived during its
        // write.
        assertEquals("CM", OperatorUtils.getNetOperator(app));
    }

    /**
     * This reaches only callbacks already registered with the shadow ConnectivityManager, so
     * registerNetworkListener must run before it.
     */
    private void loseCellular() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks().forEach(callback -> callback.onLost(ShadowNetwork.newInstance(1)));
    }

    @Test
    public void isMobileDataEnabledFollowsSwitch() {
        telephony.setDataEnabled(true);
        // Because flipping the shadow's data switch flips the result, the value must be read fresh
        // on each call.
        assertTrue(OperatorUtils.isMobileDataEnabled(app));
        telephony.setDataEnabled(false);
        assertFalse(OperatorUtils.isMobileDataEnabled(app));
    }
}
