package editor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One in-app purchase plan as the host app lists it (setIAPItems): the store product id and
 * whether the user already holds it. selected marks the plan chosen on the purchase screen.
 */
public class StickerItem {

    @SerializedName("productId")
    private String productId;

    @SerializedName("isSubscribed")
    private boolean subscribed;

    private transient boolean selected;

    public String getProductId() {
        return productId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
