/*
 * Builds a WeChat pay request from a payment entity and hands it to the SDK client, which the
 * constructor creates for the entity's app id. The request is sent from a new background thread,
 * so sendPayReq returns before the SDK is called.
 */
package com.zalroro.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalroro.bean.WeiXinPayEntity;

/**
 * 说明: 微信支付工具类
 * Wraps the WeChat SDK client for the app id carried by the payment entity.
 */
public class WeiXinPayUtils {
    private Context mContext;
    private IWXAPI api;

    public WeiXinPayUtils(Context mContext, final WeiXinPayEntity weiXinEntity) {
        this.mContext = mContext;
        api = WXAPIFactory.createWXAPI(mContext, weiXinEntity.getAppid());
    }

    public void sendPayReq(final WeiXinPayEntity weiXinEntity) {
        new Thread() {
            @Override
            public void run() {
                Log.e("wblhttp", "-:开始调用微信了呢:-" + weiXinEntity);
                PayReq req = new PayReq();
                // api was created for the constructor entity's app id, so pass an entity with that
                // same app id here.
                req.appId = weiXinEntity.getAppid();
                req.partnerId = weiXinEntity.getPartnerid();
                req.prepayId = weiXinEntity.getPrepayid();
                req.nonceStr = weiXinEntity.getNoncestr();
                req.timeStamp = weiXinEntity.getTimestamp();
                req.packageValue = weiXinEntity.getMpackage();
                req.sign = weiXinEntity.getSign();
                req.extData = "app data";
                api.sendReq(req);

            }
        }.start();


    }
}
