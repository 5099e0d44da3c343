/*
 * Stored files of the readings and worksheets areas: a file is a JSON object ("fileName",
 * "filePath", "fileRef", "fileOrder", "fileSize" in KB, and its bytes as "data" in Base64 for an
 * upload or as "text" for a seeded one, which a .pdf name renders as a one-page PDF). Also makes the
 * PDF and PNG bytes the stand-in serves (lesson documents, question sheets, thumbnails) and the
 * date text the app shows.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class ReadingFiles {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH)
            .withZone(ZoneId.of("Asia/Kolkata"));

    private static final long STARTED = Store.now();

    /** A seeded submission's "submittedHoursAgo" made into its "submittedOn" (epoch seconds). */
    static JsonObject settle(JsonObject submission) {
        if (submission != null && submission.has("submittedHoursAgo") && !submission.has("submittedOn")) {
            submission.addProperty("submittedOn", STARTED - Math.round(submission.get("submittedHoursAgo").getAsDouble() * 3600));
        }
        return submission;
    }

    static String date(long epochSeconds) {
        return DATE.format(Instant.ofEpochSecond(epochSeconds));
    }

    /** The FileObject the app reads (no bytes). */
    static JsonObject fileObject(JsonObject file, int order) {
        JsonObject object = new JsonObject();
        object.add("fileName", file.get("fileName"));
        object.addProperty("fileOrder", order);
        object.add("filePath", file.get("filePath"));
        object.addProperty("fileRef", file.has("fileRef") ? file.get("fileRef").getAsInt() : 0);
        object.addProperty("fileSize", file.has("fileSize") ? file.get("fileSize").getAsFloat() : bytes(file).length / 1024f);
        if (file.has("lastDownloadedOn")) {
            object.add("lastDownloadedOn", file.get("lastDownloadedOn"));
        }
        return object;
    }

    static JsonArray fileObjects(JsonArray files) {
        JsonArray list = new JsonArray();
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                list.add(fileObject(files.get(i).getAsJsonObject(), i + 1));
            }
        }
        return list;
    }

    /** A stored file made from an upload. */
    static JsonObject stored(String fileName, String filePath, byte[] bytes) {
        JsonObject file = new JsonObject();
        file.addProperty("fileName", fileName);
        file.addProperty("filePath", filePath);
        file.addProperty("fileSize", bytes.length / 1024f);
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        return file;
    }

    static byte[] bytes(JsonObject file) {
        if (file.has("data")) {
            return Base64.getDecoder().decode(file.get("data").getAsString());
        }
        String text = file.has("text") ? file.get("text").getAsString() : "";
        if (file.get("fileName").getAsString().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            List<String> lines = new ArrayList<>();
            lines.add(file.get("fileName").getAsString());
            lines.add("");
            lines.add(text);
            return pdf(lines);
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The file of the list whose field equals the value, or null. */
    static JsonObject find(JsonArray files, String field, String value) {
        if (files != null && value != null) {
            for (JsonElement element : files) {
                JsonObject file = element.getAsJsonObject();
                if (file.has(field) && file.get(field).getAsString().equals(value)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Removes the named file from a draft and answers with the files left; 404 when there is no such
     * file, 409 once the submission's status field says 3 (submitted).
     */
    static void remove(Call call, JsonObject submission, String statusField, String fileName) throws IOException {
        JsonObject file = submission == null ? null : find(submission.getAsJsonArray("files"), "fileName", fileName);
        if (file == null) {
            call.status(404, "no such file");
        } else if (submission.get(statusField).getAsInt() == 3) {
            call.status(409, "already submitted");
        } else {
            submission.getAsJsonArray("files").remove(file);
            call.json(fileObjects(submission.getAsJsonArray("files")));
        }
    }

    /** Answers with the file's bytes, typed by its extension. */
    static void send(Call call, JsonObject file) throws IOException {
        String name = file.get("fileName").getAsString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "text/plain; charset=utf-8";
        call.exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.get("fileName").getAsString() + "\"");
        call.send(200, type, bytes(file));
    }

    /** A one-page A4 PDF showing the lines in Helvetica (long lines wrapped, the rest cut off). */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
        int row = 0;
        for (String line : String.join("\n", lines).split("\n")) {
            String text = line.replaceAll("[^\\x20-\\x7e]", "?");
            do {
                String part = text.length() > 90 ? text.substring(0, 90) : text;
                text = text.substring(part.length());
                if (row++ < 56) {
                    content.append('(').append(part.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
                }
            } while (!text.isEmpty());
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A PNG of one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typed = new byte[4 + data.length];
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, typed, 0, 4);
        System.arraycopy(data, 0, typed, 4, data.length);
        CRC32 crc = new CRC32();
        crc.update(typed);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(typed);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }
}
