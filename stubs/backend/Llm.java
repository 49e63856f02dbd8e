// Stand-in for the LLM behind the app's backend chat stream, which can't be had here. Each reply
// is computed from the request: its text, the images and the video frames it carries.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Llm {
    /** The most characters the model takes in one question; a longer one ends the stream with an error. */
    static final int MAX_CHARS = 2000;

    static final class Reply {
        String vision = "", reasoning, answer, title, error;
    }

    static Reply reply(String text, List<String> images, List<String> frames) {
        String q = text == null ? "" : text.trim();
        String lower = q.toLowerCase(Locale.ROOT);
        int words = q.isEmpty() ? 0 : q.split("\\s+").length;
        int chars = q.codePointCount(0, q.length());
        boolean wantsCode = lower.contains("code") || q.contains("代码");
        String lang = lower.contains("python") ? "python" : "kotlin";
        Reply r = new Reply();
        if (chars > MAX_CHARS) {
            r.error = "the question is too long: " + chars + " characters, at most " + MAX_CHARS;
            return r;
        }

        r.vision = describe("image", images) + describe("video frame", frames);

        StringBuilder t = new StringBuilder();
        t.append(q.isEmpty() ? "The user sent no text. " : "The user wrote \"" + q + "\" (" + words + " words, "
                + chars + " characters). ");
        if (!images.isEmpty()) t.append("There ").append(images.size() == 1 ? "is 1 image" : "are " + images.size() + " images")
                .append(" to take into account. ");
        if (!frames.isEmpty()) t.append("Video frames to look at: ").append(frames.size()).append(". ");
        if (wantsCode) t.append("Code is asked for, so I will add a short ").append(lang).append(" example. ");
        t.append("I will answer with a heading, a list, a table and a small formula.");
        r.reasoning = t.toString();

        StringBuilder a = new StringBuilder("## Reply to your message\n\n");
        a.append(q.isEmpty() ? "> (no text)" : "> " + q.replace("\n", "\n> ")).append("\n\n");
        a.append("Here is what I noticed:\n\n");
        a.append("- **Words:** ").append(words).append('\n');
        a.append("- **Characters:** ").append(chars).append('\n');
        a.append("- **Attachments:** ").append(images.isEmpty() && frames.isEmpty() ? "none"
                : "images " + images.size() + ", video frames " + frames.size()).append("\n\n");
        a.append("| Measure | Value |\n| --- | --- |\n")
                .append("| Words | ").append(words).append(" |\n")
                .append("| Characters | ").append(chars).append(" |\n")
                .append("| Images | ").append(images.size()).append(" |\n")
                .append("| Frames | ").append(frames.size()).append(" |\n\n");
        a.append("With $x = ").append(words).append("$ words, $x^2 = ").append((long) words * words).append("$.\n");
        if (wantsCode) a.append('\n').append(code(lang, q));
        r.answer = a.toString();

        String firstLine = q.split("\n", 2)[0].trim();
        if (firstLine.isEmpty()) r.title = !images.isEmpty() ? "Image chat" : !frames.isEmpty() ? "Video chat" : "New chat";
        else if (firstLine.codePointCount(0, firstLine.length()) <= 20) r.title = firstLine;
        else r.title = firstLine.substring(0, firstLine.offsetByCodePoints(0, 20)) + "…";
        return r;
    }

    private static String describe(String what, List<String> items) {
        if (items.isEmpty()) return "";
        StringBuilder v = new StringBuilder("Received " + items.size() + " " + what + (items.size() == 1 ? "" : "s") + ".\n");
        for (int i = 0; i < items.size(); i++) v.append(what.equals("image") ? "- Image " : "- Frame ").append(i + 1).append(": ").append(describe(items.get(i))).append('\n');
        return v.toString();
    }

    private static String describe(String item) {
        if (item.startsWith("http://") || item.startsWith("https://")) return "a picture at " + item;
        String b = item.replaceFirst("^data:[^,]*,", "");
        String kind = b.startsWith("/9j/") ? "JPEG" : b.startsWith("iVBOR") ? "PNG" : "encoded";
        long bytes = b.length() * 3L / 4;
        return "a " + kind + " picture of " + (bytes < 1024 ? bytes + " bytes" : bytes / 1024 + " KB");
    }

    private static String code(String lang, String q) {
        String s = "\"" + q.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        if (lang.equals("python"))
            return "```python\nquestion = " + s + "\nwords = question.split()\n"
                    + "print(f\"{len(words)} words, {len(question)} characters\")\n```\n";
        return "```kotlin\nfun main() {\n    val question = " + s.replace("$", "\\$") + "\n"
                + "    val words = question.split(Regex(\"\\\\s+\")).filter { it.isNotBlank() }\n"
                + "    println(\"${words.size} words, ${question.length} characters\")\n}\n```\n";
    }

    /** Splits text into stream chunks of roughly 16-32 characters, cut after whitespace when possible. */
    static List<String> chunks(String s) {
        List<String> out = new ArrayList<>();
        int start = 0;
        while (start < s.length()) {
            int end = Math.min(s.length(), start + 16);
            while (end < s.length() && end < start + 32 && !Character.isWhitespace(s.charAt(end - 1))) end++;
            if (end < s.length() && Character.isHighSurrogate(s.charAt(end - 1))) end++;
            out.add(s.substring(start, end));
            start = end;
        }
        return out;
    }
}
