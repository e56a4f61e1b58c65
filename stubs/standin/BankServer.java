// Stand-in for the GLB bank's server, which can't be had here: its signing service and /corporbank/httpAccess.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Usage: BankServer DATAFILE PORT, on localhost. The signing service (any path but the bank's)
 * answers a POSTed text with {@code <sign>} + Base64 of the SHA-256 of its bytes + {@code </sign>}.
 * /corporbank/httpAccess checks that signature over the head + body text as it arrived, then answers
 * by the head's serviceId from the data file, whose attributes become the reply's elements.
 */
public class BankServer {
    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("GLB bank stand-in listening on localhost:" + args[1]);
    }

    public static HttpServer start(Path dataFile, int port) throws Exception {
        Element data = new SAXBuilder().build(dataFile.toFile()).getRootElement();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> reply(exchange, "<sign>" + sign(ByteStreams.toByteArray(exchange.getRequestBody())) + "</sign>"));
        server.createContext("/corporbank/httpAccess", exchange -> reply(exchange, answer(data, new String(ByteStreams.toByteArray(exchange.getRequestBody()), UTF_8))));
        server.start();
        return server;
    }

    private static String answer(Element data, String request) {
        String signed = request.substring(request.indexOf("<ebank>") + "<ebank>".length(), request.indexOf("<sign>"));
        Element ebank = JDomUtils.string2Root(request, "UTF-8");
        if (!sign(signed.getBytes(UTF_8)).equals(ebank.getChildText("sign"))) {
            return response("EBK001", "签名验证失败", null);
        }
        Element query = ebank.getChild("body");
        Element body = new Element("body");
        String serviceId = ebank.getChild("head").getChildText("serviceId");
        if ("CBE010101".equals(serviceId) || "CBE010201".equals(serviceId)) {
            Element account = find(data, "account", "accountNo", query.getChildText("accountNo"));
            if (account == null) {
                return response("EBK002", "账号不存在", null);
            }
            if ("CBE010101".equals(serviceId)) {
                fields(body, account);
            } else {
                String begin = query.getChildText("beginDate");
                String end = query.getChildText("endDate");
                List<Element> rows = account.getChildren("row").stream().filter(row -> {
                    String day = row.getAttributeValue("transferTime").substring(0, 8);
                    return day.compareTo(begin) >= 0 && day.compareTo(end) <= 0;
                }).collect(Collectors.toList());
                int size = Integer.parseInt(query.getChildText("turnPageShowNum"));
                JDomUtils.addChild(body, "turnPageTotalNum", String.valueOf(rows.size()));
                list(body, rows, (Integer.parseInt(query.getChildText("turnPageNum")) - 1) * size, size);
            }
        } else if ("CBE070711".equals(serviceId)) {
            Element batch = find(data, "batch", "batchNo", query.getChildText("batchNo"));
            if (batch == null) {
                return response("EBK003", "批次不存在", null);
            }
            list(body, batch.getChildren("row"), Integer.parseInt(query.getChildText("turnPageBeginPos")) - 1,
                    Integer.parseInt(query.getChildText("turnPageShowNum")));
        } else {
            return response("EBK004", "不支持的交易：" + serviceId, null);
        }
        return response("000000", "交易成功", body);
    }

    private static Element find(Element data, String name, String key, String value) {
        return data.getChildren(name).stream().filter(e -> e.getAttributeValue(key).equals(value)).findFirst().orElse(null);
    }

    private static void list(Element body, List<Element> rows, int from, int size) {
        Element list = JDomUtils.addChild(body, new Element("list"));
        for (Element row : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
            fields(JDomUtils.addChild(list, new Element("row")), row);
        }
    }

    private static void fields(Element target, Element source) {
        for (Attribute attribute : source.getAttributes()) {
            JDomUtils.addChild(target, attribute.getName(), attribute.getValue());
        }
    }

    private static String response(String retCode, String retMessage, Element body) {
        Element ebank = new Element("ebank");
        Element head = JDomUtils.addChild(ebank, new Element("head"));
        JDomUtils.addChild(head, "retCode", retCode);
        JDomUtils.addChild(head, "retMessage", retMessage);
        if (body != null) {
            ebank.addContent(body);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + JDomUtils.element2StringPlain(ebank, "UTF-8");
    }

    private static String sign(byte[] bytes) {
        return Base64.getEncoder().encodeToString(Hashing.sha256().hashBytes(bytes).asBytes());
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
