package editor.model;

import jf.c_2;

/**
 * This class has getters only, with no setters and no constructor arguments. Its fields change
 * only through code that writes them directly.
 */
public class PurchaseInfo {

    @c_2("orderId")
    private String orderId;
    @c_2("packageName")
    private String packageName;
    @c_2("productId")
    private String productId;
    @c_2("purchaseTime")
    private long purchaseTime;
    @c_2("purchaseState")
    private int purchaseState;
    @c_2("purchaseToken")
    private String purchaseToken;
    @c_2("quantity")
    private int quantity;
    @c_2("autoRenewing")
    private boolean autoRenewing;
    @c_2("acknowledged")
    private boolean acknowledged;

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

}
