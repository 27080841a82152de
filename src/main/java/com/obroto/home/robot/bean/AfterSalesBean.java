/*
 * Holds the per-region after-sales contacts read from JSON, and derives a dialable number for each
 * region when none is given.
 */
package com.obroto.home.robot.bean;

import java.util.List;

/**
 * The after-sales contacts of each region (assets contact_after_sales.json, gson).
 */
public class AfterSalesBean {
    private List<ContactInfo> contact;

    public List<ContactInfo> getContact() {
        return contact;
    }

    public static class ContactInfo {
        private String region;
        private String contactPhone;
        private String phone;
        private String phoneTime;
        private String contactEmail;

        public String getRegion() {
            return region;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        /** The number to dial (contactPhone without spaces or dashes). */
        public String getPhone() {
            // An explicit phone wins; otherwise contactPhone is stripped of whitespace and dashes,
            // for example "12 34-56" becomes "123456", and the result is empty when both are null.
            return phone != null ? phone : contactPhone == null ? "" : contactPhone.replaceAll("[\\s-]", "");
        }

        public String getPhoneTime() {
            return phoneTime;
        }

        public String getContactEmail() {
            return contactEmail;
        }
    }
}
