/*
 * Holds an organiser contact's name, email and contact number as strings, all null until set and
 * stored without checks.
 */
package com.model;

public class OrganiserContact {
    String name,email,contactNmbr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNmbr() {
        return contactNmbr;
    }

    public void setContactNmbr(String contactNmbr) {
        this.contactNmbr = contactNmbr;
    }


}
