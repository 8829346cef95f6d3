/*
 * Plain data holder filled by OrderQueryParser. A missing status or amount_total reads as 0, and a
 * missing order number or exta_data as null.
 */
package app.pay.http.model;

/** Order state from check_order: status 1 is paid. */
public class OrderQueryResult {
    public int status;
    public String orderNumber;
    public String extaData;
    public int amountTotal;

    public int getStatus() {
        return status;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getExtaData() {
        return extaData;
    }

    public int getAmountTotal() {
        return amountTotal;
    }
}
