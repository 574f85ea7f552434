/* Stand-in for the maker's billing (VALDARIXPay): no store is reachable here, so every purchase
 * is answered unpaid and no order exists. */
package com.valdarix.plug.js;

public class VALDARIXPay {
    private static final VALDARIXPay instance = new VALDARIXPay();

    public static VALDARIXPay getInstance() {
        return instance;
    }

    public void buyProduct(String productID, String ext) {
        VALDARIXPlug.onPayResultCallback("{\"code\":1,\"productID\":\"" + productID + "\",\"msg\":\"unpaid\"}");
    }

    public void notifyProductResult(String orderID) {
        VALDARIXPlug.onNotifyResultCallback("{\"code\":1,\"orderID\":\"" + orderID + "\",\"msg\":\"no such order\"}");
    }

    public void getFailedOrders() {
        VALDARIXPlug.getFailedOrdersByPlatCallback("{\"orders\":[]}");
    }
}
