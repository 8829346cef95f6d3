/*
 * Plain holder whose fields are null until OrderQueryResult fills them.
 */
package com.alritra.gamesdk.pay.model;

/**
 * State of an order as the order query gives it: action is success, fail, process or bug.
 */
public class QueryInfo {
	public String action;
	public String info;
	public String content;
}
