/*
 * Pairs a number with an amount, both as strings; the number is fixed once built, while setAmount
 * can change the amount later.
 */
package com.zentenia.app.model;

public class GuttiModel {

    private String number, amount;

    public GuttiModel(String number, String amount) {
        this.number = number;
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
