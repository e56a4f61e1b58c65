// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.aqap.common.framework.match;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.jdom2.Element;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** The row's child elements, in order, as a JSON object of their trimmed texts. */
    public String getDetailJsonWithStructuredData(Element row) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (Element child : row.getChildren()) {
            json.add(quote(child.getName()) + ":" + quote(child.getTextTrim()));
        }
        return json.toString();
    }

    /** 回单号: account, date and a digest of the row's JSON, so equal rows give equal numbers. */
    public String getReceiptNo(String accNo, String transDate, String json) {
        String digest = Hashing.sha256().hashString(json, StandardCharsets.UTF_8).toString();
        return accNo + "-" + transDate.replace("-", "") + "-" + digest.substring(0, 12);
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
