/*
 * Keeps a bounded set of message ids, ordered largest first, to tell whether an id has been seen
 * before; when the set grows past capacity, the smallest id is dropped. Both methods are
 * synchronized on the instance.
 */
package app.dedupe;

import app.protocol.util.Check;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import java.util.Optional;

/**
 * 重复过滤器
 */
public class DuplicateFilter {
    //保存消息id，按从大到小排序
    public final SortedSet<Long> ids;
    public final int capacity;

    public DuplicateFilter(int capacity) {
        this.ids = new TreeSet<>(Collections.reverseOrder());
        Check.checkArgument(capacity > 0);
        this.capacity = capacity;
    }

    /**
     * 存在返回true
     */

    public synchronized boolean addIfAbsent(long e) {
        if (ids.contains(e)) {
            return true;
        }
        ids.add(e);
        // Example with capacity 3 holding {9,7,5}: adding 8 gives four ids and evicts 5. Adding 4
        // instead evicts 4 itself, so an id below all kept ids is reported as new every time.
        if (ids.size() > capacity) {
            Long removedElement = ids.last();
            ids.remove(removedElement);
        }
        return false;
    }

    /**
     * 最大的msgId
     *
     * @return 如果是空的，返回空值
     */
    public synchronized Optional<Long> oldestId() {
        if (ids.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(ids.first());
    }

}
