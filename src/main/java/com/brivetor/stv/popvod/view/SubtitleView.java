package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivetor.subtitle.SubtitleParser;

import java.util.Collections;
import java.util.List;

/**
 * Shows the subtitle cue that covers the playback time given to seekTo, and nothing when no cue
 * covers it. The cues come from SubtitleParser.getSubtitleData().
 */
public class SubtitleView extends TextView {

    /**
     * Never null: setData and reset always store a list.
     */
    private List<SubtitleParser.Cue> cues = Collections.emptyList();

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is kept as given and must be ordered by startMs, because seekTo stops at the first
     * cue that starts later.
     */
    public void setData(List<SubtitleParser.Cue> data) {
        cues = data == null ? Collections.<SubtitleParser.Cue>emptyList() : data;
    }

    public void reset() {
        cues = Collections.emptyList();
        setText("");
    }

    public void clearSubtitle() {
        reset();
    }

    /** ms is the playback position; -1 blanks the text. */
    public void seekTo(int ms) {
        StringBuilder text = new StringBuilder();
        for (SubtitleParser.Cue cue : cues) {
            // Relies on start order. A negative ms stops at once and blanks the text.
            if (ms < 0 || cue.startMs > ms) {
                break;
            }
            // Every cue that covers ms is shown, one per line, in list order.
            if (ms < cue.endMs) {
                text.append(text.length() == 0 ? "" : "\n").append(cue.text);
            }
        }
        String shown = text.toString();
        // The text is set only when it changes, so repeated seeks within the same cue leave the
        // view as it is.
        if (!shown.contentEquals(getText())) {
            setText(shown);
        }
    }
}
