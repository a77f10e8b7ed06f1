/*
 * Keeps a static list of pending in-app purchases and passes them between Java and native code.
 * addPurchase appends to the list. doNextVerify hands the head's original JSON and signature to
 * the native verifyPurchase. consumePurchase finds a purchase by order id and product id, consumes
 * it and drops it from the list. startPurchase and verifyPurchaseSuccess signal the shared
 * Constants.handler.
 */
package com.solbelor.empirewar;

import com.solbelor.empirewar.payment.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseUtil {

    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static native void verifyPurchase(String signedData, String signature);

    /**
     * Returns false without storing the key when no handler exists yet; otherwise the key is
     * stored before the message is sent.
     */
    public static boolean startPurchase(String checkOutKey) {
        if (Constants.handler == null)
            return false;

        Constants.checkOutKey = checkOutKey;
        // message 1: start the purchase flow
        Constants.handler.sendEmptyMessage(1);
        return true;
    }

    public static void verifyPurchaseSuccess(float sum) {
        // The amount is stored before the message is sent.
        pau_sum = sum;
        // message 3: purchase verified
        Constants.handler.sendEmptyMessage(3);
    }

    public static void consumePurchase(String purchaseData) {
        try {
            JSONObject inApp = new JSONObject(purchaseData);
            String orderId = inApp.getString("orderId");
            String sku = inApp.getString("productId");

            // Only the first match is consumed, and the method returns right after removing it, so
            // the loop never continues over the changed list.
            for (Purchase p : purchases) {
                if (p.getOrderId().equals(orderId) && p.getSku().equals(sku)) {
                    CheckOutUtil.iabHelper.realConsumeAsync(p);
                    purchases.remove(p);
                    return;
                }
            }

        } catch (JSONException e) {
            // A payload missing "orderId" or "productId" lands here and nothing is consumed.
            e.printStackTrace();
        }
    }

    public static void doNextVerify(){
        // Only the head is verified and it stays in the list, so it is picked again until
        // consumePurchase removes it; an empty list does nothing.
        if(purchases.size() > 0){
            Purchase purchase = purchases.get(0);
            
            String dataS = purchase.getOriginalJson();
            String signatureS = purchase.getSignature();
            
            verifyPurchase(dataS, signatureS);            
        }
    }

    public static List<Purchase> purchases = new ArrayList<Purchase>();

    public static float pau_sum = 0f;
}
