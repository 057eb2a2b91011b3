/*
 * Stand-in for the app's backend and the image-search API (test/run support, not app code):
 * the route table and the answers, computed from the data files under stubs/server/data and the
 * request's form fields. The tokens are the app's opaque route keys, copied as they are.
 */
package com.telrebex.postmaker.facebookpost.stubserver;

import com.telrebex.postmaker.facebookpost.stubserver.Json.Obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Instant;
import java.util.*;
import java.util.function.Function;

@SuppressWarnings("unchecked")
final class Routes {
    final Map<String, Function<Map<String, String>, Obj>> table = new HashMap<>();
    private final Obj app, posters, assets, pixabay;
    private final Path feedbackLog;

    Routes(Path root) throws IOException {
        Path data = root.resolve("stubs/server/data");
        app = Json.parse(Files.readString(data.resolve("app.json"), StandardCharsets.UTF_8));
        posters = Json.parse(Files.readString(data.resolve("posters.json"), StandardCharsets.UTF_8));
        assets = Json.parse(Files.readString(data.resolve("assets.json"), StandardCharsets.UTF_8));
        pixabay = Json.parse(Files.readString(data.resolve("pixabay.json"), StandardCharsets.UTF_8));
        feedbackLog = root.resolve("target/stub-feedback.log");
        table.put("tZI/iZJzorvJzH/N2QecBs0KC/vaBxXo39/CyP0y08dzcqGm1W2RD4lCze9mDMVp", this::appConfig);
        table.put("J4vshMUjn9nCFyceL4umyhzALcdXUS8jrHlg1GLiRCfgqERxeDZGqFUGD+GK1XRt", this::featuredPage);
        table.put("gDVsVDTXueAZ7j1l4VelIXh/aNmEzkvvYfTPnUMw0Lk=", this::searchTags);
        table.put("jQCDx170LbZd2iqPk+ih/VYWu98CgVc+oBUVWK4IHUWvsHn60810pdX+lbIB+kxO", this::search);
        table.put("wgB5e0TELq+Y4skzNSklkXrq3FO1rNHjJw/SGpqvzaFygWs7DKc31xD551fcE6N+", this::categoryPosters);
        table.put("lYUtlBhRcs7vFLR9Y1ygasNnRql70FqOXWWeJev2LPUAYpjJwBqoUS7ohXFEntn3", this::posterDetail);
        table.put("jUp+hrkJOy9U4uBcrihyWHJgbFoigPmj9ZwQ0r8/eGA=", this::editorCategories);
        table.put("XOzqbxWU7XS9ZqXiEaOBrcuM013TqvwPsaN7MH7yclc=", this::categoryItems);
        table.put("lEGIMOXUgpqzDYFiiLh3hqPe+CPCztYDo39HKhfsmJLNBvj9eIpohbk9/wTjLXJ/", this::editorAssets);
        table.put("qAY81i1eYGyd038ViAV0Yy9rqg/CMSf+6u9Sofv9OMU=", this::howToUse);
        table.put("/enbj63OdGe7CRkLux86sF7HW0cCiqKegO0qWlZt/Ek=", this::feedback);
        table.put("more_apps", f -> Obj.of("status", 1, "msg", "More apps", "ads_data", app.get("more_apps")));
    }

    private static List<Obj> list(Object v) {
        return v == null ? new ArrayList<>() : (List<Obj>) v;
    }

    private static String field(Map<String, String> f, String key) {
        return f.getOrDefault(key, "").trim();
    }

    /** A 1-based page number from a cursor field; a missing or unreadable cursor gives dflt. */
    private static int pageNo(String cursor, int dflt) {
        try {
            return Math.max(1, Math.min(100000, Integer.parseInt(cursor)));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Puts page p (0 = none) of the templates as cards under key, is_finished and the next cursor. */
    private Obj paged(Obj r, String key, List<Obj> all, int p, int size, String cursorKey) {
        boolean last = p * size >= all.size();
        List<Obj> cards = new ArrayList<>();
        for (Obj t : p == 0 ? List.<Obj>of() : page(all, p, size)) cards.add(card(t));
        r.put(key, cards);
        r.put("is_finished", last ? 1 : 0);
        r.put(cursorKey, last ? "" : String.valueOf(p + 1));
        return r;
    }

    private int size(String key) {
        return ((Number) app.get(key)).intValue();
    }

    // ---- poster templates ----

    private static long scale(Obj s, String key, long by) {
        return Math.round(((Number) s.get(key)).doubleValue() * by);
    }

    /** A template's list card (the TemplateItem keys). */
    private static Obj card(Obj t) {
        long w = (Long) t.get("width"), h = (Long) t.get("height");
        return Obj.of("id", t.get("id"), "width", w, "height", h, "is_premium", t.get("is_premium"),
                "sample_image", "poster/sample/" + t.get("id") + "_" + w / 4 + "x" + h / 4 + ".png", "search_text", t.get("search_text"));
    }

    /** A template's document (PosterData): the shared layout scaled to its size, with its texts and colours. */
    private Obj document(Obj t) {
        long w = (Long) t.get("width"), h = (Long) t.get("height");
        String id = (String) t.get("id"), color = (String) t.get("backgroundColor");
        Obj layout = (Obj) posters.get("layout");
        List<Obj> stickers = new ArrayList<>(), texts = new ArrayList<>();
        for (Obj s : list(layout.get("stickerInfo"))) {
            long sw = scale(s, "w", w), sh = scale(s, "h", w);
            stickers.add(Obj.of("stickerImage", "poster/sticker/" + id + "_" + (stickers.size() + 1) + "_" + sw + "x" + sh + ".png",
                    "xPos", scale(s, "x", w), "yPos", scale(s, "y", h), "width", sw, "height", sh,
                    "angle", s.get("angle"), "opacity", s.get("opacity"), "order", String.valueOf(stickers.size())));
        }
        for (Obj s : list(layout.get("textInfo"))) {
            int k = texts.size();
            String font = (String) ((List<?>) t.get("fonts")).get(k);
            Obj text = Obj.of("text", ((List<?>) t.get("texts")).get(k), "color", ((List<?>) t.get("colors")).get(k),
                    "size", scale(s, "size", w), "xPos", scale(s, "x", w), "yPos", scale(s, "y", h), "width", scale(s, "w", w),
                    "height", scale(s, "h", w), "fontName", font, "fontPath", "fonts/" + font + ".ttf", "order", stickers.size() + k);
            for (String flag : new String[]{"alignment", "isBold", "isItalic", "isUnderLine", "angle"}) text.put(flag, s.get(flag));
            texts.add(text);
        }
        Obj bg = Obj.of("backgroundImage", color.isEmpty() ? "poster/bg/" + id + "_" + w / 2 + "x" + h / 2 + ".png" : "", "backgroundColor", color);
        return Obj.of("width", w, "height", h, "backgroundInfo", bg, "stickerInfo", stickers, "textInfo", texts);
    }

    private Obj category(Object id) {
        for (Obj c : list(posters.get("categories"))) if (c.get("id").equals(id)) return c;
        return null;
    }

    private List<Obj> templates(String key, Object value) {
        List<Obj> out = new ArrayList<>();
        for (Obj t : list(posters.get("templates"))) if (t.get(key).equals(value)) out.add(t);
        return out;
    }

    /** Every word of the query must occur in the template's tags or its category's name. */
    private List<Obj> matching(String query) {
        List<Obj> out = new ArrayList<>();
        for (Obj t : list(posters.get("templates"))) {
            String hay = (t.get("search_text") + " " + category(t.get("category_id")).get("name")).replace('#', ' ');
            boolean all = true;
            for (String w : query.split("\\s+")) all &= hay.toLowerCase(Locale.ROOT).contains(w.toLowerCase(Locale.ROOT));
            if (all) out.add(t);
        }
        return out;
    }

    private Obj appConfig(Map<String, String> f) {
        Obj r = Obj.of("status", 1, "msg", "App data loaded", "app_status", app.get("app_status"),
                "v1", app.get("v1"), "v2", app.get("v2"), "v3", app.get("v3"), "font_list", app.get("font_list"),
                "personalads", app.get("personalads"), "poster_category", posters.get("categories"));
        r.putAll((Obj) app.get("ad_units"));
        paged(r, "featuredposter", templates("featured", 1L), 1, size("featured_page_size"), "f_next_page");
        r.remove("is_finished");
        return r;
    }

    /** Featured posters after the first page (which the app config carries), by f_next_page. */
    private Obj featuredPage(Map<String, String> f) {
        int p = pageNo(field(f, "f_next_page"), 0);
        return paged(Obj.of("status", 1, "msg", p == 0 ? "No more featured posters" : "Featured posters, page " + p),
                "featuredposter", templates("featured", 1L), p, size("featured_page_size"), "f_next_page");
    }

    /** The listed search tags that find at least one template. */
    private Obj searchTags(Map<String, String> f) {
        List<Obj> tags = new ArrayList<>();
        for (Obj t : list(app.get("search_tags"))) if (!matching((String) t.get("search_str")).isEmpty()) tags.add(t);
        return Obj.of("status", 1, "msg", tags.size() + " search tags", "data", tags);
    }

    /** Keyword search paged by regex_para, with the matches' categories; no match: popular posters. */
    private Obj search(Map<String, String> f) {
        String q = field(f, "search_string");
        if (q.isEmpty()) return Obj.of("status", 0, "msg", "Please enter a search text");
        List<Obj> found = matching(q);
        List<Obj> tags = new ArrayList<>();
        for (Obj t : found) if (!tags.contains(category(t.get("category_id")))) tags.add(category(t.get("category_id")));
        if (found.isEmpty()) {
            Obj r = paged(Obj.of("status", 1, "msg", "No posters found for " + q + ", showing popular posters",
                    "is_popular_poster", 1, "category_tag", tags), "data", templates("featured", 1L), 1, size("search_page_size"), "regex_para");
            r.put("is_finished", 1);
            r.put("regex_para", "");
            return r;
        }
        return paged(Obj.of("status", 1, "msg", found.size() + " posters found for " + q, "is_popular_poster", 0,
                "category_tag", tags), "data", found, pageNo(field(f, "regex_para"), 1), size("search_page_size"), "regex_para");
    }

    /** A category's templates: all of them, or one page when next_page is sent. */
    private Obj categoryPosters(Map<String, String> f) {
        Obj c = category(field(f, "category_id"));
        if (c == null) return Obj.of("status", 0, "msg", "No such category", "data", List.of());
        boolean paging = f.containsKey("next_page");
        return paged(Obj.of("status", 1, "msg", c.get("name")), "data", templates("category_id", c.get("id")),
                paging ? pageNo(field(f, "next_page"), 1) : 1, paging ? size("category_page_size") : Integer.MAX_VALUE, "next_page");
    }

    private Obj posterDetail(Map<String, String> f) {
        String id = field(f, "poster_id");
        for (Obj t : templates("id", id)) return Obj.of("status", 1, "msg", "Poster " + id, "data", document(t));
        return Obj.of("status", 0, "msg", "No such poster: " + id);
    }

    // ---- editor assets ----

    private static final String[] KINDS = {"bg", "sticker", "shape", "textart"};

    private Obj editorCategories(Map<String, String> f) {
        Obj r = Obj.of("status", 1, "msg", "Categories");
        for (String kind : KINDS) {
            List<Obj> cats = new ArrayList<>();
            for (Obj c : list(assets.get(kind + "_category"))) cats.add(Obj.of("id", c.get("id"), "name", c.get("name")));
            r.put(kind + "_category", cats);
        }
        return r;
    }

    /** Items of category_id, looked up among the kind named by data_type (any kind if unknown). */
    private Obj categoryItems(Map<String, String> f) {
        String id = field(f, "category_id");
        String type = field(f, "data_type").toLowerCase(Locale.ROOT).replace("background", "bg");
        Obj sizes = (Obj) assets.get("item_size");
        for (String kind : KINDS) {
            if (sizes.containsKey(type) && !kind.equals(type)) continue;
            for (Obj c : list(assets.get(kind + "_category"))) {
                if (!c.get("id").equals(id)) continue;
                List<Obj> items = new ArrayList<>();
                for (Object name : (List<Object>) c.get("items")) {
                    items.add(Obj.of("image_url", name + "_" + sizes.get(kind) + ".png", "thumb_url", name + "_" + sizes.get("thumb") + ".png"));
                }
                return Obj.of("status", 1, "msg", c.get("name"), "name", c.get("name"), "data", items);
            }
        }
        return Obj.of("status", 0, "msg", "No such " + type + " category: " + id, "data", List.of());
    }

    /** Shape masks, gradients and patterns, each sent when its flag is "1". */
    private Obj editorAssets(Map<String, String> f) {
        Obj r = Obj.of("status", 1, "msg", "Editor assets");
        String[][] parts = {{"shapecrop", "shape_crop_data"}, {"colorgradient", "gradient_data"}, {"patterns", "pattern_data"}};
        for (String[] p : parts) if (field(f, p[0]).equals("1")) r.put(p[1], assets.get(p[1]));
        return r;
    }

    private Obj howToUse(Map<String, String> f) {
        return Obj.of("status", 1, "msg", "Help topics", "data", app.get("help"));
    }

    /** Appends the feedback as one JSON line to target/stub-feedback.log (else the temp dir). */
    private Obj feedback(Map<String, String> f) {
        if (field(f, "message").isEmpty()) return Obj.of("status", 0, "msg", "Please write your feedback first");
        Obj line = Obj.of("time", Instant.now().toString());
        line.putAll(f);
        Path log = feedbackLog;
        try {
            Files.createDirectories(log.getParent());
        } catch (IOException e) {
            log = Path.of(System.getProperty("java.io.tmpdir"), "stub-feedback.log");
        }
        try {
            Files.writeString(log, Json.write(line) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            return Obj.of("status", 0, "msg", "Could not store the feedback: " + e.getMessage());
        }
        String name = field(f, "name");
        return Obj.of("status", 1, "msg", "Thank you" + (name.isEmpty() ? "" : ", " + name) + "! Your feedback was received.");
    }

    // ---- image-search API ----

    /** GET /api/: hits of the wanted image_type whose tags hold every word of q, paged; null = 400. */
    Obj imageSearch(Map<String, String> q) {
        if (field(q, "key").isEmpty()) return null;
        String type = field(q, "image_type").toLowerCase(Locale.ROOT);
        List<Obj> found = new ArrayList<>();
        for (Obj h : list(pixabay.get("hits"))) {
            boolean all = type.isEmpty() || type.equals("all") || type.equals(h.get("type"));
            for (String w : field(q, "q").toLowerCase(Locale.ROOT).split("[\\s+]+")) all &= ((String) h.get("tags")).contains(w);
            if (all) found.add(h);
        }
        List<Obj> hits = new ArrayList<>();
        for (Obj h : page(found, pageNo(field(q, "page"), 1), Math.min(200, Math.max(3, pageNo(field(q, "per_page"), 20))))) {
            Obj hit = (Obj) h.clone();
            long w = (Long) h.get("imageWidth"), ht = (Long) h.get("imageHeight");
            String base = "https://pixabay.com/img/" + h.get("id") + "_";
            hit.put("previewURL", base + w / 4 + "x" + ht / 4 + ".png");
            hit.put("webformatURL", base + w / 2 + "x" + ht / 2 + ".png");
            hit.put("largeImageURL", base + w + "x" + ht + ".png");
            hits.add(hit);
        }
        return Obj.of("total", found.size(), "totalHits", found.size(), "hits", hits);
    }
}
