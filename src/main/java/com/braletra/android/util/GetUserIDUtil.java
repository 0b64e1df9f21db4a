package com.braletra.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads values from several SharedPreferences files on every call. The static fields hold only the
 * last value read, not a cache.
 */
public class GetUserIDUtil {
    
    private static String mUserId;
    
    private static boolean misFirstLogin;
    
    private static String mCityCode;
    
    public static boolean getFirstLoginOrNot(Context mContext) {
        boolean isFirst;
        SharedPreferences preferences = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // GuideFirst defaults to false here. isFirstLog reads a different key, mGuideFirst, which
        // defaults to true.
        isFirst = preferences.getBoolean("GuideFirst", false);
        return isFirst;
    }
    
    public static String getUserid(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // Returns the string "-1" when no id is stored, so callers should compare against that
        // rather than null.
        mUserId = preferences.getString("userid", "-1");
        return mUserId;
    }
    
    public static String getUserName(Context mContext) {
        String alias;
        SharedPreferences preferences = mContext.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        alias = preferences.getString("userName", "default");
        return alias;
    }
    
    /**
     * 城市编号
     * @param mContext
     * @return
     */
    public static String getCityCode(Context mContext) {

        SharedPreferences preferences = mContext.getSharedPreferences("city",
                Context.MODE_PRIVATE);
        // Code and name are separate keys, each with its own default. A stored code can therefore
        // come back with the default name, or the reverse.
        mCityCode = preferences.getString("citycode", "131");
        return mCityCode;
    }
    
    /**
     * 城市名称
     * @param mContext
     * @return
     */
    public static String getCityName(Context mContext) {
        String cityName;
        SharedPreferences preferences = mContext.getSharedPreferences("city",
                Context.MODE_PRIVATE);
        cityName = preferences.getString("cityName", "北京");
        return cityName;
    }
    
    /**
     * All isFirst* getters default to true, so a fresh install reports first-time for every
     * screen. They share misFirstLogin, which keeps only the flag read last.
     */
    public static boolean isFirstLog(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        misFirstLogin = share.getBoolean("mGuideFirst", true);
        return misFirstLogin;
    }
    
    public static boolean isFirstHomeShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        misFirstLogin = share.getBoolean("HomeFirst", true);
        return misFirstLogin;
    }
    
    public static boolean isFirstJoinShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        misFirstLogin = share.getBoolean("JoinFirst", true);
        return misFirstLogin;
    }
    
    public static boolean isFirstCollectStoresShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // The key is spelled CollecStoreFirst, and writers must use exactly that spelling.
        misFirstLogin = share.getBoolean("CollecStoreFirst", true);
        return misFirstLogin;
    }
    
    public static boolean isFirstBaiduMapStoresShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        misFirstLogin = share.getBoolean("BaiduMapFirst", true);
        return misFirstLogin;
    }
    
    public static boolean isFirstHaFenStoresShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        misFirstLogin = share.getBoolean("HaFenFirst", true);
        return misFirstLogin;
    }
    
    public static boolean isFirstStoresShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        misFirstLogin = share.getBoolean("StoreFirst", true);
        return misFirstLogin;
    }

    public static boolean isFirstShopCarShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        misFirstLogin = share.getBoolean("ShopCarFirst", true);
        return misFirstLogin;
    }
    
    public static boolean isFirstGoodsListShow(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        misFirstLogin = share.getBoolean("GoodsListFirst", true);
        return misFirstLogin;
    }
    
    /**
     * 获取极光推送城市
     * @param mContext
     * @return
     */
    public static String getJPushTagCityName(Context mContext) {
        String name;
        SharedPreferences sp = mContext.getSharedPreferences("jpush_data",
                Context.MODE_PRIVATE);
        name = sp.getString("name", "北京");
        return name;
    }
    
    /**
     * 获取极光推送 省份
     * @param mContext
     * @return
     */
    public static String getJPushTagProvince(Context mContext) {
        String province;
        SharedPreferences sp = mContext.getSharedPreferences("jpush_data",
                Context.MODE_PRIVATE);
        province = sp.getString("province", "北京");
        return province;
    }

    /**
     * 跳转到我的地址的来源标记位
     * @param mContext
     * @return
     */
    public static String getWhereToMyAddress(Context mContext) {
        String mTag ;
        SharedPreferences sp = mContext.getSharedPreferences("hahajing_from",
                Context.MODE_PRIVATE);
        // The key is spelled successNomal. An absent key gives an empty string.
        mTag = sp.getString("successNomal", "");
        return mTag;
    }

    /**
     * 从“首页->完善资料”跳转标记位
     * @param mContext
     * @return
     */
    public static String getWhereToAddAddress(Context mContext) {
        String mTag = "";

        SharedPreferences sp = mContext.getSharedPreferences("hahajing_from",
                Context.MODE_PRIVATE);
        mTag = sp.getString("add_address", "");
        return mTag;
    }

    /**
     * 我常去
     * @param mContext
     * @return
     */
    public static String getWhereToConvenience(Context mContext) {
        String mTag = "";

        SharedPreferences sp = mContext.getSharedPreferences("collectionStore",
                Context.MODE_PRIVATE);
        // This reads "from" in the collectionStore file, not in hahajing_from like the two getters
        // above.
        mTag = sp.getString("from", "");
        return mTag;
    }
}
