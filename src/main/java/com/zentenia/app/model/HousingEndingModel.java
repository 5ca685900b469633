/*
 * Pairs a digit with an amount and a flag marking which of two kinds the entry is. The digit and
 * the flag are set only in the constructor, and only the amount can change later.
 */
package com.zentenia.app.model;

public class HousingEndingModel {

    private String digit,amount;
    private boolean isHousing;

    public HousingEndingModel(String digit, String amount, boolean isHousing) {
        this.digit = digit;
        this.amount = amount;
        this.isHousing = isHousing;
    }

    public String getAmount() {
        return amount;
    }

    public String getDigit() {
        return digit;
    }

    public boolean isHousing() {
        return isHousing;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
