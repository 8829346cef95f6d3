/*
 * Plain holder filled by the card pay dialog; amount is kept as a string, although CARD_AMOUNT
 * holds ints.
 */
package com.alritra.gamesdk.pay.model;

/**
 * What the card pay dialog collects: card number, password and the chosen card amount.
 */
public class CardInfo {
	/** the card amounts (yuan) the card pay dialog offers; layout sdk_card_pay_level has a level_<n> for each */
	public static final int[] CARD_AMOUNT = {10, 20, 30, 50, 100, 300, 500};

	public String account;
	public String password;
	public String amount;
}
