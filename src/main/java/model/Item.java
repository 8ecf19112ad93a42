/*
 * Holds one item's text fields, its id and price included.
 */
package model;

/**
 * An item, one row of ITEMS.
 */
public class Item {

    private String id;
    private String itemName;
    private String itemDesc;
    /**
     * Kept as text, so a stored "1.50" is read back as "1.50", not reformatted.
     */
    private String unitPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }
}
