/*
 * Plain holder whose prodId is null until ConsumeInfoResult sets it.
 */
package com.alritra.gamesdk.pay.model;

/**
 * The product a diamond consume reply says was bought.
 */
public class ConsumeInfo {
	public String prodId;
}
