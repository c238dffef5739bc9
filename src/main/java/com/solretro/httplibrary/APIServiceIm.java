/*
 * Holds one shared APIServiceIm whose httpPost lazily creates the Retrofit APIService proxy once
 * and reuses it until resetAPIService clears it.
 */
package com.solretro.httplibrary;

public class APIServiceIm {
    private static APIServiceIm sAPIServiceIm;

    private APIService mAPIService;

    public static APIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new APIServiceIm();
        }
        return sAPIServiceIm;
    }

    /**
     * 创建 Post 实例
     *
     * @return
     */
    public APIService httpPost() {
        if (mAPIService == null) {
            synchronized (APIServiceIm.class) {
                if (mAPIService == null) {
                    mAPIService = RetrofitUtils.getRetrofit().create(APIService.class);
                }
            }
        }
        return mAPIService;
    }

    /**
     * After this, the next httpPost call builds a fresh proxy from whatever
     * RetrofitUtils.getRetrofit returns at that time.
     */
    public void resetAPIService() {
        mAPIService = null;
    }
}
