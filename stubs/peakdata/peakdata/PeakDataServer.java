/*
 * Stand-in for the peak-data SOAP service (http://peakdata.example/service.asmx), which can't be
 * reached here: a small SOAP 1.1 server on 127.0.0.1 that answers GetAltitude (the height of the
 * nearest point in peaks.csv) and SearchPois (names holding the search text, any case) with the
 * JSON texts the app parses. The app reaches it through the JVM's http.proxyHost/http.proxyPort.
 */
package peakdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

public class PeakDataServer {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://peakdata.example/";

    /** Counts the calls received. */
    public final AtomicInteger calls = new AtomicInteger();

    private final List<String[]> points = new ArrayList<>();
    private final HttpServer server;

    /**
     * Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it.
     */
    public static PeakDataServer startAsProxy() throws IOException {
        PeakDataServer server = new PeakDataServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public PeakDataServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PeakDataServer.class.getResourceAsStream("/peaks.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.trim().isEmpty())
                    points.add(line.split(";"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        calls.incrementAndGet();
        int code = 200;
        String body;
        try {
            Element method = firstElement(DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0));
            String name = method.getLocalName();
            String result;
            if (name.equals("GetAltitude"))
                result = getAltitude(Double.parseDouble(param(method, "latitude")), Double.parseDouble(param(method, "longitude")));
            else if (name.equals("SearchPois"))
                result = searchPois(param(method, "searchStr"));
            else
                throw new IllegalArgumentException("Unknown method " + name);
            body = "<" + name + "Response xmlns=\"" + NAMESPACE + "\"><" + name + "Result>" + escape(result)
                    + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            code = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String getAltitude(double latitude, double longitude) {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] p : points) {
            double d = distanceKm(latitude, longitude, Double.parseDouble(p[2]), Double.parseDouble(p[3]));
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        return "{\"err\":null,\"data\":" + nearest[4] + "}";
    }

    private String searchPois(String searchStr) {
        StringBuilder data = new StringBuilder();
        String wanted = searchStr.toLowerCase(Locale.ROOT);
        for (String[] p : points) {
            if (p[1].toLowerCase(Locale.ROOT).contains(wanted)) {
                if (data.length() > 0)
                    data.append(',');
                data.append(String.format(Locale.ROOT,
                        "{\"Id\":\"%s\",\"Name\":\"%s\",\"Latitude\":\"%s\",\"Longitude\":\"%s\",\"Altitude\":%s,\"Type\":%s}",
                        p[0], p[1].replace("\"", "\\\""), p[2].replace('.', ','), p[3].replace('.', ','), p[4], p[5]));
            }
        }
        return "{\"err\":null,\"data\":[" + data + "]}";
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String param(Element method, String name) {
        Node node = method.getElementsByTagNameNS(NAMESPACE, name).item(0);
        if (node == null)
            throw new IllegalArgumentException("Missing parameter " + name);
        return node.getTextContent();
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        }
        throw new IllegalArgumentException("Empty SOAP body");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
