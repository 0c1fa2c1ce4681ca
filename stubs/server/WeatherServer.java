package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.*;

/**
 * Local stand-in for the app's weather server (the base URL the app calls "pref"). Every answer is
 * computed from the small data set in DATA_DIR and from the request: forecasts are drawn per area
 * from a climate description (cities.txt) by a generator seeded with code+yyyyMMdd, dates count
 * from today in the JVM default zone, life indexes follow the rules of indexes.txt, AQI comes from
 * station concentrations (stations.txt) through the sub-indices of the Chinese AQI standard, and
 * images, videos and apps are generated on the fly. JDK only.
 *
 * Start: java stubs/server/WeatherServer.java PORT DATA_DIR  (PORT 0 = any free port; prints
 * "listening on http://127.0.0.1:PORT"), or in-process: WeatherServer.start(port, dataDir).
 * GET and POST are alike on every path, and "//" in paths is collapsed.
 */
public class WeatherServer {
    static final Charset GB2312 = Charset.forName("GB2312"), GBK = Charset.forName("GBK");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd"),
            YMDHM = DateTimeFormatter.ofPattern("yyyyMMddHHmm"),
            ISO_HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:00:00'Z'");
    static final String WEEK = "一二三四五六日", DIGITS = "一二三四五六七八九十";
    static final String[] LUNAR_MONTH = "正月 二月 三月 四月 五月 六月 七月 八月 九月 十月 冬月 腊月".split(" ");
    /** Weather word to the two-digit code of the app's hourly table. */
    static final Map<String, String> CODES = new HashMap<>();
    static {
        String[] c = "晴 00 多云 01 阴 02 阵雨 03 雷阵雨 04 雨夹雪 06 小雨 07 中雨 08 大雨 09 暴雨 10 阵雪 13 小雪 14 中雪 15 大雪 16 雾 18 冻雨 19 沙尘暴 20 霾 53".split(" ");
        for (int i = 0; i < c.length; i += 2) CODES.put(c[i], c[i + 1]);
    }
    /** AQI standard breakpoints of pm2_5, pm10, so2, no2 (24h, ug/m3), co (24h, mg/m3), o3 (8h). */
    static final double[][] BP = {{0, 35, 75, 115, 150, 250, 350, 500}, {0, 50, 150, 250, 350, 420, 500, 600},
            {0, 50, 150, 475, 800, 1600, 2100, 2620}, {0, 40, 80, 180, 280, 565, 750, 940},
            {0, 2, 4, 14, 24, 36, 48, 60}, {0, 100, 160, 215, 265, 800, 1000, 1200}};
    static final int[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
    static final String[] POLLUTANT = {"细颗粒物(PM2.5)", "颗粒物(PM10)", "二氧化硫", "二氧化氮", "一氧化碳", "臭氧8小时"};

    record City(String name, String code, double[] highs, double[] lows, String[] cold, String[] warm, String[] winds) {}
    record Day(LocalDate date, String dayW, String nightW, int high, int low, String windDir, int force) {}
    record Station(String city, String name, String code, double[] v) {}
    record Reply(int status, String type, byte[] body) {}

    final Map<String, City> cities = new LinkedHashMap<>();
    final Map<String, List<Station>> stations = new LinkedHashMap<>();
    final Map<String, String[]> brands = new HashMap<>();
    final List<String[]> indexRules, videos, apps;
    final String brandTemplate;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java WeatherServer.java PORT DATA_DIR");
            System.exit(2);
        }
        System.out.println("listening on http://127.0.0.1:" + start(Integer.parseInt(args[0]), new File(args[1])));
        Thread.currentThread().join(); // the server threads are daemons
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with daemon threads; returns the bound port. */
    public static int start(int port, File dataDir) throws IOException {
        WeatherServer ws = new WeatherServer(dataDir);
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", ws::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-weather-server");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(s::start); // the dispatcher thread inherits the starter's daemon flag
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s.getAddress().getPort();
    }

    WeatherServer(File dir) throws IOException {
        for (String[] f : rows(dir, "cities.txt"))
            cities.put(f[1], new City(f[0], f[1], nums(f[2]), nums(f[3]), f[4].split(","), f[5].split(","), f[6].split(",")));
        int n = 0;
        for (String[] f : rows(dir, "stations.txt")) {
            List<Station> list = new ArrayList<>();
            for (int i = 1; i < f.length; i++) {
                String[] st = f[i].split(":");
                list.add(new Station(f[0], st[0], (1001 + n++) + "A", nums(st[1])));
            }
            stations.put(f[0], list);
        }
        for (String[] f : rows(dir, "brands.txt")) brands.put(f[0], f);
        indexRules = rows(dir, "indexes.txt");
        videos = rows(dir, "videos.txt");
        apps = rows(dir, "apps.txt");
        brandTemplate = Files.readString(new File(dir, "brand.html").toPath(), UTF_8);
    }

    static List<String[]> rows(File dir, String name) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, name).toPath(), UTF_8))
            if (!line.isBlank() && !line.startsWith("#")) out.add(line.trim().split("\\|"));
        return out;
    }

    static double[] nums(String s) {
        return Arrays.stream(s.split(",")).mapToDouble(Double::parseDouble).toArray();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            ex.getRequestBody().readAllBytes(); // bodies (empty or a small form) are not needed
            URI u = ex.getRequestURI();
            String path = u.getRawPath() == null ? "/" : u.getRawPath();
            // "GET //weather/x" parses as authority "weather" + path "/x": put it back
            if (u.getScheme() == null && u.getRawAuthority() != null) path = "/" + u.getRawAuthority() + path;
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isBlank()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            Reply r;
            try {
                r = route(path.replaceAll("/{2,}", "/"), query(u.getRawQuery()), "http://" + host);
            } catch (RuntimeException e) {
                r = new Reply(500, "text/plain; charset=utf-8", ("error: " + e).getBytes(UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) try (OutputStream os = ex.getResponseBody()) {
                os.write(r.body());
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            try {
                q.put(URLDecoder.decode(p[0], "GBK"), p.length < 2 ? "" : URLDecoder.decode(p[1], "GBK"));
            } catch (Exception e) {
                q.put(p[0], p.length < 2 ? "" : p[1]);
            }
        }
        return q;
    }

    static final Pattern HOURLY = Pattern.compile("/weather/(48|24)/([^/]+)"),
            RANK = Pattern.compile("/weather/aqi/log/rank_simple_(\\d{8})\\.log"),
            BRAND = Pattern.compile("/weather/background/(\\w+)/?"),
            CAPTURE = Pattern.compile("/camera/capture/([^/]+)"), VIDEO = Pattern.compile("/video/(\\w+)\\.mp4");

    Reply route(String p, Map<String, String> q, String base) {
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        switch (p) {
            case "/weather/getWeather.jsp": return text(weather7(area(q.get("addrGet")), today), GB2312);
            case "/weather/get15Weather.jsp": return text(weather15(area(q.get("addrGet")), today), GB2312);
            case "/weather/aqi/jsp/get_aqi.jsp": return json(aqiStations(q.getOrDefault("city", ""), now));
            case "/gps/more/more.jsp": return text(moreApps(), GB2312);
            case "/camera/l23.jsp": return shifted(videoList("camera", base));
            case "/menu/video/l23.jsp": return shifted(videoList("menu", base));
            case "/camera/getOne.jsp": return text(oneVideo("1".equals(q.get("random")), base), GBK);
            default:
        }
        Matcher m;
        if ((m = HOURLY.matcher(p)).matches()) {
            City c = area(m.group(2));
            return c == null ? text("", GBK) : json(hours(c, now, m.group(1).equals("48")));
        }
        if ((m = RANK.matcher(p)).matches()) {
            LocalDate d;
            try {
                d = LocalDate.parse(m.group(1), YMD);
            } catch (Exception e) {
                return NOT_FOUND;
            }
            return json(rank(d.equals(today) ? now : d.atTime(12, 0)));
        }
        if ((m = BRAND.matcher(p)).matches() && brands.containsKey(m.group(1))) {
            String[] b = brands.get(m.group(1));
            StringBuilder steps = new StringBuilder();
            for (String s : b[2].split(";")) steps.append(steps.length() > 0 ? "\n" : "").append("<li>").append(s.trim()).append("</li>");
            String html = brandTemplate.replace("{name}", b[1]).replace("{steps}", steps);
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        }
        if ((m = CAPTURE.matcher(p)).matches())
            for (String[] v : videos) if (v[2].equals(m.group(1))) return new Reply(200, "image/png", png(v[2]));
        if ((m = VIDEO.matcher(p)).matches())
            for (String[] v : videos) if (v[1].equals(m.group(1))) return new Reply(200, "video/mp4", mp4(v[1], Integer.parseInt(v[5])));
        for (String[] a : apps)
            if (a[1].equals(p)) return new Reply(200, "application/vnd.android.package-archive", apk(a[0], a[1], Integer.parseInt(a[2])));
        return NOT_FOUND;
    }

    static Reply text(String s, Charset cs) {
        return new Reply(200, "text/plain; charset=" + cs.name(), s.getBytes(cs));
    }

    static Reply json(String s) {
        return new Reply(200, "application/json; charset=GBK", s.getBytes(GBK));
    }

    static final Reply NOT_FOUND = new Reply(404, "text/plain", "not found".getBytes(UTF_8));

    /** The app adds 12 to every byte of the l23.jsp lists, so every byte is sent minus 12. */
    static Reply shifted(String s) {
        byte[] b = s.getBytes(GBK);
        for (int i = 0; i < b.length; i++) b[i] -= 12;
        return new Reply(200, "application/octet-stream", b);
    }

    City area(String s) {
        return s == null ? null : cities.get(s.split("\\.")[0]);
    }

    /** One day of an area, drawn deterministically from its climate description and the date. */
    Day day(City c, LocalDate d) {
        SplittableRandom r = new SplittableRandom((c.code() + d.format(YMD)).hashCode());
        int high = (int) Math.round(season(c.highs(), d)) + r.nextInt(5) - 2;
        int low = (int) Math.round(season(c.lows(), d)) + r.nextInt(5) - 2;
        String[] words = d.getMonthValue() >= 4 && d.getMonthValue() <= 10 ? c.warm() : c.cold();
        String dw = words[r.nextInt(words.length)];
        String nw = r.nextInt(2) == 0 ? dw : words[r.nextInt(words.length)];
        if (dw.contains("雨") || dw.contains("雪")) high -= 2;
        int[] forces = {1, 1, 2, 2, 3, 3, 4, 5};
        return new Day(d, fit(dw, high), fit(nw, high), high, Math.min(low, high - 3),
                c.winds()[r.nextInt(c.winds().length)], forces[r.nextInt(forces.length)]);
    }

    /** No snow when warm, no rain in deep frost. */
    static String fit(String w, int high) {
        if (w.contains("雪")) return high > (w.equals("雨夹雪") ? 8 : 4) ? "小雨" : w;
        return w.contains("雨") && high <= 0 ? "小雪" : w;
    }

    /** Monthly means interpolated linearly between mid-month points. */
    static double season(double[] monthly, LocalDate d) {
        double t = (d.getDayOfYear() - 15.0) / (365.25 / 12);
        int i = (int) Math.floor(t);
        double a = monthly[Math.floorMod(i, 12)], b = monthly[Math.floorMod(i + 1, 12)];
        return a + (b - a) * (t - i);
    }

    static String wind(int force) {
        return force <= 2 ? "微风" : force + "-" + (force + 1) + "级";
    }

    static String dateText(LocalDate d) {
        return d.getDayOfMonth() + "日星期" + WEEK.charAt(d.getDayOfWeek().getValue() - 1);
    }

    /**
     * Approximate lunar date: days from the mean new moon (29.530588853 d after the one of
     * 2000-01-06 18:14 UTC, taken in Beijing time); the month holding 21 Dec is 冬月, and leap months
     * are ignored, so it can be a day or a month off.
     */
    static String lunar(LocalDate d) {
        final double syn = 29.530588853, ref = 10962 + 0.76 + 8 / 24.0;
        long e = d.toEpochDay(), k = (long) Math.floor((e + 1 - ref) / syn);
        int n = (int) (e - (long) Math.floor(ref + k * syn)) + 1;
        LocalDate ws = LocalDate.of(d.getYear(), 12, 21);
        if (d.isBefore(ws)) ws = ws.minusYears(1);
        long kw = (long) Math.floor((ws.toEpochDay() + 1 - ref) / syn);
        String day = n == 10 ? "初十" : n == 20 ? "二十" : n == 30 ? "三十" : (n < 10 ? "初" : n < 20 ? "十" : "廿") + DIGITS.charAt(n % 10 - 1);
        return LUNAR_MONTH[Math.floorMod(k - kw + 10, 12)] + day;
    }

    /** 7 days "p\r\n"-joined, "!\r\n", the 20 indexes, "!\r\n", "ok" (an http... value would become the app's base). */
    String weather7(City c, LocalDate today) {
        if (c == null) return "";
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Day x = day(c, today.plusDays(i));
            days.add(String.join("~~", c.code(), dateText(x.date()), lunar(x.date()), x.dayW(), "高温 " + x.high() + "℃",
                    x.windDir(), wind(x.force()), x.nightW(), "低温 " + x.low() + "℃", x.windDir(), wind(Math.max(1, x.force() - 1))));
        }
        return String.join("p\r\n", days) + "!\r\n" + String.join("~~", indexes(day(c, today), day(c, today.plusDays(1)))) + "!\r\nok";
    }

    /** 15 lines from today: code~~date~~weather~~high~~low~~wind direction~~wind force. */
    String weather15(City c, LocalDate today) {
        if (c == null) return "";
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            Day x = day(c, today.plusDays(i));
            lines.add(String.join("~~", c.code(), dateText(x.date()), x.dayW().equals(x.nightW()) ? x.dayW() : x.dayW() + "转" + x.nightW(),
                    "高温 " + x.high() + "℃", "低温 " + x.low() + "℃", x.windDir(), wind(x.force())));
        }
        return String.join("\n", lines);
    }

    /** For each line of indexes.txt, the text of the first rule whose condition holds for today. */
    List<String> indexes(Day t, Day tomorrow) {
        Set<String> f = new HashSet<>();
        String all = t.dayW() + t.nightW(), tw = tomorrow.dayW() + tomorrow.nightW();
        for (String[] fw : new String[][]{{"rain", "雨"}, {"snow", "雪"}, {"fog", "雾霾"}, {"dust", "沙尘"}, {"wet", "雨雪"}})
            if (all.matches(".*[" + fw[1] + "].*")) f.add(fw[0]);
        for (String[] fw : new String[][]{{"sunny", "晴"}, {"cloudy", "多云"}, {"overcast", "阴"}})
            if (t.dayW().contains(fw[1])) f.add(fw[0]);
        if (tw.matches(".*[雨雪].*")) f.add("tomorrowwet");
        int h = t.high();
        f.add(h < 5 ? "frigid" : h < 12 ? "cold" : h < 18 ? "cool" : h < 23 ? "mild" : h < 28 ? "warm" : "hot");
        if (t.low() <= 0) f.add("freeze");
        if (h - t.low() >= 10) f.add("bigdiff");
        if (t.force() >= 4) f.add("windy");
        if (t.force() <= 2) f.add("calm");
        List<String> out = new ArrayList<>();
        for (String[] rule : indexRules) {
            String text = "";
            for (int i = 1; i < rule.length && text.isEmpty(); i++) {
                String[] ct = rule[i].split(":", 2);
                if (holds(ct[0], f)) text = ct[1];
            }
            out.add(text.replace("{h}", "" + h).replace("{l}", "" + t.low()).replace("{w}", t.dayW())
                    .replace("{wd}", t.windDir()).replace("{wf}", wind(t.force())));
        }
        return out;
    }

    /** '&' joins flags that must all hold; '/' lists alternatives; '*' always holds. */
    static boolean holds(String cond, Set<String> flags) {
        if (cond.equals("*")) return true;
        for (String all : cond.split("&"))
            if (Arrays.stream(all.split("/")).noneMatch(flags::contains)) return false;
        return true;
    }

    /** Rises from the low at 05:00 to the high at 14:00, then falls to the next day's low. */
    double hourTemp(City c, LocalDate d, int h) {
        if (h < 5) return hourTemp(c, d.minusDays(1), h + 24);
        Day x = day(c, d);
        if (h <= 14) return x.low() + (x.high() - x.low()) * (1 - Math.cos(Math.PI * (h - 5) / 9)) / 2;
        return x.high() - (x.high() - day(c, d.plusDays(1)).low()) * (1 - Math.cos(Math.PI * (h - 14) / 15)) / 2;
    }

    /** 06:00-17:59 takes the day weather, otherwise the night weather of the evening's date. */
    String hourCode(City c, LocalDateTime t) {
        int h = t.getHour();
        Day x = day(c, h < 6 ? t.toLocalDate().minusDays(1) : t.toLocalDate());
        return CODES.getOrDefault(h >= 6 && h < 18 ? x.dayW() : x.nightW(), "01");
    }

    /**
     * 24 hours from now. 48: {"2d":[["yyyyMMddHHmm,offset,code,temperature,wind force",...],...]}, an inner
     * array per date; 24: {"jh":[{"jf":"yyyyMMddHHmm","jb":"temperature","ja":"code"},...]}.
     */
    String hours(City c, LocalDateTime now, boolean is48) {
        StringBuilder sb = new StringBuilder(is48 ? "{\"2d\":[[" : "{\"jh\":[");
        for (int i = 0; i < 24; i++) {
            LocalDateTime t = now.truncatedTo(java.time.temporal.ChronoUnit.HOURS).plusHours(i);
            String temp = "" + Math.round(hourTemp(c, t.toLocalDate(), t.getHour()));
            sb.append(i == 0 ? "" : is48 && t.getHour() == 0 ? "],[" : ",");
            sb.append(is48 ? '"' + String.join(",", t.format(YMDHM), "" + i, hourCode(c, t), temp, "" + day(c, t.toLocalDate()).force()) + '"'
                    : obj("jf", t.format(YMDHM), "jb", temp, "ja", hourCode(c, t)));
        }
        return sb.append(is48 ? "]]}" : "]}").toString();
    }

    static double iaqi(double conc, double[] bp) {
        for (int i = 1; i < bp.length; i++)
            if (conc <= bp[i]) return IAQI[i - 1] + (IAQI[i] - IAQI[i - 1]) * (conc - bp[i - 1]) / (bp[i] - bp[i - 1]);
        return 500;
    }

    /** The same for all stations, so the city order holds: 0.85..1.15 a day. */
    static double dayFactor(LocalDate d) {
        return 0.85 + 0.3 * new SplittableRandom(d.format(YMD).hashCode()).nextDouble();
    }

    /** Station values at t: {now: pm2_5 pm10 so2 no2 co o3_8h}, {24h means}, {o3 now, o3 24h max, o3_8h 24h max}. */
    static double[][] values(Station s, LocalDateTime t) {
        double fd = dayFactor(t.toLocalDate()), fh = fd * (1 + 0.08 * Math.sin(2 * Math.PI * (t.getHour() - 8) / 24));
        double[] now = new double[6], day = new double[6], o3 = s.v();
        for (int i = 0; i < 6; i++) {
            now[i] = s.v()[i] * fh;
            day[i] = s.v()[i] * fd;
        }
        now[5] = o3[5] * fd * 0.9;
        return new double[][]{now, day, {o3[5] * fh, o3[5] * fd * 1.2, o3[5] * fd * 1.05}};
    }

    /** {AQI = ceiling of the largest sub-index, index of the pollutant giving it}. */
    static int[] aqi(double[] now) {
        int best = 0;
        for (int i = 1; i < 6; i++) if (iaqi(now[i], BP[i]) > iaqi(now[best], BP[best])) best = i;
        return new int[]{(int) Math.ceil(iaqi(now[best], BP[best])), best};
    }

    static String quality(int aqi) {
        return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染";
    }

    String aqiStations(String city, LocalDateTime now) {
        List<String> out = new ArrayList<>();
        for (Station s : stations.getOrDefault(city.trim(), List.of())) {
            double[][] v = values(s, now);
            int[] a = aqi(v[0]);
            List<String> kv = new ArrayList<>(List.of("area", s.city(), "position_name", s.name(), "aqi", "" + a[0],
                    "o3", r(v[2][0]), "o3_24h", r(v[2][1]), "o3_8h", r(v[0][5]), "o3_8h_24h", r(v[2][2]), "primary_pollutant",
                    POLLUTANT[a[1]], "quality", quality(a[0]), "station_code", s.code(), "time_point", now.format(ISO_HOUR)));
            String[] names = {"pm2_5", "pm10", "so2", "no2", "co"};
            for (int i = 0; i < 5; i++)
                for (int k = 0; k < 2; k++)
                    kv.addAll(List.of(names[i] + (k == 0 ? "" : "_24h"), i == 4 ? String.format(Locale.ROOT, "%.1f", v[k][i]) : r(v[k][i])));
            out.add(obj(kv.toArray(new String[0])));
        }
        return "[" + String.join(",", out) + "]";
    }

    /** Per city the rounded mean of its stations' AQI, lowest first. */
    String rank(LocalDateTime t) {
        Map<String, Long> mean = new HashMap<>();
        stations.forEach((city, list) -> mean.put(city, Math.round(list.stream().mapToInt(s -> aqi(values(s, t)[0])[0]).average().orElse(0))));
        List<String> order = new ArrayList<>(stations.keySet());
        order.sort(Comparator.comparing(mean::get));
        List<String> out = new ArrayList<>();
        for (String city : order) out.add(obj("area", city, "aqi", "" + mean.get(city), "time_point", t.format(ISO_HOUR)));
        return "[" + String.join(",", out) + "]";
    }

    static String r(double v) {
        return "" + Math.round(v);
    }

    static String obj(String... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2)
            j.add('"' + kv[i] + "\":\"" + kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"") + '"');
        return j.toString();
    }

    String videoList(String list, String base) {
        List<String> rows = new ArrayList<>();
        for (String[] v : videos)
            if (v[0].equals(list)) rows.add(v[2] + "~`" + base + "/video/" + v[1] + ".mp4~`" + v[3]);
        return String.join("<br/>", rows);
    }

    /** The first camera video, or a random one: "videoUrl~`description". */
    String oneVideo(boolean random, String base) {
        List<String[]> cam = videos.stream().filter(v -> v[0].equals("camera")).toList();
        if (cam.isEmpty()) return "";
        String[] v = cam.get(random ? ThreadLocalRandom.current().nextInt(cam.size()) : 0);
        return base + "/video/" + v[1] + ".mp4~`" + v[4];
    }

    String moreApps() {
        List<String> rows = new ArrayList<>();
        for (String[] a : apps) rows.add(a[0] + "," + a[1]);
        return String.join("\r\n", rows);
    }

    /** A solid-colour 96x64 RGB PNG, the colour derived from the file name. */
    static byte[] png(String name) {
        int w = 96, h = 64, rgb = name.hashCode() | 0x404040;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int p = 0; p < raw.length; p++) {
            int x = p % (1 + 3 * w);
            raw[p] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(US_ASCII));
        crc.update(data);
        out.writeBytes(int32(data.length));
        out.writeBytes(type.getBytes(US_ASCII));
        out.writeBytes(data);
        out.writeBytes(int32((int) crc.getValue()));
    }

    static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    static byte[] noise(String seed, int n) {
        SplittableRandom r = new SplittableRandom(seed.hashCode());
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) r.nextInt(256);
        return b;
    }

    /** size bytes: an MP4 "ftyp" box, then a "free" box of bytes seeded by the name. */
    static byte[] mp4(String name, int size) {
        byte[] b = noise(name, Math.max(size, 32));
        byte[] head = ("\0\0\0\u0018ftypisom\0\0\u0002\0isommp41" + "    free").getBytes(ISO_8859_1);
        System.arraycopy(head, 0, b, 0, head.length);
        System.arraycopy(int32(b.length - 24), 0, b, 24, 4);
        return b;
    }

    /** A zip (as an .apk is) with a description and size bytes seeded by the path. */
    static byte[] apk(String title, String path, int size) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            for (String[] e : new String[][]{{"assets/info.txt", title + "\n" + path + "\n"}, {"assets/data.bin", null}}) {
                ZipEntry entry = new ZipEntry(e[0]);
                entry.setTime(1577836800000L);
                zip.putNextEntry(entry);
                zip.write(e[1] != null ? e[1].getBytes(UTF_8) : noise(path, size));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bos.toByteArray();
    }
}
