package com.brivetor.subtitle;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

public class SubtitleParserTest {

    @Test
    public void parsesSrtTimingAndMultiLineCues() throws Exception {
        String srt = "\uFEFF1\r\n00:00:01,500 --> 00:00:04,000\r\nFirst line\r\nSecond line\r\n\r\n"
                + "2\n01:02:03.250 --> 01:02:05,007 X1:10 X2:20\n<i>Last</i>\n";
        SubtitleParser.parse(new StringReader(srt));
        List<SubtitleParser.Cue> cues = SubtitleParser.getSubtitleData();

        assertEquals(2, cues.size());
        assertEquals(1500, cues.get(0).startMs);
        assertEquals(4000, cues.get(0).endMs);
        assertEquals("First line\nSecond line", cues.get(0).text);
        assertEquals(3723250, cues.get(1).startMs);
        assertEquals(3725007, cues.get(1).endMs);
        assertEquals("<i>Last</i>", cues.get(1).text);
    }
}
