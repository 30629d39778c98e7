package com.brivetor.subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses SubRip (.srt) text into cues. The last parse wins: it is kept for getSubtitleData, which
 * the player reads on the main thread after the download thread has parsed.
 */
public class SubtitleParser {

    /** One cue: shown from startMs (inclusive) to endMs (exclusive); lines joined with '\n'. */
    public static class Cue {
        public final int startMs;
        public final int endMs;
        public final String text;

        public Cue(int startMs, int endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }

    /** "hh:mm:ss,mmm --> hh:mm:ss,mmm", '.' also taken for ','; anything after the end time is ignored. */
    private static final Pattern TIMING = Pattern.compile(
            "^\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");

    /**
     * Volatile, so the main thread sees the list published by the parsing thread. Each parse
     * replaces the list whole and never changes a published one.
     */
    private static volatile List<Cue> subtitleData = Collections.emptyList();

    public static void parse(Reader reader) throws IOException {
        // Readers get an empty list while a parse runs, and also after a parse that throws.
        subtitleData = Collections.emptyList();
        BufferedReader in = new BufferedReader(reader);
        List<Cue> cues = new ArrayList<>();
        List<String> lines = null;
        // Only read after a timing line has set them.
        int start = 0, end = 0;
        String line;
        boolean first = true;
        while ((line = in.readLine()) != null) {
            // A byte-order mark is stripped only from the first line.
            if (first && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            first = false;
            Matcher m = TIMING.matcher(line);
            // A timing line starts a cue with or without a number line or a blank line before it.
            if (m.find()) {
                if (lines != null) {
                    // a cue not closed by a blank line: its last line is the next cue's number
                    if (!lines.isEmpty() && lines.get(lines.size() - 1).trim().matches("\\d+")) {
                        lines.remove(lines.size() - 1);
                    }
                    add(cues, start, end, lines);
                }
                start = millis(m, 1);
                end = millis(m, 5);
                lines = new ArrayList<>();
            } else if (lines != null) {
                // A blank line closes the cue. A timing line followed straight by a blank line
                // gives a cue with empty text.
                if (line.trim().isEmpty()) {
                    add(cues, start, end, lines);
                    lines = null;
                } else {
                    // Lines are stored trimmed. Inner blank lines cannot occur, since a blank line
                    // ends the cue.
                    lines.add(line.trim());
                }
            }
        }
        // The last cue may end at end of input without a blank line.
        if (lines != null) {
            add(cues, start, end, lines);
        }
        // Collections.sort is stable, so cues with equal starts keep their file order.
        Collections.sort(cues, new Comparator<Cue>() {
            @Override
            public int compare(Cue c1, Cue c2) {
                return c1.startMs < c2.startMs ? -1 : (c1.startMs == c2.startMs ? 0 : 1);
            }
        });
        subtitleData = Collections.unmodifiableList(cues);
    }

    /** The cues of the last parse, ordered by start time; empty before any parse. */
    public static List<Cue> getSubtitleData() {
        return subtitleData;
    }

    private static void add(List<Cue> cues, int start, int end, List<String> lines) {
        StringBuilder text = new StringBuilder();
        for (String l : lines) {
            text.append(text.length() == 0 ? "" : "\n").append(l);
        }
        cues.add(new Cue(start, end, text.toString()));
    }

    /**
     * Example: "01:02:03,4" gives (1*60+2)*60+3 = 3723 s, so 3723000 + 400 = 3723400 ms.
     */
    private static int millis(Matcher m, int g) {
        String ms = m.group(g + 3);
        // The fraction is scaled by its digit count: "4" is 400 ms, "04" is 40 ms, "004" is 4 ms.
        int frac = Integer.parseInt(ms) * (ms.length() == 1 ? 100 : ms.length() == 2 ? 10 : 1);
        return ((Integer.parseInt(m.group(g)) * 60 + Integer.parseInt(m.group(g + 1))) * 60
                + Integer.parseInt(m.group(g + 2))) * 1000 + frac;
    }
}
