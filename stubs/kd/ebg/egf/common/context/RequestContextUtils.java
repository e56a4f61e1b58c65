// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.egf.common.context;

/**
 * The request's charset and the bank parameters. The parameters are read from system properties
 * (-DcustomerId=..., -DbankPort=...), with defaults that point at this machine.
 */
public class RequestContextUtils {
    public static String getCharset() {
        return "UTF-8";
    }

    public static BankParameter getParameter() {
        return new BankParameter();
    }

    public static class BankParameter {
        public String getBankParameter(String name) {
            switch (name) {
                case "customerId": return System.getProperty(name, "100001");
                case "userId": return System.getProperty(name, "0001");
                case "bankHost": case "signHost": return System.getProperty(name, "localhost");
                case "bankPort": case "signPort": return System.getProperty(name, "7070");
                default: return System.getProperty(name);
            }
        }
    }
}
