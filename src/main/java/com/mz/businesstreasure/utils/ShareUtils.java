/*
 * Persists the signed-in user's name, user ID, shop number, two role strings, payment-password
 * value, gesture password and a load flag. Each value lives in its own private SharedPreferences
 * file. Every accessor lazily opens that file into a static field on first use and reuses it
 * afterwards, so the first call for each file needs a non-null Context. Writes go through
 * commit(), so they are synchronous, and their boolean result is ignored. The clear methods store
 * an empty string rather than removing the key, so after a clear a getter returns "", the same as
 * when nothing was ever saved.
 */
package com.mz.businesstreasure.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    /**
     * Cached handle for the "userInfo" file, null until the first accessor that touches it runs;
     * the other fields below follow the same lazy pattern, each for its own file.
     */
    private static SharedPreferences userShare;
    private static SharedPreferences userID;
    private static SharedPreferences shopShare;
    private static SharedPreferences userRole;
    private static SharedPreferences userMerRole;
    private static SharedPreferences loadShare;// 判断是否是第一次加载
    private static SharedPreferences handPassShare;// 手势密码
    private static SharedPreferences hasPayPwd;// 是否有支付密码

    public static void setHasPayPwd(Context context, String payPwd) {
        if (null == hasPayPwd) {
            hasPayPwd = context.getSharedPreferences("payPwd", Context.MODE_PRIVATE);
        }
        // Passing null for payPwd removes the key, so the getter then falls back to "".
        hasPayPwd.edit().putString("payPwd", payPwd).commit();
    }

    public static String getHasPayPwd(Context context) {
        if (null == hasPayPwd) {
            hasPayPwd = context.getSharedPreferences("payPwd", Context.MODE_PRIVATE);
        }
        return hasPayPwd.getString("payPwd", "");
    }

    public static void setUserName(Context context, String userName) {
        if (null == userShare) {
            userShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        // Stored under key "userName" in file "userInfo"; getUserName and clearUserName must keep
        // the same file and key names.
        userShare.edit().putString("userName", userName).commit();
    }

    public static String getUserName(Context context) {
        if (null == userShare) {
            userShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        return userShare.getString("userName", "");
    }

    public static void clearUserName(Context context) {
        if (null == userShare) {
            userShare = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        // Writes "" instead of calling remove(), which getUserName cannot tell apart from a
        // missing key.
        userShare.edit().putString("userName", "").commit();
    }

    public static void setShopNo(Context context, String shop) {
        // Null or empty shop numbers are dropped without writing, so a stored value can only be
        // blanked through clearShopNo.
        if (shop == null || "".equals(shop)){
            return;
        }
        if (null == shopShare) {
            shopShare = context.getSharedPreferences("shopInfo", Context.MODE_PRIVATE);
        }
        // The key is "shopInfo", the same as the file name.
        shopShare.edit().putString("shopInfo", shop).commit();
    }

    public static String getShopNo(Context context) {
        if (null == shopShare) {
            shopShare = context.getSharedPreferences("shopInfo", Context.MODE_PRIVATE);
        }
        return shopShare.getString("shopInfo", "");
    }

    public static void clearShopNo(Context context) {
        if (null == shopShare) {
            shopShare = context.getSharedPreferences("shopInfo", Context.MODE_PRIVATE);
        }
        shopShare.edit().putString("shopInfo", "").commit();
    }

    public static void setUserId(Context context, String userId) {
        if (null == userID) {
            userID = context.getSharedPreferences("userID", Context.MODE_PRIVATE);
        }
        // Kept in its own "userID" file rather than in "userInfo" with the user name, so clearing
        // one leaves the other intact.
        userID.edit().putString("userId", userId).commit();
    }

    public static String getUserId(Context context) {
        if (null == userID) {
            userID = context.getSharedPreferences("userID", Context.MODE_PRIVATE);
        }
        return userID.getString("userId", "");
    }

    public static void clearUserId(Context context) {
        if (null == userID) {
            userID = context.getSharedPreferences("userID", Context.MODE_PRIVATE);
        }
        userID.edit().putString("userId", "").commit();
    }

    public static void setUserRole(Context context, String role) {
        if (null == userRole) {
            userRole = context.getSharedPreferences("userRole", Context.MODE_PRIVATE);
        }
        // The file and the key are both named "userRole"; getUserRole reads back the same pair.
        userRole.edit().putString("userRole", role).commit();
    }

    public static String getUserRole(Context context) {
        if (null == userRole) {
            userRole = context.getSharedPreferences("userRole", Context.MODE_PRIVATE);
        }
        return userRole.getString("userRole", "");
    }

    public static void clearUserRole(Context context) {
        if (null == userRole) {
            userRole = context.getSharedPreferences("userRole", Context.MODE_PRIVATE);
        }
        userRole.edit().putString("userRole", "").commit();
    }

    public static void setUserMerRole(Context context, String merRole) {
        if (null == userMerRole) {
            userMerRole = context.getSharedPreferences("userMerRole", Context.MODE_PRIVATE);
        }
        // The file and the key are both named "userMerRole", separate from the "userRole" file.
        userMerRole.edit().putString("userMerRole", merRole).commit();
    }

    public static String getUserMerRole(Context context) {
        if (null == userMerRole) {
            userMerRole = context.getSharedPreferences("userMerRole", Context.MODE_PRIVATE);
        }
        return userMerRole.getString("userMerRole", "");
    }

    public static void clearUserMerRole(Context context) {
        if (null == userMerRole) {
            userMerRole = context.getSharedPreferences("userMerRole", Context.MODE_PRIVATE);
        }
        userMerRole.edit().putString("userMerRole", "").commit();
    }

    /**
     * Returns false until setIsFirstLoad has run once, and true from then on.
     */
    public static boolean getIsFirstLoad(Context context) {
        // The flag is kept in "loadShare" under key "isFirst"; no method in this class ever writes
        // false, so once set it stays true until the app data is cleared.
        if (null == loadShare) {
            loadShare = context.getSharedPreferences("loadShare", Context.MODE_PRIVATE);
        }
        return loadShare.getBoolean("isFirst", false);
    }

    public static void setIsFirstLoad(Context context) {
        if (null == loadShare) {
            loadShare = context.getSharedPreferences("loadShare", Context.MODE_PRIVATE);
        }
        // Always stores true, whatever the previous value was.
        loadShare.edit().putBoolean("isFirst", true).commit();
    }

    public static String getHandPassShare(Context context) {
        if (null == handPassShare) {
            handPassShare = context.getSharedPreferences("handPassShare", Context.MODE_PRIVATE);
        }
        // Returns "" when no gesture password has been saved yet, which callers can use to test
        // whether one exists.
        return handPassShare.getString("handPass", "");
    }

    public static void setHandPassShare(Context context, String handPass) {
        if (null == handPassShare) {
            handPassShare = context.getSharedPreferences("handPassShare", Context.MODE_PRIVATE);
        }
        // Saved under key "handPass"; there is no clear method, so overwriting with "" is the way
        // to blank it.
        handPassShare.edit().putString("handPass", handPass).commit();
    }
}
