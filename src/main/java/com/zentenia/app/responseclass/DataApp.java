/*
 * Maps the app details reply in three levels: status at the top, data holding contact_details, and
 * contact_details holding the support mobile number, Telegram channel link and WhatsApp number.
 * The field names keep the reply's snake_case keys as they stand, since no annotation maps them to
 * other names.
 */
package com.zentenia.app.responseclass;

/**
 * App details reply: the support contacts.
 */
public class DataApp {
    private String status;
    private Data data;

    public static class Data {
        private ContactDetails contact_details;

        public ContactDetails getContact_details() {
            return contact_details;
        }
    }

    /**
     * A value the reply leaves out stays null here, so callers check before storing it.
     */
    public static class ContactDetails {
        private String mobile_no_1;
        private String telegram_channel_link;
        private String whatsapp_no;

        public String getMobile_no_1() {
            return mobile_no_1;
        }

        public String getTelegram_channel_link() {
            return telegram_channel_link;
        }

        public String getWhatsapp_no() {
            return whatsapp_no;
        }
    }

    public Data getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }
}
