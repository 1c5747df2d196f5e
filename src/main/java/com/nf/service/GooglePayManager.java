/*
 * Bridges Google Play billing to Unity: initGooglePay registers product ids against numeric pay
 * ids, builds the billing service with a BillingListener and subscribes onGooglePayListener so
 * Unity's "Pay"/"PaySubs" requests start purchases. The listener callbacks turn billing results
 * into NFPayData or NFPayList JSON sent to Unity's "Platform" object: a type 1 price list after
 * product details load, one PaymentReturnData per purchase or failed retry, and a type 2 list of
 * active purchases after each query completes. billingService and activity are set only in
 * initGooglePay, so it must run before any other method.
 */
package com.nf.service;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import core.sdk.ad.AdManager;
import core.sdk.util.Logger;
import core.sdk.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.nf.pay.BillingCallback;
import com.nf.pay.GoogleBillingService;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.nf.pay.PurchaseUtils;
import com.nf.notification.NFNotification;

import java.util.List;
import java.util.Locale;

public class GooglePayManager {

  /**
   * Created lazily by getInstance; the billing service and activity it holds are filled in by
   * initGooglePay.
   */
  private static GooglePayManager instance = null;
  private GoogleBillingService billingService;
  private Activity activity;

  private GooglePayManager() {}

  public static GooglePayManager getInstance() {
    if (instance == null) {
      instance = new GooglePayManager();
    }
    return instance;
  }

  /**
   * 刷新有效订阅并发送给 Unity
   */
  public void refreshSubscriptions() {
    // A null result means the query failed and an empty one means no subscriptions; in both cases
    // Unity still receives an empty type 2 list.
    List<Purchase> purchaseList = billingService.queryPurchases();
    NFPayList list = new NFPayList();
    list.mType = 2;
    if (purchaseList == null) {
      Logger.info("有效订阅数:-1(查询失败)");
    } else if (purchaseList.size() == 0) {
      Logger.info("有效订阅数:0(无有效订阅)");
    } else {
      Logger.info("有效订阅数:" + purchaseList.size() + "(具备有效订阅)");
      for (int i = 0; i < purchaseList.size(); i++) {
        Purchase purchase = purchaseList.get(i);
        JSONObject jsonObject = JSON.parseObject(purchase.getOriginalJson());
        Logger.debug(JSON.toJSONString(purchase));
        NFPayData data = new NFPayData();
        data.mProductId = jsonObject.getString("productId");
        data.mPurchaseTime = purchase.getPurchaseTime();
        data.mStatus = 1;
        // The subscription table is checked first and the in-app table only when it has no entry,
        // so a product id found in both is reported as a subscription (mPayType 2).
        String payId = billingService.getPayId(data.mProductId, "subs");
        if (payId == null) {
          payId = billingService.getPayId(data.mProductId, "inapp");
          data.mPayType = 1;
        } else {
          data.mPayType = 2;
        }
        // parseInt needs a numeric pay id; a null or non-numeric string throws
        // NumberFormatException and the list is never sent.
        data.mPayId = Integer.parseInt(payId);
        list.addData(data);
      }
    }
    UnitySendMessage.sendMessage("Platform", "RefreshSubscribeData", JSON.toJSONString(list));
  }

  public void initGooglePay(Activity mainActivity) {
    Logger.debug("GooglePay intGooglePay---1");
    activity = mainActivity;
    // Purchased in-app products are consumed automatically, so they can be bought again.
    GoogleBillingService.setAutoConsume(true);
    // Each entry is a number and a product id joined by a comma, for example "4,cost_9.99";
    // getPayId maps the product id back to that number, which reaches Unity as mPayId.
    GoogleBillingService.setInAppProducts(
        "2,cost_1.99",
        "3,cost_3.99",
        "4,cost_9.99",
        "5,cost_19.99",
        "6,cost_39.99",
        "7,christmaspack_2.99",
        "10,gift_expireskin_0.99",
        "11,package1_1.99",
        "12,package2_all_5.99");

    GoogleBillingService.setSubscriptionProducts(
        "1,subscription",//订阅商品
        "9,pass_card_6.99"
    );
    GoogleBillingService.setDebugMode(true);
    // The listener built here drives every later message to Unity.
    billingService = GoogleBillingService
        .newBuilder().setActivity(activity).setListener(new BillingListener()).build();
    // The handler is named by a string here, so it must stay in step with the name of
    // onGooglePayListener.
    NFNotification.Subscribe("GooglePay_onGooglePayListener", this, "onGooglePayListener");
    Logger.debug("GooglePay intGooglePay---2");
  }

  // Unity's toPay: "Pay" buys the in-app product of that pay id, "PaySubs" the subscription.
  public void onGooglePayListener(String method, Object... args) {
    if ("Pay".equals(method)) {
      billingService.purchase(String.valueOf(args[0]), "inapp");
    } else if ("PaySubs".equals(method)) {
      billingService.purchase(String.valueOf(args[0]), "subs");
    }
  }

  /**
   * <p>内购服务回调
   */
  private class BillingListener extends BillingCallback {

    @Override
    public void onSetupFinished(boolean success) {
      Logger.debug("GooglePay 确认购买商品成功");
    }

    @Override
    public void onPurchaseFailed(@NonNull String sku, boolean success) {
      Logger.debug("GooglePay 消耗商品成功:$purchaseToken");
    }

    @Override
    public void onPurchaseResult(@NonNull GoogleBillingService.Tag tag, boolean success) {
      Logger.debug("GooglePay 发生错误:tag=" + tag.name());
    }

    @Override
    public void onRetryResult(@NonNull GoogleBillingService.Tag tag, int statusCode,
        boolean success) {
      // Whatever the tag, Unity gets a fixed failure record: pay id 0, pay type 0, status 2.
      Logger.debug("GooglePay 操作失败:tag=" + tag.name() + ",responseCode=" + statusCode);
      Log.v("[WY]---购买失败，id:", "0#2");
      NFPayData data = new NFPayData();
      data.mPayId = 0;
      data.mPayType = 0;
      data.mStatus = 2;
      UnitySendMessage.sendMessage("Platform", "PaymentReturnData", JSON.toJSONString(data));
    }

    @Override
    public boolean shouldAcknowledge(@NonNull Purchase purchase, boolean success) {
      StringBuffer stringBuffer = new StringBuffer();
      NFPayData data = new NFPayData();
      // Only the first SKU of the purchase is reported; mPayId is left unset in this record.
      String sku = PurchaseUtils.getFirstSku(purchase);
      Logger.debug("---sku：" + sku);
      String type = billingService.getSkuType(sku);
      stringBuffer.append("，sku" + sku + "，");
      data.mProductId = sku;
      // State 1 is PURCHASED (see getPurchaseStateName); it alone sets status 1, records the
      // purchase with the ad tracker and shows a toast, while pending or unspecified states report
      // status 2.
      if (purchase.getPurchaseState() == 1) {//已经被购买
        data.mStatus = 1;
        AdManager.getAdTracker().recordPurchase(sku);
        stringBuffer.append("成功:");
        if (type == "inapp") {
          ToastUtil.show(activity, "内购成功:" + sku);
        } else if (type == "subs") {
          ToastUtil.show(activity, "订阅成功:" + sku);
        }
      } else {
        data.mStatus = 2;
        stringBuffer.append("失败:");
      }
      if (type == "inapp") {
        data.mPayType = 1;
        stringBuffer.append("：内购:");
      } else if (type == "subs") {
        data.mPayType = 2;
        stringBuffer.append("：订阅:");
      }
      UnitySendMessage.sendMessage("Platform", "PaymentReturnData", JSON.toJSONString(data));
      Logger.debug("---GooglePay 购买：" + stringBuffer
          .append(String.format(Locale.getDefault(), "%s \n", PurchaseUtils.getFirstSku(purchase)))
          .toString());
      // Returns true for every purchase, whatever its state.
      return true;
    }

    // 商品详情查询结果
    @Override
    public void onSkuDetailsLoaded(@NonNull String type, List<SkuDetails> skuDetailsList,
        boolean success) {
      Logger.info("GooglePay 内购、订阅服务查询成功---");
      // On failure Unity gets nothing, not even an empty list.
      if (!success) {
        return;
      }
      NFPayList list = new NFPayList();
      list.mType = 1;
      for (int i = 0; i < skuDetailsList.size(); i++) {
        SkuDetails skuDetails = skuDetailsList.get(i);
        NFPayData data = new NFPayData();
        data.mProductId = skuDetails.getSku();
        data.mPrice = skuDetails.getPrice();
        list.addData(data);
        // Stays "0" when the type is neither "inapp" nor "subs", so such products are reported
        // with pay id 0.
        String payId = "0";
        if (type == "inapp") {
          payId = billingService.getPayId(data.mProductId, "inapp");
          data.mPayType = 1;
        } else if (type == "subs") {
          payId = billingService.getPayId(data.mProductId, "subs");
          data.mPayType = 2;
        }
        data.mPayId = Integer.parseInt(payId);
      }
      // An empty result is not sent.
      if (list.size() >= 1) {
        UnitySendMessage.sendPaymentList(list);
      }
    }

    @Override
    public boolean onPurchaseHandled(@NonNull String type, @NonNull Purchase purchase,
        boolean acknowledged) {
      Logger.debug("GooglePay 检测到未处理的订单(" + type + "):" + PurchaseUtils.getFirstSku(purchase) + "(+" + getPurchaseStateName(purchase.getPurchaseState()) + ")");
      // Returns false only when the first SKU is "noads" and true for every other purchase.
      return !"noads".equals(PurchaseUtils.getFirstSku(purchase));
    }

    @Override
    public void onQueryComplete(boolean isQueryComplete) {
      Logger.debug("GooglePay 内购服务初始化完成");
      // Runs on every completion, whatever isQueryComplete says, so Unity gets a fresh
      // subscription list each time.
      refreshSubscriptions();
    }

    /**
     * Maps the purchase-state ints 1, 2 and 0 to their names; any other value gets a fallback
     * label.
     */
    private String getPurchaseStateName(int state) {
      if (1 == state) {
        return "PURCHASED";
      }
      if (2 == state) {
        return "PENDING";
      }
      if (state == 0) {
        return "UNSPECIFIED_STATE";
      }
      return "未知状态";
    }
  }

}
