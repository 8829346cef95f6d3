/*
 * Passes clientId and action as text, "" when missing, to the static SDKDelegate.reportUserAction.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * cmd "report_user_aciton": SDKDelegate.reportUserAction(clientId, action).
 */
class ReportUserActionCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> data) {
        SDKDelegate.reportUserAction(SDKCmd.getString(data, "clientId"), SDKCmd.getString(data, "action"));
    }
}
