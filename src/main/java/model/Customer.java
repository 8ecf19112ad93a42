/*
 * Holds one customer's text fields, including its id as text.
 */
package model;

/**
 * A customer, one row of CUSTOMERS.
 */
public class Customer {

    /**
     * Text of the row key. The insert returns the new key, and a caller sets it here before any
     * update or delete.
     */
    private String id;
    private String name;
    private String phone;
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
