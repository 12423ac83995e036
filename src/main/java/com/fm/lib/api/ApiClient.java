/*
 * Wraps one java.net.http HttpClient for all calls to the service. Every request is built from the
 * configured base URL plus a path and is limited by a ten-second timeout. Text calls go through
 * getText, which throws IOException on any status other than 200. Properties calls parse that
 * text, and the queue call splits it into lines. The licence check turns the answer into a
 * PrivateSession, whose key later calls send as a URL-encoded query parameter.
 */
package com.fm.lib.api;

import com.fm.core.BuildConfigHelper;
import com.fm.lib.api.model.PrivateSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.function.BiConsumer;

/**
 * The client of the music service: plain-text and properties bodies over HTTP. The base URL is
 * the "apiBaseUrl" setting.
 */
public class ApiClient {
    private static final Duration TIMEOUT = Duration.ofSeconds(10);
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * The same ten seconds limit connecting here and each whole request in request().
     */
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the key; the licence endpoint accepts it by answering "accepted:" and the key. A
     * refusal, or any other answer, throws LicenseRefusedException; no answer an IOException.
     */
    public PrivateSession checkLicense(String key) throws IOException, InterruptedException, LicenseRefusedException {
        HttpResponse<String> response = http.send(request("/license")
                .POST(HttpRequest.BodyPublishers.ofString(key == null ? "" : key, StandardCharsets.UTF_8)).build(),
                HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        // A 403 is checked before checkOk, so its body becomes the refusal reason instead of a
        // generic IOException.
        if (response.statusCode() == 403) {
            throw new LicenseRefusedException(response.body());
        }
        checkOk(response.statusCode());
        // With key "abc" the body must be exactly "accepted:abc"; a 200 with any other body counts
        // as a refusal.
        if (!response.body().equals("accepted:" + key)) {
            throw new LicenseRefusedException("not an answer of the licence endpoint");
        }
        return new PrivateSession(key);
    }

    /**
     * The venue: placeId, name, address.
     */
    public Properties getPlace(PrivateSession session) throws IOException, InterruptedException {
        return getProperties("/place?key=" + encode(session.key));
    }

    /**
     * The next tracks of the venue's queue, one line each (see QueuesContainer).
     */
    public List<String> getQueue(PrivateSession session, int count) throws IOException, InterruptedException {
        // Blank lines, such as a trailing empty one, are dropped, so the list may hold fewer than
        // count entries.
        return getText("/queue?key=" + encode(session.key) + "&count=" + count).lines().filter(l -> !l.isBlank()).toList();
    }

    /**
     * The config: newestVersion and updateFile.
     */
    public Properties getConfig() throws IOException, InterruptedException {
        return getProperties("/config");
    }

    /**
     * Reports a played track; true when the service accepted it.
     */
    public boolean reportPlayed(PrivateSession session, String trackId) throws IOException, InterruptedException {
        HttpResponse<String> response = http.send(request("/played?key=" + encode(session.key) + "&track=" + encode(trackId))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        // Unlike the other calls, a non-200 status is returned as false instead of thrown.
        return response.statusCode() == 200;
    }

    public String getTrackUrl(String source) {
        // source is appended to the base URL as it is, without encoding.
        return baseUrl() + source;
    }

    public String getCoverUrl(String playlistId) {
        return baseUrl() + "/cover/" + encode(playlistId);
    }

    /**
     * Downloads a file of the service to the target, telling the bytes done and the total (-1 when
     * unknown) as it goes.
     */
    public void download(String path, Path target, BiConsumer<Long, Long> progress) throws IOException, InterruptedException {
        HttpResponse<InputStream> response = http.send(request(path).GET().build(), HttpResponse.BodyHandlers.ofInputStream());
        // The body stream is closed in every case, also when the status check throws.
        try (InputStream in = response.body()) {
            checkOk(response.statusCode());
            long total = response.headers().firstValueAsLong("Content-Length").orElse(-1);
            Files.createDirectories(target.getParent());
            // Data goes to a .part sibling and is moved over the target only after the whole body
            // was read, so an earlier file at the target stays whole until then;
            // downloads/setup.exe is written as downloads/setup.exe.part.
            Path part = target.resolveSibling(target.getFileName() + ".part");
            try (OutputStream out = Files.newOutputStream(part)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress is reported after every chunk of up to 64 KiB, on the downloading
                    // thread.
                    progress.accept(done, total);
                }
            }
            Files.move(part, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private Properties getProperties(String path) throws IOException, InterruptedException {
        Properties properties = new Properties();
        // A key absent from the body later reads as null from getProperty.
        properties.load(new StringReader(getText(path)));
        return properties;
    }

    private String getText(String path) throws IOException, InterruptedException {
        HttpResponse<String> response = http.send(request(path).GET().build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        checkOk(response.statusCode());
        return response.body();
    }

    private HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(URI.create(baseUrl() + path)).timeout(TIMEOUT);
    }

    private static void checkOk(int status) throws IOException {
        if (status != 200) {
            throw new IOException("service answered " + status);
        }
    }

    private static String baseUrl() {
        return BuildConfigHelper.getInstance().getApiBaseUrl();
    }

    private static String encode(String value) {
        // null is sent as an empty value; the encoding is form-style, so a space becomes '+'.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
