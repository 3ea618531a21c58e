// Stands in for the app's server, which can't be had: sign-up by SMS code, tokens, catalogue,
// course files, settings, profiles, friendships, study records and the help and about pages, in memory.
package studyserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StudyServer {

    private static final String BASE = "/api/v1/";
    private static final String HOST = "api.learnhub.example";
    private static final String FILES = "/files/";
    private static final String FILES_URL = "http://www.api-server.example" + FILES;
    private static final String DENIED = "device_id and api_token do not match";

    // friendship states; 2, 3 and 5 are also the statuses rpsapi_friendship_response is sent
    private static final int PENDING = 0;
    private static final int ACCEPTED = 2;
    private static final int REJECTED = 3;
    private static final int CANCELLED = 5;

    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();
    private static final JsonObject catalog = loadCatalog();

    private static HttpServer server;

    private static int apiVersion = 5;
    private static volatile boolean down;
    private static final List<String[]> sms = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final List<User> users = new ArrayList<>();
    private static final List<Friendship> friendships = new ArrayList<>();

    private static class User {
        int id;
        String phone;
        String deviceId;
        String token;
        final Map<String, String> profile = new LinkedHashMap<>();
        // study date (yyyy-MM-dd) -> subject id -> minutes
        final Map<String, Map<String, Integer>> records = new TreeMap<>();
    }

    private static class Friendship {
        int id;
        User from;
        User to;
        int state;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("study server listening on port 80 of " + InetAddress.getByName(HOST).getHostAddress());
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            // where the app's host name resolves (the hosts file given to the JVM)
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
            s.createContext(BASE, StudyServer::handleApi);
            s.createContext(FILES, StudyServer::handleFile);
            // the app's labels of these pages (strings help and about)
            s.createContext("/aphelp", exchange -> page(exchange, "راهنما"));
            s.createContext("/apbout", exchange -> page(exchange, "درباره‌ی ما"));
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "study-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Forgets all users, codes, sent SMS, friendships and records; api_version back to 5, and up again. */
    public static synchronized void reset() {
        apiVersion = 5;
        down = false;
        sms.clear();
        codes.clear();
        users.clear();
        friendships.clear();
    }

    /** While down, every API call is answered 503, as by a failing server. */
    public static void setDown(boolean isDown) {
        down = isDown;
    }

    public static synchronized void setApiVersion(int version) {
        apiVersion = version;
    }

    /** Texts of all SMS the server would have sent, oldest first. */
    public static synchronized List<String> outbox() {
        List<String> texts = new ArrayList<>();
        for (String[] message : sms) {
            texts.add(message[1]);
        }
        return texts;
    }

    /** Text of the last SMS to that line number, or null. */
    public static synchronized String lastSms(String lineNumber) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i)[0].equals(lineNumber)) {
                return sms.get(i)[1];
            }
        }
        return null;
    }

    /** Registers a user as rpsapi_register does and returns the new api_token. */
    public static synchronized String addUser(String lineNumber, String deviceId) {
        User user = new User();
        user.id = users.size() + 1;
        user.phone = lineNumber;
        user.deviceId = deviceId;
        user.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        for (String field : new String[]{"title", "first_name", "last_name", "email", "birthday", "country", "state", "city"}) {
            user.profile.put(field, "");
        }
        user.profile.put("email", "api@service.example");
        users.add(user);
        return user.token;
    }

    /** Study records kept for that line number: date -> subject id -> minutes (a copy). */
    public static synchronized Map<String, Map<String, Integer>> records(String lineNumber) {
        Map<String, Map<String, Integer>> copy = new TreeMap<>();
        User user = findByPhone(lineNumber);
        if (user != null) {
            for (Map.Entry<String, Map<String, Integer>> day : user.records.entrySet()) {
                copy.put(day.getKey(), new TreeMap<>(day.getValue()));
            }
        }
        return copy;
    }

    private static void handleApi(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(body));
        }
        if (down) {
            send(exchange, 503, "text/plain", "server down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object reply;
        synchronized (StudyServer.class) {
            reply = answer(name, params, body);
        }
        if (reply == null) {
            send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object answer(String name, Map<String, String> q, String body) {
        if (name.isEmpty()) {
            return reply("1", "api v1", null);
        } else if (name.equals("rpsapi_get_sms")) {
            return getSms(q.get("line_number"), q.get("device_id"));
        } else if (name.equals("rpsapi_register")) {
            return register(q.get("line_number"), q.get("device_id"), q.get("activate_code"));
        }
        User user = findUser(q.get("device_id"), q.get("api_token"));
        switch (name) {
            case "rpsapi_category_list":
                return user == null ? reply("-1", DENIED, new ArrayList<>()) : reply("1", "", catalog.get("categories"));
            case "rpsapi_course_list":
                return user == null ? reply("-1", DENIED, new ArrayList<>()) : reply("1", "", subjects(q.get("category_id")));
            case "rpsapi_course_files_list":
                return user == null ? reply("-1", DENIED, new ArrayList<>()) : reply("1", "", folders(q.get("category_id")));
            case "rpsapi_get_api_settings":
                if (user == null) {
                    return reply(-1, DENIED, null);
                }
                Map<String, Object> settings = new LinkedHashMap<>();
                settings.put("api_version", apiVersion);
                settings.put("app_url_android", "http://www.appsite.example/android");
                return reply(1, "", settings);
            case "rpsapi_get_profile":
                return user == null ? reply(-1, DENIED, null) : reply(1, "", Collections.singletonList(profile(user)));
            case "rpsapi_save_profile":
                return user == null ? reply(-1, DENIED, null) : saveProfile(user, q);
            case "rpsapi_friends_list":
                return user == null ? reply("-1", DENIED, null) : reply("1", "", friendsList(user));
            case "rpsapi_friendship_request":
                return reply(user == null ? "-1" : requestFriendship(user, q.get("friend_id")), "", null);
            case "rpsapi_friendship_response":
                return reply(user == null ? "-1" : answerFriendship(user, q.get("status"), q.get("friendship_code")), "", null);
            case "rpsapi_friend_records":
                return user == null ? reply(-1, DENIED, null) : reply(1, "", friendRecords(user, q.get("lesson_id")));
            case "rpsapi_save_study_record":
                return user == null ? reply("-1", DENIED, null) : saveStudyRecord(user, body);
            default:
                return null;
        }
    }

    private static Map<String, Object> getSms(String line, String device) {
        if (isEmpty(line) || isEmpty(device)) {
            return reply("-2", "line_number and device_id are needed", null);
        }
        if (findByPhone(line) != null) {
            return reply("-1", "this number is already registered", null);
        }
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(line + "/" + device, code);
        sms.add(new String[]{line, "کد فعالسازی شما:\n" + code});
        return reply("2", "sms sent", null);
    }

    private static Map<String, Object> register(String line, String device, String code) {
        String key = line + "/" + device;
        if (code == null || !code.trim().equals(codes.get(key)) || findByPhone(line) != null) {
            return reply("-1", "wrong activation code", null);
        }
        codes.remove(key);
        return reply("1", "registered", Collections.singletonMap("api_token", addUser(line, device)));
    }

    private static List<JsonElement> subjects(String categoryId) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement subject : catalog.getAsJsonArray("subjects")) {
            if (subject.getAsJsonObject().get("category_id").getAsString().equals(categoryId)) {
                list.add(subject);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> folders(String categoryId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray("folders")) {
            JsonObject folder = element.getAsJsonObject();
            if (!folder.get("category_id").getAsString().equals(categoryId)) {
                continue;
            }
            String fileName = folder.get("file_name").getAsString();
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("file_name", fileName);
            file.put("local_name", Integer.toHexString(fileName.hashCode()) + ".part");
            file.put("download_url", FILES_URL + fileName);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("updated_at", folder.get("updated_at").getAsString());
            entry.put("name", folder.get("name").getAsString());
            entry.put("files", Collections.singletonList(file));
            list.add(entry);
        }
        return list;
    }

    private static Map<String, Object> saveProfile(User user, Map<String, String> q) {
        if (isEmpty(q.get("first_name")) || isEmpty(q.get("last_name"))) {
            return reply(-2, "first_name and last_name are needed", null);
        }
        for (String field : user.profile.keySet()) {
            user.profile.put(field, q.get(field) == null ? "" : q.get(field).trim());
        }
        return reply(1, "profile saved", null);
    }

    private static List<Map<String, Object>> friendsList(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Friendship f : friendships) {
            if (f.from != user && f.to != user) {
                continue;
            }
            User other = f.from == user ? f.to : f.from;
            int type;
            if (f.state == PENDING) {
                type = f.to == user ? 1 : 3;
            } else if (f.state == ACCEPTED) {
                type = 2;
            } else if (f.state == REJECTED) {
                type = 4;
            } else {
                type = 5;
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", f.id);
            entry.put("name", fullName(other));
            entry.put("phone", other.phone);
            entry.put("type", type);
            list.add(entry);
        }
        return list;
    }

    private static String requestFriendship(User user, String phone) {
        if (user.phone.equals(phone)) {
            return "5";
        }
        User friend = findByPhone(phone);
        if (friend == null) {
            return "-3";
        }
        Friendship f = null;
        for (Friendship each : friendships) {
            if ((each.from == user && each.to == friend) || (each.from == friend && each.to == user)) {
                f = each;
            }
        }
        if (f != null && f.state == ACCEPTED) {
            return "2";
        } else if (f != null && f.state == PENDING) {
            return "1";
        } else if (f == null) {
            f = new Friendship();
            f.id = friendships.size() + 1;
            friendships.add(f);
        }
        f.from = user;
        f.to = friend;
        f.state = PENDING;
        return "0";
    }

    private static String answerFriendship(User user, String status, String code) {
        for (Friendship f : friendships) {
            if (!String.valueOf(f.id).equals(code) || (f.from != user && f.to != user)) {
                continue;
            }
            if ("2".equals(status) || "3".equals(status)) {
                if (f.state != PENDING || f.to != user) {
                    return "-3";
                }
                f.state = Integer.parseInt(status);
                return "1";
            } else if ("5".equals(status)) {
                if (f.state != ACCEPTED && !(f.state == PENDING && f.from == user)) {
                    return "-3";
                }
                f.state = CANCELLED;
                return "1";
            }
            return "-2";
        }
        return "-3";
    }

    /** Each friend's minutes of that lesson, as whole hours, for today, this week (from Saturday),
     * last week and this (Persian) month, as the app plots its own. */
    private static List<Map<String, String>> friendRecords(User user, String lessonId) {
        LocalDate today = LocalDate.now();
        LocalDate weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY));
        LocalDate lastWeekStart = weekStart.minusWeeks(1);
        LocalDate monthStart = today.minusDays(persianDate(today)[2] - 1);
        List<Map<String, String>> list = new ArrayList<>();
        for (Friendship f : friendships) {
            if (f.state != ACCEPTED || (f.from != user && f.to != user)) {
                continue;
            }
            User friend = f.from == user ? f.to : f.from;
            int inToday = 0, inWeek = 0, inLastWeek = 0, inMonth = 0;
            for (Map.Entry<String, Map<String, Integer>> day : friend.records.entrySet()) {
                Integer minutes = day.getValue().get(lessonId);
                LocalDate date;
                try {
                    date = LocalDate.parse(day.getKey());
                } catch (RuntimeException e) {
                    continue;
                }
                if (minutes == null || date.isAfter(today)) {
                    continue;
                }
                inToday += date.equals(today) ? minutes : 0;
                inWeek += !date.isBefore(weekStart) ? minutes : 0;
                inLastWeek += !date.isBefore(lastWeekStart) && date.isBefore(weekStart) ? minutes : 0;
                inMonth += !date.isBefore(monthStart) ? minutes : 0;
            }
            String name = fullName(friend);
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("friend_id", String.valueOf(friend.id));
            entry.put("friend_name", name.isEmpty() ? friend.phone : name);
            entry.put("in_week", String.valueOf(inWeek / 60));
            entry.put("in_lastweek", String.valueOf(inLastWeek / 60));
            entry.put("in_month", String.valueOf(inMonth / 60));
            entry.put("in_today", String.valueOf(inToday / 60));
            list.add(entry);
        }
        return list;
    }

    /** Adds the minutes sent per day and subject to what that day and subject already hold. */
    private static Map<String, Object> saveStudyRecord(User user, String body) {
        Map<String, Map<String, Integer>> sent = new TreeMap<>();
        List<Integer> counts = new ArrayList<>();
        try {
            for (JsonElement element : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("study_items")) {
                JsonObject item = element.getAsJsonObject();
                String date = item.get("study_date").getAsString().trim();
                Map<String, Integer> day = sent.computeIfAbsent(date.length() > 10 ? date.substring(0, 10) : date, k -> new TreeMap<>());
                for (Map.Entry<String, JsonElement> subject : item.getAsJsonObject("items").entrySet()) {
                    day.merge(subject.getKey().trim(), subject.getValue().getAsInt(), Integer::sum);
                }
                counts.add(item.getAsJsonObject("items").size());
            }
        } catch (RuntimeException e) {
            return reply("-2", "study_items are not readable", null);
        }
        for (Map.Entry<String, Map<String, Integer>> day : sent.entrySet()) {
            Map<String, Integer> kept = user.records.computeIfAbsent(day.getKey(), k -> new TreeMap<>());
            day.getValue().forEach((subject, minutes) -> kept.merge(subject, minutes, Integer::sum));
        }
        return reply("1", "records saved", counts);
    }

    private static void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES.length());
        readAll(exchange.getRequestBody());
        for (JsonElement element : catalog.getAsJsonArray("folders")) {
            JsonObject folder = element.getAsJsonObject();
            if (folder.get("file_name").getAsString().equals(name)) {
                String title = folder.get("name").getAsString();
                if (name.endsWith(".pdf")) {
                    send(exchange, 200, "application/pdf", pdf(name));
                } else if (name.endsWith(".zip")) {
                    send(exchange, 200, "application/zip", zip(title));
                } else {
                    send(exchange, 200, "text/plain; charset=utf-8", title.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
    }

    private static void page(HttpExchange exchange, String heading) throws IOException {
        readAll(exchange.getRequestBody());
        send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>"
                + heading + "</title></head><body><h1>" + heading + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF showing the (ASCII) text, with its cross-reference offsets worked out. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 24 Tf 72 770 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] zip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The stored profile as rpsapi_get_profile sends it: the birthday, saved Gregorian as the app
     * sends it, goes back as the Persian "Y/M/D" the app's pickers show. */
    private static Map<String, String> profile(User user) {
        Map<String, String> profile = new LinkedHashMap<>(user.profile);
        String[] ymd = profile.get("birthday").split("[/-]");
        try {
            int[] persian = persianDate(LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
            profile.put("birthday", persian[0] + "/" + persian[1] + "/" + persian[2]);
        } catch (RuntimeException e) {
            // not a date: sent back as it was saved
        }
        return profile;
    }

    /** Persian (Jalali) year, month and day of a Gregorian date. */
    private static int[] persianDate(LocalDate date) {
        int[] monthDays = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = date.getYear();
        int gy2 = date.getMonthValue() > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + date.getDayOfMonth() + monthDays[date.getMonthValue() - 1];
        long year = -1595 + 33 * (days / 12053);
        days %= 12053;
        year += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            year += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int month = (int) (days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30);
        int day = (int) (days < 186 ? days % 31 : (days - 186) % 30) + 1;
        return new int[]{(int) year, month, day};
    }

    private static User findUser(String deviceId, String apiToken) {
        if (deviceId == null || apiToken == null) {
            return null;
        }
        for (User user : users) {
            if (user.deviceId.equals(deviceId) && user.token.equals(apiToken)) {
                return user;
            }
        }
        return null;
    }

    private static User findByPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static String fullName(User user) {
        return (user.profile.get("first_name") + " " + user.profile.get("last_name")).trim();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, Object> reply(Object status, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JsonObject loadCatalog() {
        try (InputStream in = StudyServer.class.getResourceAsStream("/studyserver/catalog.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
