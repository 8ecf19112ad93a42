/*
 * Holds one cash receipt as text fields plus a byte array for the signature. DatabaseHelper builds
 * it from a row and writes it back. EditReceiptActivity fills it from a form, and
 * PrintHtmlActivity and the CSV export read it.
 */
package model;

/**
 * A cash receipt, one row of RECEIPTS. The id is the receipt number shown as its serial; the void
 * flag is "1" once voided.
 */
public class Receipt {

    private String id;
    private String receivedFrom;
    /**
     * Has a setter but no getter, so nothing reads it back through this class.
     */
    private String fromId;
    private String receivedBy;
    private String receivedFor;
    /**
     * Stored as dd-MMM-yyyy, for example "18-Dec-2026", and converted only for display.
     */
    private String date;
    private String time;
    /**
     * Read back from a numeric column, so a saved "3" can come back as "3.0". EditReceiptActivity
     * writes two decimals, and voiding sets it to 0.
     */
    private String amount;
    private String method;
    private String currency;
    /**
     * A newly inserted receipt reads back "0".
     */
    private String voidFlag;
    /**
     * Filled from the company signature when the Signature setting is "1". A getter returns this
     * same array.
     */
    private byte[] signature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceivedFrom() {
        return receivedFrom;
    }

    public void setReceivedFrom(String receivedFrom) {
        this.receivedFrom = receivedFrom;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    public String getReceivedFor() {
        return receivedFor;
    }

    public void setReceivedFor(String receivedFor) {
        this.receivedFor = receivedFor;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVoidFlag() {
        return voidFlag;
    }

    public void setVoidFlag(String voidFlag) {
        this.voidFlag = voidFlag;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
