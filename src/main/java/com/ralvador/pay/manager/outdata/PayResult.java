/*
 * Immutable pay outcome, set once by its constructor; only status and extaData can be read back
 * through getters.
 */
package com.ralvador.pay.manager.outdata;

/** Pay result handed to the game: status 1 paid, 3 cancelled or unpaid. */
public class PayResult {
    private final String orderNumber;
    private final String extaData;
    private final int amountTotal;
    private final int status;

    public PayResult(String orderNumber, String extaData, int amountTotal, int status) {
        this.orderNumber = orderNumber;
        this.extaData = extaData;
        this.amountTotal = amountTotal;
        this.status = status;
    }

    /**
     * Returned exactly as passed to the constructor; the class never checks it against the
     * documented codes.
     */
    public int getStatus() {
        return status;
    }

    public String getExtaData() {
        return extaData;
    }
}
