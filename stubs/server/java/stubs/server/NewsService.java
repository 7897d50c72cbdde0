// Stand-in server for this app's web services (test code, not shipped): the news web service, as
// the app calls it (AllUrlBuilderImpl, DataProviderImpl) and reads it (MenuParser, ArticlesParser,
// ArticleParser), serving the hand-written data under data/news.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Routes, below /news (the app's news base URL):
 * <ul>
 * <li>GET /menu.json: the menu, data/news/menu.json;</li>
 * <li>GET /section/{name}.json[?page=N]: page N (default 0) of a section feed,
 * {@code {"id": code, "packages": [articles]}}, built from data/news/sections/{name}.json
 * ({@code {"id": code, "pages": [[nid, ...], ...]}}) and the article files; a page past the last
 * has no packages;</li>
 * <li>GET /article/{nid}.json: one article, data/news/articles/{nid}.json;</li>
 * <li>GET /pictures/{name}/{small|medium|large}.png: a solid-colour PNG, for each name of
 * data/news/pictures.json (name to "#RRGGBB"), drawn at start;</li>
 * <li>GET /pages/{file}.html: a plain HTML page of data/news/pages.</li>
 * </ul>
 */
final class NewsService {

    private static final Pattern SECTION = Pattern.compile("/section/([\\w-]+)\\.json");
    private static final Pattern ARTICLE = Pattern.compile("/article/(\\w+)\\.json");
    private static final Pattern PICTURE = Pattern.compile("/pictures/([\\w-]+)/(small|medium|large)\\.png");
    private static final Pattern PAGE = Pattern.compile("/pages/([\\w-]+\\.html)");

    private final Path mDir;
    /**
     * PNG bytes by "name/preset".
     */
    private final Map<String, byte[]> mPictures = new HashMap<>();

    @SuppressWarnings("unchecked")
    NewsService(Path dir) throws IOException {
        mDir = dir;
        Map<String, Object> colors = (Map<String, Object>) readJson(dir.resolve("pictures.json"));
        for (Map.Entry<String, Object> entry : colors.entrySet()) {
            if (entry.getKey().startsWith("_comment")) {
                continue;
            }
            Color color = Color.decode((String) entry.getValue());
            mPictures.put(entry.getKey() + "/small", png(color, 160, 90));
            mPictures.put(entry.getKey() + "/medium", png(color, 480, 270));
            mPictures.put(entry.getKey() + "/large", png(color, 960, 540));
        }
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendText(exchange, 405, "Method not allowed");
            return;
        }
        Matcher matcher;
        if (path.equals("/menu.json")) {
            sendFile(exchange, mDir.resolve("menu.json"));
        } else if ((matcher = SECTION.matcher(path)).matches()) {
            sendFeed(exchange, matcher.group(1));
        } else if ((matcher = ARTICLE.matcher(path)).matches()) {
            sendFile(exchange, mDir.resolve("articles").resolve(matcher.group(1) + ".json"));
        } else if ((matcher = PICTURE.matcher(path)).matches()
                && mPictures.containsKey(matcher.group(1) + "/" + matcher.group(2))) {
            StubServer.send(exchange, 200, "image/png", mPictures.get(matcher.group(1) + "/" + matcher.group(2)));
        } else if ((matcher = PAGE.matcher(path)).matches() && Files.isRegularFile(mDir.resolve("pages").resolve(matcher.group(1)))) {
            StubServer.send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(mDir.resolve("pages").resolve(matcher.group(1))));
        } else {
            StubServer.sendText(exchange, 404, "Not found");
        }
    }

    private void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (Files.isRegularFile(file)) {
            StubServer.sendJson(exchange, 200, readJson(file));
        } else {
            StubServer.sendText(exchange, 404, "Not found");
        }
    }

    @SuppressWarnings("unchecked")
    private void sendFeed(HttpExchange exchange, String name) throws IOException {
        Path file = mDir.resolve("sections").resolve(name + ".json");
        if (!Files.isRegularFile(file)) {
            StubServer.sendText(exchange, 404, "Not found");
            return;
        }
        Map<String, Object> section = (Map<String, Object>) readJson(file);
        List<Object> pages = (List<Object>) section.get("pages");
        String pageParam = StubServer.string(StubServer.decodeForm(exchange.getRequestURI().getRawQuery()), "page");
        int page;
        try {
            page = pageParam == null ? 0 : Integer.parseInt(pageParam);
        } catch (NumberFormatException e) {
            StubServer.sendText(exchange, 400, "Bad page");
            return;
        }
        List<Object> packages = new ArrayList<>();
        if (page >= 0 && page < pages.size()) {
            for (Object nid : (List<Object>) pages.get(page)) {
                packages.add(readJson(mDir.resolve("articles").resolve(nid + ".json")));
            }
        }
        StubServer.sendJson(exchange, 200, StubServer.object("id", section.get("id"), "packages", packages));
    }

    private static Object readJson(Path file) throws IOException {
        try {
            return Json.parse(Files.readString(file));
        } catch (IllegalArgumentException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
