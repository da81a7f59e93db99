/*
 * Gson target for a purchase record that binds JSON keys such as orderId, purchaseToken and
 * purchaseTime through SerializedName. Only the package name, product id, purchase time and token
 * can be read here.
 */
package editor.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseInfo {

    /**
     * No field carries Expose, so a Gson instance built to require Expose would leave every field
     * at its default.
     */
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("productId")
    private String productId;
    @SerializedName("purchaseTime")
    private long purchaseTime;
    @SerializedName("purchaseState")
    private int purchaseState;
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("autoRenewing")
    private boolean autoRenewing;
    @SerializedName("acknowledged")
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
