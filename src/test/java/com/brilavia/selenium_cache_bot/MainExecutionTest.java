/*
 * Runs MainExecution in a child JVM against a local HTTP server that stands in as proxy, with a
 * zip holding only a stub manifest as the extension, then checks that the run exits 0 and that the
 * server saw exactly three Nexus 5 requests for the target URL.
 */
package com.brilavia.selenium_cache_bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class MainExecutionTest {
    @Test
    public void loadsPageThroughProxyInMobileChrome() throws Exception {
        // Copy-on-write because the server's handler thread adds entries while the test thread
        // later reads them.
        List<String> userAgents = new CopyOnWriteArrayList<String>();
        // Port 0 lets the OS pick a free port, which is read back to build the proxy argument.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // Only the absolute-form target URI, as sent through a proxy, is counted.
            if (exchange.getRequestURI().toString().equals("http://cache.test/"))
                userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] page = "<html><body>page</body></html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        File extension = File.createTempFile("extension", ".zip");
        extension.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(extension))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            Files.copy(Paths.get("stubs/extension/manifest.json"), zip);
        }
        Process main = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), MainExecution.class.getName(),
                "http://cache.test/", extension.getPath(), "127.0.0.1:" + proxy.getAddress().getPort(), "3")
                .inheritIO().start();
        // Stopping the proxy only after the child exits means every request has been handled
        // before counting.
        assertEquals(0, main.waitFor());
        proxy.stop(0);
        assertEquals(3, userAgents.size());
        for (String userAgent : userAgents)
            assertTrue(userAgent, userAgent.contains("Nexus 5"));
    }
}
