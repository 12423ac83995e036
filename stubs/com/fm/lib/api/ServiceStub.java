package com.fm.lib.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Stand-in for the music service, for runs and tests on this machine. Its licence check refuses
 * every key. It serves the venue, its queue (data folder's queue.txt, handed out in turns), track
 * files and playlist covers of the ids that queue.txt names, the config and the update file that
 * the config names, from a data folder, and takes played-track reports; anything else is 404.
 * Start: ServiceStub PORT DATA_FOLDER.
 */
public class ServiceStub {
    private final HttpServer server;
    private final Path dataDir;
    private final List<String> queueLines;
    private final List<String> playedReports = new ArrayList<>();
    private int nextQueueLine;

    private ServiceStub(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.queueLines = Files.readAllLines(dataDir.resolve("queue.txt"), StandardCharsets.UTF_8).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#")).toList();
        Set<String> trackIds = queueLines.stream().map(line -> line.split("\\|", -1)[1]).collect(Collectors.toSet());
        Set<String> playlistIds = queueLines.stream().map(line -> line.split("\\|", -1)[5])
                .filter(id -> !id.isEmpty()).collect(Collectors.toSet());
        Properties config = new Properties();
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("config.properties"), StandardCharsets.UTF_8)) {
            config.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/license", ex -> send(ex, 403, "licence key refused".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/place", ex -> send(ex, 200, Files.readAllBytes(dataDir.resolve("place.properties"))));
        server.createContext("/config", ex -> send(ex, 200, Files.readAllBytes(dataDir.resolve("config.properties"))));
        server.createContext("/queue", this::queue);
        server.createContext("/played", this::played);
        server.createContext("/track/", ex -> sendFile(ex, "tracks", ".mp3", trackIds));
        server.createContext("/cover/", ex -> sendFile(ex, "covers", ".png", playlistIds));
        server.createContext("/update/", ex -> sendFile(ex, "update", "", Set.of(config.getProperty("updateFile"))));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static ServiceStub start(int port, Path dataDir) throws IOException {
        return new ServiceStub(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        ServiceStub stub = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("service stand-in at http://127.0.0.1:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> getPlayedReports() {
        return new ArrayList<>(playedReports);
    }

    private void queue(HttpExchange ex) throws IOException {
        int count = Integer.parseInt(query(ex).getOrDefault("count", "10"));
        StringBuilder body = new StringBuilder();
        synchronized (this) {
            for (int i = 0; i < count && !queueLines.isEmpty(); i++) {
                body.append(queueLines.get(nextQueueLine)).append('\n');
                nextQueueLine = (nextQueueLine + 1) % queueLines.size();
            }
        }
        send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void played(HttpExchange ex) throws IOException {
        synchronized (this) {
            playedReports.add(query(ex).get("track"));
        }
        send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * For a name the data names: its file in the folder, else the folder's blank placeholder; 404
     * for any other name. Sent in chunks, as a slow line would, so that a download shows its
     * progress.
     */
    private void sendFile(HttpExchange ex, String folder, String suffix, Set<String> names) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst("^/[^/]+/", "");
        Path file = dataDir.resolve(folder).resolve(name + suffix).normalize();
        if (!file.startsWith(dataDir.resolve(folder)) || !Files.isRegularFile(file)) {
            file = dataDir.resolve(folder).resolve("blank" + suffix);
        }
        if (!names.contains(name) || !Files.isRegularFile(file)) {
            send(ex, 404, new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int offset = 0; offset < bytes.length; offset += 64 * 1024) {
                out.write(bytes, offset, Math.min(64 * 1024, bytes.length - offset));
                out.flush();
                pause();
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> result = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getRequestBody().readAllBytes();
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
