// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.ebg.receipt.common.model.receipt.DownloadListTask;

/** The receipt tasks, kept in memory. */
public class DownloadTaskService {
    private final AtomicLong nextId = new AtomicLong();
    private final Map<Long, DownloadListTask> tasks = new ConcurrentHashMap<>();

    /** Stores the task and returns its id. */
    public long save(DownloadListTask task) {
        long id = nextId.incrementAndGet();
        tasks.put(id, task);
        return id;
    }

    public DownloadListTask findById(long id) {
        return tasks.get(id);
    }
}
