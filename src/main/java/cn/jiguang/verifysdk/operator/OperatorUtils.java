/*
 * Works out the device's mobile carrier as CM, CU or CT, or UNKNOWN when neither lookup resolves
 * it, and caches a recognised code in PrefsStore for three minutes. getNetOperator returns the
 * cached code unless it is stale or a cellular loss was seen. Otherwise fetchOperator asks
 * NetworkInfoProvider through getOperatorFromCM, tries OperatorFallback on UNKNOWN, and stores a
 * recognised result with its time. The static networkLost flag is set only by the callback from
 * registerNetworkListener and is read and cleared by getNetOperator.
 */
package cn.jiguang.verifysdk.operator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.text.TextUtils;

import cn.jiguang.verifysdk.cm.NetworkInfoProvider;
import cn.jiguang.verifysdk.cm.core.network.state.MobileNetworkState;
import cn.jiguang.verifysdk.storage.PrefsStore;
import cn.jiguang.verifysdk.test.TestInfo;

import org.json.JSONObject;

/**
 * 运营商 操作类
 */
public class OperatorUtils {

    /**
     * Written from the connectivity callback thread; while true, getNetOperator skips the cache.
     */
    static boolean networkLost; // 网络丢失标志
    static boolean networkChanged;

    public static void registerNetworkListener(Context context) {
        try {
            ConnectivityManager cmg = (ConnectivityManager) context.getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            if (cmg == null) {
                LogUtils.info("AndroidOperatorUtils", "ConnectivityManager is null" + cmg + "ConnectivityManager:" + context);
                return;
            }
            // Only networks with internet capability over cellular transport match, so losing
            // Wi-Fi alone never marks the cached carrier stale.
            cmg.registerNetworkCallback(builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).
                    addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    LogUtils.info("AndroidOperatorUtils", "onLost");
                    networkLost = true;
                    networkChanged = true;
                }
            });
        } catch (Throwable e) {
            // Any failure here is only logged, and networkLost then stays false until some other
            // registration succeeds.
            LogUtils.error("AndroidOperatorUtils", "updateCacheListener error:" + e);
        }
    }

    public static boolean isMobileDataEnabled(Context context) {
        try {
            return MobileNetworkState.getInstance(context).isMobileDataEnabled();
        } catch (Throwable throwable) {
            LogUtils.debug("AndroidOperatorUtils", "isMobileDataEnabled" + throwable.toString());
            // On any failure the result defaults to true, so callers proceed as if mobile data
            // were on.
            return true;
        }

    }

    public static String getCachedOperator(Context context) {
        // Example: a code stored at time T and read at T+200000 ms gives 200000 ≥ 180000, so the
        // result is UNKNOWN whatever is stored.
        long lastTime = PrefsStore.getInstance().getOperatorTime(context);
        //检查上次获取运营商时间是否在3min内，若超过3min则判定为未知运营商
        return System.currentTimeMillis() - lastTime < 180000L ?
                PrefsStore.getInstance().getOperator(context) : "UNKNOWN";
    }

    /**
     * 接口fetch运营商
     */
    public static String fetchOperator(Context context) {
        String netOperator = "UNKNOWN";
        try {
            netOperator = getOperatorFromCM(context);
            LogUtils.debug("AndroidOperatorUtils", "[getOperatorFromCM] netOperator = " + netOperator);
            if ("UNKNOWN".equals(netOperator)) {
                // If the fallback throws, the catch leaves netOperator at UNKNOWN from the first
                // lookup.
                netOperator = OperatorFallback.getOperator(context);
            }
        } catch (Throwable e) {
            LogUtils.error("AndroidOperatorUtils", "getNetOperator error:" + e);
        }
        TestInfo.record(7007, "\u7f51\u7edc\u8fd0\u8425\u5546", netOperator);
        // Only a recognised code is persisted; UNKNOWN or any other fallback value leaves the
        // previous cache entry and its time as they were.
        if (!TextUtils.isEmpty(netOperator)
                && (netOperator.equals("CM")
                || netOperator.equals("CU")
                || netOperator.equals("CT"))) {
            PrefsStore.getInstance().setOperatorTime(context, System.currentTimeMillis());
            PrefsStore.getInstance().setOperator(context, netOperator);
        }
        return netOperator;
    }

    public static void clearCache(Context context) {
        // The stored time is kept, but an empty code is not CM, CU or CT, so the next
        // getNetOperator fetches anyway.
        PrefsStore.getInstance().setOperator(context, "");
    }

    /**
     * 获取运营商
     */
    public static String getNetOperator(Context context) {
        String cachedOperator = getCachedOperator(context);
        // A cached code is used only when it is both fresh and recognised; getCachedOperator
        // returns UNKNOWN once three minutes have passed.
        if (!networkLost && (cachedOperator.equals("CM")
                || cachedOperator.equals("CU")
                || cachedOperator.equals("CT"))) {
            LogUtils.debug("AndroidOperatorUtils", "getNetOperator from cache netOperator=:" + cachedOperator);
            return cachedOperator;
        }
        // The loss flag is cleared before a fetch, so the call after a loss refreshes, later calls
        // can use the cache again, and a loss during the fetch forces the next call to fetch.
        networkLost = false;
        String netOperator = fetchOperator(context);
        LogUtils.debug("AndroidOperatorUtils", "getNetOperator from api netOperator=:" + netOperator);
        return netOperator;
    }

    private static String getOperatorFromCM(Context context){
        try {
            NetworkInfoProvider provider = NetworkInfoProvider.getInstance(context);
            if(provider != null){
                JSONObject jsonObject = provider.getNetworkInfo(context);
                if(jsonObject != null){
                    // optString yields an empty string for a missing key, which falls to default,
                    // so absent or unexpected values end as UNKNOWN.
                    switch (jsonObject.optString("operatorType")){
                        case "1":
                            return "CM";
                        case "2":
                            return "CU";
                        case "3":
                            return "CT";
                        default:
                            break;
                    }
                }
            }
        }catch (Throwable e){
            LogUtils.error("AndroidOperatorUtils", "getOperatorFromCM error:" + e);
        }
        return "UNKNOWN";
    }

}
