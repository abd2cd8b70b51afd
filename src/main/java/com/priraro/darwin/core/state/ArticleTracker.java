package com.priraro.darwin.core.state;

import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.card.Brief;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Articles of one issue: their order and which ones were viewed in this process.
 */
public class ArticleTracker {

    private static final Map<String, Set<String>> VIEWED = new HashMap<>();

    private final List<Brief> briefs;
    private final Set<String> viewed;

    private ArticleTracker(ContentBundle bundle) {
        briefs = bundle.getBriefs();
        synchronized (VIEWED) {
            Set<String> set = VIEWED.get(bundle.getNid());
            if (set == null) {
                VIEWED.put(bundle.getNid(), set = new HashSet<>());
            }
            viewed = set;
        }
    }

    public static ArticleTracker forBundle(ContentBundle bundle) {
        return new ArticleTracker(bundle);
    }

    /** Index of the article among the briefs, or -1. */
    public int indexOf(String nid) {
        for (int i = 0; i < briefs.size(); i++) {
            if (briefs.get(i).getNid().equals(nid)) {
                return i;
            }
        }
        return -1;
    }

    public void markViewed(String nid) {
        viewed.add(nid);
    }
}
