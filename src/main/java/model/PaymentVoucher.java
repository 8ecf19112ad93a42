/*
 * Holds one payment voucher's text fields: who paid whom, what for, how, when and in which
 * currency. Amounts are text here, but DatabaseHelper sums them as numbers.
 */
package model;

/**
 * A payment voucher, one row of PAYMENT_VOUCHER.
 */
public class PaymentVoucher {

    private String id;
    private String date;
    private String time;
    private String paidBy;
    private String paidTo;
    /**
     * Has a setter but no getter, so nothing reads it back through this class.
     */
    private String paidToId;
    /**
     * Text such as "15.25". DatabaseHelper's sums treat it as a number.
     */
    private String amount;
    private String paidFor;
    private String paidMethod;
    /**
     * A currency code, for example "EUR".
     */
    private String currency;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPaidBy() {
        return paidBy;
    }

    public void setPaidBy(String paidBy) {
        this.paidBy = paidBy;
    }

    public String getPaidTo() {
        return paidTo;
    }

    public void setPaidTo(String paidTo) {
        this.paidTo = paidTo;
    }

    public void setPaidToId(String paidToId) {
        this.paidToId = paidToId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaidFor() {
        return paidFor;
    }

    public void setPaidFor(String paidFor) {
        this.paidFor = paidFor;
    }

    public String getPaidMethod() {
        return paidMethod;
    }

    public void setPaidMethod(String paidMethod) {
        this.paidMethod = paidMethod;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
