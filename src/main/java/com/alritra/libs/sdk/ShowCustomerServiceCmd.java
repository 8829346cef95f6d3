/*
 * Ignores the request map and calls the BBSDelegate singleton's showCustomerService with no
 * arguments.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "showCustomerService": BBSDelegate.showCustomerService().
 */
class ShowCustomerServiceCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        BBSDelegate.getInstance().showCustomerService();
    }
}
