package com.brarelix.sdk.wall;

public interface FtOfferStatusListener {
    /**
     * 扣积分结果回调
     * 
     * @param isSucceed 扣积分是否成功
     */
    public void onSpendOfferResultBack(boolean isSucceed);

    /**
     * 增加积分结果回调
     * 
     * @param isSucceed 增加积分是否成功
     */
    public void onAwardOfferResultBack(boolean isSucceed);

    /**
     * 取积分结果回调
     * 
     * @param isSucceed 取积分是否成功
     * @param num 积分点
     */
    public void onTotalOfferResultBack(boolean isSucceed, int num);
}
