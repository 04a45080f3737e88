// Stand-in for fr.maxcom.http.LocalSingleHttpServer (the library is not served): a loopback HTTP
// server that serves the local files given to getURL, passed through the Cipher, once the
// library's licence check (Licensing.allow) let it.
package fr.maxcom.http;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fr.maxcom.libmedia.Licensing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class LocalSingleHttpServer {
    private final Set<String> paths = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    private Cipher cipher;

    /** An initialised Cipher; doFinal ends each answer and resets it for the next one. */
    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String getURL(String path) {
        paths.add(path);
        return "http://127.0.0.1:" + server.getAddress().getPort() + Uri.encode(path, "/");
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        File file = new File(exchange.getRequestURI().getPath());
        if (!Licensing.isAllowed() || !paths.contains(file.getPath())) {
            exchange.sendResponseHeaders(Licensing.isAllowed() ? 404 : 403, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                if (cipher == null) {
                    out.write(buffer, 0, read);
                } else {
                    out.write(cipher.update(buffer, 0, read));
                }
            }
            if (cipher != null) {
                out.write(cipher.doFinal());
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
