/*
 * Stand-in for the vendor's meter web service, which no machine here can reach: a small SOAP 1.1
 * server answering the methods that the app calls from meter-data.json beside it and the
 * request's parameters. readings[i] of a meter is its reading i days before today, taken at
 * readingTime. Start it with: java meterservice.MeterService [port] (see README.md).
 */
package meterservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MeterService {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    final JSONObject data;
    /** The InsertSupport records received, oldest first. */
    public final List<JSONObject> support = new ArrayList<>();
    private final HttpServer server;

    private MeterService(int port) throws IOException, JSONException {
        try (InputStream in = MeterService.class.getResourceAsStream("meter-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MeterService start(int port) throws IOException, JSONException {
        return new MeterService(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Meter service on http://127.0.0.1:" + port + "/meterService.asmx");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = "";
        String result;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(SoapSerializationEnvelope.ENV, "Body").item(0);
            Element call = SoapSerializationEnvelope.next(body.getFirstChild());
            method = call.getLocalName();
            Map<String, String> params = new HashMap<>();
            for (Element p = SoapSerializationEnvelope.next(call.getFirstChild()); p != null; p = SoapSerializationEnvelope.next(p.getNextSibling())) {
                params.put(p.getLocalName(), p.getTextContent());
            }
            result = answer(method, params);
        } catch (Exception e) {
            result = null;
        }
        String xml;
        if (result == null) {
            xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Cannot answer "
                    + SoapSerializationEnvelope.escape(method) + "</faultstring></soap:Fault>";
        } else {
            xml = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                    + SoapSerializationEnvelope.escape(result) + "</" + method + "Result></" + method + "Response>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + SoapSerializationEnvelope.ENV + "\"><soap:Body>" + xml + "</soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(result == null ? 500 : 200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The method's result text, or null for a method that this service does not have. */
    String answer(String method, Map<String, String> p) throws JSONException {
        if (method.equals("Signin")) {
            for (JSONObject user : list("users")) {
                if (user.getString("MobileNo").equals(p.get("MobileNo")) && user.getString("Password").equals(p.get("Password"))) {
                    return reply("Signin Successfully", new JSONArray().put(user));
                }
            }
            return reply("Wrong MobileNo Or Password", null);
        }
        if (method.equals("InsertSupport")) {
            JSONObject record = new JSONObject();
            for (String name : new String[] {"name", "mobileNo", "email", "address", "remarks"}) {
                record.put(name, p.get(name));
            }
            support.add(record);
            System.out.println("InsertSupport " + record);
            return reply("Inserted Record..!", null);
        }
        boolean known = false;
        for (JSONObject user : list("users")) {
            known |= user.getString("TokenID").equals(p.get("TokenID"));
        }
        if (!known) {
            return reply("Invalid TokenID", null);
        }
        LocalDate today = LocalDate.now();
        List<JSONObject> meters = list("meters");
        JSONArray found = new JSONArray();
        switch (method) {
            case "GetGroups":
                return reply("Data Found", data.getJSONArray("groups"));
            case "getLastDate":
                return reply("Last Update", new JSONArray().put(today.format(DATE) + " " + data.getString("readingTime")));
            case "GetDashboard":
                // Meters of one colour that follow each other share a section. A group without
                // meters is found, with no tiles.
                String group = p.get("GroupID") == null ? "" : p.get("GroupID");
                JSONObject section = null;
                for (JSONObject meter : meters) {
                    if (group.isEmpty() || group.equals(meter.getString("group"))) {
                        JSONObject tile = new JSONObject().put("metername", meter.getString("name"))
                                .put("MeterData", meter.getJSONArray("readings").get(0) + " kWh");
                        if (section == null || !section.getString("ColorCode").equals(meter.getString("color"))) {
                            found.put(section = new JSONObject().put("ColorCode", meter.getString("color")).put("value", new JSONArray()));
                        }
                        section.getJSONArray("value").put(tile);
                    }
                }
                return reply("Data Found", found);
            case "GetDashDailyReport":
                for (JSONObject meter : meters) {
                    if (meter.getString("name").equals(p.get("MeterName"))) {
                        found.put(new JSONObject().put("key", meter.getString("name"))
                                .put("value", rows(meter, today, LocalDate.MIN, LocalDate.MAX)));
                    }
                }
                break;
            case "GetDailyReport":
            case "GetReadingReport":
                LocalDate from;
                LocalDate to;
                try {
                    from = LocalDate.parse(p.get("fromDate"), DATE);
                    to = LocalDate.parse(p.get("toDate"), DATE);
                } catch (DateTimeParseException | NullPointerException e) {
                    return reply("Invalid Date", null);
                }
                if (method.equals("GetDailyReport")) {
                    for (JSONObject meter : meters) {
                        JSONArray rows = rows(meter, today, from, to);
                        if (rows.length() > 0) {
                            found.put(new JSONObject().put("key", meter.getString("name")).put("value", rows));
                        }
                    }
                    break;
                }
                // An entry a date, newest first, listing every meter read that day.
                for (int i = 0; !today.minusDays(i).isBefore(from); i++) {
                    LocalDate day = today.minusDays(i);
                    JSONArray rows = new JSONArray();
                    for (JSONObject meter : meters) {
                        JSONArray readings = meter.getJSONArray("readings");
                        if (i < readings.length() && !day.isAfter(to)) {
                            rows.put(new JSONObject().put("MeterName", meter.getString("name")).put("KWHValue", readings.get(i)));
                        }
                    }
                    if (rows.length() > 0) {
                        found.put(new JSONObject().put("key", day.format(DATE)).put("value", rows));
                    }
                }
                break;
            default:
                return null;
        }
        return found.length() > 0 ? reply("Data Found", found) : reply("No Data Found", null);
    }

    /** A meter's readings dated from..to, both included, newest first. */
    private static JSONArray rows(JSONObject meter, LocalDate today, LocalDate from, LocalDate to) throws JSONException {
        JSONArray readings = meter.getJSONArray("readings");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < readings.length(); i++) {
            LocalDate day = today.minusDays(i);
            if (!day.isBefore(from) && !day.isAfter(to)) {
                rows.put(new JSONObject().put("MeterLog Date", day.format(DATE)).put("KWHValue", readings.get(i)));
            }
        }
        return rows;
    }

    private List<JSONObject> list(String name) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = data.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    /**
     * The app's reply form. ": " stands before Data alone, and slashes go unescaped, for the app's
     * last-update line shows what follows the first ": " of the raw text.
     */
    private static String reply(String message, JSONArray data) {
        return ("{\"Message\":" + JSONObject.quote(message) + (data == null ? "" : ",\"Data\": " + data) + "}").replace("\\/", "/");
    }
}
