/*
 * Holds the company's lines for printed receipts as plain fields with getters and setters. Text
 * fields are Strings, and the logo and signature are raw image bytes.
 */
package model;

/**
 * The company lines printed on receipts, the single row of COMPANYDETAILS.
 */
public class CompanyDetails {

    private String companyName;
    private String personName;
    private String address;
    private String taxId;
    private String emailId;
    private String contactNumber;
    /**
     * The getter returns this same array, so a caller that changes its bytes changes this object
     * too.
     */
    private byte[] logo;
    /**
     * DatabaseHelper saves this through updateCompanySignature, apart from the other fields, which
     * updateCompanyDetails writes.
     */
    private byte[] signature;
    /**
     * A database upgraded from an older schema reads null here until a website is saved.
     */
    private String website;
    private String whatsappNumber;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public byte[] getLogo() {
        return logo;
    }

    public void setLogo(byte[] logo) {
        this.logo = logo;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWhatsappNumber() {
        return whatsappNumber;
    }

    public void setWhatsappNumber(String whatsappNumber) {
        this.whatsappNumber = whatsappNumber;
    }
}
