/*
 * Stand-in for the cloud database client, written for this app: one in-memory JSON tree for the
 * whole process (see README, stubs/). Only the members that the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The whole tree: null when empty, else a Map of children or a leaf value. */
    private Object root;
    private final List<Listening> listenings = new ArrayList<>();
    private long lastPushKey;

    /**
     * The real client throws here when no default FirebaseApp has been initialised. This stub
     * needs no setup and keeps its single tree only in memory, so the data is lost when the
     * process ends.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /**
     * The real client throws on a path holding '.', '#', '$', '[' or ']'. This stub checks no
     * characters.
     */
    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A copy of the value at path, so that later writes leave it as it was. */
    Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    synchronized void set(List<String> path, Object value) {
        root = setIn(root, path, 0, value);
        for (Listening listening : new ArrayList<>(listenings)) {
            listening.deliver(false);
        }
    }

    /**
     * Keys here are a dash followed by sixteen clock-based digits, unlike the real client's
     * 20-character keys built from time and random characters. Both sort in creation order.
     */
    synchronized String nextPushKey() {
        lastPushKey = Math.max(lastPushKey + 1, System.currentTimeMillis() * 1000);
        return String.format("-%016d", lastPushKey);
    }

    synchronized void listen(Query query, ValueEventListener value, ChildEventListener child) {
        Listening listening = new Listening(query, value, child);
        listenings.add(listening);
        listening.deliver(true);
    }

    synchronized void listenOnce(Query query, ValueEventListener value) {
        new Listening(query, value, null).deliver(true);
    }

    synchronized void unlisten(List<String> path, Object listener) {
        for (Iterator<Listening> it = listenings.iterator(); it.hasNext(); ) {
            Listening listening = it.next();
            if ((listening.value == listener || listening.child == listener) && listening.query.path.equals(path)) {
                listening.removed = true;
                it.remove();
            }
        }
    }

    /** Sets value at path[i..] under node; a node left with no children disappears. */
    @SuppressWarnings("unchecked")
    private static Object setIn(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = setIn(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    /** One listener on one query, with the data it was last told of. */
    private static class Listening {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        Object last;
        /** Set once the listener is removed, so events already posted are not delivered. */
        volatile boolean removed;

        Listening(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }

        void deliver(boolean first) {
            final Object before = last;
            final Object now = query.result();
            last = now;
            if (value != null) {
                if (first || !Objects.equals(before, now)) {
                    post(new Runnable() {
                        public void run() {
                            value.onDataChange(new DataSnapshot(query.getKey(), now));
                        }
                    });
                }
                return;
            }
            Map<String, Object> old = first ? Collections.<String, Object>emptyMap() : children(before);
            Map<String, Object> current = children(now);
            String previous = null;
            for (final Map.Entry<String, Object> e : current.entrySet()) {
                final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                final String previousName = previous;
                if (!old.containsKey(e.getKey())) {
                    post(new Runnable() {
                        public void run() {
                            child.onChildAdded(snapshot, previousName);
                        }
                    });
                } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                    post(new Runnable() {
                        public void run() {
                            child.onChildChanged(snapshot, previousName);
                        }
                    });
                }
                previous = e.getKey();
            }
            for (final Map.Entry<String, Object> e : old.entrySet()) {
                if (!current.containsKey(e.getKey())) {
                    post(new Runnable() {
                        public void run() {
                            child.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                        }
                    });
                }
            }
        }

        private void post(final Runnable event) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (!removed) {
                        event.run();
                    }
                }
            });
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> children(Object node) {
            return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
        }
    }
}
