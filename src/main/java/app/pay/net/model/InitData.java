/*
 * Plain holder filled by JsonResponseParser. Every int defaults to 0 when the answer lacks it,
 * which means no identity check, logging off and payment off.
 */
package app.pay.net.model;

/**
 * Init answer. needInit 1 keeps error logging on; code is the identity-check level (0 none,
 * 1 optional, 2 and up required); configMessage lists the pay methods ("1,2"); flagA is the most
 * local accounts a device may add; flagC 1 enables payment.
 */
public class InitData {
    public int needInit;
    public int code;
    public int flagA;
    public int flagB;
    public int flagC;
    public String configMessage;

    public int getNeedInit() {
        return needInit;
    }

    public int getCode() {
        return code;
    }

    public int getFlagA() {
        return flagA;
    }

    public int getFlagB() {
        return flagB;
    }

    public int getFlagC() {
        return flagC;
    }

    public String getConfigMessage() {
        return configMessage;
    }
}
