// Stand-in for the bank's direct-connect gateway (not the bank itself): a small HTTP server that
// checks the plug-in's signed, encrypted requests and answers them from files in a data folder.
package stub.cmb.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Arguments: port, data folder, keys folder. Receipts are read from
 * data/&lt;account&gt;/&lt;yyyy-MM-dd&gt;/&lt;rrcflg&gt;/*.pdf|ofd, statements from
 * data/&lt;account&gt;/statements/&lt;yyyy-MM&gt;/*. What it packs is served on GET /files/&lt;name&gt;.
 */
public class BankGateway {
    private static final Provider BC = new BouncyCastleProvider();
    private static final int PAGE = 2;

    private final Path data;
    private final Path keys;
    private final Path packed;
    private int port;
    private final AtomicLong nextTask = new AtomicLong();
    private final Map<String, List<Path>> tasks = new ConcurrentHashMap<>();
    private final Map<String, Path> issues = new ConcurrentHashMap<>();

    private BankGateway(Path data, Path keys) throws IOException {
        this.data = data;
        this.keys = keys;
        this.packed = Files.createTempDirectory("bank-gateway-files");
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("Bank gateway stand-in listening on port " + server.getAddress().getPort());
    }

    /** Issues the keys where absent and starts the server on the loopback address (port 0: any free port). */
    public static HttpServer start(int port, Path data, Path keys) throws Exception {
        BankGateway gateway = new BankGateway(data, keys);
        gateway.issueKeys();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gateway.port = server.getAddress().getPort();
        server.createContext("/", gateway::handle);
        server.start();
        return server;
    }

    private void issueKeys() throws Exception {
        Files.createDirectories(keys);
        SecureRandom random = new SecureRandom();
        writeKey("user_aes.key", randomText(random, 24));
        writeKey("user_sm4.key", randomText(random, 12));
        for (String owner : new String[]{"user_rsa", "bank_rsa", "platform_rsa", "user_sm2", "bank_sm2"}) {
            if (Files.exists(keys.resolve(owner + "_private.key"))) {
                continue;
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(owner.endsWith("sm2") ? "EC" : "RSA", BC);
            if (owner.endsWith("sm2")) {
                generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            } else {
                generator.initialize(2048);
            }
            KeyPair pair = generator.generateKeyPair();
            writeKey(owner + "_private.key", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
            writeKey(owner + "_public.key", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        }
    }

    private static String randomText(SecureRandom random, int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        return Base64.getEncoder().encodeToString(raw);
    }

    private void writeKey(String name, String text) throws IOException {
        if (!Files.exists(keys.resolve(name))) {
            Files.write(keys.resolve(name), text.getBytes(StandardCharsets.US_ASCII));
        }
    }

    private String key(String name) throws IOException {
        return new String(Files.readAllBytes(keys.resolve(name)), StandardCharsets.US_ASCII).trim();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                Path file = packed.resolve(path.substring("/files/".length())).normalize();
                if (file.startsWith(packed) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
                }
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String form = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
                send(exchange, 200, answer(form).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String form) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String alg = fields.get("ALG");
        if (!"AES".equals(alg) && !"SM".equals(alg)) {
            throw new IllegalArgumentException("unknown ALG " + alg);
        }
        boolean sm = "SM".equals(alg);
        byte[] plain = crypt(Cipher.DECRYPT_MODE, sm, Base64.getDecoder().decode(fields.get("DATA")));
        JSONObject request = JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        JSONObject head = request.getJSONObject("request").getJSONObject("head");
        JSONObject body = request.getJSONObject("request").getJSONObject("body");
        JSONObject signature = request.getJSONObject("signature");
        String sigdat = signature.getString("sigdat");
        String paltsigdat = (String) signature.remove("paltsigdat");
        signature.put("sigdat", "__signature_sigdat__");
        String text = JSON.toJSONString(request, SerializerFeature.MapSortField);
        JSONObject reply = new JSONObject();
        reply.put("resultcode", "SUC0000");
        reply.put("resultmsg", "");
        JSONObject out = new JSONObject();
        if (!verify(text, sigdat, key(sm ? "user_sm2_public.key" : "user_rsa_public.key"), sm)) {
            fail(reply, "ERRSIGN", "user signature check failed");
        } else if (head.containsKey("insplat") && !verify(text, paltsigdat, key("platform_rsa_public.key"), false)) {
            fail(reply, "ERRPSIGN", "platform signature check failed");
        } else {
            out = business(head.getString("funcode"), body, reply);
        }
        reply.put("funcode", head.getString("funcode"));
        reply.put("reqid", head.getString("reqid"));
        JSONObject response = new JSONObject();
        response.put("head", reply);
        response.put("body", out);
        JSONObject answerSignature = new JSONObject();
        answerSignature.put("sigdat", "__signature_sigdat__");
        answerSignature.put("sigtim", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        JSONObject answer = new JSONObject();
        answer.put("response", response);
        answer.put("signature", answerSignature);
        String answerText = JSON.toJSONString(answer, SerializerFeature.MapSortField);
        answerSignature.put("sigdat", sign(answerText, key(sm ? "bank_sm2_private.key" : "bank_rsa_private.key"), sm));
        byte[] sealed = crypt(Cipher.ENCRYPT_MODE, sm, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(sealed);
    }

    private static void fail(JSONObject reply, String code, String message) {
        reply.put("resultcode", code);
        reply.put("resultmsg", message);
    }

    private JSONObject business(String funcode, JSONObject body, JSONObject reply) throws IOException {
        JSONObject out = new JSONObject();
        if ("ASYCALHD".equals(funcode)) {
            String extension = "OFD".equalsIgnoreCase(body.getString("primod")) ? ".ofd" : ".pdf";
            Path dir = data.resolve(body.getString("eacnbr")).resolve(body.getString("begdat")).resolve(body.getString("rrcflg"));
            List<Path> files = list(dir).stream().filter(f -> f.toString().endsWith(extension)).collect(Collectors.toList());
            int offset = body.containsKey("ctnkey") ? Integer.parseInt(body.getString("ctnkey")) : 0;
            if (offset >= files.size()) {
                fail(reply, "DCASY02", "no receipt for this query");
                return out;
            }
            String taskId = "T" + nextTask.incrementAndGet();
            tasks.put(taskId, new ArrayList<>(files.subList(offset, Math.min(offset + PAGE, files.size()))));
            JSONObject z1 = new JSONObject();
            z1.put("rtndat", taskId);
            out.put("asycalhdz1", z1);
            if (offset + PAGE < files.size()) {
                JSONObject next = new JSONObject(new HashMap<>(body));
                next.put("ctnkey", String.valueOf(offset + PAGE));
                out.put("ctnkeyz2", next);
            }
        } else if ("DCTASKID".equals(funcode)) {
            String taskId = body.getString("taskid");
            List<Path> files = tasks.get(taskId);
            if (files == null) {
                fail(reply, "ERRTASK", "unknown task " + taskId);
                return out;
            }
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(packed.resolve(taskId + ".zip")))) {
                for (Path file : files) {
                    zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                    Files.copy(file, zip);
                    zip.closeEntry();
                }
            }
            String host = "false".equals(body.getString("qwenab")) ? "127.0.0.1" : "localhost";
            out.put("fileurl", "http://" + host + ":" + port + "/files/" + taskId + ".zip");
        } else if ("issueBillOfd".equals(funcode)) {
            JSONObject x1 = body.getJSONArray("CprDirectIssueBillOfdX1").getJSONObject(0);
            Path month = data.resolve(x1.getString("accnbr")).resolve("statements")
                    .resolve(x1.getString("billYear") + "-" + x1.getString("billMonth"));
            if (list(month).isEmpty()) {
                fail(reply, "ERRBILL", "no statement for this month");
                return out;
            }
            String issueKey = UUID.randomUUID().toString().replace("-", "");
            issues.put(issueKey, month);
            out.put("CprDirectIssueBillOfdZ1", array("issueKey", issueKey));
        } else if ("queryBillOfd".equals(funcode)) {
            String issueKey = body.getJSONArray("CprDirectQueryBillOfdX1").getJSONObject(0).getString("issueKey");
            Path month = issues.get(issueKey);
            if (month == null) {
                fail(reply, "ERRKEY", "unknown issueKey " + issueKey);
                return out;
            }
            String name = issueKey + ".tar.gz";
            try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(Files.newOutputStream(packed.resolve(name))))) {
                for (Path file : list(month)) {
                    tar.putArchiveEntry(new TarArchiveEntry(file.toFile(), file.getFileName().toString()));
                    Files.copy(file, tar);
                    tar.closeArchiveEntry();
                }
            }
            out.put("CprDirectQueryBillOfdZ2", array("fileUrl", "http://localhost:" + port + "/files/" + name));
        } else {
            fail(reply, "ERRFUNC", "unknown funcode " + funcode);
        }
        return out;
    }

    private static JSONArray array(String key, String value) {
        JSONObject item = new JSONObject();
        item.put(key, value);
        JSONArray array = new JSONArray();
        array.add(item);
        return array;
    }

    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    private byte[] crypt(int mode, boolean sm, byte[] input) throws Exception {
        String algorithm = sm ? "SM4" : "AES";
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding", BC);
        cipher.init(mode, new SecretKeySpec(key(sm ? "user_sm4.key" : "user_aes.key").getBytes(StandardCharsets.UTF_8), algorithm));
        return cipher.doFinal(input);
    }

    private static Signature signer(boolean sm) throws GeneralSecurityException {
        return Signature.getInstance(sm ? "SM3withSM2" : "SHA256withRSA", BC);
    }

    private static String sign(String text, String privateKey, boolean sm) throws GeneralSecurityException {
        Signature signer = signer(sm);
        signer.initSign(KeyFactory.getInstance(sm ? "EC" : "RSA", BC).generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    private static boolean verify(String text, String signature, String publicKey, boolean sm) throws GeneralSecurityException {
        if (signature == null) {
            return false;
        }
        Signature verifier = signer(sm);
        verifier.initVerify(KeyFactory.getInstance(sm ? "EC" : "RSA", BC).generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        verifier.update(text.getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.getDecoder().decode(signature));
    }
}
